/*
 * AppCompatTextView that applies fonts/OpenSans-Light.ttf from assets in every constructor.
 * FontFitTextView builds on it, so its sizing measures text in this font.
 */
package solvalio.com.vn.frame.View;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextViewLight extends AppCompatTextView {
	public MyTextViewLight(Context context) {
		super(context);
		applyFont();
	}

	public MyTextViewLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public MyTextViewLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public void applyFont() {
		String fontFile = "fonts/OpenSans-Light.ttf";
		Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), fontFile);
		setTypeface(myFont, Typeface.NORMAL);
	}
}
