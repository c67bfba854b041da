/*
 * Registers image files with the MediaStore, writes bitmaps to JPEG files and empties directory
 * trees. insertImageToGallery inserts a row for a path, then queries it back by path to build the
 * item's content URI. saveBitmap returns the absolute path it wrote, or null on failure.
 */
package solvalio.com.vn.frame.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class for file utils.
 *
 *
 */
public class ImageFileUtils {

	public static Uri insertImageToGallery(Context mContext, String imagePath){
		ContentValues values = new ContentValues();
		// The title is the file name without directory or extension, so /x/photo.jpg gives photo.
		// The MIME type is always image/jpeg, whatever the file holds.
		values.put(MediaStore.Images.Media.TITLE, org.apache.commons.io.FilenameUtils.getBaseName(imagePath));
		values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
		// The URI returned by insert is not used; the row is found again by its path below.
		mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		final Uri uri = MediaStore.Images.Media.getContentUri("external");
		final String []projection={MediaStore.Images.Media._ID};
		// Because this is a LIKE match, % and _ in the path act as wildcards. The first row
		// returned is the one used.
		String selection = MediaStore.Images.Media.DATA + " LIKE ?";
		final String[] selectionArgs = {imagePath};
		final Cursor cursor = mContext.getContentResolver().query(uri,
				projection,
				selection,
				selectionArgs,
				null);
		// With no matching row the cursor is closed and null is returned.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		// Get the _ID value from MediaStore
		final int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		final long photoId = cursor.getLong(idIndex);
		cursor.close();
		// Appends the row id to the external images URI, so id 42 gives
		// .../external/images/media/42.
		return Uri.parse(uri.toString() + "/" + photoId);
	}
	
	/**
	 * Save a bitmap to file.
	 */
	public static String saveBitmap(Bitmap imageBitmap,String title) {
		FileOutputStream out = null;
		File file = null;
		File storageDir = null;
		storageDir = Environment
				.getExternalStoragePublicDirectory(AppConfig.getFrameImageSplit());
		// Files go into a subdirectory named .nomedia under the public directory from
		// AppConfig.getFrameImageSplit(). mkdirs also creates any missing parents.
		storageDir = new File(storageDir,".nomedia");
		storageDir.mkdirs();
		Long mCurrentPhotoPath = System.currentTimeMillis();
		// The file is named after the current time in milliseconds. Two saves in the same
		// millisecond get the same name, and the second overwrites the first.
		file = new File(storageDir,(mCurrentPhotoPath + ".jpg"));
		try {
			out = new FileOutputStream(file);
			// 100 is the top JPEG quality setting, which gives the largest files.
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			MemoryUtils.collectGarbage();
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partly written file is removed and the method returns null.
			file.delete();
			file = null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * Deletes everything inside the directory but keeps the directory itself. A plain file or
	 * unreadable path returns at once, because list() gives null.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		String[] children = fileOrDirectory.list();
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			File file = new File(fileOrDirectory.getAbsolutePath() + "/" + children[i]);
			if (file.isDirectory()) {
				// Each subdirectory is emptied first, since File.delete fails on a non-empty
				// directory.
				deleteRecursive(file);
				file.delete();
			} else {
				file.delete();
			}
		}
	}

}
