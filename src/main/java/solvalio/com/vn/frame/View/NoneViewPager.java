/*
 * ViewPager whose swiping can be switched off with setPagingEnabled. When paging is off, both
 * touch hooks return false without consulting the pager, so gestures neither change pages nor are
 * consumed here.
 */
package solvalio.com.vn.frame.View;

import solvalio.com.vn.frame.callback.SimpleListener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoneViewPager extends ViewPager {

    public SimpleListener blockHandler;

    public NoneViewPager(Context context) {
        super(context);
    }

    public NoneViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean pagingEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Runs on every intercepted event, even with paging off, so setHandlerBlockViewPager must
        // be called before the first touch.
        blockHandler.onDone();
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setHandlerBlockViewPager(SimpleListener blockHandler) {
        this.blockHandler = blockHandler;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
