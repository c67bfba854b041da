package solvalio.com.vn.frame.album;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.model.AlbumTable;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.FrameDataStore;

/** Set-up and device actions shared by the calendar and photobook tests. */
final class Albums {

    private Albums() {
    }

    static void setUp() throws Exception {
        forget(FrameDataStore.class, "instance");
        forget(android.support.v4.content.LocalBroadcastManager.class, "mInstance");
        Screens.startWithSettings();
        AppConfig.setApiEndpoint(Screens.base() + "/api/");
    }

    /** Drops a process-wide singleton that an earlier test's app left behind (a new process starts without it). */
    private static void forget(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lays the list out and clicks the view with the given id in the item at the position (0: the item). */
    static void click(RecyclerView list, int position, int id) {
        View item = item(list, position);
        (id == 0 ? item : item.findViewById(id)).performClick();
    }

    /** Lays the list out and gives the view of the item at the position. */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The photo slots now shown under the view. */
    static List<ViewItem> slots(View view) {
        List<ViewItem> out = new ArrayList<>();
        if (view instanceof ViewItem) {
            out.add((ViewItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(slots(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The colour of the photo put on page n: another on each page, and darker than any frame or placeholder. */
    static int pageColor(int page) {
        return Color.rgb(10 + 8 * page, 180 - 8 * page, 70);
    }

    /** A photo of one colour on the device, as the picker would return it. */
    static String devicePhoto(String name, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Taps the empty slot's add icon and answers the picker it opens with the photo. */
    static void pickInto(Activity editor, ViewItem slot, String photo) {
        slot.getChildAt(0).performClick();
        Intent picker = shadowOf(Screens.app()).getNextStartedActivity();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", photo));
    }

    /**
     * In the editor: once the page's frame shows, puts the page's own photo into its first slot, and saves each page
     * (turning to the next page saves it; the last one with Save). Then checks that every saved page shows its photo.
     * Gives the page count.
     */
    static int fillEveryPage(Activity editor, int cateId) throws Exception {
        View canvas = editor.findViewById(R.id.gt);
        ImageView frame = editor.findViewById(R.id.h1);
        assertTrue(Screens.runUntil(() -> slots(canvas).size() > 0, 10000));
        FrameDataStore store = FrameDataStore.getInstance(editor);
        View strip = editor.findViewById(R.id.jq);
        int count = strip instanceof RecyclerView ? ((RecyclerView) strip).getAdapter().getItemCount()
                : ((AdapterView<?>) strip).getAdapter().getCount();
        for (int page = 0; page < count; page++) {
            // the frame image replaces its placeholder, then fades in while the screen is drawn
            assertTrue(Screens.runUntil(() -> !(frame.getDrawable() instanceof BitmapDrawable), 10000));
            Screens.settle();
            List<ViewItem> slots = slots(canvas);
            pickInto(editor, slots.get(0), devicePhoto("photo" + cateId + "_" + page, pageColor(page)));
            assertTrue(Screens.runUntil(() -> slots.get(0).getmImages().size() == 1, 10000));
            final int saved = page;
            final boolean last = page + 1 == count;
            if (last) {
                editor.findViewById(R.id.jg).performClick();
            } else if (strip instanceof RecyclerView) {
                click((RecyclerView) strip, page + 1, R.id.gt);
            } else {
                ((AdapterView<?>) strip).performItemClick(null, page + 1, page + 1);
            }
            assertTrue(Screens.runUntil(() -> store.getPhotoBookViews(cateId).size() == count
                    && store.getPhotoBookViews(cateId).get(saved).getLinkSDCard() != null
                    && editor.findViewById(R.id.lp).getVisibility() == View.GONE && slots(canvas).size() > 0
                    && slots(canvas).get(0).getmImages().isEmpty() != last, 10000));
        }
        for (int page = 0; page < count; page++) {
            Bitmap saved = BitmapFactory.decodeFile(store.getPhotoBookViews(cateId).get(page).getLinkSDCard());
            assertTrue("page " + page + " shows its photo", share(saved, pageColor(page)) > 0.01);
        }
        return count;
    }

    /** Where the point (x, y) of the view appears in its window, through every turned or moved parent. */
    static float[] onScreen(View view, float x, float y) {
        float[] point = {x, y};
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft() - (v.getParent() instanceof View ? ((View) v.getParent()).getScrollX() : 0);
            point[1] += v.getTop() - (v.getParent() instanceof View ? ((View) v.getParent()).getScrollY() : 0);
        }
        return point;
    }

    /** A finger's swipe on the screen from the view's centre, by (dx, dy) window pixels; then the page settles. */
    static void swipe(Activity activity, View view, float dx, float dy) {
        float[] from = onScreen(view, view.getWidth() / 2f, view.getHeight() / 2f);
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(step, 9) / 9f;
            MotionEvent event = MotionEvent.obtain(down, down + 20 * step, action,
                    from[0] + f * dx, from[1] + f * dy, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        Screens.settle();
    }

    /**
     * Whether the screen shows the picture upright in the part of the page-curl view between the fractions from and to
     * of its width, as it stands on the screen: at least 22 of 25 points spread over it have the picture's colour there.
     */
    static boolean shows(Activity activity, View curl, float from, float to, Bitmap picture) {
        Bitmap screen = Screens.picture(activity);
        float[] a = onScreen(curl, 0, 0);
        float[] b = onScreen(curl, curl.getWidth(), curl.getHeight());
        float left = Math.min(a[0], b[0]) + from * Math.abs(b[0] - a[0]);
        float width = (to - from) * Math.abs(b[0] - a[0]);
        float top = Math.min(a[1], b[1]);
        float height = Math.abs(b[1] - a[1]);
        int matching = 0;
        // off the tenths, where the frames' borders end
        for (float u = 0.125f; u < 1; u += 0.1875f) {
            for (float v = 0.125f; v < 1; v += 0.1875f) {
                int shown = screen.getPixel((int) (left + u * width), (int) (top + v * height));
                int meant = picture.getPixel((int) (u * picture.getWidth()), (int) (v * picture.getHeight()));
                if (Screens.near(shown, meant, 16)) {
                    matching++;
                }
            }
        }
        return matching >= 22;
    }

    /** A picture as the backend serves it, e.g. "frames/137_thumb.png". */
    static Bitmap served(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL(Screens.base() + "/res/" + path).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The share of the picture's pixels that have the colour, give or take a JPEG's error. */
    static double share(Bitmap picture, int color) {
        int n = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (Screens.near(picture.getPixel(x, y), color, 6)) {
                    n++;
                }
            }
        }
        return (double) n / (picture.getWidth() * picture.getHeight());
    }

    /**
     * A draft as the editors leave it: one page per frame (captured pages when finished) and the album header.
     */
    static void draft(int cateId, int type, int position, int firstFrame, int mask, int pages, boolean finished)
            throws Exception {
        List<JsonView> views = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            JsonView page = new JsonView();
            page.setFrameId(firstFrame + i);
            page.setMaskId(mask);
            page.setFramePosition(position);
            page.setLinkURL(Screens.base() + "/res/frames/" + (firstFrame + i) + ".png");
            if (finished) {
                page.setLinkSDCard(devicePhoto("page" + cateId + "_" + i, pageColor(i)));
            }
            views.add(page);
        }
        FrameDataStore store = FrameDataStore.getInstance(Screens.app());
        store.savePhotoBook(cateId, views);
        AlbumTable album = new AlbumTable();
        album.setCateId(cateId);
        album.setType(type);
        album.setIsFinish(finished ? 1 : 0);
        album.setWidth(300);
        album.setHeight(400);
        album.setImageAlbum(Screens.base() + "/res/categories/" + cateId + ".png");
        album.setNameEN("Draft " + cateId);
        album.setNameVN("Ban nhap " + cateId);
        store.saveAlbum(cateId, album);
    }
}
