/*
 * A titleless dialog that asks for an email and requests a password reset for it. The send button
 * validates the field first, and an empty or malformed email shows an error through the host
 * activity. A valid email runs a ForgetPassTask with this dialog as its ChangePassCallback. The
 * reply's data text is shown as a centered toast, and a 200 code also closes the dialog.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.ChangePassCallback;
import solvalio.com.vn.frame.fetch.ForgetPassTask;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.model.request.RequestForgetPass;
import solvalio.com.vn.frame.model.response.ResponseChangePass;

import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ForgetPassDialog extends Dialog implements ChangePassCallback {
	private final BaseActivity activity;

	public EditText emailInput;

	public ForgetPassDialog(final BaseActivity activity) {
		super(activity);
		this.activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;

		setContentView(R.layout.b8);

		emailInput = (EditText) findViewById(R.id.f8);

		((LinearLayout) findViewById(R.id.ib)).getLayoutParams().width = screenWidth - 100;

		findViewById(R.id.ic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless validation passes; the field text is read again after
				// validation when the request is built.
				if(isEmailValid()){
					RequestForgetPass requestForgetPass = new RequestForgetPass(activity.getAuthenticated());
					requestForgetPass.setEmail(emailInput.getText().toString());
					ForgetPassTask forgetPassTask = new ForgetPassTask(activity,ForgetPassDialog.this);
					forgetPassTask.execute(requestForgetPass);
				}
			}
		});

		findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Checks emptiness before format, so an empty field reports R.string.dl rather than the format
	 * error R.string.d6; it returns true only when both checks pass.
	 */
	private boolean isEmailValid() {
		boolean retval = false;

		if (emailInput.getText().toString().isEmpty()) {
			activity.showErrorDialog(activity.getString(R.string.dl));
		} else if (!DisplayUtils.isValidEmail(emailInput.getText())) {
			activity.showErrorDialog(activity.getString(R.string.d6));
		} else {
			retval = true;
		}

		return retval;
	}


	@Override
	public void onChangePassReceived(ResponseChangePass responseChangePass) {
		// A null response is ignored. Any code other than 200 keeps the dialog open, but its
		// message is still shown.
		if (responseChangePass != null) {
			if(responseChangePass.getCode() == 200){
				dismiss();
			}
			Toast message = Toast.makeText(activity.getApplicationContext(), responseChangePass.getData(), Toast.LENGTH_LONG);
			message.setGravity(Gravity.CENTER, 0, 0);
			message.show();
		}
	}

	@Override
	public void onFailure() {

	}
}
