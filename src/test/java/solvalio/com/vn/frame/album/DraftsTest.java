/*
 * Seeds three drafts through Albums.draft and drives the print menu: two type 0 drafts, one
 * finished and one not, and one unfinished type 2 draft. The menu tiles must count 2 and 1; the
 * finished draft must start printing with its frame type and page count, and the unfinished type 2
 * draft must, after confirmation, reopen in EditCalendarH with its two pages. Picking a frame from
 * the chooser then appends a third page carrying the chosen frame's mask.
 */
package solvalio.com.vn.frame.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.PrintSpecialActivity;
import solvalio.com.vn.frame.activity.PrintTypeActivity;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.calendar.EditCalendarH;
import solvalio.com.vn.frame.activity.photobook.Choose_Frame_Photobook;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.util.ConfigType;

/** The print menu counts the drafts of each type; a finished draft goes to print, an unfinished one back to its editor. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    @Before
    public void setUp() throws Exception {
        Albums.setUp();
    }

    private static String count(RecyclerView tiles, int position) {
        // Albums.item lays the tile list out first, so the tile's view exists before its mm text
        // is read; the test compares it with string ek formatted with the expected count.
        return ((TextView) Albums.item(tiles, position).findViewById(R.id.mm)).getText().toString();
    }

    @Test
    public void draftsAreCountedListedPrintedAndReopened() throws Exception {
        // Categories 4 and 41 are type 0 drafts, only the first finished; category 5 is an
        // unfinished type 2 draft with frames from 149 and mask 8.
        Albums.draft(4, 0, 1, 137, 7, 2, true);
        Albums.draft(41, 0, 1, 139, 7, 2, false);
        Albums.draft(5, 2, 0, 149, 8, 2, false);
        Activity menu = Screens.launch(new Intent(Screens.app(), PrintTypeActivity.class));
        RecyclerView tiles = menu.findViewById(R.id.mi);
        // Tile 0 must count both type 0 drafts and tile 1 the single type 2 draft.
        assertEquals(menu.getString(R.string.ek, "2"), count(tiles, 0));
        assertEquals(menu.getString(R.string.ek, "1"), count(tiles, 1));

        Albums.click(tiles, 0, 0);
        Activity vertical = Screens.follow(5000);
        assertTrue(vertical instanceof PrintSpecialActivity);
        RecyclerView drafts = vertical.findViewById(R.id.mi);
        assertEquals(2, drafts.getAdapter().getItemCount());
        // The first listed draft is expected to be the finished one: its click starts
        // Print_Activity at once with the calendar frame type and maximum_page 2, the draft's page
        // count.
        Albums.click(drafts, 0, 0);
        Intent print = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Print_Activity.class.getName(), print.getComponent().getClassName());
        assertEquals(ConfigType.CATETYPE_CALENDAR.value, print.getIntExtra("frame_type", 0));
        assertEquals(2, print.getIntExtra("maximum_page", 0));

        Albums.click(tiles, 1, 0);
        Activity horizontal = Screens.follow(5000);
        RecyclerView unfinished = horizontal.findViewById(R.id.mi);
        Albums.click(unfinished, 0, 0);
        // An unfinished draft asks for confirmation first; clicking i_ in that dialog reopens it
        // in its editor.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.i_).performClick();
        Activity editor = Screens.follow(5000);
        assertTrue(editor instanceof EditCalendarH);
        AdapterView<?> pages = editor.findViewById(R.id.jq);
        // The editor must show both stored pages and a single slot on the canvas before a frame is
        // added.
        assertTrue(Screens.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2
                && Albums.slots(editor.findViewById(R.id.gt)).size() == 1, 10000));

        editor.findViewById(R.id.jr).performClick();
        // The chooser is launched by hand from the recorded intent, item 1 is picked, and its
        // result code and intent are handed back to the editor as its activity result.
        Intent choose = shadowOf(Screens.app()).getNextStartedActivity();
        Activity chooser = Screens.launch(choose);
        assertTrue(chooser instanceof Choose_Frame_Photobook);
        AdapterView<?> frames = chooser.findViewById(R.id.i5);
        assertTrue(Screens.runUntil(() -> frames.getAdapter() != null && frames.getAdapter().getCount() > 1, 10000));
        frames.performItemClick(null, 1, 1);
        shadowOf(editor).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The picked frame is appended, taking the strip from two pages to three.
        assertEquals(3, pages.getAdapter().getCount());
        // the new page takes the chosen wall-calendar frame's mask (8), not the frame's id
        assertEquals(8, ((JsonView) pages.getAdapter().getItem(2)).getMaskId());
    }
}
