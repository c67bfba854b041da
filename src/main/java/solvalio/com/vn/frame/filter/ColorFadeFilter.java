/*
 * Chains three GPU passes in the order added: saturation cut to 0.5, contrast lowered to 0.8, then
 * brightness raised by 0.1 on the result.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

public class ColorFadeFilter extends GPUImageFilterGroup {

    public ColorFadeFilter(Context context) {
        addFilter(new GPUImageSaturationFilter(0.5f));
        addFilter(new GPUImageContrastFilter(0.8f));
        addFilter(new GPUImageBrightnessFilter(0.1f));
    }
}
