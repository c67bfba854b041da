/*
 * Writes a bitmap to a timestamp-named JPEG on external storage and may register it with the
 * MediaStore. Where it goes depends on the calling activity's type. Photobook and calendar editors
 * save into a folder named ".nomedia" under the configured edited-frame directory and are not
 * registered. Every other activity saves under Pictures/AppPrint and is registered. The URI from
 * the last successful MediaStore insert is kept in a static field, which deleteImageByUri can
 * later be given.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.activity.calendar.EditCalendarH;
import solvalio.com.vn.frame.activity.calendar.EditCalendarV;
import solvalio.com.vn.frame.activity.photobook.PhotobookEditActivity;
import solvalio.com.vn.frame.base.BaseActivity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
	/**
	 * Null until the first successful insert, and shared by all callers. A failed insert leaves
	 * the previous value in place.
	 */
	public static String lastSavedImageUri;
	public static final String saveBitmap( BaseActivity activity, Bitmap bitmap,String fName,String fext) {
        File parentFile = Environment.getExternalStoragePublicDirectory(AppConfig.getFrameImageEdited());
        File dir = new File(parentFile, ".nomedia");
		if(activity instanceof PhotobookEditActivity || activity instanceof EditCalendarV || activity instanceof  EditCalendarH){
		} else {
			parentFile = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);
			dir = new File(parentFile, "AppPrint");
		}
        // The mkdirs result is not checked. If the folder can't be made, opening the stream below
        // throws, and the method returns null.
        dir.mkdirs();
		String strMyImagePath;
			// The name is the current time in milliseconds, so two saves in the same millisecond
			// target the same file and the later one overwrites it.
			strMyImagePath = System.currentTimeMillis() + ".jpg";
        File f = new File(dir, strMyImagePath);

		FileOutputStream os = null;
		// JPEG quality is 100, dropping to 50 when either screen dimension exceeds 1500 px.
		int quality = 100;
		if (ScreenUtils.getScreenWidth(activity) > 1500 || ScreenUtils.getScreenHeight(activity) > 1500) {
			quality = 50;
		}
		try {
            os = new FileOutputStream(f);
			// A false return from compress is treated as an I/O error, so the partly written file
			// is deleted and null is returned.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
				throw new IOException();
			}
			os.flush();
        } catch (Exception e) {
			e.printStackTrace();
			f.delete();
			return null;
        } finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(activity instanceof PhotobookEditActivity || activity instanceof EditCalendarV || activity instanceof  EditCalendarH){

		} else {
			insertImageIntoMediaStore(f.getAbsolutePath(),activity.getContentResolver());
		}
        return f.getAbsolutePath();
    }
	
	/**
	 * Parse and delete errors are printed and swallowed, so the caller gets no signal of failure.
	 */
	public static void deleteImageByUri(Context context, String imageUri) {
		try {
			Uri uri = Uri.parse(imageUri);
			context.getContentResolver().delete(uri, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void insertImageIntoMediaStore(String fileName, ContentResolver cr) {
		// The MIME type comes from the extension. Anything not ending in ".jpg" (case-insensitive)
		// is labelled PNG, while saveBitmap always passes a .jpg path.
		String mimeType = fileName.toLowerCase().endsWith(".jpg") ? "image/jpeg" : "image/png";
		long dateTaken = System.currentTimeMillis();

		// Insert into MediaStore.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Images.ImageColumns.DATA, fileName);

		Uri imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		if (imageUri != null) {
			lastSavedImageUri = imageUri.toString();
		}
	}
}
