/*
 * Picks a cache directory when constructed and creates it if missing. It uses a "LazyList" folder
 * when external storage is mounted, else the app's internal cache directory.
 */
package solvalio.com.vn.frame.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {

	private File cacheDir;

	/**
	 * Constructor of DiskCache.
	 */
	public DiskCache(Context context) {
		// Find the dir to save cached images
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// This folder sits at the external storage root, outside the app's private cache, so
			// clearing the app cache does not empty it.
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"LazyList");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
}
