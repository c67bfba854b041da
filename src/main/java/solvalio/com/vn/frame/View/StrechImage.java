/*
 * ImageView whose height follows its background's aspect ratio at the width the parent offers.
 */
package solvalio.com.vn.frame.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StrechImage extends ImageView
{
    /**
     * Field initializers run after the superclass constructor, so this holds the background the
     * superclass set, which each constructor then applies again.
     */
    private final Drawable background = getBackground();

    public StrechImage(Context context)
    {
        super(context);
        setBackgroundDrawable(background);
    }

    public StrechImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundDrawable(background);
    }

    public StrechImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setBackgroundDrawable(background);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int h)
    {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        Drawable background = getBackground();
        // For example, a width of 300 with a 200 × 100 background gives a height of 150; a
        // background with a positive intrinsic width is required here.
        h = w * background.getIntrinsicHeight() / background.getIntrinsicWidth();
        setMeasuredDimension(w, h);
    }
}
