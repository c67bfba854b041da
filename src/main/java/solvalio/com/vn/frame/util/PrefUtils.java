/*
 * Reads and writes strings in the app's default SharedPreferences. It always goes through the
 * application context, so any context may be passed.
 */
package solvalio.com.vn.frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * PrefUtils to set/get preference value
 *
 */
public class PrefUtils {
	public static void putString(Context context, String key, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor editor;
		editor = prefs.edit();
		editor.putString(key, value);
		// commit writes to storage synchronously on the calling thread before returning.
		editor.commit();
	}

	public static String getString2(Context context, String key,
			String defaultValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns defaultValue when the key is absent. A non-string value stored under the key
		// makes getString throw ClassCastException.
		return prefs.getString(key, defaultValue);
	}
}
