/*
 * Applies the library's sepia colour matrix at its default intensity, with no parameters set.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

public class SepiaFilter extends GPUImageSepiaFilter {

    public SepiaFilter(Context context) {
        super();
    }
}
