/*
 * Applies the library's Gaussian blur with its default blur settings.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class BlurFilter extends GPUImageGaussianBlurFilter {

    public BlurFilter(Context context) {
        super();
    }
}
