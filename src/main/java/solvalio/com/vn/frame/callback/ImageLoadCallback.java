/*
 * Signals that an image load started and delivers the loaded bitmap with its origin path and frame
 * type.
 */
package solvalio.com.vn.frame.callback;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onLoadStarted();
    void onImageLoaded(Bitmap bitmap, String originPath, int frameType);
}
