/*
 * Fetches the next page of a Dropbox folder listing from a cursor string on a background thread,
 * then hands the page or the caught error to a callback on the main thread.
 */
package solvalio.com.vn.frame.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

public class DropboxMetadataTask extends AsyncTask<String, Void, ListFolderResult> {
    private final DbxClientV2 client;
    private final Callback callback;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute, where a non-null
     * value chooses onError over onSuccess.
     */
    private Exception exception;

    public interface Callback {
        void onSuccess(ListFolderResult data);
        void onError(Exception error);
    }

    public DropboxMetadataTask(DbxClientV2 client, Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected ListFolderResult doInBackground(String... params) {
        ListFolderResult metadata = null;
        try {
            // Only the first argument is read, as the listing cursor; a DbxException leaves
            // metadata null.
            metadata = client.files().listFolderContinue(params[0]);
        } catch (DbxException e) {
            exception = e;
        }
        return metadata;
    }

    @Override
    protected void onPostExecute(ListFolderResult args) {
        super.onPostExecute(args);

        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onSuccess(args);
        }
    }
}
