/*
 * Writes solid-colour JPEGs into Pictures/AppPrint and registers each as a FrameDataStore row,
 * then opens the gallery screen. It drives the grid, the pager, a multi-image share and a
 * multi-image delete, and checks files, rows and the grid count afterwards. A second test checks
 * that an image tagged with normal EXIF orientation is shown upright and opaque.
 */
package solvalio.com.vn.frame.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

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
import solvalio.com.vn.frame.activity.Gallery_Activity;
import solvalio.com.vn.frame.activity.PhotoSelectActivity;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageSaver;

/** The images the app saved, shown in a grid and a pager, shared and deleted several at a time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Before
    public void setUp() {
        // Clears FrameDataStore's static instance field so rows from an earlier test are not
        // reused.
        ReflectionHelpers.setStaticField(FrameDataStore.class, "instance", null);
    }

    /** An image saved earlier by the camera screen: a JPEG in Pictures/AppPrint and its row. */
    static String savedImage(int color) throws Exception {
        // The file is named after the colour in hex, so Color.RED (0xffff0000) becomes
        // ffff0000.jpg. Each colour thus gets its own file.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AppPrint");
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(color) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String path = file.getAbsolutePath();
        // The same path goes into every path argument, so the deletion checks below can compare
        // against a single path.
        FrameDataStore.getInstance(Screens.app()).saveImage(path, path, null, path, ImageSaver.lastSavedImageUri, 0);
        return path;
    }

    /**
     * Taps each grid position in turn, then the confirm button ih, which the share and delete
     * pickers both use.
     */
    private static void select(Activity picker, int... positions) {
        GridView grid = picker.findViewById(R.id.eu);
        for (int p : positions) {
            grid.performItemClick(null, p, p);
        }
        picker.findViewById(R.id.ih).performClick();
    }

    @Test
    public void showsSharesAndDeletesSavedImages() throws Exception {
        String[] paths = {savedImage(Color.RED), savedImage(Color.GREEN), savedImage(Color.BLUE)};
        Gallery_Activity gallery = Robolectric.buildActivity(Gallery_Activity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.eu);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping item 2 must open the pager on page 2 and make it visible.
        grid.performItemClick(null, 2, 2);
        ViewPager pager = gallery.findViewById(R.id.ev);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getVisibility());

        gallery.findViewById(R.id.ep).performClick();
        Activity share = Screens.follow(5000);
        assertTrue(share instanceof PhotoSelectActivity);
        select(share, 0, 2);
        // Selecting positions 0 and 2 must give one ACTION_SEND_MULTIPLE whose streams are the red
        // and blue files, in that order.
        Intent send = Screens.sharedIntent(10000);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(new File(paths[0])), Uri.fromFile(new File(paths[2]))), uris);

        gallery.findViewById(R.id.et).performClick();
        ShadowActivity.IntentForResult toDelete = shadowOf(gallery).getNextStartedActivityForResult();
        Activity delete = Screens.launch(toDelete.intent);
        // Deleting positions 0 and 1 finishes the picker, and its result is passed back to the
        // gallery. The red and green files go, the blue one stays as the only row, and the grid
        // drops to one item.
        select(delete, 0, 1);
        assertTrue(Screens.runUntil(delete::isFinishing, 10000));
        shadowOf(gallery).receiveResult(toDelete.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());

        assertFalse(new File(paths[0]).exists());
        assertFalse(new File(paths[1]).exists());
        assertTrue(new File(paths[2]).exists());
        assertEquals(1, FrameDataStore.getInstance(Screens.app()).getAllImages().size());
        assertEquals(paths[2], FrameDataStore.getInstance(Screens.app()).getAllImages().get(0).getImageSD());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void aSavedImageTaggedWithTheNormalOrientationFillsThePageUpright() throws Exception {
        // The tag is written into the 300x400 JPEG before the gallery opens, so the page has to
        // load a portrait image.
        ExifInterface exif = new ExifInterface(savedImage(Color.RED));
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
        Gallery_Activity gallery = Robolectric.buildActivity(Gallery_Activity.class).setup().get();
        ((GridView) gallery.findViewById(R.id.eu)).performItemClick(null, 0, 0);
        ImageView page = ((ViewPager) gallery.findViewById(R.id.ev)).getChildAt(0).findViewById(R.id.d0);
        // The page's bitmap loads asynchronously, so this waits up to 10 s for a BitmapDrawable.
        assertTrue(Screens.runUntil(() -> page.getDrawable() instanceof BitmapDrawable, 10000));
        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertTrue(shown.getHeight() > shown.getWidth());
        // An upright page is taller than wide, and a top-left alpha of 255 shows it is filled by
        // the photo rather than transparent.
        assertEquals(255, Color.alpha(shown.getPixel(0, 0)));
    }
}
