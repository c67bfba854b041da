/*
 * Collects email, password, confirmation and name, validates them locally, and sends a
 * RequestRegister through RegisterTask, which answers through the AccountCallback methods. A
 * response with code 200 saves the account and closes the screen with RESULT_OK. The loading
 * overlay is hidden after any received response. loadData also closes the screen at once when a
 * saved account with a positive id already exists.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.AccountCallback;
import solvalio.com.vn.frame.fetch.RegisterTask;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.model.request.RequestRegister;
import solvalio.com.vn.frame.model.response.ResponseAccount;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RegisterActivity extends BaseActivity2 implements AccountCallback {

    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText nameField;
    protected ImageView loadingImage;

    private LinearLayout loadingLayout; //progress
    private AnimationDrawable loadingAnimation; //progress


    /**
     * Checks run in a fixed order and only the first failing one shows a message. For example, a
     * valid email with a 5-character password stops at the length check and the confirmation is
     * never compared.
     */
    private boolean validateInput() {
        boolean result = false;

        if (emailField.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dl));
        } else if (!DisplayUtils.isValidEmail(emailField.getText())) {
            showErrorDialog(getString(R.string.d6));
        } else if (passwordField.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dq));

        } else if (passwordField.getText().length() < 6) {
            showErrorDialog(getString(R.string.eb));
        } else if (!confirmPasswordField.getText().toString().equals(passwordField.getText().toString())) {
            showErrorDialog(getString(R.string.gb));

        } else if (nameField.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dp));

        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onAccountReceived(ResponseAccount responseAccount) {
        // Only a non-null response with code 200 counts as success. Other codes leave the screen
        // open with no message from this method.
        if (responseAccount != null && responseAccount.getCode() == 200) {
            saveAccount(responseAccount.getData());
            setResult(Activity.RESULT_OK);
            finish();
        }

        // Runs on both paths, including after finish() on success.
        showLoading(false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        emailField = (EditText) findViewById(R.id.f8);
        passwordField = (EditText) findViewById(R.id.eg);
        confirmPasswordField = (EditText) findViewById(R.id.ga);
        nameField = (EditText) findViewById(R.id.gb);

        loadingImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);

        findViewById(R.id.fa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    showLoading(true);
                    RequestRegister request = new RequestRegister(getAuthenticated());
                    request.setName(nameField.getText().toString());
                    // Auth type is fixed at 0 for this form.
                    request.setAuthType(0);
                    request.setEmail(emailField.getText().toString());
                    request.setPassword(passwordField.getText().toString());

                    // The push token is attached only when a non-empty registration id is stored.
                    // The preference is read once for each check and once more for the value.
                    if (PrefUtils.getString2(RegisterActivity.this, GcmKeys.REGISTRATION_ID.toString(), "") != null
                            && !PrefUtils.getString2(RegisterActivity.this, GcmKeys.REGISTRATION_ID.toString(), "").isEmpty()) {
                        request.setPush_token(PrefUtils.getString2(RegisterActivity.this, GcmKeys.REGISTRATION_ID.toString(), ""));
                    }

                    // The activity is passed twice, once as context and once as the
                    // AccountCallback that receives the result.
                    RegisterTask registerTask = new RegisterTask(RegisterActivity.this, RegisterActivity.this);
                    registerTask.execute(request);
                }
            }
        });

        findViewById(R.id.f_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls startLoginIfRunning and then finishes this screen.
                startLoginIfRunning();
                finish();
            }
        });

        // An empty click listener makes the loading overlay consume taps, so controls under it
        // cannot be pressed while a request runs.
        findViewById(R.id.lp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

//PROGRESS/////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void showLoading(boolean isLoading) {
        // Same overlay logic as elsewhere: restart R.drawable.cx when showing, and stop it only if
        // it is running when hiding.
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_;
    }

    /**
     * Closes the screen only once an account with an id above 0 exists, reporting RESULT_OK.
     * Otherwise it does nothing here.
     */
    @Override
    public void loadData() {
        if (getAccount() != null && getAccount().getId() > 0) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure() {

    }
}
