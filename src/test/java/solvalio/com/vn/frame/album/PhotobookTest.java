package solvalio.com.vn.frame.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import java.io.File;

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

/** J20: a photobook from the photobook category through its spreads to the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotobookTest {

    @Before
    public void setUp() throws Exception {
        Albums.setUp();
    }

    @Test
    public void aPhotobookIsMadeSpreadBySpreadAndPreviewed() throws Exception {
        Activity shelves = Screens.launch(new Intent(Screens.app(), ListCatePhotoBookActivity.class).putExtra("KEY_CATE_ID", 6));
        AdapterView<?> list = shelves.findViewById(R.id.lo);
        assertTrue(Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        list.performItemClick(null, 0, 0);
        Activity books = Screens.follow(5000);
        assertTrue(books instanceof ListPhotoBookActivity);
        AdapterView<?> grid = books.findViewById(R.id.i5);
        assertTrue(Screens.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000));
        grid.performItemClick(null, 1, 1);
        Activity book = Screens.follow(5000);
        assertTrue(book instanceof BookPhotoBook);
        book.findViewById(R.id.gp).performClick();
        Activity editor = Screens.follow(5000);
        assertTrue(editor instanceof PhotobookEditActivity);
        int count = Albums.fillEveryPage(editor, 10);
        FrameDataStore store = FrameDataStore.getInstance(editor);
        assertEquals(1, store.getAlbum(10).getIsFinish());
        assertEquals(1, store.getAlbum(10).getType());
        JsonView spread = store.getPhotoBookViews(10).get(1);
        assertTrue(new File(spread.getLinkLeft()).isFile() && new File(spread.getLinkRight()).isFile());
        editor.findViewById(R.id.ji).performClick();
        Activity preview = Screens.follow(5000);
        assertTrue(preview instanceof ViewDemoActivity);
        preview.findViewById(R.id.eq).performClick();
        Intent print = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Print_Activity.class.getName(), print.getComponent().getClassName());
        assertEquals(count, print.getIntExtra("maximum_page", 0));
    }
}
