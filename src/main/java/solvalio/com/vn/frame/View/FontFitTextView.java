/*
 * Light-font text view that shrinks or grows its text size so the current text fills the available
 * width on one line. Measuring, width changes and text changes each call fitTextToWidth, which
 * binary-searches a pixel size between 2 and maxTextSize.
 */
package solvalio.com.vn.frame.View;

import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

public class FontFitTextView extends MyTextViewLight {
    private Paint paint;
    private int maxTextSize;

    public FontFitTextView(Context context) {
        super(context);
        initPaint();
    }

    public FontFitTextView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();
    }

    /**
     * Halves the range from 2 to maxTextSize until it is no wider than 0.5 px and keeps lo, the
     * largest tried size whose text stays narrower than w minus the horizontal padding. For
     * example, w of 500 with 10 px padding on each side gives a limit of 480. A zero width, as
     * before layout, or empty text leaves the size unchanged.
     */
    private void fitTextToWidth(String text, int w) {
        if (w > 0 && text.length() > 0) {
            final int PAD = getPaddingLeft() + getPaddingRight();
            final int widthLim = w - PAD ;
            final float THRESHOLD = 0.5f;
            float hi = maxTextSize;
            float lo = 2;
            // Copies the view's current paint so that measuring uses the same typeface and
            // settings as drawing.
            paint.set(getPaint());
            while ((hi - lo) > THRESHOLD) {
                float target = (hi + lo) / 2;
                paint.setTextSize(target);
                if (paint.measureText(text) >= widthLim) {
                    hi = target;
                } else {
                    lo = target;
                }
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
        }
    }

    private void initPaint() {
        maxTextSize = (int) ScreenUtils.dpToPx(getContext(), 1000f);
        paint = new Paint();
        paint.set(getPaint());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The reported width is the full size from the parent's spec, while the height stays what
        // the superclass measured.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int h = getMeasuredHeight();
        fitTextToWidth(getText().toString(), parentWidth);
        setMeasuredDimension(parentWidth, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
        Log.e("WWWWWWW", w + "");
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, int before, int after) {
        fitTextToWidth(text.toString(), getWidth());
    }
}
