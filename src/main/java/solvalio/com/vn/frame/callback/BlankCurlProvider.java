/*
 * Supplies page bitmaps to a CurlView page-curl cache, sized from the frame width and frame type
 * and turned -90 degrees. The constructor fixes frameHeight, builds one white bitmap that serves
 * as blank page, loading target and error target, and sets up an LruCache bounded by bytes.
 * loadTarget reads a page from a file path, or returns the white bitmap for the key "blank", and
 * records the result in that LruCache. getCachedTarget checks the LruCache before deferring to
 * BitmapCache.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.Logger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.LruCache;

import bf.fc.page.curl.provider.cache.BitmapCache;
import bf.fc.page.curl.provider.cache.CacheEntry;
import bf.fc.page.curl.view.CurlView;

import java.io.File;
import java.io.IOException;

/** Bitmap provider. */
public class BlankCurlProvider extends BitmapCache {

    private Activity activity;
    private Bitmap loadingBitmap;
    private Bitmap errorBitmap;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private Bitmap blankBitmap;
    private LruCache<Object, CacheEntry> bitmapCache;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    public BlankCurlProvider(Activity activity, CurlView view, int frameWidth, int frameType) {
        super(view);
        this.activity = activity;
        this.frameWidth = frameWidth;
        if (frameType == ConfigType.FRAMESTY_VER.value){
            // Vertical frames get a 3:2 tall height, and multiplying before dividing keeps the
            // fraction until the end: width 320 gives 480, width 500 gives 750.
            frameHeight = this.frameWidth * 480 / 320;
        } else {
            // Every other frame type gets two thirds of the width, truncated: width 1080 gives
            // 720, width 500 gives 333.
            frameHeight = this.frameWidth * 720 / 1080;
        }

        Logger.error("image ", "" + frameType);

        // Must run after frameHeight is set, because the blank bitmap takes both frame dimensions;
        // the loading and error targets then share that one instance.
        createBlankBitmap();
        loadingBitmap = blankBitmap;
        errorBitmap = blankBitmap;

        // Simple bitmap cache
        final int memClass = (int) Runtime.getRuntime().maxMemory();
        // LruCache sizes are counted in whatever sizeOf returns, here bytes, so a 256 MB maxMemory
        // gives a 32 MB cache.
        final int cacheSize = memClass / 8;
        bitmapCache = new LruCache<Object, CacheEntry>(cacheSize) {
            protected int sizeOfEntry(Object key, CacheEntry value) {
                // An ARGB_8888 page counts width*height*4 bytes, so a 333x500 page counts 666,000.
                return ((Bitmap) value.getTarget()).getByteCount();
            }

            @Override
            protected int sizeOf(Object key, CacheEntry value) {
                return sizeOfEntry(key, value);
            }
        };
    }

    private void createBlankBitmap() {
        // Create a white blank bitmap of the frame size, rotated like the loaded pages

        blankBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        blankBitmap.eraseColor(0xFFFFFFFF);
        Matrix m = new Matrix();
        m.postRotate(-90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(blankBitmap, 0, 0, blankBitmap.getWidth(), blankBitmap.getHeight(), m, true);
        // createBitmap can return its own source when nothing changes, and recycling in that case
        // would destroy the bitmap being kept.
        if (blankBitmap != rotatedBitmap) {
            blankBitmap.recycle();
            blankBitmap = rotatedBitmap;
        }
    }

    @Override
    public Object getLoadingTarget(int pageIndex, boolean front) {
        return loadingBitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    @Override
    public Object loadTarget(int pageIndex, boolean front, Object key) throws IOException {
        // The key must be a String; any other key type throws ClassCastException here.
        String path = (String) key;
        Bitmap bitmap;
        if (!path.equals("blank")) {
            // Picasso's get() loads synchronously and refuses to run on the main thread, so this
            // must be called off it; the -90 rotation gives pages the same orientation as the
            // blank bitmap.
            bitmap = ImageLoader2.INSTANCE.with(activity).load(new File(path)).resize(frameWidth, frameHeight).rotate(-90.0F).get();
        } else {
            // No decoding happens: every blank page is the same blankBitmap instance, and it is
            // also cached under the "blank" key.
            bitmap = blankBitmap;
        }

        CacheEntry tmp = new CacheEntry(pageIndex, front, bitmap, false);
        bitmapCache.put(key, tmp);
        return bitmap;
    }

    @Override
    public Object getErrorTarget(int pageIndex, boolean front) {
        return errorBitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    @Override
    public Object getCachedTarget(int pageIndex, boolean front, Object key) {
        CacheEntry cache = bitmapCache.get(key);
        if (cache != null) {
            return cache.getTarget();
        } else {
            // On a miss in the local LruCache, the base BitmapCache lookup decides the result.
            return super.getCachedTarget(pageIndex, front, key);
        }
    }

}
