package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.util.DialogUtils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells the user a new version exists and opens the app's store page. A required update has no
 * dismiss button and cannot be cancelled.
 */
public class UpdateDialog extends Dialog {
	private BaseActivity activity;

	protected TextView messageView;
	protected Button updateButton;
	protected Button dismissButton;

	public UpdateDialog(final BaseActivity activity, String message, final boolean isReq) {
		super(activity);

		this.activity = activity;
		// styleDialog makes the dialog non-cancelable; only an optional update may be cancelled.
		DialogUtils.styleDialog(this);
		setCancelable(!isReq);

		setContentView(R.layout.dialog_update);

		messageView = (TextView) findViewById(R.id.update_message);
		updateButton = (Button) findViewById(R.id.update_button);
		dismissButton = (Button) findViewById(R.id.update_dismiss);

		messageView.setText(message);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String packageName = activity.getPackageName();
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException e) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				}
				if (!isReq) {
					dismiss();
				}
			}
		});
		if (isReq) {
			dismissButton.setVisibility(View.GONE);
		}
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
}
