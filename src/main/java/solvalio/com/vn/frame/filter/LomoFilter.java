/*
 * Raises contrast to 1.5 and saturation to 1.4, then adds a default vignette last, so it falls on
 * the boosted image.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class LomoFilter extends GPUImageFilterGroup {

    public LomoFilter(Context context) {
        addFilter(new GPUImageContrastFilter(1.5f));
        addFilter(new GPUImageSaturationFilter(1.4f));
        addFilter(new GPUImageVignetteFilter());
    }
}
