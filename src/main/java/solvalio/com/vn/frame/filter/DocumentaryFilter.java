/*
 * Converts to grey first, so the later passes work on a monochrome image: contrast is raised to
 * 1.3, then a default vignette is applied.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class DocumentaryFilter extends GPUImageFilterGroup {

    public DocumentaryFilter(Context context) {
        addFilter(new GPUImageGrayscaleFilter());
        addFilter(new GPUImageContrastFilter(1.3f));
        addFilter(new GPUImageVignetteFilter());
    }
}
