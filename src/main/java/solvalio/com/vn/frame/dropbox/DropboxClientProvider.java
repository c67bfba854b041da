package solvalio.com.vn.frame.dropbox;

import android.content.Context;

import com.dropbox.core.d.a_2;
import com.squareup.a.t;
import com.squareup.a.u;

public class DropboxClientProvider {

    private static u sClient;

    /**
     * Returns null until init has run. Each init call replaces the previous client.
     */
    public static u getClient() {
        return sClient;
    }

    public static void init(Context context, a_2 dropboxClient) {
        sClient = new u.a_2(context)
                .a(new t(context))
                .a(new DropboxRequestHandler(dropboxClient))
                .a();
    }
}
