/*
 * LinearLayout that gives press feedback by dropping to 40% opacity on touch down and returning to
 * full opacity on release or cancel.
 */
package solvalio.com.vn.frame.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchableOpacity extends LinearLayout {
    public TouchableOpacity(Context context) {
        super(context);
        init();
    }

    public TouchableOpacity(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchableOpacity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A clickable view consumes the down event, so the later up or cancel event that calls
        // restore still reaches it.
        this.setClickable(true);
    }

    /**
     * Reduce the opacity of the View.
     */
    public void dim() {
        setAlpha(0.4f);
    }

    /**
     * Restore the opacity of the View.
     */
    public void restore() {
        setAlpha(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dim();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restore();
                break;
        }
        // The alpha changes before normal dispatch, so children and click listeners still receive
        // every event.
        return super.dispatchTouchEvent(ev);
    }
}
