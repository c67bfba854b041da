// Stand-in for Simple Facebook's SimpleFacebook: login, profile and logout complete locally with a test user.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebook {

    private static final String TEST_NAME = "Test User";
    private static final String TEST_EMAIL = "test.user@example.com";

    private static SimpleFacebook instance;
    private static SimpleFacebookConfiguration configuration;

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        return instance;
    }

    public void login(OnLoginListener onLoginListener) {
        List<Permission> accepted = new ArrayList<>();
        if (configuration != null) {
            accepted.addAll(configuration.permissions);
        }
        // Every configured permission is reported as accepted and none as declined, with no login
        // screen shown.
        onLoginListener.onLogin(AccessToken.getCurrentAccessToken().getToken(), accepted, new ArrayList<Permission>());
    }

    public void logout(OnLogoutListener onLogoutListener) {
        onLogoutListener.onLogout();
    }

    public void getProfile(Profile.Properties properties, OnProfileListener onProfileListener) {
        onProfileListener.onComplete(new Profile(AccessToken.getCurrentAccessToken().getUserId(), TEST_NAME, TEST_EMAIL));
    }

    /**
     * Does nothing here, while the real library passes the result on to Facebook's login handling.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
