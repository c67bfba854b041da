/*
 * Switches the vertical editor to a horizontal frame through its frame dialog, then fills the
 * horizontal editor's two slots with a red and a green device photo and saves. The test then
 * checks both the gallery row's layout JSON and the decoded JPEG's shape and colours. The first
 * editor opens with category 1, frame 104, mask 4 and style 1.
 */
package solvalio.com.vn.frame.editor;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.HomeEditActivitys;
import solvalio.com.vn.frame.activity.HomeEditActivitysHorizontal;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.FrameDataStore;

/** A vertical frame switched to a horizontal one, whose slots are filled and saved as JPEG plus layout JSON. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeEditActivitysHorizontalTest {

    @Test
    public void switchingToAHorizontalFrameOpensItsEditorWhichSavesBothSlots() throws Exception {
        Photos.setUp();
        Photos.putDevicePhotos(Color.rgb(200, 40, 40), Color.rgb(40, 160, 40));
        HomeEditActivitys vertical = Photos.openFrame(HomeEditActivitys.class, 1, 104, 4, 1);
        // Tapping k8 starts the frame dialog that chooseFrame reads next. Choosing frame 102 and
        // handing the result back must finish the vertical editor and start the horizontal one,
        // which Screens.follow picks up.
        vertical.findViewById(R.id.k8).performClick();
        Photos.chooseFrame(vertical, 102);
        assertTrue(vertical.isFinishing());
        HomeEditActivitysHorizontal editor = (HomeEditActivitysHorizontal) Screens.follow(5000);
        // The row count taken before saving lets Photos.save demand exactly one new row and return
        // it from index before.
        int before = FrameDataStore.getInstance(editor).getAllImages().size();
        Photos.fillSlots(editor, 2);
        Screens.settle();

        ImageTable saved = Photos.save(editor, before);
        String json = saved.getJsonView();
        assertTrue(json.contains("\"frameId\":102") && json.contains("\"maskId\":5") && json.contains("\"totalImage\":2"));
        Bitmap jpeg = Photos.decode(saved.getImageSD());
        Photos.keep(jpeg, "j10");
        // A JPEG wider than tall shows the horizontal layout was saved. The two counts sample
        // every second row and column within 40 of each photo's colour, so more than 100 hits each
        // means both slots reached the picture.
        assertTrue(jpeg.getWidth() > jpeg.getHeight());
        assertTrue(Photos.count(jpeg, 200, 40, 40) > 100);
        assertTrue(Photos.count(jpeg, 40, 160, 40) > 100);
    }
}
