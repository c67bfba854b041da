/*
 * Applies contrast 1.3, then saturation 1.3, then a per-channel scale that lifts red by a tenth,
 * keeps green and cuts blue to 0.8.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

public class CrossProcessFilter extends GPUImageFilterGroup {

    public CrossProcessFilter(Context context) {
        addFilter(new GPUImageContrastFilter(1.3f));
        addFilter(new GPUImageSaturationFilter(1.3f));
        addFilter(new GPUImageRGBFilter(1.1f, 1.0f, 0.8f));
    }
}
