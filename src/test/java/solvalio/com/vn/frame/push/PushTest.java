package solvalio.com.vn.frame.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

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

/** J32: a push message opens its screen or posts the order notification; a new push token is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Notification push(String value) {
        Intent message = new Intent(Screens.app(), MyFirebaseMessagingService.class).putExtra("from", "/topics/all")
                .putExtra("value", value).putExtra("title", "Frames").putExtra("content", "Have a look");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return shadowOf(Screens.app().getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void frameCategoryOpensItsFrames() {
        Intent target = shadowOf(push("framecategory:12:1:0:Summer").contentIntent).getSavedIntent();
        assertEquals(FrameHomeActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(12, target.getIntExtra("KEY_CATE_ID", 0));
        assertEquals("Summer", target.getStringExtra("KEY_CATE_NAME"));
    }

    @Test
    public void urlOpensThePage() {
        Intent target = shadowOf(push("url:http://127.0.0.1:18080/res/pages/sale.html").contentIntent).getSavedIntent();
        assertEquals(HtmlActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/res/pages/sale.html", target.getStringExtra("a2"));
    }

    @Test
    public void orderStatusOnlyForItsUser() {
        PrefUtils.putString(Screens.app(), "user", "{\"id\":7}");
        assertNull(push("order:0:2:8"));
        assertEquals(Screens.app().getString(R.string.e8), shadowOf(push("order:0:2:7")).getContentText());
    }

    @Test
    public void newTokenIsSaved() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals("local-push-token", PrefUtils.getString2(Screens.app(), GcmKeys.REGISTRATION_ID.toString(), ""));
    }
}
