/*
 * Robolectric tests that feed push messages to MyFirebaseMessagingService, then check the
 * notification it posts and the screen or page its tap opens. push builds a message Intent with
 * from, value, title and content extras, runs the service through create and startCommand, and
 * returns the notification posted under id 0, or null when none was posted. open fires that
 * notification's content intent and returns the activity Screens.follow reports. The last test
 * starts MyFirebaseInstanceIDService and reads the registration id it saved in preferences.
 */
package solvalio.com.vn.frame.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.activity.HtmlActivity;
import solvalio.com.vn.frame.broadcast.MyFirebaseInstanceIDService;
import solvalio.com.vn.frame.broadcast.MyFirebaseMessagingService;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.PrefUtils;

/** A push message opens its screen or posts the order notification; a new push token is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Notification push(String value) {
        Intent message = new Intent(Screens.app(), MyFirebaseMessagingService.class).putExtra("from", "/topics/all")
                .putExtra("value", value).putExtra("title", "Frames").putExtra("content", "Have a look");
        // startCommand(0, 1) hands the message Intent to the service as one start with flags 0 and
        // start id 1, as if a push had arrived.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Each call reads id 0 right after its own message, so a test that pushes twice keeps both
        // notifications only because it holds the returned objects.
        return shadowOf(Screens.app().getSystemService(NotificationManager.class)).getNotification(0);
    }

    /** Taps the notification and follows the screen it opens. */
    private static Activity open(Notification notification) throws Exception {
        notification.contentIntent.send();
        return Screens.follow(5000);
    }

    @Test
    public void eachFrameCategoryPushOpensItsOwnFrames() throws Exception {
        Screens.startWithSettings();
        Notification love = push("framecategory:1:1:0:Tinh yeu");
        // The first push is opened second, so each notification must carry its own category in its
        // intent; reading only the latest push would show the selfie frames twice.
        Notification selfie = push("framecategory:14:4:1:Tu suong");
        Activity selfieFrames = open(selfie);
        assertTrue(selfieFrames instanceof FrameHomeActivity);
        // The last field of the push value is the text expected in view l4.
        assertEquals("Tu suong", ((TextView) selfieFrames.findViewById(R.id.l4)).getText().toString());
        Activity loveFrames = open(love);
        assertTrue(loveFrames instanceof FrameHomeActivity);
        assertEquals("Tinh yeu", ((TextView) loveFrames.findViewById(R.id.l4)).getText().toString());
    }

    @Test
    public void urlOpensThePage() {
        // getSavedIntent reads the Intent inside the PendingIntent without sending it, so no
        // activity starts in this test.
        Intent target = shadowOf(push("url:http://127.0.0.1:18080/res/pages/sale.html").contentIntent).getSavedIntent();
        assertEquals(HtmlActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/res/pages/sale.html", target.getStringExtra("a2"));
    }

    @Test
    public void orderStatusOnlyForItsUser() {
        PrefUtils.putString(Screens.app(), "user", "{\"id\":7}");
        // The stored user has id 7, so an order push whose last field is 8 posts nothing, while
        // one ending in 7 posts string e8.
        assertNull(push("order:0:2:8"));
        assertEquals(Screens.app().getString(R.string.e8), shadowOf(push("order:0:2:7")).getContentText());
    }

    @Test
    public void aPushWithoutValueShowsItsTitleAndContent() {
        // With no value the notification falls back to the title and content extras.
        Notification plain = push(null);
        assertEquals("Frames", shadowOf(plain).getContentTitle());
        assertEquals("Have a look", shadowOf(plain).getContentText());
    }

    @Test
    public void newTokenIsSaved() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // An empty default makes a missing token fail the comparison rather than yield null.
        assertEquals("local-push-token", PrefUtils.getString2(Screens.app(), GcmKeys.REGISTRATION_ID.toString(), ""));
    }
}
