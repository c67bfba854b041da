/*
 * Keeps the Firebase instance-ID token in shared preferences. When the token refreshes and Google
 * Play services are usable, the current token is read, logged and stored under the REGISTRATION_ID
 * key; null or empty tokens are not written.
 */
package solvalio.com.vn.frame.broadcast;

import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private void saveToken(String token) {
        // Skipping null and empty tokens leaves any earlier stored value in place.
        if (token != null && !token.isEmpty()) {
            PrefUtils.putString(getApplicationContext(), GcmKeys.REGISTRATION_ID.toString(), token);

        }

    }

    @Override
    public void onTokenRefresh() {
        if (isPlayServicesAvailable()) {
            // Get updated InstanceID token.

            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            Logger.error("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
            saveToken(refreshedToken);

        } else {
            Logger.error("MyFirebaseIIDService", "Refreshed token: ");
        }
    }

    public boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // 0 means Play services are available
        if (resultCode != 0) {
            // Any non-zero code returns false. The "not supported" message is logged only when the
            // user cannot resolve the error, and no resolution dialog is shown in either case.
            if (!googleApiAvailability.isUserResolvableError(resultCode)) {
                Logger.info("MyFirebaseIIDService", "This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
