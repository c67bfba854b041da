/*
 * Holds bitmaps by key in a synchronized, access-ordered map and sets its byte limit from the
 * maximum heap size.
 */
package solvalio.com.vn.frame.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	/**
	 * With access order set to true, iteration runs from least to most recently used entry.
	 * Initial capacity is 10 and load factor 1.5.
	 */
	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	// Current allocated size
	private long currentSize = 0;
	// Max memory in bytes
	private long maxSize = 1000000;

	/**
	 * The limit is a quarter of the maximum heap. For example, a 256 MB heap gives 67108864 bytes,
	 * logged as 64.0MB.
	 */
	public MemoryCache() {
		// use 25% of available heap size
		setLimit(Runtime.getRuntime().maxMemory() / 4);
	}

	public void setLimit(long new_limit) {
		maxSize = new_limit;
		Log.i("MemoryCache", "MemoryCache will use up to " + maxSize / 1024. / 1024. + "MB");
	}
}
