/*
 * Downloads one URL to a local file on a background thread while a progress dialog is shown, then
 * reports the outcome to a callback. AsyncTask runs onPreExecute on the UI thread to create and
 * show the dialog. doInBackground then calls downloadFile, and onPostExecute hands the resulting
 * path, or null, to handleResult. handleResult notifies the listener and dismisses the dialog.
 */
package solvalio.com.vn.frame.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class for download file asynchronous.
 *
 */
public class FileDownloadTask extends AsyncTask<String, Void, String> {

	private Context context;
	/**
	 * Created in onPreExecute. handleResult dismisses it and relies on AsyncTask always running
	 * onPreExecute before onPostExecute.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * handleResult calls this without a null check, so it must be non-null by the time the task
	 * finishes.
	 */
	public DownloadCallback listener;

	/**
	 * Constructor of FileDownloadTask.
	 */
	public FileDownloadTask(Context context, DownloadCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Download function: url[0] is the source, url[1] the target file path.
	 */
	protected String downloadFile(String... url) {
		int count;
		InputStream input = null;
		OutputStream output = null;

		try {
			URL src = new URL(url[0]);
			URLConnection connection = src.openConnection();
			connection.connect();

			connection.getContentLength();
			// download the file
			input = new BufferedInputStream(connection.getInputStream());
			// Output stream
			output = new FileOutputStream(url[1]);
			byte data[] = new byte[1024];
			// Copies in 1 KB chunks until read returns -1 at end of stream. A read may return
			// fewer than 1024 bytes, so only the first count bytes are written each time.
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			// The finally block still closes both streams before this path is returned. Any
			// exception above, including a url array shorter than two, falls through to return
			// null.
			return url[1];
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Handle download event.
	 */
	protected void handleResult(String result) {
		if (result != null) {
			// Only a non-null path counts as success. The file path goes to ImageSaver before the
			// listener's onSuccess sees it.
			ImageSaver.insertImageIntoMediaStore(result,
					context.getContentResolver());
			listener.onSuccess(result);
		} else {
			listener.onError();
		}
		progressDialog.dismiss();
	}

	@Override
	protected String doInBackground(String... url) {
		return downloadFile(url);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}

	/**
	 * Download callback interface.
	 *
	 *
	 */
	public interface DownloadCallback {

		/**
		 * Define action when download success.
		 */
		public void onSuccess(String filePath);

		/**
		 * Define action when download not success.
		 */
		public void onError();
	}
}
