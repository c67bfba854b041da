/*
 * Single-method listener that receives a Bitmap; unlike its neighbours, it does not extend
 * BaseCallback.
 */
package solvalio.com.vn.frame.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReceived(Bitmap bitmap);
}
