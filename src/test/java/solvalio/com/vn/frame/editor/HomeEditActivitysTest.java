/*
 * Fills both slots of a vertical frame (frame 104, mask 4) from red and green device photos,
 * brightens one slot, shares, then saves. It checks the JSON row and the JPEG colours. A second
 * test covers a picker result that carries no photo.
 */
package solvalio.com.vn.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.HomeEditActivitys;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.util.FrameDataStore;

/** Both slots of a vertical frame filled from the device photos, one brightened, saved as JPEG plus layout JSON. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeEditActivitysTest {

    @Test
    public void bothSlotsAreFilledOneBrightenedAndSavedWithTheirLayout() throws Exception {
        Photos.setUp();
        Photos.putDevicePhotos(Color.rgb(200, 40, 40), Color.rgb(40, 160, 40));
        HomeEditActivitys editor = Photos.openFrame(HomeEditActivitys.class, 1, 104, 4, 1);
        int before = FrameDataStore.getInstance(editor).getAllImages().size();
        Photos.fillSlots(editor, 2);
        // Photos.brighten puts the slider at 255 + 80 = 335. The JSON check below expects the
        // offset 80 to be stored as "brightness":80.
        Photos.brighten(editor, 80);
        // Sharing has to produce a non-empty file before the save below, so both paths write the
        // picture.
        assertTrue(Photos.share(editor).length() > 0);
        Screens.settle();

        ImageTable saved = Photos.save(editor, before);
        String json = saved.getJsonView();
        assertTrue(json.contains("\"maskId\":4") && json.contains("\"totalImage\":2") && json.contains("\"brightness\":80"));
        Bitmap jpeg = Photos.decode(saved.getImageSD());
        Photos.keep(jpeg, "j9");
        assertTrue(Photos.count(jpeg, 200, 40, 40) > 100);
        // The red photo must stay at 200,40,40, while the brightened green one is expected at
        // 40+80, 160+80, 40+80 = 120,240,120. This shows the offset is burnt into the saved pixels
        // of one slot only.
        assertTrue(Photos.count(jpeg, 120, 240, 120) > 100);
    }

    @Test
    public void aPickThatReturnsNoPhotoIsReportedAndHidesTheLoadingView() {
        Photos.setUp();
        HomeEditActivitys editor = Photos.openFrame(HomeEditActivitys.class, 1, 104, 4, 1);
        java.util.List<ViewItem> slots = new java.util.ArrayList<>();
        // Slots appear asynchronously after the mask loads, so this waits up to 10 s until exactly
        // two are found.
        assertTrue(Screens.runUntil(() -> Photos.slots(editor.findViewById(R.id.gt), slots) == 2, 10000));
        slots.get(0).getChildAt(0).performClick();
        ShadowActivity.IntentForResult toDialog = Photos.pickerDialog(editor);
        // RESULT_OK with an empty Intent stands for a pick that came back without any image data.
        shadowOf(editor).receiveResult(toDialog.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Screens.runUntil(() -> editor.getString(R.string.ga).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The loading view lp must be hidden again even though no photo arrived.
        assertEquals(View.GONE, editor.findViewById(R.id.lp).getVisibility());
    }
}
