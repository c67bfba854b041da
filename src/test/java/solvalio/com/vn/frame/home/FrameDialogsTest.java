/*
 * Opens each frame-choice dialog directly and taps its first frame. It checks that the dialog
 * finishes with RESULT_OK and returns frame 101 for the category route, 205 for covers and 201 for
 * selfies. The category dialog is checked further: it starts the frame dialog with request 111 and
 * forwards what comes back.
 */
package solvalio.com.vn.frame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.dialog.DialogCate;
import solvalio.com.vn.frame.dialog.DialogFrameCapture;
import solvalio.com.vn.frame.dialog.DialogFrameCoverFB;
import solvalio.com.vn.frame.dialog.DialogFrameSelfie;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;

/** The frame-choice dialogs return the chosen frame to their caller. */
@RunWith(RobolectricTestRunner.class)
public class FrameDialogsTest {

    /**
     * The dialogs read the category to list from KEY_CATE_ID.
     */
    private static Activity open(Class<? extends Activity> type, int cateId) {
        Intent intent = new Intent(Screens.app(), type);
        intent.putExtra("KEY_CATE_ID", cateId);
        return Screens.launch(intent);
    }

    /** Taps the first frame of the dialog and returns what it hands back. */
    private static Intent choose(Activity dialog) {
        // The dialog's list fills asynchronously, so this waits up to 10 s for a row. It then taps
        // h1 on the first row and requires the dialog to finish with RESULT_OK.
        RecyclerView list = dialog.findViewById(R.id.id);
        assertTrue(Screens.runUntil(() -> list.getChildCount() > 0, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.h1).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        return shadowOf(dialog).getResultIntent();
    }

    @Test
    public void theDialogsReturnTheChosenFrame() {
        Screens.startWithSettings();

        DialogCate categories = (DialogCate) Screens.launch(new Intent(Screens.app(), DialogCate.class));
        GridView grid = categories.findViewById(R.id.ex);
        assertTrue(Screens.runUntil(() -> grid.getAdapter().getCount() > 0, 10000));
        // Three categories are expected, and the first has id 1.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(1, ((Category) grid.getAdapter().getItem(0)).getId());
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult frames = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(DialogFrameCapture.class.getName(), frames.intent.getComponent().getClassName());
        // Tapping category 1 must start DialogFrameCapture for request 111.
        assertEquals(111, frames.requestCode);
        Intent chosen = choose(Screens.launch(frames.intent));
        assertEquals(101, ((Frame) chosen.getParcelableExtra("FRAME")).getId());
        // Feeding the chosen frame back must finish DialogCate with that same FRAME 101 as its own
        // result.
        shadowOf(categories).receiveResult(frames.intent, Activity.RESULT_OK, chosen);
        assertTrue(categories.isFinishing());
        assertEquals(101, ((Frame) shadowOf(categories).getResultIntent().getParcelableExtra("FRAME")).getId());

        // Category 169 lists cover frames, and its first is frame 205.
        assertEquals(205, ((Frame) choose(open(DialogFrameCoverFB.class, 169)).getParcelableExtra("FRAME")).getId());

        // The selfie dialog answers with plain extras (frame id, mask id, link) instead of a FRAME
        // parcelable.
        Intent selfie = choose(open(DialogFrameSelfie.class, 14));
        assertEquals(201, selfie.getIntExtra("KEY_FRAME_ID", 0));
        assertEquals(9, selfie.getIntExtra("KEY_MASK_ID", 0));
        assertTrue(selfie.getStringExtra("KEY_LINK_URI").endsWith("/res/frames/201.png"));
    }
}
