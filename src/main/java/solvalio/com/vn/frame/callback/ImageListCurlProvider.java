/*
 * Supplies page bitmaps to a CurlView page-curl cache for square or vertical frames, loading each
 * page from an absolute path or a URI string at frame size without rotation. The constructor
 * stores the frame settings and the path list, decodes and scales the drawable for the frame type,
 * and uses that drawable as loading and error target. It then builds two LruCaches bounded by
 * bytes. loadTarget normalises the key to a URI string, loads it through Picasso and records the
 * bitmap in bitmapCache. getCachedTarget checks bitmapCache before the base BitmapCache.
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
import android.net.Uri;
import android.os.Build;
import android.util.LruCache;

import bf.fc.page.curl.provider.cache.BitmapCache;
import bf.fc.page.curl.provider.cache.CacheEntry;
import bf.fc.page.curl.view.CurlView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageListCurlProvider extends BitmapCache {

    private Activity activity;
    private Bitmap loadingBitmap;
    private Bitmap errorBitmap;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int scale = 1;
    private int frameType = 0;
    private List<String> paths;
    private Bitmap frameBitmap;
    private LruCache<Object, CacheEntry> bitmapCache;
    private LruCache<String, Bitmap> pathBitmapCache;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    public ImageListCurlProvider(Activity activity, CurlView view, int frameWidth, int frameType, List<String> paths) {
        super(view);
        this.activity = activity;
        this.frameType = frameType;
        Logger.error("TYPE", "" + frameType);
        this.frameWidth = frameWidth;
        this.paths = paths;

        if (frameType == ConfigType.FRAMESTY_SQUARE.value){
            if (this.frameWidth < 720) {
                this.scale = (int) Math.ceil(720.f / this.frameWidth);
            }
        }

        if (frameType == ConfigType.FRAMESTY_SQUARE.value) {
            // Square frames set height equal to width, and drawable kg is scaled to that square
            // without filtering.
            this.frameHeight = frameWidth;
            frameBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.kg);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, this.frameWidth, this.frameHeight, false);
            // createScaledBitmap may return its input when the size already matches, and only a
            // distinct copy lets the original be recycled.
            if (scaledBitmap != frameBitmap) {
                frameBitmap.recycle();
                frameBitmap = null;
                frameBitmap = scaledBitmap;
            }
        }

        if (frameType == ConfigType.FRAMESTY_VER.value) {
            // Vertical height is width*720/504, truncated: 504 gives 720, 360 gives 514.
            this.frameHeight = frameWidth * 720 / 504;
            frameBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.kh);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, this.frameWidth, this.frameHeight, false);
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
        // One-eighth of maxMemory in bytes is used by both caches below, so together they may hold
        // a quarter: 256 MB gives 32 MB each.
        final int cacheSize = memClass / 8;
        bitmapCache = new LruCache<Object, CacheEntry>(cacheSize) {
            protected int sizeOfEntry(Object key, CacheEntry value) {
                // Counts the page bitmap's bytes: 504x720 at 4 bytes per pixel is 1,451,520.
                return ((Bitmap) value.getTarget()).getByteCount();
            }

            @Override
            protected int sizeOf(Object key, CacheEntry value) {
                return sizeOfEntry(key, value);
            }
        };
        // Sized in bytes like bitmapCache, but keyed by path string and holding bare bitmaps
        // instead of CacheEntry objects.
        pathBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            protected int sizeOfEntry(String key, Bitmap value) {
                return value.getByteCount();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfEntry(key, value);
            }
        };
    }

    private Bitmap createPlaceholer(String title) {
        // Returns the scaled frame bitmap, so it must be called after frameBitmap is set.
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

        String source = path.startsWith("/") ? Uri.fromFile(new File(path)).toString() : path;
        // The load blocks, its declared IOException propagates, and Picasso's get() may not run on
        // the main thread.
        Bitmap oBitmap = ImageLoader2.INSTANCE.with(activity).load(source).resize(frameWidth, frameHeight).get();
        bitmap = oBitmap;

        CacheEntry tmp = new CacheEntry(pageIndex, front, bitmap, false);
        // Cached under the original key, not the converted URI, so getCachedTarget finds it with
        // the same key.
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
