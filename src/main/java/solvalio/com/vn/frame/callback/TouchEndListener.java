/*
 * Reports the ImageEditLayout whose touch gesture has ended.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.multitouch.ImageEditLayout;

public interface TouchEndListener {
    void onTouchEnd(ImageEditLayout editLayout);
}
