package solvalio.com.vn.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.text.Layout;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import solvalio.com.vn.frame.util.PrefUtils;

/** Test support: the backend stand-in, running the main looper with the background tasks, and following screens. */
public final class Screens {

    private static Backend backend;

    private Screens() {
    }

    /**
     * Starts the backend stand-in once on the port the app's R.string.jw names, and gives the device the ANDROID_ID
     * that a real one has (Robolectric leaves it null; the app registers the device under it).
     */
    public static synchronized void startBackend() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        if (backend == null) {
            try {
                backend = Backend.start(18080);
            } catch (java.net.BindException busy) {
                try {
                    backend = Backend.start(0);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The backend's address, e.g. http://127.0.0.1:18080 (another free port when a parallel test run holds 18080). */
    public static synchronized String base() {
        return "http://127.0.0.1:" + backend.port();
    }

    /** Starts the backend and stores the settings the app's start would have left: api and resource domains, Vietnam. */
    public static void startWithSettings() {
        startBackend();
        PrefUtils.putString(app(), "DOMAIN", base() + "/api/");
        PrefUtils.putString(app(), "RESOURCE", base() + "/res");
        PrefUtils.putString(app(), "KEY_COUNTRY_ID", "2");
        PrefUtils.putString(app(), "language", "vi");
    }

    public static synchronized void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper (and its clock) until the condition holds or the time is up; true if it holds. The windows
     * are drawn after each step, as a device's display draws them, so that what animates as it is drawn (Glide's
     * cross-fade from placeholder to image) runs on.
     */
    public static boolean runUntil(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                Picture frame = new Picture();
                window.draw(frame.beginRecording(Math.max(1, window.getWidth()), Math.max(1, window.getHeight())));
                frame.endRecording();
            }
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets image loads that fade in (TransitionDrawable) finish, as runUntil draws the screen. */
    public static void settle() {
        runUntil(() -> false, 600);
    }

    /**
     * Waits for the next activity of the app it starts and launches it the way the system would; intents the system
     * answers itself (e.g. a permission request, which has no component) are passed over.
     */
    public static Activity follow(long maxMillis) {
        final Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null && next[0].getComponent() != null,
                maxMillis);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        return launch(next[0]);
    }

    /** Waits for the share chooser the app starts (skipping other started screens) and returns the intent it shares. */
    public static Intent sharedIntent(long maxMillis) {
        final Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(next[0].getAction()), maxMillis);
        return next[0] == null ? null : (Intent) next[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asserts that the view is shown whole within what holds it (a list, a strip, the screen), uncut by it. */
    public static void assertWhole(View view, View holder) {
        int[] at = new int[2];
        int[] in = new int[2];
        view.getLocationInWindow(at);
        holder.getLocationInWindow(in);
        assertTrue(view + " shown whole", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= in[0] && at[1] >= in[1] && at[0] + view.getWidth() <= in[0] + holder.getWidth()
                && at[1] + view.getHeight() <= in[1] + holder.getHeight());
    }

    /** Asserts that the text reads the words, all on one line, and is shown whole within what holds it. */
    public static void assertReadable(TextView text, String words, View holder) {
        assertEquals(words, text.getText().toString());
        Layout layout = text.getLayout();
        assertTrue(words + " on one line", layout.getLineCount() == 1 && layout.getLineEnd(0) == words.length());
        assertWhole(text, holder);
    }

    /** The activity's window as the screen shows it. */
    public static Bitmap picture(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the pixel has the colour, each of red, green and blue within the tolerance. */
    public static boolean near(int pixel, int color, int tolerance) {
        return Math.abs(Color.red(pixel) - Color.red(color)) <= tolerance
                && Math.abs(Color.green(pixel) - Color.green(color)) <= tolerance
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= tolerance;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File snapshot(Activity activity, String name) throws Exception {
        Bitmap bitmap = picture(activity);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
