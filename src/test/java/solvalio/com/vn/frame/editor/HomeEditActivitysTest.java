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
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.FrameDataStore;

/** J9: both slots of a vertical frame filled from the device photos, one brightened, saved as JPEG plus layout JSON. */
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
        Photos.brighten(editor, 80);
        assertTrue(Photos.share(editor).length() > 0);
        Screens.settle();

        ImageTable saved = Photos.save(editor, before);
        String json = saved.getJsonView();
        assertTrue(json.contains("\"maskId\":4") && json.contains("\"totalImage\":2") && json.contains("\"brightness\":80"));
        Bitmap jpeg = Photos.decode(saved.getImageSD());
        Photos.keep(jpeg, "j9");
        assertTrue(Photos.count(jpeg, 200, 40, 40) > 100);
        assertTrue(Photos.count(jpeg, 120, 240, 120) > 100);
    }
}
