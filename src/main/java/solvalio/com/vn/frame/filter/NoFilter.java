/*
 * Base GPUImage filter with its default shaders, passing the image through unchanged.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class NoFilter extends GPUImageFilter {

    public NoFilter(Context context) {
        super();
    }
}
