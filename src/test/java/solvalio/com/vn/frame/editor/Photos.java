package solvalio.com.vn.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.FrameDataStore;

/** Editor test support: device photos in the MediaStore, the picker round trip and the saved JPEG. */
final class Photos {

    private Photos() {
    }

    static void setUp() {
        Screens.startWithSettings();
        // native graphics look up their JNI classes on first use: do it here on the test thread
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap warm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        warm.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocateDirect(warm.getByteCount()));
        BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(jpeg.toByteArray()));
    }

    static String devicePhoto(int n) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo" + n + ".jpg").getAbsolutePath();
    }

    /** Writes one solid-colour JPEG per colour into DCIM and lists them in the MediaStore the picker reads. */
    static void putDevicePhotos(int... colors) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(devicePhoto(i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            Screens.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * The editor has started a picker dialog (after a permission request, if any): choose "your phone", tap device
     * photo n, and hand the result back.
     */
    static void pickDevicePhoto(Activity editor, int n) {
        ShadowActivity.IntentForResult toDialog = pickerDialog(editor);
        Activity dialog = Screens.launch(toDialog.intent);
        GridView sources = dialog.findViewById(R.id.i6);
        View phone = sources.getAdapter().getView(0, null, sources);
        phone.findViewById(R.id.ld).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(dialog).getNextStartedActivityForResult();
        Activity picker = Screens.launch(toPicker.intent);
        GridView grid = findGrid(picker.getWindow().getDecorView());
        grid.performItemClick(null, n, n);
        shadowOf(dialog).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(editor).receiveResult(toDialog.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** The picker dialog the editor started, past any permission request before it. */
    static ShadowActivity.IntentForResult pickerDialog(Activity editor) {
        ShadowActivity.IntentForResult toDialog = shadowOf(editor).getNextStartedActivityForResult();
        while (toDialog.intent.getComponent() == null) {
            toDialog = shadowOf(editor).getNextStartedActivityForResult();
        }
        return toDialog;
    }

    static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a frame editor the way the frame lists do (CateActivity.openFrameEditor's extras). */
    static <T extends Activity> T openFrame(Class<T> type, int cateId, int frameId, int maskId, int style) {
        Intent intent = new Intent(Screens.app(), type);
        intent.putExtra("KEY_LINK_URI", Screens.base() + "/res/frames/" + frameId + ".png");
        intent.putExtra("KEY_CATE_ID", cateId);
        intent.putExtra("KEY_FRAME_STYLE", style);
        intent.putExtra("KEY_FRAME_ID", frameId);
        intent.putExtra("KEY_MASK_ID", maskId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the mask's slots, then fills slot i with device photo i through the slot's add button. */
    static java.util.List<ViewItem> fillSlots(Activity editor, int count) {
        ViewGroup frame = editor.findViewById(R.id.gt);
        java.util.List<ViewItem> slots = new java.util.ArrayList<>();
        if (!Screens.runUntil(() -> slots(frame, slots) == count, 10000)) {
            throw new AssertionError("slots: " + slots.size());
        }
        for (int i = 0; i < count; i++) {
            ViewItem slot = slots.get(i);
            slot.getChildAt(0).performClick();
            pickDevicePhoto(editor, i);
            if (!Screens.runUntil(() -> slot.getmImages().size() == 1, 5000)) {
                throw new AssertionError("slot " + i + " stays empty");
            }
        }
        return slots;
    }

    /** The adjust button j3, then brightness j5 in its popup, then the slider gk to the given offset. */
    static void brighten(Activity editor, int offset) {
        editor.findViewById(R.id.j3).performClick();
        android.widget.PopupWindow popup = shadowOf(Screens.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.j5).performClick();
        ((android.widget.SeekBar) editor.findViewById(R.id.gk)).setProgress(255 + offset);
    }

    /** The text tool ja, the text typed into ke, palette colour n from kk, then add i_. */
    static void addText(Activity editor, String text, int color) {
        editor.findViewById(R.id.ja).performClick();
        ((android.widget.EditText) editor.findViewById(R.id.ke)).setText(text);
        editor.findViewById(R.id.kg).performClick();
        GridView colors = editor.findViewById(R.id.kk);
        colors.performItemClick(null, color, color);
        editor.findViewById(R.id.i_).performClick();
    }

    /** The frame dialog the editor started (request 111): waits for its frames and picks frame id. */
    static void chooseFrame(Activity editor, int id) throws Exception {
        ShadowActivity.IntentForResult toDialog = shadowOf(editor).getNextStartedActivityForResult();
        Activity dialog = Screens.launch(toDialog.intent);
        android.support.v7.widget.RecyclerView list = dialog.findViewById(R.id.id);
        if (!Screens.runUntil(() -> list.getAdapter().getItemCount() > 0, 10000)) {
            throw new AssertionError("no frames");
        }
        java.lang.reflect.Method item = list.getAdapter().getClass().getMethod("getItem", int.class);
        int i = 0;
        while (((solvalio.com.vn.frame.model.Frame) item.invoke(list.getAdapter(), i)).getId() != id) {
            i++;
        }
        ((solvalio.com.vn.frame.base.FullHeightActivity) dialog).onPageChanged(i);
        shadowOf(editor).receiveResult(toDialog.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Share ep: waits for the chooser and returns the shared file. */
    static File share(Activity editor) {
        editor.findViewById(R.id.ep).performClick();
        final Intent[] chooser = new Intent[1];
        if (!Screens.runUntil(() -> (chooser[0] = shadowOf(Screens.app()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()), 10000)) {
            throw new AssertionError("no share chooser");
        }
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        return new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** Counts the pixels (every second row and column) within 40 of the colour. */
    static int count(Bitmap bitmap, int r, int g, int b) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Screens.near(bitmap.getPixel(x, y), Color.rgb(r, g, b), 40)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Collects the frame's photo slots (bare or inside their mask layout); returns their count. */
    static int slots(ViewGroup frame, java.util.List<ViewItem> into) {
        into.clear();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof ViewItem) {
                into.add((ViewItem) child);
            } else if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ViewItem) {
                into.add((ViewItem) ((ViewGroup) child).getChildAt(0));
            }
        }
        return into.size();
    }

    /** Keeps a PNG copy of a saved image in target/screens for a look. */
    static void keep(Bitmap bitmap, String name) throws java.io.IOException {
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Saves with the editor's Save (jg), which closes it, and gives the one picture that this added to the gallery. */
    static ImageTable save(Activity editor, int before) {
        editor.findViewById(R.id.jg).performClick();
        assertTrue(Screens.runUntil(editor::isFinishing, 10000));
        List<ImageTable> saved = FrameDataStore.getInstance(editor).getAllImages();
        assertEquals(before + 1, saved.size());
        return saved.get(before);
    }

    static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
