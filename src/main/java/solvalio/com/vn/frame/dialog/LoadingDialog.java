/*
 * Builds a two-button dialog over a BaseActivity. Confirm hands control to the activity's
 * onSubmitAddress and leaves closing the dialog to it, while cancel just closes the dialog.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.ClickCallback;
import solvalio.com.vn.frame.util.DialogUtils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

/**
 * Order confirmation shown before the order chain starts. Confirming calls back the activity's
 * onSubmitAddress, which dismisses this dialog; cancel only dismisses.
 */
public class LoadingDialog extends Dialog {
	private BaseActivity activity;

	protected Button confirmButton;
	protected Button cancelButton;

	public LoadingDialog(final BaseActivity activity) {
		super(activity);

		this.activity = activity;
		DialogUtils.styleDialog(this);

		setContentView(R.layout.dialog_loading);

		confirmButton = (Button) findViewById(R.id.loading_confirm);
		cancelButton = (Button) findViewById(R.id.loading_cancel);

		// The activity must also implement ClickCallback, or the cast throws ClassCastException
		// when confirm is tapped.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((ClickCallback) activity).onSubmitAddress();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
}
