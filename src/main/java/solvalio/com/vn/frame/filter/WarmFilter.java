/*
 * Sets the library's white balance to temperature 6500 with zero tint.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class WarmFilter extends GPUImageWhiteBalanceFilter {

    public WarmFilter(Context context) {
        super(6500.0f, 0.0f);
    }
}
