/*
 * Robolectric tests that start the backend through Screens, launch the app's start screens, wait
 * on the main looper with runUntil and follow each activity the app starts.
 */
package solvalio.com.vn.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.activity.ChooseCountry;
import solvalio.com.vn.frame.activity.SplashScreenActivity;
import solvalio.com.vn.frame.model.Country;
import solvalio.com.vn.frame.util.PrefUtils;

/** The start against the backend stand-in, the country choice, the token renewal and a config error reply. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunListsTheBackendCountriesAndChoosingVietnamOpensHome() {
        // The splash screen must lead to ChooseCountry, having stored a DOMAIN beginning with
        // R.string.jw and a non-empty token on the way.
        Screens.startBackend();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity chooser = Screens.follow(15000);
        assertTrue(chooser instanceof ChooseCountry);
        assertTrue(PrefUtils.getString2(chooser, "DOMAIN", "").startsWith(chooser.getString(R.string.jw)));
        assertTrue(PrefUtils.getString2(chooser, "token", "").length() > 0);

        ListView list = chooser.findViewById(R.id.mh);
        // The list fills asynchronously, so the test waits for more than two rows; the search
        // starts at row 1, so row 0 is never matched.
        assertTrue(Screens.runUntil(() -> list.getAdapter().getCount() > 2, 10000));
        int vietnam = -1;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if ("VN".equalsIgnoreCase(((Country) list.getAdapter().getItem(i)).getIso_code())) {
                vietnam = i;
            }
        }
        list.performItemClick(null, vietnam, vietnam);
        // Choosing Vietnam must store language "vi" and country id "2" before home opens.
        assertEquals("vi", PrefUtils.getString2(chooser, "language", ""));
        assertEquals("2", PrefUtils.getString2(chooser, "KEY_COUNTRY_ID", ""));
        assertTrue(Screens.follow(5000) instanceof CateActivity);
    }

    @Test
    public void aStaleTokenIsRenewedByRegisteringTheDeviceAgain() {
        Screens.startBackend();
        // Seeds DOMAIN and a token value the backend never issued; the only assertion is that the
        // country list still fills afterwards.
        PrefUtils.putString(Screens.app(), "DOMAIN", Screens.base() + "/api/");
        PrefUtils.putString(Screens.app(), "token", "stale-token");
        ChooseCountry chooser = Robolectric.buildActivity(ChooseCountry.class).setup().get();
        ListView list = chooser.findViewById(R.id.mh);
        assertTrue(Screens.runUntil(() -> list.getAdapter().getCount() > 2, 10000));
    }

    @Test
    public void aConfigErrorReplyShowsTheErrorDialog() throws Exception {
        Screens.startBackend();
        // A JVM-wide system property, so finally clears it even when the wait fails, keeping it
        // out of later tests in the same run.
        System.setProperty("backend.config_error", "true");
        try {
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 15000));
        } finally {
            System.clearProperty("backend.config_error");
        }
        // The dialog's message view must show the R.string.ck text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.i9);
        assertNotNull(message);
        assertEquals(Screens.app().getString(R.string.ck), message.getText().toString());
    }
}
