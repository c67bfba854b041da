package solvalio.com.vn.frame.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.f;
import com.dropbox.core.d.a_2;
import com.dropbox.core.d.a.t;

/**
 * Runs one Dropbox call with params[0] on a background thread, then reports to the callback on the
 * main thread.
 */
public class DropboxMetadataTask extends AsyncTask<String, Void, t> {
    private final a_2 client;
    private final Callback callback;
    private Exception exception;

    public interface Callback {
        void onSuccess(t data);
        void onError(Exception error);
    }

    public DropboxMetadataTask(a_2 client, Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected t doInBackground(String... params) {
        t metadata = null;
        try {
            metadata = client.a().c(params[0]);
        } catch (f e) {
            // The error is kept so onPostExecute can send it to the callback; the result stays
            // null in this case.
            exception = e;
        }
        return metadata;
    }

    @Override
    protected void onPostExecute(t args) {
        super.onPostExecute(args);

        // The stored exception is checked first, so a failed call never reaches onSuccess.
        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onSuccess(args);
        }
    }
}
