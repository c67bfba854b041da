/*
 * Holds one process-wide Picasso instance whose downloads go through OkHttp and whose request
 * handler is built from the given Dropbox client.
 */
package solvalio.com.vn.frame.dropbox;

import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class DropboxClientProvider {

    private static Picasso sClient;

    /**
     * Returns null until init has run, and each init call replaces the instance.
     */
    public static Picasso getClient() {
        return sClient;
    }

    public static void init(Context context, DbxClientV2 dropboxClient) {
        sClient = new Picasso.Builder(context)
                .downloader(new OkHttpDownloader(context))
                .addRequestHandler(new DropboxRequestHandler(dropboxClient))
                .build();
    }
}
