/*
 * Checks the camera screen, Capture_Activity, against a camera and a media provider set up in
 * setUp. The screen gets a preview surface and a synthetic NV21 frame, and the picture is dragged,
 * reframed, shared and saved. The saved JPEG is checked by colour at sample points.
 * ShadowYuvImageJpeg does the JPEG encoding of camera frames. DeviceMediaStore answers the gallery
 * lookups made by save. Each test starts with a reset FrameDataStore singleton, so save can
 * require exactly one stored row. Other tests cover server stickers, a frame image that fails to
 * load, opening the camera from the side menu, and the sticker list of one category.
 */
package solvalio.com.vn.frame.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.CameraPreview;
import solvalio.com.vn.frame.activity.Capture_Activity;
import solvalio.com.vn.frame.activity.FrameFavouriteActivity;
import solvalio.com.vn.frame.activity.Gallery_Activity;
import solvalio.com.vn.frame.dialog.DialogCate;
import solvalio.com.vn.frame.dialog.DialogStickerAll;
import solvalio.com.vn.frame.editor.DeviceMediaStore;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.multitouch.PhotoSortrView;
import solvalio.com.vn.frame.util.FrameDataStore;

/** The camera screen with a frame over the preview, the picture, server stickers, and the saved JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImageJpeg.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class CaptureActivityTest {

    @Before
    public void setUp() {
        Screens.startWithSettings();
        // Clearing the singleton makes FrameDataStore.getInstance build a new store. Without this,
        // rows from an earlier test would break save's check that exactly one row exists.
        ReflectionHelpers.setStaticField(FrameDataStore.class, "instance", null);
        // the device's media provider takes the saved pictures into the gallery
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(Screens.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Registers camera ids 0 and 1 with facing 0 and 1. The switch assertions later toggle
        // between exactly these two ids.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Zoom support is set on camera 0 through a real open and setParameters. The camera is
        // then released so the activity can open it again.
        Camera back = Camera.open(0);
        Camera.Parameters parameters = back.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "35");
        back.setParameters(parameters);
        back.release();
    }

    /** Opens the screen the way openCaptureForFrame does, for vertical frame 101. */
    private static Capture_Activity open() {
        return open(Screens.base() + "/res/frames/101.png");
    }

    /**
     * Builds the same extras for every test except the frame image address. setup() runs the
     * activity through create, start and resume.
     */
    private static Capture_Activity open(String frameImage) {
        Intent intent = new Intent(Screens.app(), Capture_Activity.class);
        intent.putExtra("KEY_LINK_URI", frameImage);
        intent.putExtra("KEY_CATE_ID", 1);
        intent.putExtra("KEY_FRAME_STYLE", 1);
        intent.putExtra("KEY_FRAME_ID", 101);
        return Robolectric.buildActivity(Capture_Activity.class, intent).setup().get();
    }

    /** The device gives the preview its surface (sized twice, as the layout settles). */
    private static CameraPreview surface(Capture_Activity a) {
        ViewGroup container = a.findViewById(R.id.gw);
        CameraPreview preview = (CameraPreview) container.getChildAt(0);
        // The first resize uses the container's size. Idling the main looper then runs the posted
        // layout, so the second resize gets the preview's own laid-out size.
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, container.getWidth(), container.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        preview.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
        return preview;
    }

    /** A grey ramp preview frame from the camera, then the shutter. */
    private static void takePicture(Capture_Activity a, CameraPreview preview) {
        Camera.Size s = preview.getPreviewSize();
        // An NV21 buffer is a width by height luma plane followed by an interleaved chroma plane
        // of half that size. For 640 by 480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[s.width * s.height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Luma rises across each row from 60 toward 200: at x = w/2 it is 60 + 70 = 130. Every
            // chroma byte is 128, which carries no colour, so the picture is a pure grey ramp.
            nv21[i] = (byte) (i < s.width * s.height ? 60 + (i % s.width) * 140 / s.width : 128);
        }
        // The frame goes to the preview callback registered on the static CameraPreview.camera.
        // That must be the camera that is open after any switching.
        shadowOf(CameraPreview.camera).invokePreviewCallback(nv21);
        a.findViewById(R.id.k9).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with no modifier
        // keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Save (jg) or save and share (eq). */
    private static ImageTable save(Capture_Activity a, int button) {
        a.findViewById(button).performClick();
        // The screen finishes itself once saving completes, so finishing is what the wait watches
        // for.
        assertTrue(Screens.runUntil(a::isFinishing, 15000));
        List<ImageTable> rows = FrameDataStore.getInstance(a).getAllImages();
        assertEquals(1, rows.size());
        // The stored file must be a numbered JPEG under Pictures/AppPrint.
        assertTrue(rows.get(0).getImageSD().matches(".*/Pictures/AppPrint/\\d+\\.jpg"));
        // The thumb column holds a content URI in DeviceMediaStore. That provider ignores the URI
        // and lists every row, so with one save the first row is the one just inserted.
        Cursor gallery = a.getContentResolver().query(Uri.parse(rows.get(0).getThumbSD()),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(gallery.moveToFirst());
        assertEquals(rows.get(0).getImageSD(), gallery.getString(0));
        return rows.get(0);
    }

    @Test
    public void zoomsSwitchesTakesMovesSavesAndSharesThePictureInTheFrame() throws Exception {
        Capture_Activity a = open();
        surface(a);
        // The frame image downloaded from the server must reach R.id.gg before the camera is used.
        assertTrue(Screens.runUntil(() -> ((ImageView) a.findViewById(R.id.gg)).getDrawable() != null, 10000));
        a.findViewById(R.id.k7).performClick();
        assertEquals(Gallery_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        SeekBar zoom = a.findViewById(R.id.gz);
        assertEquals(10, zoom.getMax());
        zoom.setProgress(4);
        // The listener method is called directly with fromUser set to true. Progress 4 must then
        // become camera zoom 4.
        a.onProgressChanged(zoom, 4, true);
        assertEquals(4, CameraPreview.camera.getParameters().getZoom());
        // Each click on R.id.k_ reopens the other camera: first id 1, then back to id 0.
        a.findViewById(R.id.k_).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        a.findViewById(R.id.k_).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // After the switches, the reopened camera gets a fresh surface before the frame and
        // shutter.
        takePicture(a, surface(a));
        PhotoSortrView.ImageItem photo = a.photoSortView.getmImages().get(0);
        float x = photo.getCenterX();
        float y = photo.getCenterY();
        // Drags the photo's centre by 40 px across and 10 px down. The centre must follow to
        // within 1 px.
        touch(a.photoSortView, MotionEvent.ACTION_DOWN, x, y);
        touch(a.photoSortView, MotionEvent.ACTION_MOVE, x + 40, y + 10);
        touch(a.photoSortView, MotionEvent.ACTION_UP, x + 40, y + 10);
        assertEquals(x + 40, photo.getCenterX(), 1);
        assertEquals(y + 10, photo.getCenterY(), 1);

        // R.id.k8 starts the frame list for request 111. Picking the second row's R.id.h1 returns
        // a frame, and that result is handed back to the camera screen.
        a.findViewById(R.id.k8).performClick();
        ShadowActivity.IntentForResult toFrames = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(111, toFrames.requestCode);
        Activity frames = Screens.launch(toFrames.intent);
        RecyclerView list = frames.findViewById(R.id.id);
        assertTrue(Screens.runUntil(() -> list.getChildCount() > 1, 10000));
        list.getChildAt(1).findViewById(R.id.h1).performClick();
        shadowOf(a).receiveResult(toFrames.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
        // R.id.lp is gone once the new frame has been applied.
        assertTrue(Screens.runUntil(() -> a.findViewById(R.id.lp).getVisibility() == View.GONE, 10000));

        a.findViewById(R.id.ep).performClick();
        // The ACTION_SEND must carry a stream whose file is not empty.
        Intent send = Screens.sharedIntent(10000);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // Saving through R.id.eq also shares, and the shared stream must be the very file that was
        // saved.
        String saved = save(a, R.id.eq).getImageSD();
        File shared = new File(((Uri) Screens.sharedIntent(10000).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(saved), shared);
        byte[] jpeg = Files.readAllBytes(shared.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Samples at 1/40 of each side: on a 1080 by 1920 picture that is pixel (27, 48), in the
        // frame's border.
        int border = picture.getPixel(picture.getWidth() / 40, picture.getHeight() / 40);
        int photoInWindow = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 4);
        // The border must be coloured: red and blue differ by more than 60.
        assertTrue(Math.abs(Color.red(border) - Color.blue(border)) > 60);
        // The window shows the grey ramp, so red and blue stay within 20 of each other. Red under
        // 220 rules out a blank white area, since the ramp's luma stays below 200.
        assertTrue(Math.abs(Color.red(photoInWindow) - Color.blue(photoInWindow)) < 20 && Color.red(photoInWindow) < 220);
    }

    @Test
    public void aServerStickerIsPlacedOnThePicture() {
        Capture_Activity a = open();
        takePicture(a, surface(a));
        a.findViewById(R.id.kc).performClick();
        RecyclerView categories = a.findViewById(R.id.h4);
        assertTrue(Screens.runUntil(() -> categories.getChildCount() > 0, 10000));
        categories.getChildAt(0).findViewById(R.id.hz).performClick();
        RecyclerView strip = a.findViewById(R.id.h7);
        // Waits for more than one sticker in both the adapter and the laid-out children before
        // scrolling.
        assertTrue(Screens.runUntil(() -> strip.getAdapter().getItemCount() > 1 && strip.getChildCount() > 1, 10000));
        // Scrolling alone only posts the layout. Idling binds the last row so
        // findViewHolderForAdapterPosition does not return null.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(strip.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.hz).performClick();
        // Tapping that last entry opens a dialog, and its grid R.id.ln holds the stickers.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.ln);
        assertTrue(Screens.runUntil(() -> grid.getAdapter().getCount() > 0, 10000));
        grid.performItemClick(null, 1, 1);
        // The picked sticker, id 502, must be the first child of R.id.gh. The picture is then
        // saved through R.id.jg.
        assertTrue(Screens.runUntil(() -> a.stickers.size() == 1, 10000));
        assertEquals(a.stickers.get(0), ((ViewGroup) a.findViewById(R.id.gh)).getChildAt(0));
        assertEquals(502, a.stickers.get(0).stickerId);
        save(a, R.id.jg);
    }

    @Test
    public void aFrameImageThatFailsToLoadLeavesTheCameraUsable() {
        // The frame address points at an image that fails to load. R.id.lp must still go away, and
        // the camera surface stays in use.
        Capture_Activity a = open(Screens.base() + "/res/frames/missing-frame.png");
        surface(a);
        assertTrue(Screens.runUntil(() -> a.findViewById(R.id.lp).getVisibility() == View.GONE, 10000));
    }

    @Test
    public void scanFromTheSideMenuOpensTheCameraWithoutAFrameAndOffersTheCategories() {
        // R.id.i3 in the side menu opens Capture_Activity without frame extras. Screens.follow
        // waits for that screen.
        FrameFavouriteActivity menu = Robolectric.buildActivity(FrameFavouriteActivity.class).setup().get();
        menu.findViewById(R.id.i3).performClick();
        Capture_Activity a = (Capture_Activity) Screens.follow(5000);
        surface(a);
        // With no frame to load, R.id.lp is already gone right after the surface is set up.
        assertEquals(View.GONE, a.findViewById(R.id.lp).getVisibility());
        a.findViewById(R.id.kb).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // R.id.kb starts DialogCate for request 5555.
        assertEquals(5555, next.requestCode);
        assertEquals(DialogCate.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void theStickerScreenListsTheStickersOfItsCategory() {
        Intent intent = new Intent(Screens.app(), DialogStickerAll.class).putExtra("StickerCateId", 302);
        GridView grid = Robolectric.buildActivity(DialogStickerAll.class, intent).setup().get().findViewById(R.id.ln);
        // Category 302 must list exactly 8 stickers. The last one, position 7, must carry cate_id
        // 302.
        assertTrue(Screens.runUntil(() -> grid.getAdapter().getCount() == 8, 10000));
        assertEquals(302, ((Frame) grid.getAdapter().getItem(7)).getCate_id());
    }
}
