/*
 * Converts each pixel to grey with the library's parameterless grayscale filter.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

public class GrayscaleFilter extends GPUImageGrayscaleFilter {

    public GrayscaleFilter(Context context) {
        super();
    }
}
