/*
 * Lists a Dropbox folder by path on a background thread and passes either the listing or the
 * caught DbxException to a callback on the main thread.
 */
package solvalio.com.vn.frame.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

 class DropboxSharedLinkTask extends AsyncTask<String, Void, ListFolderResult> {
     private final DbxClientV2 client;
     private final Callback callback;
     private Exception exception;
 
     public interface Callback {
         void onSuccess(ListFolderResult data);
         void onError(Exception error);
     }
 
     public DropboxSharedLinkTask(DbxClientV2 client, Callback callback) {
         this.client = client;
         this.callback = callback;
     }
 
     @Override
     protected ListFolderResult doInBackground(String... params) {
         ListFolderResult metadata = null;
         try {
             // Only the first argument is read, as the folder path; calling execute with no
             // arguments throws ArrayIndexOutOfBoundsException here.
             metadata = client.files().listFolder(params[0]);
         } catch (DbxException e) {
             exception = e;
         }
         return metadata;
     }
 
     @Override
     protected void onPostExecute(ListFolderResult args) {
         super.onPostExecute(args);
 
         // A caught exception takes priority; otherwise onSuccess receives whatever doInBackground
         // returned.
         if (exception != null) {
             callback.onError(exception);
         } else {
             callback.onSuccess(args);
         }
     }
 }
