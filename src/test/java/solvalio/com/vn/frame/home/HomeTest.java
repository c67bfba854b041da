/*
 * Robolectric tests that drive the home screen against the backend Screens starts. home() sets the
 * country and language preferences and launches the splash screen. It then follows to CateActivity
 * and waits until the category grid, the frame list and the banner pager hold data. The other
 * tests, and SubCategoryTest, reuse home(), next() and tapCategory. Each tap is paired with one
 * next() call, which takes the next intent the app started, so every assertion reads the intent of
 * its own tap. The update prompt tests set system properties before home() and clear them in a
 * finally block.
 */
package solvalio.com.vn.frame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.View.HeaderGridView;
import solvalio.com.vn.frame.activity.AccountInfoActivity;
import solvalio.com.vn.frame.activity.Capture_Activity;
import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.activity.HomeEditActivitys;
import solvalio.com.vn.frame.activity.HtmlActivity;
import solvalio.com.vn.frame.activity.PrintTypeActivity;
import solvalio.com.vn.frame.activity.SplashScreenActivity;
import solvalio.com.vn.frame.activity.calendar.ListSubCateActivity;
import solvalio.com.vn.frame.activity.photobook.ListCatePhotoBookActivity;
import solvalio.com.vn.frame.fragment.BannerFragment;
import solvalio.com.vn.frame.model.Banner;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.util.PrefUtils;

