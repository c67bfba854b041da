/*
 * Sets the library's white balance to temperature 4000 with zero tint.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class CoolFilter extends GPUImageWhiteBalanceFilter {

    public CoolFilter(Context context) {
        super(4000.0f, 0.0f);
    }
}
