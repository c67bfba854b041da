/*
 * Three passes in order: saturation lowered to 0.6, contrast to 0.85, then brightness raised by
 * 0.1; WarmWashFilter runs the same chain and adds white balance.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

public class WashFilter extends GPUImageFilterGroup {

    public WashFilter(Context context) {
        addFilter(new GPUImageSaturationFilter(0.6f));
        addFilter(new GPUImageContrastFilter(0.85f));
        addFilter(new GPUImageBrightnessFilter(0.1f));
    }
}
