/*
 * Gives a dialog the app's shared look: no title bar, a drawable window background, a window
 * animation style, and no cancelling with the back key.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.R;

import android.app.Dialog;
import android.view.Window;

public class DialogUtils {
	public static void styleDialog(Dialog dialog){
		// requestWindowFeature must run before the dialog's content is set or shown, so call
		// styleDialog right after constructing the dialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.bp);
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.d4;
	}
}
