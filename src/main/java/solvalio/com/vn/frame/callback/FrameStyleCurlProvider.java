/*
 * Supplies page bitmaps to a CurlView page-curl cache for square or vertical frames, using a
 * bundled drawable scaled to the frame as both loading and error target. The constructor fixes
 * frameHeight from frameType, decodes and scales the matching drawable, then builds an LruCache
 * bounded by bytes. loadTarget loads the file at the key path at frame size without rotation and
 * stores it in that LruCache. getCachedTarget consults the LruCache before the base BitmapCache.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.Logger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.LruCache;

import bf.fc.page.curl.provider.cache.BitmapCache;
import bf.fc.page.curl.provider.cache.CacheEntry;
import bf.fc.page.curl.view.CurlView;

import java.io.File;
import java.io.IOException;

/** Bitmap provider. */
public class FrameStyleCurlProvider extends BitmapCache {

    private Activity activity;
    private Bitmap loadingBitmap;
    private Bitmap errorBitmap;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int scale = 1;
    private int frameType = 0;
    private Bitmap frameBitmap;
    private LruCache<Object, CacheEntry> bitmapCache;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    public FrameStyleCurlProvider(Activity activity, CurlView view, int frameWidth, int frameType) {
        super(view);
        this.activity = activity;
        this.frameType = frameType;
        this.frameWidth = frameWidth;

        if (this.frameWidth < 720) {
            this.scale = (int) Math.ceil(720.f / this.frameWidth);
        }

        // Square frames take the width as height and use drawable kg, scaled without filtering to
        // frameWidth x frameWidth.
        if (frameType == ConfigType.FRAMESTY_SQUARE.value) {
            frameHeight = frameWidth;
            frameBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.kg);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, frameWidth, frameHeight, false);
            // createScaledBitmap may return the same instance when the size already matches, so
            // the source is recycled only when a new bitmap came back.
            if (scaledBitmap != frameBitmap) {
                frameBitmap.recycle();
                frameBitmap = null;
                frameBitmap = scaledBitmap;
            }
        }

        if (frameType == ConfigType.FRAMESTY_VER.value) {
            // Vertical height is width*720/504, truncated: width 504 gives 720, width 360 gives
            // 514.
            frameHeight = frameWidth * 720 / 504;
            Logger.error("TYPE", "" + frameWidth);
            Logger.error("TYPE", "" + frameHeight);
            frameBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.kh);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, frameWidth, frameHeight, false);
            if (scaledBitmap != frameBitmap) {
                frameBitmap.recycle();
                frameBitmap = null;
                frameBitmap = scaledBitmap;
            }
        }

        // Preload loading and error bitmaps.
        loadingBitmap = createPlaceholer("LOADING...");
        errorBitmap = createPlaceholer("ERROR");

        // Simple bitmap cache
        final int memClass = (int) Runtime.getRuntime().maxMemory();
        // The cache budget is one-eighth of maxMemory in bytes, as counted by sizeOf: 512 MB gives
        // 64 MB.
        final int cacheSize = memClass / 8;
        bitmapCache = new LruCache<Object, CacheEntry>(cacheSize) {
            protected int sizeOfEntry(Object key, CacheEntry value) {
                // Counts the bitmap's bytes: a 504x720 page at 4 bytes per pixel is 1,451,520.
                return ((Bitmap) value.getTarget()).getByteCount();
            }

            @Override
            protected int sizeOf(Object key, CacheEntry value) {
                return sizeOfEntry(key, value);
            }
        };
    }

    private Bitmap createPlaceholer(String title) {
        // Returns the shared frame bitmap itself, so frameBitmap must be set before the
        // constructor's placeholder calls.
        return frameBitmap;
    }

    @Override
    public Object getLoadingTarget(int pageIndex, boolean front) {
        return loadingBitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    @Override
    public Object loadTarget(int pageIndex, boolean front, Object key) throws IOException {
        String path = (String) key;

        Bitmap bitmap = null;
        // The key must be a String file path; get() blocks, may not run on the main thread, and
        // its declared IOException propagates from here.
        Bitmap oBitmap = ImageLoader2.INSTANCE.with(activity).load(new File(path)).resize(frameWidth, frameHeight).get();
        bitmap = oBitmap;

        CacheEntry tmp = new CacheEntry(pageIndex, front, bitmap, false);
        // Stored under the path key, so a later getCachedTarget for the same path hits this entry.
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
