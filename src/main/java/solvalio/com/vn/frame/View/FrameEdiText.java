/*
 * EditText that, in the two constructors taking attributes, loads its typeface from fontsList/
 * plus fontFileName; the context-only constructor keeps the default typeface.
 */
package solvalio.com.vn.frame.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class FrameEdiText extends EditText {
   /**
    * Already holds "arial.ttf" when the constructor bodies read it, because field initializers run
    * right after super.
    */
   public String fontFileName = "arial.ttf";
    public FrameEdiText(Context context) {
        super(context);
    }

    public FrameEdiText(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setTypeface(Typeface.createFromAsset(
                context.getAssets(), "fontsList/" + fontFileName));
    }

    public FrameEdiText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setTypeface(Typeface.createFromAsset(
                context.getAssets(), "fontsList/" + fontFileName));
    }


    /**
     * Records the name alongside the typeface it applies; it does not reload anything from assets.
     */
    public void setFont(Typeface tf, String fontName) {
        super.setTypeface(tf);
        this.fontFileName = fontName;
    }
}
