/*
 * Uploads a local file, given as a URI string, into a Dropbox folder on a background thread, then
 * reports the uploaded file's metadata or an error to a callback on the main thread.
 * UriFileResolver first turns the URI into a File. The Dropbox target is the folder argument
 * joined with the local file name.
 */
package solvalio.com.vn.frame.dropbox;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class DropboxUploadTask extends AsyncTask<String, Void, FileMetadata> {

    private final Context context;
    private final DbxClientV2 client;
    private final Callback callback;
    private Exception exception;

    public interface Callback {
        void onSuccess(FileMetadata metadata);
        void onError(Exception error);
    }

    DropboxUploadTask(Context context, DbxClientV2 client, Callback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected FileMetadata doInBackground(String... params) {
        String localUri = params[0];
        File localFile = UriFileResolver.resolveFile(context, Uri.parse(localUri));

        // An unresolvable URI ends the task without setting exception, so onPostExecute reports it
        // as onError(null).
        if (localFile == null) return null;

        String path = params[1];
        String fileName = localFile.getName();

        try {
            try (InputStream inputStream = new FileInputStream(localFile)) {
                // For example, folder "/photos" and file "a.jpg" give "/photos/a.jpg", and any
                // file already at that path is overwritten. The try-with-resources closes the
                // stream even when the upload throws.
                return client.files().uploadBuilder(path + "/" + fileName).withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);
            }
        } catch (DbxException | IOException e) {
            exception = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(FileMetadata args) {
        super.onPostExecute(args);

        if (exception != null) {
            callback.onError(exception);
        } else if (args == null) {
            callback.onError(null);
        } else {
            callback.onSuccess(args);
        }
    }
}
