/*
 * Sets up the shared parts of an image loader: a memory cache, a disk cache directory, a fallback
 * drawable id, a map from views to URLs and a worker pool.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.R;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    MemoryCache memoryCache = new MemoryCache();
    DiskCache fileCache;
    final int stubImageRes;
    /**
     * Weak keys let a view be garbage-collected once nothing else refers to it. The synchronized
     * wrapper serialises access from the pool's threads.
     */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;
    /**
     * Bound to the looper of the constructing thread, so the loader must be built on a thread that
     * has a looper, such as the main thread.
     */
    Handler handler = new Handler();

    public ImageLoader(Context context) {
        fileCache = new DiskCache(context);
        stubImageRes = R.drawable.kf;
        // At most five tasks run at once; further tasks wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(5);
    }


}
