/*
 * setMask renders the drawable once into an ARGB_8888 bitmap of its own. dispatchDraw then
 * composites that bitmap, stretched to the view's size, over the children through two saved
 * layers. With no mask set, drawing is left to FrameLayout.
 */
package solvalio.com.vn.frame.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws its children, then keeps only the pixels where the mask drawable is opaque.
 */
public class MaskableFrameLayout extends FrameLayout {
    private Drawable mask;
    /**
     * DST_IN keeps what is already drawn, scaled by the alpha of what this paint draws.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Keeps a copy of the mask, so that the caller may recycle the drawable's bitmap afterwards.
     */
    public void setMask(Drawable mask) {
        // A drawable with no intrinsic size reports -1, which becomes a 1×1 bitmap. The mask must
        // not be null.
        Bitmap copy = Bitmap.createBitmap(Math.max(1, mask.getIntrinsicWidth()), Math.max(1, mask.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        mask.setBounds(0, 0, copy.getWidth(), copy.getHeight());
        mask.draw(new Canvas(copy));
        this.mask = new BitmapDrawable(getResources(), copy);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The first layer collects only the children, so DST_IN trims them and not whatever lies
        // behind this view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The mask is drawn into a second layer. Restoring that layer blends it into the first
        // through maskPaint's DST_IN.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        // Pops both layers: the mask into the children, then the trimmed result onto the canvas.
        canvas.restoreToCount(count);
    }
}
