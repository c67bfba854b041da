/*
 * Lets the signed-in user change the password. The submit button runs validateInputs, and only
 * when every check passes does it send the customer id with the old and new passwords through
 * ChangePassTask. The reply arrives in onChangePassReceived, which shows the server's message and
 * closes the screen on code 200.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.ChangePassCallback;
import solvalio.com.vn.frame.fetch.ChangePassTask;
import solvalio.com.vn.frame.model.request.RequestChangePass;
import solvalio.com.vn.frame.model.response.ResponseChangePass;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class ChangePassActivity extends BaseActivity2 implements ChangePassCallback {
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;

    /**
     * Checks run in order and stop at the first failure, showing one dialog: any empty field, then
     * any field shorter than 6 characters, then confirm differing from new. Example: old abc123,
     * new secret1, confirm secret2 passes the length checks and fails on the match.
     */
    private boolean validateInputs() {
        boolean result = false;
        if (oldPasswordInput.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dq));
        } else if (newPasswordInput.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dq));
        } else if (confirmPasswordInput.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dq));
        } else if (oldPasswordInput.getText().length() < 6) {
            showErrorDialog(getString(R.string.eb));
        } else if (newPasswordInput.getText().length() < 6) {
            showErrorDialog(getString(R.string.eb));
        } else if (confirmPasswordInput.getText().length() < 6) {
            showErrorDialog(getString(R.string.eb));
        } else if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
            showErrorDialog(getString(R.string.gb));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onChangePassReceived(ResponseChangePass responseChangePass) {
        // A null response is ignored. The server's data text is shown in a centred toast for any
        // code, and the screen finishes only for code 200.
        if (responseChangePass != null) {
            Toast toast = Toast.makeText(getApplicationContext(), responseChangePass.getData(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            if (responseChangePass.getCode() == 200) {
                finish();
            }
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        oldPasswordInput = (EditText) findViewById(R.id.eg);
        newPasswordInput = (EditText) findViewById(R.id.eh);
        confirmPasswordInput = (EditText) findViewById(R.id.ei);
        findViewById(R.id.ej).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    // The confirmation field is checked locally but is not sent.
                    RequestChangePass requestChangePass = new RequestChangePass(getAuthenticated());
                    requestChangePass.setCustomer_id(getAccount().getId());
                    requestChangePass.setOld_password(oldPasswordInput.getText().toString());
                    requestChangePass.setNewpassword(newPasswordInput.getText().toString());
                    ChangePassTask changePassTask = new ChangePassTask(ChangePassActivity.this, ChangePassActivity.this);
                    changePassTask.execute(requestChangePass);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.a2;
    }
}
