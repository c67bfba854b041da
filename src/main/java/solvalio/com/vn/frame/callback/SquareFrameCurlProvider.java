/*
 * Supplies page bitmaps to a CurlView page-curl cache for one fixed landscape frame shape, using
 * drawable kf scaled to that frame as both loading and error target. The constructor fixes
 * frameHeight from the width alone, scales the drawable and builds an LruCache bounded by bytes.
 * loadTarget loads each page from a file path or a URI at frame size and records it in that
 * LruCache. getCachedTarget checks the LruCache before the base BitmapCache.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.util.ImageLoader2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.LruCache;

import bf.fc.page.curl.provider.cache.BitmapCache;
import bf.fc.page.curl.provider.cache.CacheEntry;
import bf.fc.page.curl.view.CurlView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/** Bitmap provider. */
public class SquareFrameCurlProvider extends BitmapCache {

    private Activity activity;
    private Bitmap loadingBitmap;
    private Bitmap errorBitmap;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private Bitmap frameBitmap;
    private LruCache<Object, CacheEntry> bitmapCache;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    public SquareFrameCurlProvider(Activity activity, CurlView view, int frameWidth) {
        super(view);
        this.activity = activity;
        this.frameWidth = frameWidth;
        // Height is width*720/1029, truncated, with no frameType choice: 1029 gives 720, 500 gives
        // 349.
        frameHeight = frameWidth * 720 / 1029;

        // Decoded at full size, then replaced by its unfiltered scaled copy; the original is
        // recycled only when a copy was made.
        frameBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.kf);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, frameWidth, frameHeight, false);
        if (scaledBitmap != frameBitmap) {
            frameBitmap.recycle();
            frameBitmap = null;
            frameBitmap = scaledBitmap;
        }


        // Preload loading and error bitmaps.
        loadingBitmap = createPlaceholer("LOADING...");
        errorBitmap = createPlaceholer("ERROR");


        // Simple bitmap cache
        final int memClass = (int) Runtime.getRuntime().maxMemory();
        // The LruCache budget is one-eighth of maxMemory in bytes: 256 MB gives 32 MB.
        final int cacheSize = memClass / 8;
        bitmapCache = new LruCache<Object, CacheEntry>(cacheSize) {
            protected int sizeOfEntry(Object key, CacheEntry value) {
                // A 500x349 page at 4 bytes per pixel counts 698,000 bytes.
                return ((Bitmap) value.getTarget()).getByteCount();
            }

            @Override
            protected int sizeOf(Object key, CacheEntry value) {
                return sizeOfEntry(key, value);
            }
        };
    }

    private Bitmap createPlaceholer(String title) {
        // Returns the scaled frame bitmap, which is valid only after frameBitmap has been replaced
        // by its scaled copy above.
        return frameBitmap;
    }

    @Override
    public Object getLoadingTarget(int pageIndex, boolean front) {
        return loadingBitmap;
    }

    /**
     * The key is a saved page's file path or a template's http address, resized to the frame.
     * Unlike the blank providers, it is not rotated.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    @Override
    public Object loadTarget(int pageIndex, boolean front, Object key) throws IOException {
        String path = (String) key;
        Bitmap bitmap = null;
        // The key must be a String; get() below blocks and may not run on the main thread.
        Picasso picasso = ImageLoader2.INSTANCE.with(activity);
        // Picasso's load(String) reads only a URI with a scheme, so a file path is loaded as a file.
        Bitmap oBitmap = (path.startsWith("/") ? picasso.load(new File(path)) : picasso.load(path)).resize(frameWidth, frameHeight).get();
        bitmap = oBitmap;

        CacheEntry tmp = new CacheEntry(pageIndex, front, bitmap, false);
        // Stored under the original key, so getCachedTarget can hit it.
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
        // A hit returns the stored bitmap; a miss defers to BitmapCache.
        CacheEntry cache = bitmapCache.get(key);
        if (cache != null) {
            return cache.getTarget();
        } else {
            return super.getCachedTarget(pageIndex, front, key);
        }
    }

}
