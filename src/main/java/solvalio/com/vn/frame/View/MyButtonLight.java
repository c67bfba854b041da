/*
 * Button that applies the asset font fonts/OpenSans-Light.ttf in every constructor, loading the
 * typeface from assets again for each instance.
 */
package solvalio.com.vn.frame.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MyButtonLight extends Button {
	public MyButtonLight(Context context) {
		super(context);
		applyFont();
	}

	public MyButtonLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public MyButtonLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public void applyFont() {
		String fontFile = "fonts/OpenSans-Light.ttf";
		Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), fontFile);
		setTypeface(myFont, Typeface.NORMAL);
	}
}
