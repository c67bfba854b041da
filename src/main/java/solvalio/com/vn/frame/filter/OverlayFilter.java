/*
 * Overlay-blends each frame with a bitmap decoded from R.drawable.y when the filter is built, so
 * the context must give access to resources.
 */
package solvalio.com.vn.frame.filter;

import solvalio.com.vn.frame.R;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

public class OverlayFilter extends GPUImageOverlayBlendFilter {

    public OverlayFilter(Context context) {
        setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.y));
    }
}
