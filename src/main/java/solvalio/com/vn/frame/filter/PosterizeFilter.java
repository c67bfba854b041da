/*
 * Reduces each colour channel to a few levels with the library's default posterize setting.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;

public class PosterizeFilter extends GPUImagePosterizeFilter {

    public PosterizeFilter(Context context) {
        super();
    }
}
