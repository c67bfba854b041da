/*
 * Shows the stored account's details, signs the user out through Facebook, Google or a local
 * reset, and hosts a sliding menu that opens other screens. initViews builds the Google client and
 * wires every click handler, and loadData then either starts login or fills the text views from
 * the account. The Facebook manager is taken in onResume and the Google client is connected there
 * and disconnected in onStop, so the sign-out handler depends on those lifecycle steps having run.
 * Each completed sign-out stores Account.defaultUser() and finishes the activity.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.model.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.wunderlist.slidinglayer.SlidingLayer;

public class AccountInfoActivity extends BaseActivity2 implements GoogleApiClient.OnConnectionFailedListener {
    ImageView avatarView;
    TextView emailView;
    TextView phoneView;
    TextView nameView;
    public SlidingLayer slidingMenu;
    private LinearLayout accountLayout;
    private LinearLayout scanLayout;
    private LinearLayout categoryLayout;
    private LinearLayout historyLayout;
    private LinearLayout feedLayout;

    /**
     * Null until onResume or onActivityResult assigns it; the sign-out click for auth type 1 calls
     * logout on it.
     */
    SimpleFacebook facebookManager;
    /**
     * Built in initViews, connected in onResume, disconnected in onStop and set to null in
     * onDestroy, so every use first checks for null.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Does nothing unless the client exists and isConnected() holds. The account is reset and the
     * screen closed only inside the callback, and only when status.isSuccess() holds, so any
     * other outcome leaves the user on this screen still signed in.
     */
    private void signOutGoogle() {
        // Google sign out
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status.isSuccess()) {
                                // The stored account is replaced before the screen closes, the
                                // same reset the other sign-out paths perform.
                                saveAccount(Account.defaultUser());
                                AccountInfoActivity.this.finish();
                            }
                        }
                    });
        }
    }

    @Override
    public int getLayoutResId() {
        // Layout resource handed to BaseActivity2, which owns the screen setup.
        return R.layout.a1;
    }

    @Override
    public void loadData() {
        Account account = getAccount();
        // An id of 0 sends the user to login and leaves the views unfilled; a null account falls
        // to the else branch, where the null check below skips filling too.
        if(getAccount() != null && getAccount().getId() == 0) {
            startLoginForResult();
        }else {
            if (account != null) {
                // Auth types 1 and 2 hide the ej view, whose click runs startChangePass().
                if (account.getAuthType() == 1)
                    findViewById(R.id.ej).setVisibility(View.GONE);
                if (account.getAuthType() == 2)
                    findViewById(R.id.ej).setVisibility(View.GONE);
                emailView.setText(account.getEmail());
                nameView.setText(account.getName());
                phoneView.setText(account.getEmail());

                // The avatar is a fixed drawable and does not come from the account.
                ImageDisplayUtils.displayResource(avatarView, R.drawable.h1, -1, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, so facebookManager is the instance from the
        // previous onResume, taken here if the screen was recreated.
        if (facebookManager == null) {
            facebookManager = SimpleFacebook.getInstance(this);
        }
        // Facebook results are forwarded first, then super passes the same result to
        // BaseActivity2, which may include the result of startLoginForResult.
        facebookManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first goes through slidingMenu while isOpened() holds, and finishes the activity only
        // otherwise.
        if (slidingMenu.isOpened()) {
            slidingMenu.closeLayer(true);
        } else {
            finish();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Sign-in options built on the default options and the web client id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        // Build a GoogleApiClient with the Google Sign-In API and the options
        // specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(
                        Auth.GOOGLE_SIGN_IN_API, gso).build();

        // These four views are filled by loadData, so they must be found here before loadData
        // runs.
        avatarView = findViewById(R.id.e9);
        emailView = findViewById(R.id.eb);
        phoneView = findViewById(R.id.f8);
        nameView = findViewById(R.id.gb);

        accountLayout = (LinearLayout) findViewById(R.id.ni);
        scanLayout = (LinearLayout) findViewById(R.id.i3);
        categoryLayout = (LinearLayout) findViewById(R.id.ng);
        historyLayout = (LinearLayout) findViewById(R.id.e_);
        feedLayout = (LinearLayout) findViewById(R.id.n4);

        slidingMenu = findViewById(R.id.nf);
        // Sticking to the left makes openLayer slide the menu in from the left edge.
        slidingMenu.setStickTo(SlidingLayer.STICK_TO_LEFT);

        findViewById(R.id.l9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auth type is read afresh on each click; type 1 relies on facebookManager already
                // being set by onResume.
                if(getAccount().getAuthType() == 1){
                    facebookManager.logout(new OnLogoutListener() {
                        @Override
                        public void onLogout() {
                            saveAccount(Account.defaultUser());
                            AccountInfoActivity.this.finish();
                        }
                    });
                }else if(getAccount().getAuthType() == 2){
                    // For type 2 the screen closes only later, from the sign-out callback, and not
                    // at all when the client is disconnected.
                    signOutGoogle();
                }

                // Accounts not signed in through Facebook or Google are reset directly
                if(getAccount().getAuthType() != 1
                        && getAccount().getAuthType() != 2)
                {
                    // Any type other than 1 or 2, for example 0 or 3, is reset here at once
                    // without contacting a provider.
                    saveAccount(Account.defaultUser());
                    AccountInfoActivity.this.finish();
                }
            }
        });

        // This view and l3 below both open the same sliding menu.
        findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.debug(TAG, "Open menu...");
                slidingMenu.openLayer(true);
            }
        });

        findViewById(R.id.ms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order screen on top of this one, which stays in the back stack.
                Intent intent = new Intent(AccountInfoActivity.this, OrderActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.l3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "Open menu...");
                slidingMenu.openLayer(true);
            }
        });

        findViewById(R.id.l5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the favourites screen on top of this one.
                Intent intent = new Intent(AccountInfoActivity.this, FrameFavouriteActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ej).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChangePass();
            }
        });

        findViewById(R.id.mt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The g7 string is shown through the base class error dialog instead of opening a
                // screen.
                showErrorDialog(getResources().getString(R.string.g7));
            }
        });

        findViewById(R.id.nh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to startPrintType from the base class.
                startPrintType();
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account entry starts a new instance of this same activity on top of the
                // current one rather than reusing it.
                Intent intent = new Intent(AccountInfoActivity.this, AccountInfoActivity.class);
                startActivity(intent);
            }
        });
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountInfoActivity.this, Capture_Activity.class);
                // The from_menu extra is set to true for Capture_Activity to read.
                intent.putExtra("from_menu", true);
                startActivity(intent);
            }
        });
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountInfoActivity.this, CateActivity.class);
                startActivity(intent);
            }
        });
        feedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to openHomeEdit from the base class with these fixed arguments.
                openHomeEdit("solvalio", 0, 5);
            }
        });
        findViewById(R.id.eq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing through onBackPressed means an open menu is closed first instead of
                // finishing the activity.
                onBackPressed();
            }
        });
        findViewById(R.id.ea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same back behaviour as the eq view.
                onBackPressed();
            }
        });
    }

    /**
     * Because failures are ignored, signOutGoogle() silently does nothing when the client is not
     * connected.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are ignored.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference after super.onDestroy makes the null checks in the other
        // callbacks skip the client.
        if(mGoogleApiClient != null)
            mGoogleApiClient = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken on every resume, so the Facebook logout in the sign-out handler has an instance
        // once the screen is visible.
        facebookManager = SimpleFacebook.getInstance(this);
        // Connects only when not already connected, so repeated resumes do not reconnect a live
        // client.
        if(mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting here means signOutGoogle does nothing while the activity is stopped, until
        // onResume connects again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }
}
