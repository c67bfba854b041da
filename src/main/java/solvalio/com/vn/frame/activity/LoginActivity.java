/*
 * Signs a user in by one of three routes, each of which sends a RequestRegister to the server.
 * Email and password go through LoginTask, and Google or Facebook accounts go through RegisterTask
 * with auth type 2 or 1. Every route adds the saved push registration id when there is one. The
 * reply comes back through onAccountReceived or onAccountUpdated, which on code 200 save the
 * account, set RESULT_OK and close the screen. The Google client connects in onResume and
 * disconnects in onStop, and the Facebook manager must receive every activity result. initViews
 * must run before any click or callback, because it creates the toast, input fields and loading
 * views they use.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.AccountCallback;
import solvalio.com.vn.frame.callback.AccountUpdateCallback;
import solvalio.com.vn.frame.dialog.ForgetPassDialog;
import solvalio.com.vn.frame.fetch.LoginTask;
import solvalio.com.vn.frame.fetch.RegisterTask;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.model.request.RequestRegister;
import solvalio.com.vn.frame.model.response.ResponseAccount;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.entities.Album;
import com.sromku.simple.fb.entities.Profile;

import java.util.List;

public class LoginActivity extends BaseActivity2 implements AccountUpdateCallback, AccountCallback,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the Google sign-in screen. onActivityResult parses a sign-in result only
     * for this code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the GET_ACCOUNTS prompt. onRequestPermissionsResult starts Google sign-in
     * only for this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 14;
    private static String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS};

    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    com.sromku.simple.fb.SimpleFacebook facebookManager;

    private EditText emailField;
    private EditText passwordField;

    Toast toast;

    com.sromku.simple.fb.listeners.OnAlbumsListener albumsCallback = new com.sromku.simple.fb.listeners.OnAlbumsListener() {

        @Override
        public void onComplete(List<Album> albums) {
            Log.i("GoogleActivity", "Number of albums = " + albums.size());
        }
    };
    /**
     * One handler for the login screen buttons, chosen by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.f4:
                    // Twitter needs both a key and a secret from BaseActivity. If either is blank
                    // after trimming, the shared toast is shown instead.
                    if (BaseActivity.twitterConsumerKey.trim().length() == 0 || BaseActivity.twitterConsumerSecret.trim().length() == 0) {
                        toast.show();
                    } else {

                        // checkTwitterLogin shows a notice only when a Twitter session already
                        // exists, and otherwise does nothing.
                        checkTwitterLogin();
                    }
                    break;

                case R.id.f9:
                    ForgetPassDialog forgetPassDialog = new ForgetPassDialog(LoginActivity.this);
                    forgetPassDialog.show();

                    break;
                case R.id.f_:
                    // validateInput shows its own error dialog, so a failed check leaves the form
                    // as it is and sends nothing.
                    if (validateInput()) {
                        showLoading(true);

                        // This request sets no auth type, unlike the Google (2) and Facebook (1)
                        // routes.
                        RequestRegister request = new RequestRegister(getAuthenticated());

                        request.setEmail(emailField.getText().toString());
                        request.setPassword(passwordField.getText().toString());
                        // The saved registration id is read with "" as the default and attached
                        // only when non-empty, so a device without one sends no push token.
                        if (PrefUtils.getString2(LoginActivity.this, GcmKeys.REGISTRATION_ID.toString(), "") != null &&
                                !PrefUtils.getString2(LoginActivity.this, GcmKeys.REGISTRATION_ID.toString(), "").isEmpty())
                            request.setPush_token(PrefUtils.getString2(LoginActivity.this, GcmKeys.REGISTRATION_ID.toString(), ""));

                        new LoginTask(LoginActivity.this, LoginActivity.this).execute(request);

                    }
                    break;
                case R.id.fa:
                    startRegisterForResult();
                    break;
                case R.id.f2:
                    // The overlay stays up until a Facebook failure callback or the server reply
                    // hides it.
                    showLoading(true);
                    facebookManager.login(fbLoginCallback);

                    break;
                case R.id.f3:
                    // Without Play Services the click stops here.
                    if (!checkPlayServices()) {
                        return;
                    }
                    // Sign-in needs GET_ACCOUNTS. If it is missing, it is requested here, and
                    // onRequestPermissionsResult continues the flow once it is granted.
                    if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LoginActivity.this, PERMISSIONS, PERMISSION_REQUEST_CODE);
                    } else {
                        startGoogleSignIn();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Builds the Google request: auth type 2, the account email, the display name or "" when
     * absent, and an empty password. A null account sends nothing.
     */
    private void loginWithGoogle(GoogleSignInAccount acct) {
        if (acct != null) {
            Logger.error("login", acct.getDisplayName());

            RequestRegister request = new RequestRegister(getAuthenticated());
            request.setAuthType(2);
            request.setEmail(acct.getEmail());
            request.setName(acct.getDisplayName() == null ? "" : acct.getDisplayName());
            request.setPassword("");
            if (PrefUtils.getString2(this, GcmKeys.REGISTRATION_ID.toString(), "") != null &&
                    !PrefUtils.getString2(this, GcmKeys.REGISTRATION_ID.toString(), "").isEmpty())
                request.setPush_token(PrefUtils.getString2(this, GcmKeys.REGISTRATION_ID.toString(), ""));

            new RegisterTask(this, this).execute(request);
        }
    }

    /**
     * Called by the Google button once the permission is held, and by the permission result when
     * it is granted.
     */
    private void startGoogleSignIn() {
        // Nothing happens unless the client exists and passes its isConnected() check. In that case no
        // sign-in screen opens.
        if (googleApiClient != null && googleApiClient.isConnected()) {

            Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * Second step of the Facebook route, run after fbLoginCallback has saved the access token. It
     * turns the profile into a RequestRegister with auth type 1, replaces a null email or name
     * with "", adds the saved token and sends it through RegisterTask. On success the overlay is
     * left for the server reply to hide.
     */
    com.sromku.simple.fb.listeners.OnProfileListener profileCallback = new com.sromku.simple.fb.listeners.OnProfileListener() {

        @Override
        public void onComplete(Profile profile) {
            super.onComplete(profile);
            RequestRegister request = new RequestRegister(getAuthenticated());
            request.setAuthType(1);
            Logger.error("Email", profile.getEmail());
            request.setEmail(profile.getEmail() == null ? "" : profile.getEmail());
            request.setName(profile.getName() == null ? "" : profile.getName());
            request.setPassword("");
            request.setFbToken(getFbAccessToken());

            if (PrefUtils.getString2(LoginActivity.this, GcmKeys.REGISTRATION_ID.toString(), "") != null && !PrefUtils.getString2(LoginActivity.this, GcmKeys.REGISTRATION_ID.toString(), "").isEmpty())
                request.setPush_token(PrefUtils.getString2(LoginActivity.this, GcmKeys.REGISTRATION_ID.toString(), ""));

            new RegisterTask(LoginActivity.this, LoginActivity.this).execute(request);

        }

        @Override
        public void onFail(String reason) {
            // Failure and exception hide the overlay that the Facebook button showed.
            super.onFail(reason);
            Log.e("user", reason);
            showLoading(false);
        }

        @Override
        public void onException(Throwable t) {
            super.onException(t);
            showLoading(false);
        }
    };

    /**
     * Checks run in order and stop at the first failure, each with its own message: empty email,
     * malformed email, empty password, then a password shorter than 6 characters. For example, a
     * well-formed email with password "abc12" reaches the last check and fails, because its length
     * is 5.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (emailField.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dl));
        } else if (!DisplayUtils.isValidEmail(emailField.getText())) {
            showErrorDialog(getString(R.string.d6));
        } else if (passwordField.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.dq));
        } else if (passwordField.getText().length() < 6) {
            showErrorDialog(getString(R.string.eb));
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void checkTwitterLogin() {

        if (isTwitterLoggedIn()) {
            Toast.makeText(getApplicationContext(), "Already Logged into twitter", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAccountReceived(ResponseAccount account) {
        // A null reply, or any code other than 200, only hides the overlay, and the screen stays
        // open for another try.
        if (account != null && account.getCode() == 200) {
            toast.show();
            saveAccount(account.getData());
            setResult(RESULT_OK);
            finish();
        }
        showLoading(false);
    }

    /**
     * Connects the buttons, builds the toast that is reused later, and creates the Google client,
     * which asks for email and an ID token for R.string.default_web_client_id.
     */
    @Override
    public void initViews(Bundle bundle) {

        emailField = (EditText) findViewById(R.id.f8);
        passwordField = (EditText) findViewById(R.id.eg);

        // This listener is replaced below, when clickListener is set on the same view. Both start
        // registration.
        findViewById(R.id.fa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegisterForResult();
            }
        });

        loadingIcon = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);

        findViewById(R.id.f3).setOnClickListener(clickListener);
        findViewById(R.id.fa).setOnClickListener(clickListener);
        findViewById(R.id.f2).setOnClickListener(clickListener);

        toast = Toast.makeText(this, getResources().getString(R.string.dg), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        findViewById(R.id.f_).setOnClickListener(clickListener);
        findViewById(R.id.f9).setOnClickListener(clickListener);

        // Swallow clicks on the loading overlay
        findViewById(R.id.lp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        // Google sign-in options and API client
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client to this activity, and this class receives its
        // connection failures.
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // A failed connection is only logged. Because the client is not connected,
        // startGoogleSignIn then opens nothing.
        Log.d("GoogleActivity", "onConnectionFailed:" + connectionResult);


    }

    private LinearLayout loadingLayout;
    protected ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;

    /**
     * Showing sets the drawable again and starts its animation each time. Hiding stops the
     * animation only when one was started and is still running.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                if (loadingAnimation.isRunning())
                    loadingAnimation.stop();
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.a8;
    }

    /**
     * If an account is already stored with a positive id, the screen closes at once with RESULT_OK
     * and the form is not used.
     */
    @Override
    public void loadData() {
        if (getAccount() != null) {
            if (getAccount().getId() > 0) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    @Override
    public void onAccountUpdated(ResponseAccount account) {
        if (account != null) {
            if (account.getCode() == 200) {
                toast.show();
                setResult(RESULT_OK);
                saveAccount(account.getData());
                finish();
            } else {
                showErrorDialog(account.getMessage());
            }
        }
        showLoading(false);
    }

    @Override
    public void onFailure() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to facebookManager first. onActivityResult runs before onResume, so
        // this is the instance from the previous onResume, taken here if the screen was recreated.
        if (facebookManager == null) {
            facebookManager = com.sromku.simple.fb.SimpleFacebook.getInstance(this);
        }
        facebookManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Google results reach this point after passing through facebookManager. Only a successful
        // result with this code is sent on to loginWithGoogle.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                loginWithGoogle(acct);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null) {
            googleApiClient = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Only one permission is requested, so the first grant result decides whether
                // sign-in starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGoogleSignIn();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh Facebook instance tied to this activity is taken on every resume.
        facebookManager = com.sromku.simple.fb.SimpleFacebook.getInstance(this);

        // Connects only when the client is not already connected, so repeated resumes leave a live
        // connection alone.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // This disconnect pairs with the connect in onResume.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * First step of the Facebook route: on login the access token is saved, then the profile's id,
     * name and email are requested and passed to profileCallback.
     */
    OnLoginListener fbLoginCallback = new OnLoginListener() {

        @Override
        public void onException(Throwable throwable) {
            showLoading(false);
        }

        @Override
        public void onLogin(String accessToken, List<com.sromku.simple.fb.Permission> acceptedPermissions, List<com.sromku.simple.fb.Permission> declinedPermissions) {

            saveFbAccessToken(accessToken);
            Profile.Properties properties = new Profile.Properties.Builder()
                    .add("id")
                    .add("name")
                    .add("email")
                    .build();
            facebookManager.getProfile(properties, profileCallback);

        }

        @Override
        public void onFail(String accessToken) {
            // Failure and exception hide the overlay that the Facebook button showed.
            showLoading(false);
        }
    };
}
