/*
 * Browses a Dropbox account as a grid and returns one downloaded image to its caller. initViews
 * builds the client and the adapter, then loadData lists the root. Every folder change goes
 * through listFolder, which resets the grid and the current path before starting a listing task;
 * pages come back through onSuccess or onError. A tapped file is fetched by DownloadTask, which
 * finishes the activity with a result. HostRequestor sits under every SDK call and sends it to the
 * configured base URL.
 */
package solvalio.com.vn.frame.dropbox;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Picks one image from Dropbox: browses folders (listed with DropboxSharedLinkTask, continued by
 * cursor with DropboxMetadataTask), shows image thumbnails through DropboxClientProvider, and
 * downloads the tapped file. The local file's path goes back to the caller under "path". The
 * host and the access token come from settings.
 */
public class UserActivity extends BaseActivity2 implements DropboxSharedLinkTask.Callback,
        DropboxMetadataTask.Callback {

    /**
     * Built in initViews and shared by the listing tasks, the downloads and, through
     * DropboxClientProvider, the thumbnail loads.
     */
    private DbxClientV2 client;
    private EntryAdapter adapter;
    private TextView pathView;
    /**
     * Lower-case path of the folder shown; "" is the root.
     */
    private String currentPath = "";
    /**
     * The listing call in flight; a new folder cancels it, so a late page of the old folder is dropped.
     */
    private AsyncTask<String, Void, ListFolderResult> listing;

    @Override
    public int getLayoutId() {
        return R.layout.dropbox_files;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The string may carry a scheme and port. Only its host name goes into DbxHost, and the
        // full string is kept so HostRequestor can rewrite URLs to it.
        String base = getString(R.string.dropbox_host);
        String hostName = Uri.parse(base).getHost();
        DbxRequestConfig config = DbxRequestConfig.newBuilder(getString(R.string.dropbox_client_id))
                .withHttpRequestor(new HostRequestor("https://" + hostName, base))
                .build();
        client = new DbxClientV2(config, getString(R.string.dropbox_access_token),
                new DbxHost(hostName, hostName, hostName, hostName));
        // Must run before the adapter draws any cell, since getView loads thumbnails through
        // DropboxClientProvider.getClient().
        DropboxClientProvider.init(this, client);

        pathView = (TextView) findViewById(R.id.dropbox_path);
        adapter = new EntryAdapter();
        GridView gridView = (GridView) findViewById(R.id.dropbox_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Metadata entry = adapter.getItem(position);
                if (entry instanceof FolderMetadata) {
                    listFolder(entry.getPathLower());
                } else {
                    // The cast holds because onSuccess only lets folders and FileMetadata entries
                    // into the adapter.
                    new DownloadTask().execute((FileMetadata) entry);
                }
            }
        });
        findViewById(R.id.dropbox_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void loadData() {
        // The empty string is the root, matching currentPath's initial value.
        listFolder("");
    }

    /**
     * Back goes up one folder, and closes the picker at the root.
     */
    @Override
    public void onBackPressed() {
        if (currentPath.isEmpty()) {
            super.onBackPressed();
        } else {
            // Cuts at the last slash, so "/photos/2020" gives "/photos", and "/photos" gives "",
            // the root.
            listFolder(currentPath.substring(0, currentPath.lastIndexOf('/')));
        }
    }

    private void listFolder(String path) {
        currentPath = path;
        pathView.setText(path.isEmpty() ? "/" : path);
        // Old entries are dropped at once so the grid never mixes two folders; onSuccess only
        // appends.
        adapter.entries.clear();
        adapter.notifyDataSetChanged();
        if (listing != null) {
            // Passing false lets a request already running finish rather than interrupting its
            // thread.
            listing.cancel(false);
        }
        // Stored so the next folder change can cancel it.
        listing = new DropboxSharedLinkTask(client, this).execute(path);
    }

    /**
     * Keeps folders and image files; a page with more behind it asks for the rest by cursor.
     */
    @Override
    public void onSuccess(ListFolderResult data) {
        for (Metadata entry : data.getEntries()) {
            // Files whose names fail isImage are skipped, so a folder of documents may show only
            // its subfolders.
            if (entry instanceof FolderMetadata || (entry instanceof FileMetadata && isImage(entry.getName()))) {
                adapter.entries.add(entry);
            }
        }
        adapter.notifyDataSetChanged();
        if (data.getHasMore()) {
            // Replacing listing makes this continuation the task a later listFolder cancels.
            // Entries keep piling into the same list until getHasMore is false.
            listing = new DropboxMetadataTask(client, this).execute(data.getCursor());
        }
    }

    @Override
    public void onError(Exception error) {
        // Only shows a toast: entries already shown stay, and currentPath still names the folder
        // that failed.
        Toast.makeText(this, getString(R.string.dropbox_failed), Toast.LENGTH_LONG).show();
    }

    private static boolean isImage(String name) {
        // A case-insensitive suffix check, so "Photo.JPG" counts and "photo.jpg.txt" does not.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    /**
     * Saves the file into the app's Downloads folder under its Dropbox name.
     */
    private class DownloadTask extends AsyncTask<FileMetadata, Void, File> {
        @Override
        protected File doInBackground(FileMetadata... files) {
            // getExternalFilesDir returns null when shared storage is unavailable, and the
            // internal cache directory is used then.
            File folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (folder == null) {
                folder = getCacheDir();
            }
            // A file of the same name already in that folder is overwritten by FileOutputStream.
            File file = new File(folder, files[0].getName());
            try (OutputStream stream = new FileOutputStream(file)) {
                // Downloading by path and revision fetches exactly the version that was listed,
                // and the try block closes the stream either way.
                client.files().download(files[0].getPathLower(), files[0].getRev()).download(stream);
                return file;
            } catch (DbxException | IOException e) {
                e.printStackTrace();
                // A null result tells onPostExecute that the download failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                // The caller reads the absolute local path from the "path" extra. The picker
                // closes only after a download succeeds, so a failure leaves the user in the grid
                // to try again.
                setResult(Activity.RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                finish();
            } else {
                Toast.makeText(UserActivity.this, getString(R.string.dropbox_download_failed),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private class EntryAdapter extends BaseAdapter {
        /**
         * Filled and cleared directly by the activity, which calls notifyDataSetChanged after each
         * change.
         */
        final List<Metadata> entries = new ArrayList<>();

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Metadata getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, and they change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.dropbox_item, parent, false);
            }
            Metadata entry = entries.get(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.dropbox_thumb);
            ((TextView) convertView.findViewById(R.id.dropbox_name)).setText(entry.getName());
            // A recycled cell may still have a thumbnail request from its previous entry.
            // Cancelling it first stops that image from landing next to the wrong name.
            DropboxClientProvider.getClient().cancelRequest(thumb);
            if (entry instanceof FileMetadata) {
                // The Uri uses DropboxRequestHandler's scheme and host, which its canHandleRequest
                // accepts, and the lower-case path becomes the Dropbox file path.
                DropboxClientProvider.getClient().load(new Uri.Builder()
                        .scheme(DropboxRequestHandler.SCHEME)
                        .authority(DropboxRequestHandler.HOST)
                        .path(entry.getPathLower())
                        .build())
                        .placeholder(R.drawable.kg)
                        .into(thumb);
            } else {
                // Folders get no image, which also clears a thumbnail left on a recycled cell.
                thumb.setImageDrawable(null);
            }
            return convertView;
        }
    }

    /**
     * The SDK writes every URL as https://host/... (DbxHost takes a bare host name, no port);
     * this sends each request to the configured base URL instead, e.g. http://127.0.0.1:18080.
     */
    private static class HostRequestor extends HttpRequestor {
        private final String prefix;
        private final String base;

        HostRequestor(String prefix, String base) {
            this.prefix = prefix;
            this.base = base;
        }

        private String rewrite(String url) {
            return url.startsWith(prefix) ? base + url.substring(prefix.length()) : url;
        }

        /**
         * Header names are matched without case, as on a device; the SDK asks for
         * "dropbox-api-result" in lower case.
         */
        private static Response anyCase(Response response) {
            // A TreeMap with CASE_INSENSITIVE_ORDER lets "Dropbox-API-Result" and
            // "dropbox-api-result" find the same entry. Names that differ only in case collapse to
            // the last one seen.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : response.getHeaders().entrySet()) {
                // The case-insensitive comparator throws on a null name, such as the one
                // HttpURLConnection gives its status line, so those entries are left out.
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            return new Response(response.getStatusCode(), response.getBody(), headers);
        }

        /**
         * Wraps an upload so the response from finish gets the same case-insensitive headers;
         * body, close and abort pass straight through.
         */
        private static Uploader anyCase(final Uploader uploader) {
            return new Uploader() {
                @Override
                public OutputStream getBody() {
                    return uploader.getBody();
                }

                @Override
                public void close() {
                    uploader.close();
                }

                @Override
                public void abort() {
                    uploader.abort();
                }

                @Override
                public Response finish() throws IOException {
                    return anyCase(uploader.finish());
                }
            };
        }

        @Override
        public Response doGet(String url, Iterable<Header> headers) throws IOException {
            // The SDK's standard requestor carries out every request; this class only changes the
            // URL and the response headers.
            return anyCase(StandardHttpRequestor.INSTANCE.doGet(rewrite(url), headers));
        }

        @Override
        public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
            return anyCase(StandardHttpRequestor.INSTANCE.startPost(rewrite(url), headers));
        }

        @Override
        public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
            return anyCase(StandardHttpRequestor.INSTANCE.startPut(rewrite(url), headers));
        }
    }
}
