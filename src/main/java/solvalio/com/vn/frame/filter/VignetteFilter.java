/*
 * Applies the library's vignette with its default centre and range, without custom values.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class VignetteFilter extends GPUImageVignetteFilter {

    public VignetteFilter(Context context) {
        super();
    }
}
