/*
 * TextView that sets its typeface to the asset fonts/frame-icon.ttf from every constructor;
 * applyFont reads the font from assets again on each call, so each new view loads its own copy.
 */
package solvalio.com.vn.frame.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {
	public CustomFontTextView(Context context) {
		super(context);
		applyFont();
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public void applyFont() {
		String fontFile = "fonts/frame-icon.ttf";
		Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), fontFile);
		setTypeface(myFont, Typeface.NORMAL);
	}
}
