/*
 * View that draws a 2 px stroked rectangle from its public left, top, right and bottom fields,
 * rotated about the rectangle's centre by rotation. Callers set the fields and then call redraw,
 * or call reset to zero them all.
 */
package solvalio.com.vn.frame.View;

import solvalio.com.vn.frame.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ForeGroundView extends View {
    public ForeGroundView(Context context) {
        super(context);
    }

    public ForeGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForeGroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float left, right, top, bottom, rotation;

    public void reset() {
        (this.bottom) = 0f;
        (this.right) = 0f;
        (this.top) = 0f;
        (this.left) = 0f;
        rotation = 0f;

        invalidate();
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        float cx = (right + left) / 2f;
        float cy = (bottom + top) / 2f;

        canvas.translate(cx, cy);
        // rotation is in radians while Canvas.rotate takes degrees, so a value of 1.5708, for
        // example, becomes about 90.
        canvas.rotate(180 * rotation / 3.1415926535f);
        canvas.translate(-cx, -cy);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(getResources().getColor(R.color.x));

        // Edges are cut to whole pixels before drawing.
        Rect r = new Rect((int) (left), (int) (top), (int) (right), (int) (bottom));
        canvas.drawRect(r, paint);

        canvas.restore();
    }
}
