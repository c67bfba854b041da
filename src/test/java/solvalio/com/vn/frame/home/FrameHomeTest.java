/*
 * Opens frame categories from the home screen or by intent and waits for each paged grid. It
 * checks which screen each item action starts, with its frame, mask and category extras. A normal
 * category offers the camera and an options dialog; covers, selfies and calendars go to their own
 * editors. A category without frames shows a message dialog.
 */
package solvalio.com.vn.frame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.Capture_Activity;
import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.activity.EditCoverFB;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.activity.HomeEditActivitys;
import solvalio.com.vn.frame.activity.HomeEditActivitysHorizontal;
import solvalio.com.vn.frame.activity.SelfieActivitys;
import solvalio.com.vn.frame.activity.calendar.EditCalendarV;

/** One frame category, its paged grid and the screen each action opens. */
@RunWith(RobolectricTestRunner.class)
public class FrameHomeTest {

    /** Home, then the category tile of that id. */
    static FrameHomeActivity category(CateActivity home, int id) {
        // Taps the home tile, follows the screen it starts, and waits for that screen's grid
        // through shown.
        HomeTest.tapCategory(home, id);
        return shown((FrameHomeActivity) Screens.follow(5000));
    }

    static FrameHomeActivity shown(FrameHomeActivity screen) {
        RecyclerView grid = screen.findViewById(R.id.id);
        // More than one child means the grid has loaded at least two frames, which the tests need
        // for positions 0 and 1.
        assertTrue(Screens.runUntil(() -> grid.getChildCount() > 1, 10000));
        return screen;
    }

    static View item(FrameHomeActivity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.id)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aNormalCategoryListsItsFramesAndOpensTheCameraOrTheEditorOfTheFrameStyle() {
        FrameHomeActivity screen = category(HomeTest.home(), 1);
        assertEquals("Tinh yeu", ((TextView) screen.findViewById(R.id.l4)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.id);
        // The first page holds 20 frames. Scrolling to position 19 must load the next page, for 24
        // in all.
        assertEquals(20, grid.getAdapter().getItemCount());
        grid.scrollToPosition(19);
        assertTrue(Screens.runUntil(() -> grid.getAdapter().getItemCount() == 24, 10000));
        grid.scrollToPosition(0);
        // The condition never holds, so this just runs the screen for 300 ms. The scroll back to
        // the top is then laid out before item 0's view holder is looked up.
        Screens.runUntil(() -> false, 300);

        HomeTest.tap(item(screen, 0), "Capture");
        Intent camera = HomeTest.next();
        assertEquals(Capture_Activity.class.getName(), camera.getComponent().getClassName());
        assertEquals(101, camera.getIntExtra("KEY_FRAME_ID", 0));
        assertEquals(1, camera.getIntExtra("KEY_FRAME_STYLE", -1));
        // The camera gets frame 101 with style 1 and a link ending in /res/frames/101.png.
        assertTrue(camera.getStringExtra("KEY_LINK_URI").endsWith("/res/frames/101.png"));

        // hz on a normal category opens an options dialog. Its Edit button must close the dialog
        // and start the vertical editor with mask 1.
        item(screen, 0).findViewById(R.id.hz).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        Button edit = options.findViewById(R.id.i4);
        assertEquals("Edit", edit.getText().toString());
        edit.performClick();
        assertFalse(options.isShowing());
        Intent editor = HomeTest.next();
        assertEquals(HomeEditActivitys.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("KEY_MASK_ID", 0));
        // Frame 102 at position 1 opens the horizontal editor instead.
        HomeTest.tap(item(screen, 1), "Edit");
        Intent horizontal = HomeTest.next();
        assertEquals(HomeEditActivitysHorizontal.class.getName(), horizontal.getComponent().getClassName());
        assertEquals(102, horizontal.getIntExtra("KEY_FRAME_ID", 0));
        item(screen, 0).findViewById(R.id.hz).performClick();
        // The same dialog's i3 button, "Take a photo", must start the camera.
        Button capture = ShadowDialog.getLatestDialog().findViewById(R.id.i3);
        assertEquals("Take a photo", capture.getText().toString());
        capture.performClick();
        assertEquals(Capture_Activity.class.getName(), HomeTest.next().getComponent().getClassName());
    }

    @Test
    public void coverSelfieAndCalendarCategoriesOpenTheirOwnEditors() {
        CateActivity home = HomeTest.home();
        FrameHomeActivity covers = category(home, 169);
        // In the cover category 169, n4 starts EditCoverFB with frame 205 and mask 10.
        item(covers, 0).findViewById(R.id.n4).performClick();
        Intent cover = HomeTest.next();
        assertEquals(EditCoverFB.class.getName(), cover.getComponent().getClassName());
        assertEquals(205, cover.getIntExtra("KEY_FRAME_ID", 0));
        assertEquals(10, cover.getIntExtra("KEY_MASK_ID", 0));

        FrameHomeActivity selfies = category(home, 14);
        // In the selfie category 14, hz starts SelfieActivitys at once, with no options dialog
        // between.
        item(selfies, 0).findViewById(R.id.hz).performClick();
        Intent selfie = HomeTest.next();
        assertEquals(SelfieActivitys.class.getName(), selfie.getComponent().getClassName());
        assertEquals(201, selfie.getIntExtra("KEY_FRAME_ID", 0));
        assertEquals(9, selfie.getIntExtra("KEY_MASK_ID", 0));
        assertEquals(14, selfie.getIntExtra("KEY_CATE_ID", 0));

        // a calendar category as a push message opens it
        Intent intent = new Intent(Screens.app(), FrameHomeActivity.class);
        // KEY_CATE_TYPE 2 marks a calendar category, so n4 starts EditCalendarV for request 500
        // with frame 137 and category 4.
        intent.putExtra("KEY_CATE_ID", 4);
        intent.putExtra("KEY_CATE_TYPE", 2);
        intent.putExtra("KEY_CATE_NAME", "Lich de ban");
        FrameHomeActivity calendars = shown((FrameHomeActivity) Screens.launch(intent));
        item(calendars, 0).findViewById(R.id.n4).performClick();
        ShadowActivity.IntentForResult calendar = shadowOf(calendars).getNextStartedActivityForResult();
        assertEquals(EditCalendarV.class.getName(), calendar.intent.getComponent().getClassName());
        assertEquals(500, calendar.requestCode);
        assertEquals(137, calendar.intent.getIntExtra("KEY_FRAME_ID", 0));
        assertEquals(4, calendar.intent.getIntExtra("KEY_CATE_ID", 0));
    }

    @Test
    public void aCategoryWithoutFramesSaysSo() {
        CateActivity home = HomeTest.home();
        Intent intent = new Intent(home, FrameHomeActivity.class);
        // Category 6 of type 3 has no frames, so a dialog must appear within 10 s with the
        // R.string.g7 text in i9.
        intent.putExtra("KEY_CATE_ID", 6);
        intent.putExtra("KEY_CATE_TYPE", 3);
        Screens.launch(intent);
        assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        assertEquals(Screens.app().getString(R.string.g7),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.i9)).getText().toString());
    }
}