/** The home screen, the update prompt, a web page from a URL banner and the contact link. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** From the launcher with Vietnam already chosen: splash, then home with its data loaded. */
    public static CateActivity home() {
        Screens.startBackend();
        PrefUtils.putString(Screens.app(), "KEY_COUNTRY_ID", "2");
        PrefUtils.putString(Screens.app(), "language", "vi");
        // The preferences are written before the splash screen is built so its launch path already
        // sees them. The cast below throws ClassCastException if that path ends on any screen
        // other than CateActivity.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        CateActivity home = (CateActivity) Screens.follow(15000);
        HeaderGridView grid = home.findViewById(R.id.ex);
        RecyclerView frames = home.findViewById(R.id.l_);
        ViewPager banners = home.findViewById(R.id.ev);
        // More than 2 grid entries means at least one category beyond the grid's two extra
        // entries. Callers index the frame list and banners right after home() returns, so all
        // three conditions must hold first.
        assertTrue(Screens.runUntil(() -> grid.getAdapter().getCount() > 2 && frames.getChildCount() > 0
                && banners.getAdapter() != null, 15000));
        return home;
    }

    static Intent next() {
        // Robolectric removes each intent from its queue as it returns it, and returns null once
        // none are left. Calling this once per tap therefore keeps intents matched to taps.
        return shadowOf(Screens.app()).getNextStartedActivity();
    }

    static void tapCategory(CateActivity home, int id) {
        HeaderGridView grid = home.findViewById(R.id.ex);
        // The loop walks every adapter position, extra entries included. Null items are skipped,
        // and any other item is cast to Category, so a non-category item there would throw
        // ClassCastException.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            Object item = grid.getAdapter().getItem(p);
            if (item != null && ((Category) item).getId() == id) {
                // The click is made with no view, and the position doubles as the row id.
                grid.performItemClick(null, p, p);
                return;
            }
        }
        // Reached when no loaded entry has the id, for example a category on a page the grid has
        // not fetched yet.
        throw new AssertionError("category " + id + " not shown");
    }

    /** Taps the button of the frame item that reads the word, which the list shows whole. */
    public static void tap(View item, String word) {
        View strip = (View) item.getParent();
        // getTouchables returns every touchable view in the item, the item itself included if it
        // is touchable. Only a Button whose text equals the word exactly is used, and the first
        // match is checked for readability inside the list, then clicked.
        for (View view : item.getTouchables()) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(word)) {
                Screens.assertReadable((Button) view, word, strip);
                view.performClick();
                return;
            }
        }
        throw new AssertionError(word + " not shown");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsTheBackendDataAndACategoryOpensTheScreenOfItsType() {
        CateActivity home = home();
        View screen = home.getWindow().getDecorView();
        Screens.assertReadable(home.findViewById(R.id.kx), "Menu", screen);
        Screens.assertReadable(home.findViewById(R.id.nk), "Country", screen);
        Screens.assertReadable(home.findViewById(R.id.l5), "Favourites", screen);
        Screens.assertReadable(home.findViewById(R.id.eq), "Back", screen);
        // These counts come from the backend data: 3 banners, 20 frames, and 10 categories plus
        // the grid's 2 extra entries.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.ev)).getAdapter().getCount());
        assertEquals(20, ((RecyclerView) home.findViewById(R.id.l_)).getAdapter().getItemCount());
        assertEquals(2 + 10, ((HeaderGridView) home.findViewById(R.id.ex)).getAdapter().getCount());
        // No update dialog appears with the default backend version, unlike in the two update
        // tests below.
        assertNull(ShadowDialog.getLatestDialog());

        // The category decides the screen. Ids 1 and 14 open FrameHomeActivity with their own
        // type, 2 opens ListSubCateActivity and 6 opens ListCatePhotoBookActivity. The defaults of
        // 0 and -1 make a missing extra fail the assertion.
        tapCategory(home, 1);
        Intent frames = next();
        assertEquals(FrameHomeActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals(1, frames.getIntExtra("KEY_CATE_ID", 0));
        assertEquals(1, frames.getIntExtra("KEY_CATE_TYPE", 0));
        assertEquals("Tinh yeu", frames.getStringExtra("KEY_CATE_NAME"));

        tapCategory(home, 14);
        assertEquals(4, next().getIntExtra("KEY_CATE_TYPE", 0));

        tapCategory(home, 2);
        Intent sub = next();
        assertEquals(ListSubCateActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(2, sub.getIntExtra("KEY_CATE_ID", 0));
        assertEquals(2, sub.getIntExtra("KEY_POSITION", -1));
        assertEquals("Sinh nhat", sub.getStringExtra("KEY_TITLE"));

        tapCategory(home, 6);
        Intent books = next();
        assertEquals(ListCatePhotoBookActivity.class.getName(), books.getComponent().getClassName());
        assertEquals(6, books.getIntExtra("KEY_CATE_ID", 0));
    }

    @Test
    public void scrollingToTheEndOfTheCategoriesLoadsTheNextPage() {
        HeaderGridView grid = home().findViewById(R.id.ex);
        assertEquals(2 + 10, grid.getAdapter().getCount());
        assertTrue(Screens.runUntil(() -> {
            // Each poll scrolls to the last entry again, because the next page is only fetched
            // from the end. The wait ends when the count reaches 13, which means one more category
            // has arrived.
            grid.smoothScrollToPosition(grid.getAdapter().getCount() - 1);
            return grid.getAdapter().getCount() == 2 + 11;
        }, 10000));
    }

    @Test
    public void aCategoryBannerOpensItsCategoryAndAUrlBannerTheWebPage() {
        CateActivity home = home();
        ViewPager pager = home.findViewById(R.id.ev);
        // Index 0 shows banner id 1, which points at category 1. Index 1 shows id 2, which opens
        // sub-categories of category 3. Index 2 shows id 3, a URL banner.
        banner(home, pager, 0).performClick();
        Intent frames = next();
        assertEquals(FrameHomeActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals(1, frames.getIntExtra("KEY_CATE_ID", 0));

        banner(home, pager, 1).performClick();
        Intent sub = next();
        assertEquals(ListSubCateActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(3, sub.getIntExtra("KEY_CATE_ID", 0));

        banner(home, pager, 2).performClick();
        Intent page = next();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(home.getString(R.string.jw) + "res/pages/about.html", page.getStringExtra("a2"));
        // The intent is launched as a real screen to check that its WebView loads the same URL and
        // that its title view reads the page title.
        Activity html = Screens.launch(page);
        WebView web = html.findViewById(R.id.ew);
        assertEquals(home.getString(R.string.jw) + "res/pages/about.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("About printing", ((TextView) html.findViewById(R.id.l4)).getText().toString());
    }

    /** The image of the banner page at index; the backend's banners 1, 2, 3 are shown in that order. */
    private static View banner(CateActivity home, ViewPager pager, int index) {
        // The page changes without animation, so only a short wait is needed before its fragment
        // exists.
        pager.setCurrentItem(index, false);
        // The condition holds at once, so the call only gives queued work after the page change a
        // turn before the fragments are searched.
        Screens.runUntil(() -> true, 100);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages alive, so several BannerFragments can exist at
            // once. A fragment is matched by its banner id, index + 1, and only if its view has
            // been created; index 2, for instance, finds banner id 3.
            if (f instanceof BannerFragment && f.getView() != null
                    && ((Banner) f.getArguments().getSerializable("banner")).getId() == index + 1) {
                return f.getView().findViewById(R.id.kv);
            }
        }
        throw new AssertionError("banner page " + index + " not shown");
    }

    @Test
    public void aNewFrameOpensTheEditorOrTheCamera() {
        CateActivity home = home();
        // This holder is non-null only because home() waited for the frame list to lay out at
        // least one child.
        View item = ((RecyclerView) home.findViewById(R.id.l_)).findViewHolderForAdapterPosition(0).itemView;
        Screens.assertWhole(item.findViewById(R.id.n3), (View) item.getParent());
        tap(item, "Edit");
        Intent editor = next();
        assertEquals(HomeEditActivitys.class.getName(), editor.getComponent().getClassName());
        assertEquals(136, editor.getIntExtra("KEY_FRAME_ID", 0));
        // The mask id is compared with the activity's selectedFrame field instead of a fixed
        // number, so this assertion follows whatever mask the tapped frame carries.
        assertEquals(home.selectedFrame.getMaskId(), editor.getIntExtra("KEY_MASK_ID", 0));
        tap(item, "Capture");
        Intent camera = next();
        assertEquals(Capture_Activity.class.getName(), camera.getComponent().getClassName());
        assertEquals(136, camera.getIntExtra("KEY_FRAME_ID", 0));
        assertEquals(12, camera.getIntExtra("KEY_CATE_ID", 0));
        // Only the path's end is checked, so the backend's host and port do not matter.
        assertTrue(camera.getStringExtra("KEY_LINK_URI").endsWith("/res/frames/136.png"));
    }

    @Test
    public void theMenuOpensItsScreensAndBackClosesIt() {
        CateActivity home = home();
        // The menu must be open before its entries are clicked. Each click is followed by next(),
        // so each started screen is checked in turn.
        home.findViewById(R.id.kx).performClick();
        assertTrue(home.slidingMenu.isOpened());
        home.findViewById(R.id.ni).performClick();
        assertEquals(AccountInfoActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.i3).performClick();
        Intent create = next();
        assertEquals(Capture_Activity.class.getName(), create.getComponent().getClassName());
        // The create entry sends -1 where frame items send their id, and the default of 0 makes a
        // missing extra fail.
        assertEquals(-1, create.getIntExtra("KEY_FRAME_ID", 0));
        home.findViewById(R.id.nh).performClick();
        assertEquals(PrintTypeActivity.class.getName(), next().getComponent().getClassName());
        // The first back press only closes the menu; the second one finishes the activity.
        home.onBackPressed();
        assertFalse(home.slidingMenu.isOpened());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void contactOpensTheMessagingLink() {
        CateActivity home = home();
        home.findViewById(R.id.h0).performClick();
        Intent chat = next();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("fb://messaging/123456789012345", chat.getDataString());
    }

    @Test
    public void anotherVersionOnTheBackendShowsTheUpdatePrompt() {
        // The property is set before home() starts the backend, and the finally block clears it so
        // later tests in the same JVM get the default version again.
        System.setProperty("backend.app_version", "2.0");
        try {
            home();
            assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Da co phien ban moi.", ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_dismiss).getVisibility());
            dialog.findViewById(R.id.update_dismiss).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            System.clearProperty("backend.app_version");
        }
    }

    @Test
    public void aRequiredUpdateCannotBeDismissed() {
        System.setProperty("backend.app_version", "2.0");
        System.setProperty("backend.require_update", "true");
        try {
            home();
            assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.update_dismiss).getVisibility());
            // With a required update, back does not close the dialog, and the update button opens
            // the store link while the dialog stays shown.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.update_button).performClick();
            assertTrue(dialog.isShowing());
            assertEquals("market://details?id=solvalio.com.vn.frame", next().getDataString());
        } finally {
            System.clearProperty("backend.app_version");
            System.clearProperty("backend.require_update");
        }
    }
}
