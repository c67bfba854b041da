/*
 * Adapts BaseActivity so subclasses override only what they need: the layout id comes from
 * getLayoutId, and initViews, loadData and initData do nothing by default.
 */
package solvalio.com.vn.frame.base;

import android.os.Bundle;

public abstract class BaseActivity2 extends BaseActivity {
    protected String TAG = getClass().getSimpleName();

    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void loadData() {
    }

    public void initData() {
    }
}
