/*
 * Supplies page bitmaps to a CurlView page-curl cache, all turned -90 degrees, with one bundled
 * drawable scaled to the frame serving as blank page, loading target and error target. The
 * constructor derives frameHeight from frameType, then prepareBitmaps picks, scales and rotates
 * the drawable, and an LruCache bounded by bytes is set up. loadTarget hands any key other than
 * "blank" to Picasso as a string and records the result. getCachedTarget reads that LruCache
 * before the base BitmapCache.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageLoader2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.LruCache;

import bf.fc.page.curl.provider.cache.BitmapCache;
import bf.fc.page.curl.provider.cache.CacheEntry;
import bf.fc.page.curl.view.CurlView;

import java.io.IOException;

/** Bitmap provider. */
public class ImageCurlProvider extends BitmapCache {

    private Activity activity;
    private Bitmap loadingBitmap;
    private Bitmap errorBitmap;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private Bitmap blankBitmap;
    private LruCache<Object, CacheEntry> bitmapCache;

    private int pageCount = 1;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    public ImageCurlProvider(Activity activity, CurlView view, int frameWidth, int frameType) {
        super(view);
        this.activity = activity;
        this.frameWidth = frameWidth;
        if (frameType == ConfigType.FRAMESTY_VER.value){
            // Vertical frames are half again as tall as wide: width 320 gives 480.
            frameHeight = frameWidth * 480 / 320;
        } else {
            // Other types get two thirds of the width, truncated: 1080 gives 720, 500 gives 333.
            frameHeight = frameWidth * 720 / 1080;
        }
        // frameWidth and frameHeight must be set first, because the drawable is chosen and scaled
        // from them.
        prepareBitmaps();
        loadingBitmap = blankBitmap;
        errorBitmap = blankBitmap;

        // Simple bitmap cache
        final int memClass = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = memClass / 8;
        bitmapCache = new LruCache<Object, CacheEntry>(cacheSize) {
            protected int sizeOfEntry(Object key, CacheEntry value) {
                return ((Bitmap) value.getTarget()).getByteCount();
            }

            @Override
            protected int sizeOf(Object key, CacheEntry value) {
                return sizeOfEntry(key, value);
            }
        };
    }

    private void prepareBitmaps() {
        // The vertical ratio makes height exceed width, so it gets kh; the two-thirds ratio makes
        // width exceed height for any positive width, so it gets kf.
        if (frameWidth > frameHeight) {
            blankBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.kf);
        } else {
            blankBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.kh);
        }
        // Scaling here uses filtering, and the source is recycled only when a distinct bitmap came
        // back.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(blankBitmap, frameWidth, frameHeight, true);
        if (blankBitmap != scaledBitmap) {
            blankBitmap.recycle();
            blankBitmap = scaledBitmap;
        }

        Matrix m = new Matrix();
        m.postRotate(-90);
        // Rotation swaps the dimensions, e.g. 500x333 becomes 333x500, matching pages loaded with
        // rotate(-90).
        Bitmap rotatedBitmap = Bitmap.createBitmap(blankBitmap, 0, 0, blankBitmap.getWidth(), blankBitmap.getHeight(), m, true);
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
        String path = (String) key;
        Bitmap bitmap = null;
        // The literal key "blank" maps to the prepared drawable instead of a load.
        if (!path.equals("blank")) {
            // Unlike BlankCurlProvider, the key goes to load(String), which Picasso reads as a
            // URI; get() blocks and may not run on the main thread.
            bitmap = ImageLoader2.INSTANCE.with(activity).load(path).resize(frameWidth, frameHeight).rotate(-90.0F).get();
        } else {
            bitmap = blankBitmap;
        }

        CacheEntry tmp = new CacheEntry(pageIndex, front, bitmap, false);
        // Every page is cached under its key, including the shared blank bitmap under "blank".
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
