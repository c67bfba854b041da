/*
 * Shows one message with a single button. Pressing it finishes the whole host activity when that
 * activity is a FrameHomeActivity or Gallery_Activity, and otherwise only dismisses the dialog.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.activity.Gallery_Activity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.util.DialogUtils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialog extends Dialog {
	private BaseActivity activity;

	protected TextView messageView;
	protected Button confirmButton;

	public MessageDialog(final BaseActivity activity, String message) {
		super(activity);

		this.activity = activity;
		DialogUtils.styleDialog(this);

		setContentView(R.layout.bc);

		confirmButton = (Button) findViewById(R.id.i_);
		messageView = (TextView) findViewById(R.id.i9);

		messageView.setText(message);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (activity instanceof FrameHomeActivity || activity instanceof Gallery_Activity) {
					activity.finish();
				} else {
					dismiss();
				}
			}
		});
	}
}
