/*
 * A yes/no prompt over the host activity: the constructor styles the dialog, inflates its layout,
 * shows the given message and wires both buttons. Confirming calls the listener and then
 * dismisses; cancelling only dismisses, so the listener never hears about a cancel.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.util.DialogUtils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {
	private BaseActivity activity;

	protected TextView messageView;
	protected Button okButton;
	protected Button cancelButton;

	public ConfirmDialog(final BaseActivity activity,
                         String message, final ConfirmDialogListener listener) {
		super(activity);
		
		this.activity = activity;
		DialogUtils.styleDialog(this);
		
		setContentView(R.layout.b7);

		okButton = (Button) findViewById(R.id.i_);
		cancelButton = (Button) findViewById(R.id.ia);
		messageView = (TextView) findViewById(R.id.i9);

		messageView.setText(message);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener runs before dismiss, so it is called while the dialog is still
				// showing; a null listener would throw here, at press time rather than at
				// construction.
				listener.onConfirm();
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	public interface ConfirmDialogListener {
		void onConfirm();
	}
}
