// Stand-in for the page-curl library's background-loading bitmap cache that redraws its CurlView when a page is ready.
package bf.fc.page.curl.provider.cache;

import bf.fc.page.curl.view.CurlView;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BitmapCache implements bf.fc.page.curl.adapter.cache.BitmapCache {

    private static final int MAX_ENTRIES = 8;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final CurlView view;
    private final Set<Object> pending = new HashSet<>();
    private final Map<Object, CacheEntry> entries = new LinkedHashMap<Object, CacheEntry>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, CacheEntry> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public BitmapCache(CurlView view) {
        this.view = view;
    }

    public abstract Object getLoadingTarget(int pageIndex, boolean front);

    public abstract Object loadTarget(int pageIndex, boolean front, Object key) throws IOException;

    public abstract Object getErrorTarget(int pageIndex, boolean front);

    public Object getCachedTarget(int pageIndex, boolean front, Object key) {
        synchronized (entries) {
            CacheEntry entry = entries.get(key);
            return entry != null ? entry.getTarget() : null;
        }
    }

    @Override
    public Object loadBitmap(final int page, final boolean front, final Object key) {
        Object cached = getCachedTarget(page, front, key);
        if (cached != null) {
            return cached;
        }
        synchronized (entries) {
            if (entries.containsKey(key)) {
                return entries.get(key).getTarget();
            }
        }
        synchronized (pending) {
            if (pending.add(key)) {
                LOADER.execute(new Runnable() {
                    @Override
                    public void run() {
                        load(page, front, key);
                    }
                });
            }
        }
        return getLoadingTarget(page, front);
    }

    private void load(int page, boolean front, Object key) {
        Object target;
        boolean error = false;
        try {
            target = loadTarget(page, front, key);
        } catch (Exception e) {
            target = null;
        }
        if (target == null) {
            target = getErrorTarget(page, front);
            error = true;
        }
        synchronized (entries) {
            entries.put(key, new CacheEntry(page, front, target, error));
        }
        synchronized (pending) {
            pending.remove(key);
        }
        view.postInvalidate();
    }
}
