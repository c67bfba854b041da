/*
 * Downloads one image over HTTP on a worker thread and passes the decoded Bitmap, or null on any
 * failure, to a BitmapCallback on the main thread. The first URL argument is percent-encoded with
 * encodeUrl, opened as an HttpURLConnection and decoded with BitmapFactory. ImageDownloadTask
 * reuses the static encodeUrl.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BitmapCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

public class BitmapDownloadTask
        extends AsyncTask<String, Void, Bitmap> {

    private BaseActivity context;
    private BitmapCallback listener;
    private String imageUrl;
    private int status = 0;
    private Bitmap cachedBitmap = null;

    public BitmapDownloadTask(BaseActivity context, BitmapCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Maps 0–15 to '0'–'9' and then 'A'–'F', so 9 gives '9' and 12 gives 'C'. Callers only pass ch
     * / 16 or ch % 16 with ch in 0–255, which keeps x in range.
     */
    private static char hexDigit(int x) {
        return (char) (x < 10 ? x + '0' : x - 10 + 'A');
    }

    /**
     * Listed characters and the UTF-8 bytes of non-ASCII chars become '%' plus two hex digits. For
     * example, ' ' (32) becomes %20 and '<' (60) becomes %3C. ':', '/', the query's '?', '&' and
     * '=', and '%' of parts already encoded are left as is.
     */
    public static String encodeUrl(String input) {
        StringBuilder resultStr = new StringBuilder();
        for (byte b : input.getBytes(Charset.forName("UTF-8"))) {
            // Java bytes are signed, so the mask turns a UTF-8 byte such as -61 into 195; without
            // it, ch / 16 would be negative. 195 then encodes as %C3, since 195 / 16 = 12 and 195
            // % 16 = 3.
            int ch = b & 0xFF;
            if (ch >= 128 || needsEncoding((char) ch)) {
                resultStr.append('%');
                resultStr.append(hexDigit(ch / 16));
                resultStr.append(hexDigit(ch % 16));
            } else {
                resultStr.append((char) ch);
            }
        }
        return resultStr.toString();
    }

    private static boolean needsEncoding(char c) {
        return c > 128 || c < 0 || " $+,;@<>#".indexOf(c) >= 0;
    }

    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection httpConn = null;
        try {
            URL aURL = new URL(encodeUrl(url));
            URLConnection conn = aURL.openConnection();
            httpConn = (HttpURLConnection) conn;
            httpConn.setDoInput(true);
            httpConn.connect();

            InputStream is = httpConn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            // A malformed URL, an HTTP error status (getInputStream throws) or any other failure
            // is printed and leaves bitmap null. BitmapFactory also returns null for data it
            // cannot decode.
            e.printStackTrace();
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return bitmap;
    }

    protected Bitmap fetchBitmap(String... params) {
        // Only the first argument is used, and calling execute with no URL throws here.
        this.imageUrl = params[0];
        return downloadBitmap(imageUrl);
    }

    protected void deliverBitmap(Bitmap result) {
        listener.onBitmapReceived(result);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return fetchBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);
    }
}
