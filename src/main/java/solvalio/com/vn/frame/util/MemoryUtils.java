package solvalio.com.vn.frame.util;

/**
 * Class for memory utils.
 *
 *
 */
public class MemoryUtils {

	/**
	 * Collect memory garbage.
	 */
	public static void collectGarbage() {
		System.gc();
	}
	
}
