/*
 * Runs the same checks on DialogPickImage and DialogPickImageLand, after Photos puts a blue and a
 * red photo on the device. The test clicks each source row of grid R.id.i6 from position 3 down to
 * 0. Rows 3, 2 and 1 must start InstagramActivity, UserActivity and DownLoadFaceBook for a result.
 * Row 0 starts a picker, which is launched and has its second photo tapped. Its result goes back
 * to the dialog, whose own result must be RESULT_OK with that photo's path.
 */
package solvalio.com.vn.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.dialog.DialogPickImage;
import solvalio.com.vn.frame.dialog.DialogPickImageLand;
import solvalio.com.vn.frame.dropbox.UserActivity;
import solvalio.com.vn.frame.facebook.DownLoadFaceBook;
import solvalio.com.vn.frame.instagram.InstagramActivity;

/** Both photo-source dialogs return a device photo's path and open the Facebook, Dropbox and Instagram screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogPickImageTest {

    @Test
    public void yourPhoneReturnsThePickedPathAndTheOtherSourcesOpenTheirScreens() throws Exception {
        Photos.setUp();
        Photos.putDevicePhotos(Color.BLUE, Color.RED);
        for (Class<? extends Activity> type : java.util.Arrays.asList(DialogPickImage.class, DialogPickImageLand.class)) {
            Activity dialog = Robolectric.buildActivity(type, new Intent(Screens.app(), type)).setup().get();
            GridView sources = dialog.findViewById(R.id.i6);
            // Indexed by adapter position. Position 0 is null because that row is checked through
            // the picker flow, not by class name.
            Class<?>[] screens = {null, DownLoadFaceBook.class, UserActivity.class, InstagramActivity.class};
            for (int i = 3; i >= 0; i--) {
                // getView with no view to reuse inflates a fresh row, and its R.id.ld child takes
                // the click.
                sources.getAdapter().getView(i, null, sources).findViewById(R.id.ld).performClick();
                Intent next = shadowOf(dialog).getNextStartedActivityForResult().intent;
                if (i > 0) {
                    assertEquals(screens[i].getName(), next.getComponent().getClassName());
                    continue;
                }
                Activity picker = Screens.launch(next);
                ((GridView) Photos.findGrid(picker.getWindow().getDecorView())).performItemClick(null, 1, 1);
                shadowOf(dialog).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
                // The dialog must pass the picker's result on as its own result.
                assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
                assertEquals(Photos.devicePhoto(1), shadowOf(dialog).getResultIntent().getStringExtra("path"));
            }
        }
    }
}
