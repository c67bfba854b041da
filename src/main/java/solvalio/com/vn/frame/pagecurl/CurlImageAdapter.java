package solvalio.com.vn.frame.pagecurl;

import android.graphics.Bitmap;
import android.util.Log;

import bf.fc.page.curl.adapter.PageCurlAdapter;
import bf.fc.page.curl.adapter.cache.BitmapCache;

import java.util.List;

public class CurlImageAdapter extends PageCurlAdapter {
    private List<String> imageUrls;
    private BitmapCache bitmapCache;

    // Each page shows two images, one per side.
    @Override
    public int getPageCount() {
        // Odd counts round down: 5 URLs give 2 pages, and index 2 is never shown.
        return imageUrls != null ? imageUrls.size() / 2 : 0;
    }

    // The side a page shows once turned (front) is taken from the end of the list, the side it shows as it lies
    // unturned from the start.
    @Override
    public Bitmap getBitmap(int page, boolean front) {
        Log.e("INDEX", "" + page);
        // With 4 URLs, page 0 shows 0 as it lies and 3 once turned, and page 1 shows 1 and 2.
        // setBitmapCache must be called first.
        return (front) ? (Bitmap) bitmapCache.loadBitmap(page, front, imageUrls.get(imageUrls.size() - 1 - page)) : (Bitmap) bitmapCache.loadBitmap(page, front, imageUrls.get(page));

    }

    public void setBitmapCache(BitmapCache bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
