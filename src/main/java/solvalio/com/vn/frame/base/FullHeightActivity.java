/*
 * Sizes the R.id.hz view to the display height less 50 dp after the base class sets up its views.
 * The other overrides only delegate, and onPageChanged is an empty hook for subclasses.
 */
package solvalio.com.vn.frame.base;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

public class FullHeightActivity extends BaseActivity2 {
    protected View contentView;
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contentView = findViewById(R.id.hz);


        // Content takes the screen height minus 50dp
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // If ScreenUtils converts 50 dp to 150 px, a display 1920 px tall gives this view a height
        // of 1770 px.
        contentView.getLayoutParams().height = size.y - (int)ScreenUtils.dpToPx(this,50);

    }

    @Override
    public int getLayoutResId() {
        return super.getLayoutResId();
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void onPageChanged(int position) {

    }


}
