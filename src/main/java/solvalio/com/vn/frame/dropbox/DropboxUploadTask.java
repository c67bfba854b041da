package solvalio.com.vn.frame.dropbox;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dropbox.core.f;
import com.dropbox.core.d.a_2;
import com.dropbox.core.d.a.an;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class DropboxUploadTask extends AsyncTask<String, Void, com.dropbox.core.d.a.h> {

    private final Context context;
    private final a_2 client;
    private final Callback callback;
    private Exception exception;

    public interface Callback {
        void onSuccess(com.dropbox.core.d.a.h metadata);
        void onError(Exception error);
    }

    DropboxUploadTask(Context context, a_2 client, Callback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected com.dropbox.core.d.a.h doInBackground(String... params) {
        String localUri = params[0];
        File localFile = UriFileResolver.resolveFile(context, Uri.parse(localUri));

        // A Uri that cannot be resolved ends the task with no exception and a null result, which
        // onPostExecute reports as onError(null).
        if (localFile == null) return null;

        // params[1] is the remote folder, and the file keeps its local name, e.g. "/photos" and
        // "a.jpg" give "/photos/a.jpg".
        String path = params[1];
        String fileName = localFile.getName();

        try {
            // try-with-resources closes the stream even if the upload throws.
            try (InputStream inputStream = new FileInputStream(localFile)) {
                return client.a().d(path + "/" + fileName).a(an.d).a(inputStream);
            }
        } catch (f | IOException e) {
            exception = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(com.dropbox.core.d.a.h args) {
        super.onPostExecute(args);

        // The checks run in order: a stored exception, then a null result, then success.
        if (exception != null) {
            callback.onError(exception);
        } else if (args == null) {
            callback.onError(null);
        } else {
            callback.onSuccess(args);
        }
    }
}
