/*
 * Checks SelfieActivitys from end to end. The screen asks for a photo under request 10001 and gets
 * a DCIM JPEG written by devicePhoto. The test waits for the photo and mask, adds one text
 * sticker, opens the filter list and switches to frame 202 through the frame list for request 111.
 * It then shares and saves. The saved file must show frame 202's border colour, and its stored
 * JSON must record frame 202 and one text sticker. A separate test downloads a server image whose
 * address has a query string, through ImageDownloadTask.
 */
package solvalio.com.vn.frame.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.SelfieActivitys;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.editor.DeviceMediaStore;
import solvalio.com.vn.frame.fetch.ImageDownloadTask;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.util.FrameDataStore;

/** The user's photo in a selfie mask from the server, text on it, another frame, then share and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieTest {

    @Before
    public void setUp() {
        Screens.startWithSettings();
        // A fresh FrameDataStore lets the test require exactly one stored row after saving.
        ReflectionHelpers.setStaticField(FrameDataStore.class, "instance", null);
        // the device's media provider takes the saved pictures into the gallery
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a 400 by 600 JPEG of one colour, rgb(200, 150, 120), as me.jpg in public DCIM and
     * returns its absolute path. Each call overwrites the same file.
     */
    private static String devicePhoto() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 150, 120));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The next screen started for the given request code (a permission request may come first). */
    private static ShadowActivity.IntentForResult nextForResult(Activity a, int requestCode) {
        // A one-element array lets the lambda store the intent it polled. Each poll removes one
        // started intent, so intents with other request codes are dropped and waiting goes on
        // until the code matches.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue(Screens.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null
                && next[0].requestCode == requestCode, 10000));
        return next[0];
    }

    @Test
    public void theUsersPhotoGoesIntoTheMaskAndIsSharedAndSaved() throws Exception {
        Intent intent = new Intent(Screens.app(), SelfieActivitys.class);
        intent.putExtra("KEY_LINK_URI", Screens.base() + "/res/frames/201.png");
        intent.putExtra("KEY_MASK_ID", 9);
        intent.putExtra("KEY_FRAME_ID", 201);
        intent.putExtra("KEY_CATE_ID", 14);
        SelfieActivitys a = Robolectric.buildActivity(SelfieActivitys.class, intent).setup().get();
        ShadowActivity.IntentForResult pick = nextForResult(a, 10001);
        // The picked photo comes back as the "path" extra. Loading it must then give one photo
        // item and a mask bitmap.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", devicePhoto()));
        assertTrue(Screens.runUntil(() -> a.viewItem.getmImages().size() == 1 && a.scaledBitmap != null, 15000));

        // R.id.ja, text entry in R.id.ke, then R.id.i_ must add exactly one text sticker.
        a.findViewById(R.id.ja).performClick();
        ((EditText) a.findViewById(R.id.ke)).setText("Hello");
        a.findViewById(R.id.i_).performClick();
        assertEquals(1, a.textStickers.size());

        // R.id.j3 opens optionsPopup. R.id.j7 in that popup makes R.id.kl visible, and the list
        // R.id.km must fill with more than two entries.
        a.findViewById(R.id.j3).performClick();
        a.optionsPopup.getContentView().findViewById(R.id.j7).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.kl).getVisibility());
        RecyclerView filters = a.findViewById(R.id.km);
        assertTrue(Screens.runUntil(() -> filters.getChildCount() > 2, 5000));

        // Same frame switch as on the camera screen: request 111, the second row's R.id.h1, and
        // the result handed back.
        a.findViewById(R.id.k8).performClick();
        ShadowActivity.IntentForResult toFrames = nextForResult(a, 111);
        Activity frames = Screens.launch(toFrames.intent);
        RecyclerView list = frames.findViewById(R.id.id);
        assertTrue(Screens.runUntil(() -> list.getChildCount() > 1, 10000));
        list.getChildAt(1).findViewById(R.id.h1).performClick();
        shadowOf(a).receiveResult(toFrames.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
        // the new frame's mask arrives, then its frame image replaces the placeholder and fades in
        ImageView frameImage = a.findViewById(R.id.gg);
        assertTrue(Screens.runUntil(() -> a.scaledBitmap != null && !(frameImage.getDrawable() instanceof BitmapDrawable), 10000));
        // Lets pending loads and animations run so the shared and saved picture holds the final
        // frame.
        Screens.settle();

        a.findViewById(R.id.ep).performClick();
        Intent send = Screens.sharedIntent(10000);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must point at a file that is not empty.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        a.findViewById(R.id.jg).performClick();
        // R.id.jg saves, and the screen finishes when saving is done.
        assertTrue(Screens.runUntil(a::isFinishing, 15000));
        List<ImageTable> rows = FrameDataStore.getInstance(a).getAllImages();
        assertEquals(1, rows.size());
        // the saved picture shows the chosen frame 202 (the colour of its border), not the first one
        Bitmap saved = BitmapFactory.decodeFile(rows.get(0).getImageSD());
        // Frame 202's image is read straight from the server to get its reference colour.
        Bitmap chosen = BitmapFactory.decodeStream(new URL(Screens.base() + "/res/frames/202.png").openStream());
        // Both pictures are sampled at 1/20 of each side, for example pixel (50, 50) on a 1000 by
        // 1000 image. Every channel must lie within 40 of the reference.
        int border = saved.getPixel(saved.getWidth() / 20, saved.getHeight() / 20);
        int frame = chosen.getPixel(chosen.getWidth() / 20, chosen.getHeight() / 20);
        assertTrue(Math.abs(Color.red(border) - Color.red(frame)) < 40 && Math.abs(Color.green(border) - Color.green(frame)) < 40
                && Math.abs(Color.blue(border) - Color.blue(frame)) < 40);
        // The stored JSON is read with Jackson.
        JsonView json = new ObjectMapper().readValue(rows.get(0).getJsonView(), JsonView.class);
        // The JSON must record frame 202 and the single "Hello" text sticker.
        assertEquals(202, json.getFrameId());
        assertEquals(1, json.getJsonStickerTexts().size());
    }

    @Test
    public void aServerImageWhoseAddressCarriesAQueryIsDownloaded() {
        Bitmap[] loaded = new Bitmap[1];
        // The first constructor argument is null here. The callback only keeps the delivered
        // bitmap, and onLoadStarted does nothing.
        new ImageDownloadTask(null, new ImageLoadCallback() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onImageLoaded(Bitmap bitmap, String originPath, int frameType) {
                loaded[0] = bitmap;
            }
        }).execute(Screens.base() + "/res/stickers/502.png?v=2");
        assertTrue(Screens.runUntil(() -> loaded[0] != null, 10000));
    }
}
