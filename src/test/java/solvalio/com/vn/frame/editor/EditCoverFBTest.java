/*
 * Checks EditCoverFB with one device photo of rgb(160, 40, 40). The test opens the editor through
 * Photos, switches to frame 206 via R.id.k8 and fills one slot. It then brightens the photo by 60
 * and adds a "COVER" text, which must be the single child of R.id.gh. After sharing, it saves and
 * expects a JPEG more than twice as wide as it is tall that holds enough pixels near (220, 100,
 * 100).
 */
package solvalio.com.vn.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.EditCoverFB;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.FrameDataStore;

/** A cover frame changed in its dialog, its slot filled and brightened, a text added, shared and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditCoverFBTest {

    @Test
    public void aChangedCoverWithABrightenedPhotoAndTextIsSharedAndSaved() throws Exception {
        Photos.setUp();
        Photos.putDevicePhotos(Color.rgb(160, 40, 40));
        EditCoverFB editor = Photos.openFrame(EditCoverFB.class, 169, 205, 10, 0);
        editor.findViewById(R.id.k8).performClick();
        Photos.chooseFrame(editor, 206);
        // The row count before saving lets Photos.save find the new row.
        int before = FrameDataStore.getInstance(editor).getAllImages().size();
        Photos.fillSlots(editor, 1);
        Photos.brighten(editor, 60);
        Photos.addText(editor, "COVER", 5);
        assertEquals(1, ((android.view.ViewGroup) editor.findViewById(R.id.gh)).getChildCount());
        assertTrue(Photos.share(editor).length() > 0);
        Screens.settle();

        ImageTable saved = Photos.save(editor, before);
        Bitmap jpeg = Photos.decode(saved.getImageSD());
        Photos.keep(jpeg, "j12");
        // For example, 1640 by 620 passes and 1200 by 620 fails.
        assertTrue(jpeg.getWidth() > 2 * jpeg.getHeight());
        // The target colour is the photo's (160, 40, 40) with 60 added to each channel, the amount
        // passed to Photos.brighten.
        assertTrue(Photos.count(jpeg, 220, 100, 100) > 100);
    }
}
