/*
 * Drags an image sticker the same way the text sticker is dragged. A press caches the view's,
 * border's and handle's FrameLayout params and their starting margins. Each move shifts all three
 * views by the finger's total raw-screen offset since the press. When the shared erase data
 * reports erase mode, a press or move only redraws the owner's image view and skips both the drag
 * and the selection callback. Each touch-point read also writes the raw and view-relative X to the
 * error log.
 */
package solvalio.com.vn.frame.View.sticker;

import solvalio.com.vn.frame.callback.ItemSelectListener;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.model.DataEarse;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class EraseDragTouchListener implements View.OnTouchListener {
    private View borderView;
    private View handleView;
    private ItemSelectListener dragCallback;
    private StickerImageView owner;
    private DataEarse data;
    private Context context;

    EraseDragTouchListener(Context context, View borderView, View handleView, ItemSelectListener dragCallback, StickerImageView owner, DataEarse data) {
        this.borderView = borderView;
        this.handleView = handleView;
        this.dragCallback = dragCallback;
        this.owner = owner;
        this.data = data;
        this.context = context;
    }

    FrameLayout.LayoutParams viewParams;
    FrameLayout.LayoutParams borderParams;
    FrameLayout.LayoutParams handleParams;

    Point2 startPoint;
    int startLeftMargin = 0;
    int startTopMargin = 0;
    int borderStartLeft = 0;
    int borderStartTop = 0;
    int handleStartLeft = 0;
    int handleStartTop = 0;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() == 0)
            return true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // while erasing, only redraw the image instead of dragging
                if (data.isEar()) {
                    owner.imageView.invalidate();
                    break;
                }
                if (viewParams == null) {
                    viewParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                }
                if (borderParams == null) {
                    borderParams = (FrameLayout.LayoutParams) borderView.getLayoutParams();
                }
                if (handleParams == null) {
                    handleParams = (FrameLayout.LayoutParams) handleView.getLayoutParams();
                }
                // Starting margins are read from the current params, so a second drag continues
                // from wherever the first one left the views.
                startPoint = getTouchPoint(event);
                startLeftMargin = viewParams.leftMargin;
                startTopMargin = viewParams.topMargin;
                borderStartLeft = borderParams.leftMargin;
                borderStartTop = borderParams.topMargin;
                handleStartLeft = handleParams.leftMargin;
                handleStartTop = handleParams.topMargin;
                // Selection is reported only for a press that starts a drag; presses made in erase
                // mode return before reaching this call.
                dragCallback.onItemSelected(owner);
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Erase mode is checked again on every move, so turning it on mid-gesture stops
                // the drag at the next move.
                if (data.isEar()) {
                    owner.imageView.invalidate();
                    break;
                }
                Point2 newPoint = getTouchPoint(event);
                // Offsets are totals from the press point. With a press at raw (50, 50) and a move
                // to (80, 70), every margin grows by 30 and 20.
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
        // Events are never consumed here, so the view's own handling also runs.
        return false;
    }

    private Point2 getTouchPoint(MotionEvent event) {
        // Both values are logged on every call, which includes every move event.
        Logger.error("event.drawX", "" + event.getRawX());
        Logger.error("event.xxxxxxx", "" + event.getX());
        return new Point2((int) event.getRawX(), (int) event.getRawY());
    }
}
