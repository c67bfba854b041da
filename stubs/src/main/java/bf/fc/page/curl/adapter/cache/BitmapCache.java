// Stand-in for the page-curl library's bitmap cache as the adapter sees it; implemented by provider.cache.BitmapCache.
package bf.fc.page.curl.adapter.cache;

public interface BitmapCache {

    Object loadBitmap(int page, boolean front, Object key);
}
