/*
 * Robolectric tests of the editor's photo picker and its Facebook, Instagram and Dropbox sources,
 * run against the app's local settings backend. pick() opens DialogPickImage, taps a source and
 * keeps the picker in a field. back() hands each finished source screen's result up to the screen
 * that opened it, in the order the system would. pickedPath() then checks that the picker finished
 * with a decodable file path. The last test checks that starting the picker launches the service
 * that empties the share folder.
 */
package solvalio.com.vn.frame.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.dialog.DialogPickImage;
import solvalio.com.vn.frame.dropbox.UserActivity;
import solvalio.com.vn.frame.editor.DeviceMediaStore;
import solvalio.com.vn.frame.facebook.DownLoadFaceBook;
import solvalio.com.vn.frame.facebook.ListPhotoFB;
import solvalio.com.vn.frame.instagram.InstagramActivity;
import solvalio.com.vn.frame.other.DeleteShareService;
import solvalio.com.vn.frame.util.PrefUtils;

/** A photo picked in Facebook, Instagram or Dropbox comes back to the editor as a downloaded file; old share files are cleared. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * Set by pick() and read by back() and pickedPath(), so pick() must run first in each test.
     */
    private DialogPickImage picker;

    @Before
    public void setUp() {
        Screens.startWithSettings();
        // the device's media provider takes the downloaded pictures into the gallery
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Opens the editor's photo picker and taps one of its sources; returns the screen that source opens. */
    private Activity pick(int source) {
        picker = Robolectric.buildActivity(DialogPickImage.class).setup().get();
        GridView grid = picker.findViewById(R.id.i6);
        // The adapter builds a new item view for the source position, and its inner view is
        // clicked. Positions 1, 2 and 3 open Facebook, Dropbox and Instagram in these tests.
        grid.getAdapter().getView(source, null, grid).findViewById(R.id.ld).performClick();
        return Screens.follow(5000);
    }

    private static GridView grid(Activity activity, int id, int count) {
        GridView grid = activity.findViewById(id);
        // The count must match exactly, which also waits out paged or filtered loading.
        assertTrue(Screens.runUntil(() -> grid.getAdapter().getCount() == count, 15000));
        return grid;
    }

    /** Hands a finished screen's result to the screen that opened it, as the system does. */
    private static void back(Activity parent, Activity child) {
        // The child's own start intent, result code and result data are handed to the parent. For
        // nested screens this is done from the innermost outward, as in photos to albums, then
        // albums to the picker.
        assertTrue(Screens.runUntil(child::isFinishing, 15000));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** The path the picker hands back to the editor: a real, decodable image. */
    private String pickedPath() {
        assertTrue(Screens.runUntil(picker::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("path");
        // decodeFile returns null for a missing or non-image file, so this proves the download
        // wrote a real picture.
        assertNotNull(BitmapFactory.decodeFile(path));
        return path;
    }

    @Test
    public void facebookAlbumPhotoComesBack() {
        DownLoadFaceBook albums = (DownLoadFaceBook) pick(1);
        // Tapping the album at position 1 opens its photo list, whose album id must be "9002".
        grid(albums, R.id.im, 3).performItemClick(null, 1, 1);
        ListPhotoFB photos = (ListPhotoFB) Screens.follow(5000);
        assertEquals("9002", photos.albumId);
        grid(photos, R.id.im, 5).performItemClick(null, 0, 0);
        back(albums, photos);
        back(picker, albums);
        assertTrue(pickedPath().startsWith(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
    }

    @Test
    public void instagramSignInThenPhotoComesBack() throws Exception {
        InstagramActivity insta = (InstagramActivity) pick(3);
        WebView web = insta.findViewById(R.id.insta_web);
        // The sign-in URL the WebView loaded is fetched with redirects off, so the 302 response's
        // Location header can be read.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        assertEquals(302, signIn.getResponseCode());
        // Feeding that redirect to the WebView client imitates the browser reaching the redirect
        // URI. True means the client handled it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getHeaderField("Location")));
        grid(insta, R.id.insta_grid, 8).performItemClick(null, 2, 2);
        back(picker, insta);
        pickedPath();
        assertTrue(PrefUtils.getString2(Screens.app(), "KEY_ACCESSTOKEN", "").contains("insta-local-"));
    }

    @Test
    public void instagramDeniedSignInLeavesThePickerOpen() {
        InstagramActivity insta = (InstagramActivity) pick(3);
        WebView web = insta.findViewById(R.id.insta_web);
        // An error query on the redirect URI stands for a denied sign-in.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                insta.getString(R.string.insta_redirect_uri) + "?error=access_denied");
        back(picker, insta);
        assertEquals(insta.getString(R.string.insta_failed), ShadowToast.getTextOfLatestToast());
        // The condition never holds, so the call only lets time pass, giving a wrongly finished
        // picker the chance to show before the check below.
        Screens.runUntil(() -> false, 500);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void dropboxFolderFileComesBack() {
        UserActivity dropbox = (UserActivity) pick(2);
        // root: the folder (first page) and cover.jpg (continued page); notes.txt is left out
        GridView grid = grid(dropbox, R.id.dropbox_grid, 2);
        grid.performItemClick(null, 0, 0);
        TextView folder = dropbox.findViewById(R.id.dropbox_path);
        assertEquals("/photos", folder.getText().toString());
        // back goes up to the root first, and only there closes the picker
        dropbox.onBackPressed();
        assertEquals("/", folder.getText().toString());
        // After going back to the root, its two entries load again; folder 0 is opened, and the
        // second call waits for the folder's two entries and picks the one at position 1.
        grid(dropbox, R.id.dropbox_grid, 2).performItemClick(null, 0, 0);
        grid(dropbox, R.id.dropbox_grid, 2).performItemClick(null, 1, 1);
        back(picker, dropbox);
        assertTrue(pickedPath().endsWith("/sunset.png"));
    }

    @Test
    public void screenStartEmptiesShareFolder() throws Exception {
        File share = new File(Environment.getExternalStorageDirectory(), "Share Frame Selfie");
        // A file is put in the share folder first, so an empty folder afterwards proves the
        // service deleted it.
        assertTrue(share.mkdirs() && new File(share, "1.png").createNewFile());
        Robolectric.buildActivity(DialogPickImage.class).setup();
        Intent started = shadowOf(Screens.app()).getNextStartedService();
        assertEquals(DeleteShareService.class.getName(), started.getComponent().getClassName());
        // The started service is not run by Robolectric on its own, so it is built from the
        // captured intent and given onCreate and onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DeleteShareService.class, started).create().startCommand(0, 1);
        assertTrue(Screens.runUntil(() -> share.list().length == 0, 5000));
    }
}
