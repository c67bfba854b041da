/*
 * Checks HomeEditActivity, opened from the home screen's side menu item R.id.n4, on one device
 * photo of rgb(40, 80, 160). The editor first asks for a photo. It then runs a crop screen whose
 * result must leave a .png imagePath. Next come brightening by 60, "HELLO" in the first entry of
 * grid R.id.ki and one server sticker. After sharing and saving, the JPEG must hold three colours
 * above given shares of its pixels. The saved-row count is taken before editing so Photos.save can
 * find the new row.
 */
package solvalio.com.vn.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.activity.HomeEditActivity;
import solvalio.com.vn.frame.home.HomeTest;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.FrameDataStore;

/**
 * Free editing of one device photo, opened from the home screen's side menu (brightness, text in an asset font, a
 * server sticker), shared and saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeEditActivityTest {

    @Test
    public void aBrightenedPhotoWithTextAndStickerIsSharedAndSavedAsJpeg() throws Exception {
        Photos.setUp();
        Photos.putDevicePhotos(Color.rgb(40, 80, 160));
        CateActivity home = HomeTest.home();
        home.slidingMenu.findViewById(R.id.n4).performClick();
        HomeEditActivity editor = (HomeEditActivity) Screens.follow(5000);
        int before = FrameDataStore.getInstance(editor).getAllImages().size();

        // the editor opened without a photo asks for one
        Photos.pickDevicePhoto(editor, 0);
        assertTrue(Screens.runUntil(() -> editor.photoView.getmImages().size() == 1, 5000));
        editor.findViewById(R.id.ku).performClick();
        // R.id.ku starts the crop screen for a result. Its result is handed back by hand, and the
        // editor must then hold one photo again from a .png path.
        ShadowActivity.IntentForResult toCrop = shadowOf(editor).getNextStartedActivityForResult();
        Activity crop = Screens.launch(toCrop.intent);
        shadowOf(editor).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(Screens.runUntil(() -> editor.imagePath.endsWith(".png") && editor.photoView.getmImages().size() == 1, 5000));
        Photos.brighten(editor, 60);
        ((android.widget.EditText) editor.findViewById(R.id.ke)).setText("HELLO");
        editor.findViewById(R.id.kf).performClick();
        ((GridView) editor.findViewById(R.id.ki)).performItemClick(null, 0, 0);
        Photos.addText(editor, "HELLO", 1);
        assertEquals(1, editor.textItems.size());

        editor.findViewById(R.id.j9).performClick();
        RecyclerView categories = editor.findViewById(R.id.h4);
        // R.id.j9 opens sticker categories in R.id.h4. Tapping the first one fills the strip
        // R.id.h7.
        assertTrue(Screens.runUntil(() -> categories.getChildCount() > 0, 8000));
        categories.getChildAt(0).findViewById(R.id.hz).performClick();
        RecyclerView stickers = editor.findViewById(R.id.h7);
        assertTrue(Screens.runUntil(() -> stickers.getChildCount() > 1, 8000));
        // The condition is never true, so this always waits the full 2000, and the result is
        // ignored. It gives the strip's loads time to finish before a sticker is tapped.
        Screens.runUntil(() -> false, 2000);
        stickers.getChildAt(0).findViewById(R.id.hz).performClick();
        // Tapping the first sticker must add exactly one image item.
        assertEquals(1, editor.imageItems.size());

        assertTrue(Photos.share(editor).length() > 0);
        ImageTable saved = Photos.save(editor, before);
        Bitmap jpeg = Photos.decode(saved.getImageSD());
        Photos.keep(jpeg, "j8");
        // A quarter of the picture's area: 1080 by 1920 gives 518400.
        int pixels = jpeg.getWidth() * jpeg.getHeight() / 4;
        // (100, 140, 220) is the photo's (40, 80, 160) plus the 60 passed to Photos.brighten. It
        // must cover more than half of that quarter, which is more than an eighth of the picture.
        assertTrue(Photos.count(jpeg, 100, 140, 220) > pixels / 2);
        assertTrue(Photos.count(jpeg, 237, 28, 36) > 0);
        assertTrue(Photos.count(jpeg, 229, 80, 112) > pixels / 100);
    }
}
