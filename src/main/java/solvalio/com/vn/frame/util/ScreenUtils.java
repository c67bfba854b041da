/*
 * Converts dp to pixels, measures and rotates points, and reads the default display's size in
 * pixels. rotatePoint uses distance as its radius, so the radius carries the same truncation to
 * two decimals.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.base.BaseActivity;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Class for screen utils.
 *
 *
 */
public class ScreenUtils {
	/**
	 * Convert value from dp to px.
	 */
	public static float dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// For example, density 2.0 turns 16 dp into 32 px.
		return dp * displayMetrics.density;
	}

	/**
	 * Calculate distance between two points.
	 */
	public static float distance(Point point1, Point point2) {
		// Truncates rather than rounds to two decimals. Points (0,0) and (1,1) give sqrt 2 =
		// 1.41421, times 100 truncated to 141, which is 1.41.
		return ((int) (100 * Math.sqrt((float) ((point1.x - point2.x)
				* (point1.x - point2.x) + (point1.y - point2.y)
				* (point1.y - point2.y))))) / 100f;
	}

	/**
	 * Get width on screen.
	 */
	public static int getScreenWidth(BaseActivity context) {
		// Display.getSize reports the area available to the app, which can leave out system
		// decoration such as the navigation bar.
		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}

	/**
	 * Get height of screen.
	 */
	public static int getScreenHeight(BaseActivity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.y;
	}

	/**
	 * Rotate a point around another point by an angle.
	 */
	public static Point rotatePoint(Point center, Point point, float degrees) {
		// Converts the point to an angle and radius around center, adds the rotation and converts
		// back. Positive degrees turn from +x toward +y.
		float distance = ScreenUtils.distance(center, point);
		double radians = degrees * 3.14159265359 / 180;
		// The int casts truncate toward zero. Rotating (10,0) about (0,0) by 90 degrees gives a
		// cosine of about 0 and a sine of 1, so the result is (0,10).
		int xval = (int) (distance * Math.cos(Math.atan2(point.y - center.y,
				point.x - center.x) + radians)
				+ center.x);

		int yval = (int) (distance * Math.sin(Math.atan2(point.y - center.y,
				point.x - center.x) + radians)
				+ center.y);
		Point point2 = new Point(xval, yval);
		return point2;
	}
}
