/*
 * Reports the ImageEditLayout whose touch gesture has started.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.multitouch.ImageEditLayout;

public interface TouchStartListener {
    void onTouchStart(ImageEditLayout editLayout);
}
