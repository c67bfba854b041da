/*
 * Checks that sharing a finished calendar first sends the user through login and then shows the
 * share link in a dialog. Albums.setUp runs before the test. The test drafts an album, opens
 * DemoCalendar2 and clicks R.id.ep twice. The first click must start LoginActivity. After the
 * login result is handed back, the second click must show a dialog whose message is a link under
 * the server's /res/share/ path. The page behind that link is polled until it shows three images.
 * The dialog's positive button then finishes the preview.
 */
package solvalio.com.vn.frame.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.LoginActivity;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar2;
import solvalio.com.vn.frame.base.BaseActivity;

/** A finished calendar is shared as a link after logging in; the backend holds its uploaded pages. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        Albums.setUp();
    }

    /**
     * Reads the whole page behind the link and counts occurrences of "<img ". Splitting on the
     * token gives one more piece than it has matches: a page with three tags splits into 4 pieces
     * and returns 3.
     */
    private static int pagesBehind(String link) throws Exception {
        try (InputStream in = new URL(link).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("<img ").length - 1;
        }
    }

    @Test
    public void aCalendarIsSharedAsALinkToItsUploadedPages() throws Exception {
        Albums.draft(4, 0, 1, 137, 7, 3, true);
        Activity preview = Screens.launch(new Intent(Screens.app(), DemoCalendar2.class)
                .putExtra("KEY_FRAME_STYLE", 1).putExtra("KEY_CATE_ID", 4));
        preview.findViewById(R.id.ep).performClick();
        Intent login = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity loginScreen = Screens.launch(login);
        loginScreen.findViewById(R.id.f2).performClick();
        // Login finishes its own screen once it succeeds. The account id checked next must be
        // positive, which shows the preview sees the stored account.
        assertTrue(Screens.runUntil(loginScreen::isFinishing, 10000));
        assertTrue(((BaseActivity) preview).getAccount().getId() > 0);
        // Robolectric does not deliver results between activities by itself, so the login screen's
        // RESULT_OK is handed to the preview by hand.
        shadowOf(preview).receiveResult(login, Activity.RESULT_OK, null);

        preview.findViewById(R.id.ep).performClick();
        assertTrue(Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        String link = shadowOf(share).getMessage().toString();
        assertTrue(link, link.startsWith(Screens.base() + "/res/share/"));
        // The upload may still be running after the dialog appears. Any fetch error counts as not
        // ready, and polling continues until exactly three images are found.
        assertTrue(Screens.runUntil(() -> {
            try {
                return pagesBehind(link) == 3;
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.runUntil(preview::isFinishing, 2000));
    }
}
