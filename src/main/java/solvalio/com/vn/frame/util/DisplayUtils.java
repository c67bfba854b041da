/*
 * Stateless sizing and bitmap helpers. They choose decode sample sizes and shrink a width or
 * height step by step until a fixed-ratio box fits the screen area. They also apply contrast and
 * brightness to a bitmap, format numbers, check emails and set activity transition animations. The
 * screen-fitting methods read the screen size and subtract fixed dp margins before fitting. No
 * method calls another.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Patterns;
import android.view.Display;

import java.text.DecimalFormat;

public class DisplayUtils {
	
	/**
	 * Decreases originw by one until originw*scale/orgBitmap is at most reqw, then returns that
	 * width divided by orgBitmap. For example, originw 1000, scale 1, orgBitmap 2 and reqw 400
	 * stop at 800 (800/2 = 400) and return 400.
	 */
	public static float computeFitScale(float originw, float reqw, float orgBitmap, float scale)
	{
		float _w = 0;
		boolean valid = false;
		while(valid == false)
		{
			if(originw * scale / orgBitmap > reqw)
			{
				originw --;
			}else{
				valid = true;
				_w = originw;
			}
		}
		
		return _w / orgBitmap;
	}
	
	/**
	 * Converts a whole percentage to a fraction, e.g. 25 becomes 0.25.
	 */
	public static float toPercent(int percent) {
		return percent * .01f;
	}
	/**
	 * Compares the longer image side with reqHeight and the shorter side with reqWidth. For a
	 * square image, reqWidth is replaced by reqHeight. Example: 4000x3000 with a 1000x1000 request
	 * gives halves of 2000 and 1500; the loop doubles to 2 and stops because 750 < 1000. The 2048
	 * cap then leaves 2 unchanged.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		Logger.error("out width:", width + "");
		Logger.error("out height:", height + "");
		int inSampleSize = 1;
        
		// calHeight holds the longer side, calWidth the shorter one
		int calHeight = height;
		int calWidth = width;
		if(width > height) {
			calHeight = width;
			calWidth = height;			
		}
		if(calHeight == calWidth) {
			reqWidth = reqHeight;
		}
		if (calHeight > reqHeight || calWidth > reqWidth) {

			final int halfHeight = calHeight / 2;
			final int halfWidth = calWidth / 2;


			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		
		// This cap adds 2 rather than doubling, so the result need not be a power of two. For
		// example, a 9000-pixel side with sample 1 goes to 3 (3000 px) and then 5 (1800 px),
		// ending at 5.
		int maxSize = 2048;
		while(calHeight/inSampleSize >= maxSize || calWidth/inSampleSize >= maxSize) {
			inSampleSize += 2;
		}

		return inSampleSize;
	}

	public static void overrideSlideOutTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.a7, R.anim.aa);
	}

	public static void overrideSlideInTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.ab, R.anim.a9);
	}
	
	/**
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	public static int getDrawableId(String name, BaseActivity activity) {
		return activity.getResources()
				.getIdentifier(name,"drawable", activity.getPackageName());
	}
	/**
	 * Each colour channel becomes contrast times the channel plus brightness, and alpha passes
	 * through unchanged. The result is a new bitmap with the source's size and config, and the
	 * source itself is not altered.
	 */
	public static Bitmap applyColorMatrix(Bitmap source, float contrast, float brightness) {
		ColorMatrix cm = new ColorMatrix(new float[] { contrast,
				0, 0, 0, brightness, 0, contrast, 0, 0,
				brightness, 0, 0, contrast, 0, brightness,
				0, 0, 0, 1, 0 });
		Bitmap ret = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), source.getConfig());
		Canvas canvas = new Canvas(ret);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(source, 0, 0, paint);
		return ret;
	}
	/**
	 * Output has no decimals and uses the default locale's grouping separator, so 1234567.6 is
	 * rounded to 1,234,568.
	 */
	public static String formatNumber(float number) {
		return new DecimalFormat("###,###,###").format(number);
	}
	
	/**
	 * Null returns false, so the matcher is never given null.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
	
	/**
	 * Starting from the given width, reduces it by one until width*1280/720 fits in heightScreen.
	 * For example, 720 with heightScreen 1200 stops at 675, returning {675, 1200}.
	 */
	public static int[] fitSize16x9(int definers, int heightScreen) {
		int p1 = 0, p2 = 0;
		boolean isValid = false;
		int width = definers;
		while(isValid == false) {
			int height = (int)(width * 1280f / 720f);
			if(height <= heightScreen) {
				isValid = true;
				p1 = width;
				p2 = height;
			} else { 
				width --;
			}
		}
		int[] params = new int[] {p1, p2};
		return params;
	}
	
	/**
	 * The available area is the screen width minus 80dp (rounded up) by the screen height minus
	 * 50dp. The width shrinks in steps of 5 until width*heightL/widthL fits that height. The
	 * height is then recomputed from the final width and truncated.
	 */
	public static int[] calculateFitSize(BaseActivity activity, int heightL, int widthL) {
		int[] size = new int[2];
		int screenHeight = ScreenUtils.getScreenHeight(activity);
		int screenWidth = ScreenUtils.getScreenWidth(activity);
		int width = screenWidth - (int)Math.ceil(ScreenUtils.dpToPx(activity, 80));
		int height = screenHeight - (int)ScreenUtils.dpToPx(activity, 50);
	{
			while((width * heightL / widthL) > height) {
				width -= 5; 
			}
			size[0] = width;
			size[1] = (int)(((float)(width * heightL)) / widthL);
		}					
		return size;
	}
	
	/**
	 * Mode 0 fits the same way as calculateFitSize, stepping by 5. Mode 1 steps by 1, giving a
	 * closer fit. Any other mode returns {0, 0}.
	 */
	public static int[] calculateFitSizeForMode(BaseActivity activity, int heightL, int widthL, int mode) {
		int[] size = new int[2];
		int screenHeight = ScreenUtils.getScreenHeight(activity);
		int screenWidth = ScreenUtils.getScreenWidth(activity);
		int height;
		int width = screenWidth - (int)Math.ceil(ScreenUtils.dpToPx(activity, 80));
		switch (mode) {
		case 0:
		{
			height = screenHeight - (int)ScreenUtils.dpToPx(activity, 50);
			while((width * heightL / widthL) > height) {
				width -= 5; 
			}
			size[0] = width;
			size[1] = (int)(((float)(width * heightL)) / widthL);
		}
			break;
		case 1:
		{
			height = screenHeight - (int)ScreenUtils.dpToPx(activity, 50);
			while((width * heightL / widthL) > height) {
				width -= 1; 
			}
			size[0] = width;
			size[1] = (int)(((float)(width * heightL)) / widthL);
		}
			break;
		
		default:
			break;
		}
		
		return size;
	}
	
	/**
	 * The available area is the display size with 100dp (rounded up) taken off the height. Each
	 * type shrinks one side until its ratio fits. For type 2, an 1800x800 area already fits, since
	 * 800*2 = 1600 ≤ 1800, and gives 1600x800. An unknown type returns {0, 0}.
	 */
	public static int[] calculateScreenSizeForMode(Activity activity, int type) {
		//Get size of screen
		Display display = activity.getWindowManager().getDefaultDisplay();
	    Point sizeScreen = new Point();
	    display.getSize(sizeScreen);
		int height = sizeScreen.y - (int)Math.ceil(ScreenUtils.dpToPx(activity, 100));
		int width = sizeScreen.x;
		int[] screenSize = new int[2];
		switch(type) {
			case 0: {
				width -= (int) ScreenUtils.dpToPx(activity, 50);
				// The loop test uses integer division before doubling, while the final width below
				// uses a float multiply then truncates, so the two can differ by a pixel.
				while ((height * 1029 / 720 * 2) > width) {
					height--;
				}
				width = (int) (height * 1029 / 720 * 2f);
				screenSize[0] = width;
				screenSize[1] = height;
				return screenSize;
			}
			case 1: {
				// Fits one half of the width to a 504:720 box, then doubles it so the result is
				// two such halves side by side.
				width /= 2;
				while ((width * 720 / 504) > height) {
					width--;
				}
				width *= 2;
				screenSize[0] = width;
				screenSize[1] = height;
				return screenSize;
			}
			case 2: {
				while ((height * 2) > width) {
					height--;
				}
				width = height * 2;
				screenSize[0] = width;
				screenSize[1] = height;
				return screenSize;
			}
		}
		return screenSize;
	}
}
