/*
 * Stores two favourite frames as JSON under KEY_LIST_FAVOURITE and opens the favourites screen.
 * From there it drives the Capture and Edit actions and removes one entry. A second test covers
 * the gallery button when no image has been saved, which ends in a message dialog.
 */
package solvalio.com.vn.frame.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.home.HomeTest;
import solvalio.com.vn.frame.activity.Capture_Activity;
import solvalio.com.vn.frame.activity.FrameFavouriteActivity;
import solvalio.com.vn.frame.activity.HomeEditActivity;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.PrefUtils;

/** The favourite frames kept on the device, opened in the camera or the editor, and removed. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() {
        // Clears FrameDataStore's static instance field so a store held from an earlier test is
        // not reused.
        ReflectionHelpers.setStaticField(FrameDataStore.class, "instance", null);
    }

    /**
     * Each favourite gets a real three-byte file named frame<id> in the app's files directory as
     * its local source. The removal check below can then see that file deleted.
     */
    private static Frame favourite(int id, int position) throws Exception {
        File file = new File(Screens.app().getFilesDir(), "frame" + id);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Frame frame = new Frame();
        frame.setId(id);
        frame.setCate_id(1);
        frame.setPos(position);
        frame.setEn_name("Frame " + id);
        frame.setSourceLocal(file.getAbsolutePath());
        return frame;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsOpensAndRemovesFavourites() throws Exception {
        // The two frames are stored in the order first, second but with pos 1 and 0. Row 0 still
        // shows "Frame 101", so the screen keeps the stored order rather than sorting by pos.
        Frame first = favourite(101, 1);
        Frame second = favourite(102, 0);
        PrefUtils.putString(Screens.app(), "KEY_LIST_FAVOURITE", new ObjectMapper().writeValueAsString(Arrays.asList(first, second)));
        FrameFavouriteActivity screen = Robolectric.buildActivity(FrameFavouriteActivity.class).setup().get();
        Screens.assertReadable(screen.findViewById(R.id.l4), "Favourites", screen.getWindow().getDecorView());
        RecyclerView list = screen.findViewById(R.id.id);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Frame 101", ((TextView) list.getChildAt(0).findViewById(R.id.n1)).getText().toString());

        HomeTest.tap(list.getChildAt(0), "Capture");
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(Capture_Activity.class.getName(), camera.getComponent().getClassName());
        assertEquals(first.getSourceLocal(), camera.getStringExtra("KEY_LINK_URI"));
        // KEY_POSITION is 1, the pos of the first frame, not its row index 0.
        assertEquals(1, camera.getIntExtra("KEY_POSITION", -1));

        HomeTest.tap(list.getChildAt(1), "Edit");
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeEditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is told through KEY_FAVOURITE that it was opened from a favourite, and it
        // gets the local file as KEY_LINK_URI.
        assertTrue(editor.getBooleanExtra("KEY_FAVOURITE", false));
        assertEquals(second.getSourceLocal(), editor.getStringExtra("KEY_LINK_URI"));

        // The n2 button must delete both the frame's file and its entry. This leaves one row, and
        // the screen's list holds only frame 102.
        list.getChildAt(0).findViewById(R.id.n2).performClick();
        assertFalse(new File(first.getSourceLocal()).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, screen.getFavouriteFrames().size());
        assertEquals(102, screen.getFavouriteFrames().get(0).getId());
    }

    /**
     * With no saved images, the gallery started by e_ finishes at once. Passing its result back
     * makes the favourites screen show the "no image" dialog.
     */
    @Test
    public void anEmptyGalleryClosesAndTheCallerSaysSo() {
        FrameFavouriteActivity screen = Robolectric.buildActivity(FrameFavouriteActivity.class).setup().get();
        screen.findViewById(R.id.e_).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(screen).getNextStartedActivityForResult();
        Activity gallery = Screens.launch(toGallery.intent);
        assertTrue(gallery.isFinishing());
        shadowOf(screen).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.i9);
        assertEquals("You dont have any image in gallery", message.getText().toString());
    }
}
