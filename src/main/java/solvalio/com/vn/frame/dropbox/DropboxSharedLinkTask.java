package solvalio.com.vn.frame.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.f;
import com.dropbox.core.d.a_2;
import com.dropbox.core.d.a.t;

 /**
  * Package-private. It has the same flow as DropboxMetadataTask but a different call on the same
  * client.
  */
 class DropboxSharedLinkTask extends AsyncTask<String, Void, t> {
     private final a_2 client;
     private final Callback callback;
     private Exception exception;
 
     public interface Callback {
         void onSuccess(t data);
         void onError(Exception error);
     }
 
     public DropboxSharedLinkTask(a_2 client, Callback callback) {
         this.client = client;
         this.callback = callback;
     }
 
     @Override
     protected t doInBackground(String... params) {
         t metadata = null;
         try {
             metadata = client.a().b(params[0]);
         } catch (f e) {
             // Saved for onPostExecute. The returned metadata stays null in this case.
             exception = e;
         }
         return metadata;
     }
 
     @Override
     protected void onPostExecute(t args) {
         super.onPostExecute(args);
 
         // The exception takes priority, so onSuccess only runs when the call did not throw.
         if (exception != null) {
             callback.onError(exception);
         } else {
             callback.onSuccess(args);
         }
     }
 }
