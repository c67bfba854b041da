/*
 * Downloads and decodes one image the way BitmapDownloadTask does, reusing its encodeUrl, and
 * reports to an ImageLoadCallback around the load. onLoadStarted runs on the main thread before
 * the work begins. When decoding succeeds, onImageLoaded then receives the bitmap, its source URL
 * as given, and a position set by the caller.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.ImageLoadCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadTask
        extends AsyncTask<String, Void, Bitmap> {

    private BaseActivity context;
    private ImageLoadCallback listener;
    private String imageUrl;
    private int status = 0;
    private Bitmap cachedBitmap = null;
    /**
     * Passed back with the bitmap. It defaults to 0 and is read only at delivery, so set it before
     * calling execute.
     */
    private int position = 0;

    public ImageDownloadTask(BaseActivity context, ImageLoadCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection httpConn = null;
        InputStream is = null;
        try {
            URL aURL = new URL(BitmapDownloadTask.encodeUrl(url));
            URLConnection conn = aURL.openConnection();
            httpConn = (HttpURLConnection) conn;
            httpConn.setDoInput(true);
            httpConn.connect();

            is = httpConn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            // A bad URL, an HTTP error status or any other failure leaves bitmap null, and
            // deliverBitmap then drops it.
            e.printStackTrace();
        } finally {
            // The stream is closed inside its own try, so a close failure is only printed and
            // disconnect still runs.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return bitmap;
    }

    protected Bitmap fetchBitmap(String... params) {
        // Stored before encoding, so onImageLoaded reports the URL exactly as the caller passed
        // it.
        this.imageUrl = params[0];
        return downloadBitmap(imageUrl);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected void deliverBitmap(Bitmap result) {
        // A null bitmap is dropped. The listener has already had onLoadStarted, and in that case it gets
        // no matching onImageLoaded.
        if (result != null) {
            listener.onImageLoaded(result, imageUrl, position);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onLoadStarted();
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
