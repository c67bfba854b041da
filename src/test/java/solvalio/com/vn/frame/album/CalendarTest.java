/*
 * Drives each calendar from the calendar category to printing: makeCalendar opens the sub-category
 * list, picks a template and checks its first frame on screen, fills and saves every page through
 * Albums.fillEveryPage, then opens the result preview and swipes through it before starting
 * printing. The two make tests differ only in grid item, category id, first frame, album type and
 * the three activity classes each step must land on. A third test builds a finished two-page draft
 * with Albums.draft, adds a text and a sticker, clears it, and expects the files deleted and the
 * template's pages back. Every test relies on setUp resetting the shared singletons first.
 */
package solvalio.com.vn.frame.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar2;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar2H;
import solvalio.com.vn.frame.activity.calendar.DemoCalendarH;
import solvalio.com.vn.frame.activity.calendar.EditCalendarH;
import solvalio.com.vn.frame.activity.calendar.EditCalendarV;
import solvalio.com.vn.frame.activity.calendar.ListSubCateActivity;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.util.FrameDataStore;

/**
 * Desk (vertical) and wall (horizontal) calendars from the calendar category, whose template shows its first
 * page, to their result preview, which shows each saved page upright, one per swipe.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

    @Before
    public void setUp() throws Exception {
        // Albums.setUp clears the FrameDataStore and LocalBroadcastManager singletons left by an
        // earlier test and points the API endpoint under Screens.base(), so each test starts from
        // an empty store.
        Albums.setUp();
    }

    /**
     * item is the position in the sub-category grid, cateId the store key the editor saves under,
     * firstFrame the frame whose served thumbnail the template must show, albumType the type the
     * finished album must record, and demo, editorType and previewType the activity classes each
     * step must reach.
     */
    private static void makeCalendar(int item, int cateId, int firstFrame, int albumType, Class<?> demo,
                                     Class<?> editorType, Class<?> previewType) throws Exception {
        Intent list = new Intent(Screens.app(), ListSubCateActivity.class).putExtra("KEY_CATE_ID", 3)
                .putExtra("KEY_POSITION", 1).putExtra("KEY_TITLE", "Calendars");
        Activity sub = Screens.launch(list);
        RecyclerView grid = sub.findViewById(R.id.ex);
        // The list must hold exactly two sub-categories before clicking, since the two make tests
        // pick them by index 0 and 1.
        assertTrue(Screens.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, 10000));
        Albums.click(grid, item, R.id.h1);
        Activity template = Screens.follow(5000);
        assertTrue(demo.isInstance(template));
        Bitmap firstTemplate = Albums.served("frames/" + firstFrame + "_thumb.png");
        // The template must show the thumbnail across the whole width (fractions 0 to 1) of its ek
        // view, so at least 22 of 25 sample points match; the desk calendar, for example, compares
        // against frames/137_thumb.png.
        assertTrue(Screens.runUntil(() -> Albums.shows(template, template.findViewById(R.id.ek), 0, 1, firstTemplate), 10000));
        template.findViewById(R.id.gp).performClick();
        Activity editor = Screens.follow(5000);
        assertTrue(editorType.isInstance(editor));
        // The returned page count bounds the preview loop below and must equal the print quantity
        // at the end.
        int count = Albums.fillEveryPage(editor, cateId);
        FrameDataStore store = FrameDataStore.getInstance(editor);
        // Saving the last page must mark the album finished (1) and record its type: 0 for the
        // desk calendar and 2 for the wall one in these tests.
        assertEquals(1, store.getAlbum(cateId).getIsFinish());
        assertEquals(albumType, store.getAlbum(cateId).getType());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ji).getVisibility());
        editor.findViewById(R.id.ji).performClick();
        Activity preview = Screens.follow(5000);
        assertTrue(previewType.isInstance(preview));
        View pages = preview.findViewById(R.id.ek);
        for (int page = 0; page < count; page++) {
            Bitmap saved = BitmapFactory.decodeFile(store.getPhotoBookViews(cateId).get(page).getLinkSDCard());
            // Each page is read back from the file the editor saved, so the preview is compared
            // with what was written, and it must show upright over the whole view before the next
            // swipe.
            assertTrue("page " + page + " shows upright", Screens.runUntil(() -> Albums.shows(preview, pages, 0, 1, saved), 10000));
            // the page turns over the top: a swipe up
            Albums.swipe(preview, pages, 0, -pages.getWidth() / 2f);
        }
        preview.findViewById(R.id.eq).performClick();
        // The intent is only recorded, not launched, so its target and extras can be checked
        // directly.
        Intent print = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Print_Activity.class.getName(), print.getComponent().getClassName());
        // print_quantity must equal the page count fillEveryPage returned.
        assertEquals(count, print.getIntExtra("print_quantity", 0));
    }

    @Test
    public void aDeskCalendarIsMadePageByPageAndPreviewed() throws Exception {
        // Desk: grid item 0, category 4, frames from 137, album type 0.
        makeCalendar(0, 4, 137, 0, DemoCalendar.class, EditCalendarV.class, DemoCalendar2.class);
    }

    @Test
    public void aWallCalendarIsMadePageByPageAndPreviewed() throws Exception {
        makeCalendar(1, 5, 149, 2, DemoCalendarH.class, EditCalendarH.class, DemoCalendar2H.class);
    }

    @Test
    public void clearingADraftWithTextAndAStickerDeletesItsFilesAndStartsAgainFromTheTemplate() throws Exception {
        // A finished two-page draft in category 4 with frames 137 and 138, mask 7 and frame
        // position 1; being finished, each page gets a saved photo file, whose path is kept to
        // check its deletion later.
        Albums.draft(4, 0, 1, 137, 7, 2, true);
        FrameDataStore store = FrameDataStore.getInstance(Screens.app());
        File page = new File(store.getPhotoBookViews(4).get(0).getLinkSDCard());
        Category category = new Category();
        category.setEn_name("Desk calendar");
        Activity editor = Screens.launch(new Intent(Screens.app(), EditCalendarV.class).putExtra("KEY_FRAME_STYLE", 1)
                .putExtra("KEY_CATE_ID", 4).putExtra("IMG_CATE_SAVE", category));
        RecyclerView pages = editor.findViewById(R.id.jq);
        // The editor must open the stored draft, not the template: one slot on the canvas and
        // exactly the two stored pages.
        assertTrue(Screens.runUntil(() -> Albums.slots(editor.findViewById(R.id.gt)).size() == 1, 10000));
        assertEquals(2, pages.getAdapter().getItemCount());
        editor.findViewById(R.id.ja).performClick();
        ((EditText) editor.findViewById(R.id.ke)).setText("Happy new year");
        editor.findViewById(R.id.i_).performClick();
        editor.findViewById(R.id.j9).performClick();
        RecyclerView stickerCategories = editor.findViewById(R.id.h4);
        assertTrue(Screens.runUntil(() -> stickerCategories.getAdapter().getItemCount() > 0, 10000));
        Albums.click(stickerCategories, 0, R.id.hz);
        RecyclerView stickers = editor.findViewById(R.id.h7);
        // Waits for more than one sticker and for the first sticker's image to be loaded as a
        // bitmap, so the click adds a sticker that has a picture.
        assertTrue(Screens.runUntil(() -> stickers.getAdapter().getItemCount() > 1 && ((ImageView) Albums.item(stickers, 0)
                .findViewById(R.id.lc)).getDrawable() instanceof BitmapDrawable, 10000));
        Albums.click(stickers, 0, R.id.hz);
        editor.findViewById(R.id.jg).performClick();
        // After saving, page 0 must hold exactly one text and one sticker, and the text's saved
        // file must exist so its deletion can be checked.
        assertTrue(Screens.runUntil(() -> store.getPhotoBookViews(4).get(0).getJsonStickerTexts() != null
                && store.getPhotoBookViews(4).get(0).getJsonStickerTexts().size() == 1, 10000));
        assertEquals(1, store.getPhotoBookViews(4).get(0).getJsonStickerImages().size());
        File text = new File(store.getPhotoBookViews(4).get(0).getJsonStickerTexts().get(0).getSdCardText());
        assertTrue(text.isFile());
        editor.findViewById(R.id.je).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.i_).performClick();
        // Once clearing is confirmed in the dialog, the strip must fall back to the template's 12
        // pages, the stored views must be empty, and both the page photo and the text file must be
        // gone.
        assertTrue(Screens.runUntil(() -> pages.getAdapter().getItemCount() == 12, 10000));
        assertTrue(store.getPhotoBookViews(4).isEmpty());
        assertFalse(page.exists() || text.exists());
    }

    @Test
    public void aCalendarWithNoFramesOpensWithoutPages() {
        // Category 9999 is one the test expects to have no frames, so the demo must cope with an
        // empty page list.
        Intent empty = new Intent(Screens.app(), DemoCalendar.class).putExtra("KEY_CATE_ID", 9999).putExtra("KEY_FRAME_STYLE", 1);
        Activity demo = Screens.launch(empty);
        // The condition is always false, so this call only lets the activity run for 2000 before
        // checking that it has not finished itself.
        Screens.runUntil(() -> false, 2000);
        assertFalse(demo.isFinishing());
    }
}
