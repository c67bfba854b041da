// Stand-in for Play services' Auth: Google sign-in completes locally with a test account.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Ignores the intent and always reports success with a fixed test account, unlike the
            // real call, which reads the result from the intent.
            return new GoogleSignInResult(new GoogleSignInAccount("test.user@example.com", "Test User"), new Status(0));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(0));
        }
    };
}
