/*
 * Walks photobooks from the category list to printing: edit opens category 6, picks a shelf and a
 * book, checks the template's cover on the right half of its view and enters
 * PhotobookEditActivity. The spread test fills every page of category 10, checks that each spread
 * keeps separate left and right images, and expects the preview to show the front cover from view
 * 0's right image, the second spread's two halves, then the back cover from view 0's left image.
 * The landscape test fills the 20 single pages of category 13 and checks them two at a time. Both
 * end by starting Print_Activity with maximum_page equal to the page count.
 */
package solvalio.com.vn.frame.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.photobook.BookPhotoBook;
import solvalio.com.vn.frame.activity.photobook.ListCatePhotoBookActivity;
import solvalio.com.vn.frame.activity.photobook.ListPhotoBookActivity;
import solvalio.com.vn.frame.activity.photobook.PhotobookEditActivity;
import solvalio.com.vn.frame.activity.photobook.ViewDemoActivity;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.util.FrameDataStore;

/**
 * A photobook from the photobook category, whose template opens on its front cover, through its spreads to the
 * preview, which opens on the front cover, turns to each spread and ends on the back cover.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotobookTest {

    @Before
    public void setUp() throws Exception {
        Albums.setUp();
    }

    /**
     * From the photobook category: the shelf at its position, then the book at its position among the shelf's count,
     * whose template opens on the cover served at the path; then its editor.
     */
    private static Activity edit(int shelf, int count, int position, String cover) throws Exception {
        Activity shelves = Screens.launch(new Intent(Screens.app(), ListCatePhotoBookActivity.class).putExtra("KEY_CATE_ID", 6));
        AdapterView<?> list = shelves.findViewById(R.id.lo);
        // Category 6 must list exactly two shelves; the shelf index passed in picks one of them.
        assertTrue(Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        list.performItemClick(null, shelf, shelf);
        Activity books = Screens.follow(5000);
        assertTrue(books instanceof ListPhotoBookActivity);
        AdapterView<?> grid = books.findViewById(R.id.i5);
        // The shelf's grid must hold exactly count books before the position is clicked: the tests
        // use shelf 0 with 2 books and shelf 1 with 1.
        assertTrue(Screens.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count, 10000));
        grid.performItemClick(null, position, position);
        Activity book = Screens.follow(5000);
        assertTrue(book instanceof BookPhotoBook);
        Bitmap template = Albums.served(cover);
        // Only the right half of the page view (fractions 0.5 to 1) is compared, where the
        // template shows its cover.
        assertTrue(Screens.runUntil(() -> Albums.shows(book, book.findViewById(R.id.ek), 0.5f, 1, template), 10000));
        book.findViewById(R.id.gp).performClick();
        Activity editor = Screens.follow(5000);
        assertTrue(editor instanceof PhotobookEditActivity);
        return editor;
    }

    @Test
    public void aPhotobookIsMadeSpreadBySpreadAndPreviewed() throws Exception {
        // Shelf 0, book 1, whose template shows frames/181_right.png; its pages are saved under
        // category 10.
        Activity editor = edit(0, 2, 1, "frames/181_right.png");
        int count = Albums.fillEveryPage(editor, 10);
        FrameDataStore store = FrameDataStore.getInstance(editor);
        assertEquals(1, store.getAlbum(10).getIsFinish());
        // A photobook must record album type 1, where the calendars record 0 and 2.
        assertEquals(1, store.getAlbum(10).getType());
        JsonView spread = store.getPhotoBookViews(10).get(1);
        // A spread keeps two images, left and right, and both must have been written as files.
        assertTrue(new File(spread.getLinkLeft()).isFile() && new File(spread.getLinkRight()).isFile());
        editor.findViewById(R.id.ji).performClick();
        Activity preview = Screens.follow(5000);
        assertTrue(preview instanceof ViewDemoActivity);
        View pages = preview.findViewById(R.id.ek);
        List<JsonView> views = store.getPhotoBookViews(10);
        Bitmap front = BitmapFactory.decodeFile(views.get(0).getLinkRight());
        // The front cover is view 0's right image, shown on the right half of the view.
        assertTrue("front cover", Screens.runUntil(() -> Albums.shows(preview, pages, 0.5f, 1, front), 10000));
        // A leftward swipe of half the view's width turns one page.
        Albums.swipe(preview, pages, -pages.getWidth() / 2f, 0);
        Bitmap left = BitmapFactory.decodeFile(spread.getLinkLeft());
        Bitmap right = BitmapFactory.decodeFile(spread.getLinkRight());
        assertTrue("second spread", Screens.runUntil(() -> Albums.shows(preview, pages, 0, 0.5f, left)
                && Albums.shows(preview, pages, 0.5f, 1, right), 10000));
        // After the first swipe the preview is on view 1; views.size() - 1 more swipes go one past
        // the last view, which is where the back cover appears, view 0's left image on the left
        // half.
        for (int turn = 1; turn < views.size(); turn++) {
            Albums.swipe(preview, pages, -pages.getWidth() / 2f, 0);
        }
        Bitmap back = BitmapFactory.decodeFile(views.get(0).getLinkLeft());
        assertTrue("back cover", Screens.runUntil(() -> Albums.shows(preview, pages, 0, 0.5f, back), 10000));
        preview.findViewById(R.id.eq).performClick();
        Intent print = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Print_Activity.class.getName(), print.getComponent().getClassName());
        // maximum_page must equal the count fillEveryPage returned.
        assertEquals(count, print.getIntExtra("maximum_page", 0));
    }

    /**
     * A landscape book keeps one page per view: the preview opens on view 0, turns to views 2|3 … 18|19 and ends on
     * view 1, each of its 20 pages shown once.
     */
    @Test
    public void aLandscapeBookIsPreviewedPageByPage() throws Exception {
        Activity editor = edit(1, 1, 0, "frames/191_thumb.png");
        // Shelf 1's only book, saved under category 13, must have 20 pages.
        assertEquals(20, Albums.fillEveryPage(editor, 13));
        editor.findViewById(R.id.ji).performClick();
        Activity preview = Screens.follow(5000);
        assertTrue(preview instanceof ViewDemoActivity);
        View pages = preview.findViewById(R.id.ek);
        List<JsonView> views = FrameDataStore.getInstance(editor).getPhotoBookViews(13);
        // A landscape page is one view with a single captured image from getLinkSDCard, not a left
        // and right pair.
        Bitmap front = BitmapFactory.decodeFile(views.get(0).getLinkSDCard());
        assertTrue("front cover", Screens.runUntil(() -> Albums.shows(preview, pages, 0.5f, 1, front), 10000));
        // Spread s shows view 2s on the left and view 2s + 1 on the right: s = 1 gives views 2 and
        // 3, s = 9 gives views 18 and 19.
        for (int spread = 1; spread < 10; spread++) {
            Albums.swipe(preview, pages, -pages.getWidth() / 2f, 0);
            Bitmap left = BitmapFactory.decodeFile(views.get(2 * spread).getLinkSDCard());
            Bitmap right = BitmapFactory.decodeFile(views.get(2 * spread + 1).getLinkSDCard());
            assertTrue("spread " + spread, Screens.runUntil(() -> Albums.shows(preview, pages, 0, 0.5f, left)
                    && Albums.shows(preview, pages, 0.5f, 1, right), 10000));
        }
        // One more swipe after spread 9 reaches the back cover, view 1, shown on the left half.
        Albums.swipe(preview, pages, -pages.getWidth() / 2f, 0);
        Bitmap back = BitmapFactory.decodeFile(views.get(1).getLinkSDCard());
        assertTrue("back cover", Screens.runUntil(() -> Albums.shows(preview, pages, 0, 0.5f, back), 10000));
        preview.findViewById(R.id.eq).performClick();
        Intent print = shadowOf(Screens.app()).getNextStartedActivity();
        // 20 single-page views make 20 printable pages.
        assertEquals(20, print.getIntExtra("maximum_page", 0));
    }
}
