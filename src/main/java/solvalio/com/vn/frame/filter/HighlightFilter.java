/*
 * Library highlight and shadow adjustment with shadows at 0.3 and highlights at 0.7.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;

public class HighlightFilter extends GPUImageHighlightShadowFilter {

    public HighlightFilter(Context context) {
        super(0.3f, 0.7f);
    }
}
