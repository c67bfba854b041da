/*
 * Maps a document, content or file URI to a File on local storage, or returns null when no path
 * can be found. Document URIs are split by provider authority. External storage ids are joined to
 * the external storage directory. Download and media ids are looked up through the _data column
 * via queryDataColumn. Other content URIs are queried directly, and file URIs use their own path.
 */
package solvalio.com.vn.frame.dropbox;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public final class UriFileResolver {

    /**
     * Resolve File from an Uri
     * <p>
     * Returns the File or null.
     */

    public static File resolveFile(Context context, Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageUri(uri)) {
                // Ids here take the form "volume:relative/path"; for example, "primary:DCIM/a.jpg"
                // becomes the external storage directory plus "/DCIM/a.jpg". Any volume other than
                // primary leaves path null.
                String[] docId = DocumentsContract.getDocumentId(uri).split(":");
                String type = docId[0];
                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + docId[1];
                }
            } else if (isDownloadsUri(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id is used as a numeric row id; an id that is not numeric
                // leaves path null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    path = queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    path = null;
                }
            } else if (isMediaUri(uri)) {
                // Media ids take the form "kind:rowId". The kind picks the MediaStore table, and
                // the row id is bound as the _id selection argument. Any kind other than image,
                // video or audio leaves path null.
                String[] docId = DocumentsContract.getDocumentId(uri).split(":");
                String type = docId[0];
                Uri contentUri = null;
                switch (type) {
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                }
                if (contentUri != null) {
                    path = queryDataColumn(context, contentUri, "_id=?", new String[]{docId[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }

        return (path != null) ? new File(path) : null;
    }

    /**
     * Returns the _data value of the first matching row, or null when the query gives no cursor or
     * no rows. The finally block closes the cursor on every path.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;

            // Throws IllegalArgumentException if the provider's result has no _data column.
            int index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(index);
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    private static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
