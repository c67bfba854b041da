/*
 * Static wrappers over android.util.Log that write only while the public enabled flag is true; it
 * starts false, so nothing is logged by default.
 */
package solvalio.com.vn.frame.util;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;

    public static void error(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }

    public static void debug(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }
}
