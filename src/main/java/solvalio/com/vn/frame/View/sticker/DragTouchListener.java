/*
 * Drags a view by changing its frame margins, and moves two companion views (the border and the
 * handle) by the same offset so the group stays together. A press caches the three FrameLayout
 * params, records the raw touch point and each view's starting margins, and reports the owner as
 * selected. Each move then adds the finger's total offset since the press to those starting
 * margins. A move relies on a press having filled these fields first.
 */
package solvalio.com.vn.frame.View.sticker;

import solvalio.com.vn.frame.callback.ViewSelectListener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragTouchListener implements View.OnTouchListener {
    private View borderView;
    private View handleView;
    private ViewSelectListener callback;
    private Context context;
    private TextStickerView owner;

    DragTouchListener(Context context, View borderView, View handleView, ViewSelectListener callback, TextStickerView owner) {
        this.borderView = borderView;
        this.handleView = handleView;
        this.callback = callback;
        this.owner = owner;
        this.context = context;
    }

    FrameLayout.LayoutParams viewParams;
    FrameLayout.LayoutParams borderParams;
    FrameLayout.LayoutParams handleParams;

    /**
     * Press-time snapshot of the touch point and all six starting margins. Moves are computed from
     * this snapshot rather than from the previous move, so rounding never builds up.
     */
    Point2 startPoint;
    int startLeftMargin = 0;
    int startTopMargin = 0;
    int borderStartLeft = 0;
    int borderStartTop = 0;
    int handleStartLeft = 0;
    int handleStartTop = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An event with no pointers is consumed without moving anything.
        if (event.getPointerCount() == 0)
            return true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // The params objects are fetched once and then edited in place. The cast requires
                // each view to sit in a FrameLayout.
                if (viewParams == null) {
                    viewParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                }
                if (borderParams == null) {
                    borderParams = (FrameLayout.LayoutParams) borderView.getLayoutParams();
                }
                if (handleParams == null) {
                    handleParams = (FrameLayout.LayoutParams) handleView.getLayoutParams();
                }
                    startPoint = getTouchPoint(event);
                    startLeftMargin = viewParams.leftMargin;
                    startTopMargin = viewParams.topMargin;
                    borderStartLeft = borderParams.leftMargin;
                    borderStartTop = borderParams.topMargin;
                    handleStartLeft = handleParams.leftMargin;
                    handleStartTop = handleParams.topMargin;
                    callback.onViewSelected(owner);
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Point2 newPoint = getTouchPoint(event);
                // Example: press at raw (100, 200) with margins 30 and 40, then move to (130,
                // 190). That gives xDiff 30 and yDiff -10, so the margins become 60 and 30, and
                // the border and handle shift by the same amounts.
                float xDiff = newPoint.x - startPoint.x;
                float yDiff = newPoint.y - startPoint.y;
                viewParams.leftMargin = (int) (startLeftMargin + xDiff);
                viewParams.topMargin = (int) (startTopMargin + yDiff);
                v.setLayoutParams(viewParams);
                borderParams.leftMargin = (int) (borderStartLeft + xDiff);
                borderParams.topMargin = (int) (borderStartTop + yDiff);
                borderView.setLayoutParams(borderParams);
                handleParams.leftMargin = (int) (handleStartLeft + xDiff);
                handleParams.topMargin = (int) (handleStartTop + yDiff);
                handleView.setLayoutParams(handleParams);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling also runs.
        return false;
    }

    private Point2 getTouchPoint(MotionEvent event) {
        // Screen coordinates are used because the view moves under the finger; view-relative
        // coordinates would change with every margin update and distort the offset.
        return new Point2((int) event.getRawX(), (int) event.getRawY());
    }
}
