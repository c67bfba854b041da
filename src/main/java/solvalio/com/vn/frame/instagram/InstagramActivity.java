/*
 * Runs one screen through its steps: loadData reads the saved token and either requests the first
 * page of photos or opens the authorize page in the WebView. onRedirect catches the OAuth redirect
 * and starts the token exchange, whose result arrives in onTokenReceived or onTokenFailed.
 * PhotosTask results come back to onPhotosReceived, which appends to the grid adapter and records
 * nextMaxId, the value the scroll listener needs to ask for the next page. Tapping a cell
 * downloads that photo with FileDownloadTask and returns a result only when the download succeeds.
 */
package solvalio.com.vn.frame.instagram;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.EndlessListScrollListener;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.instagram.network.InstaAccessTokenTask;
import solvalio.com.vn.frame.instagram.network.PhotosTask;
import solvalio.com.vn.frame.instagram.session.InstaTokenStore;
import solvalio.com.vn.frame.model.Photo;
import solvalio.com.vn.frame.model.request.InstaAccessTokenRequest;
import solvalio.com.vn.frame.model.request.PhotoRequest;
import solvalio.com.vn.frame.model.response.InstaAccessTokenResponse;
import solvalio.com.vn.frame.model.response.PhotosResponse;
import solvalio.com.vn.frame.util.FileDownloadTask;
import solvalio.com.vn.frame.util.ImageLoader2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one Instagram photo: signs in once (OAuth code in a WebView, exchanged for a token that
 * InstaTokenStore keeps), shows the user's media a page at a time, and downloads the tapped photo.
 * The local file's path goes back to the caller under "path".
 */
public class InstagramActivity extends BaseActivity2 implements InstaAccessTokenTask.TokenCallback,
        PhotosTask.PhotosCallback {

    /**
     * Shown only while sign-in is needed; onRedirect hides it again as soon as the redirect
     * arrives.
     */
    private WebView webView;
    private PhotoGridAdapter adapter;
    /**
     * Token used by every photo request; set in loadData and replaced after a fresh sign-in.
     * loadData calls methods on the result of loadToken without a null check, so that call must
     * return an object.
     */
    private InstaAccessTokenResponse token;
    /**
     * Set once the sign-in page has been offered, so failing photos offer it only once.
     */
    private boolean signInShown;
    /**
     * max_id of the next page; null while a page loads and after the last one.
     */
    private String nextMaxId;

    @Override
    public int getLayoutId() {
        return R.layout.insta_photos;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        webView = (WebView) findViewById(R.id.insta_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True for the redirect stops the WebView loading it; false lets the sign-in pages
                // load normally.
                return onRedirect(url);
            }
        });
        adapter = new PhotoGridAdapter();
        GridView gridView = (GridView) findViewById(R.id.insta_grid);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new EndlessListScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A null here means the last page was reached or a request is still running, so
                // scrolling cannot start a second request for the same page.
                if (nextMaxId != null) {
                    loadPhotos(nextMaxId);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only photos with a standard-resolution URL are ever added to the adapter, so the
                // URL passed here is not null.
                download(photoUrl(adapter.getItem(position)));
            }
        });
        findViewById(R.id.insta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A saved token skips the sign-in page.
     */
    @Override
    public void loadData() {
        token = InstaTokenStore.loadToken(this);
        // An empty token string counts as no token, the same as null.
        if (token.getAccess_token() != null && !token.getAccess_token().isEmpty()) {
            loadPhotos(null);
        } else {
            showSignIn();
        }
    }

    private void showSignIn() {
        signInShown = true;
        webView.setVisibility(View.VISIBLE);
        // OAuth authorization-code request; the redirect_uri sent here and the one sent in
        // onRedirect's exchange both come from the same string resource, so they match.
        webView.loadUrl(Uri.parse(getString(R.string.insta_authorize_url)).buildUpon()
                .appendQueryParameter("client_id", getString(R.string.insta_client_id))
                .appendQueryParameter("redirect_uri", getString(R.string.insta_redirect_uri))
                .appendQueryParameter("response_type", "code")
                .build().toString());
    }

    /**
     * The sign-in page ends by sending the WebView to the redirect URI with ?code=; that page is
     * not loaded, its code is exchanged for a token.
     */
    private boolean onRedirect(String url) {
        // Any other URL, including the provider's own login pages, loads normally in the WebView.
        if (!url.startsWith(getString(R.string.insta_redirect_uri))) {
            return false;
        }
        webView.setVisibility(View.GONE);
        String code = Uri.parse(url).getQueryParameter("code");
        // A redirect with no code ends the screen through onTokenFailed, just as a failed token
        // exchange does.
        if (code == null || code.isEmpty()) {
            onTokenFailed();
            return true;
        }
        InstaAccessTokenRequest request = new InstaAccessTokenRequest();
        request.setClient_id(getString(R.string.insta_client_id));
        request.setClient_secret(getString(R.string.insta_client_secret));
        request.setGrant_type("authorization_code");
        request.setRedirect_uri(getString(R.string.insta_redirect_uri));
        request.setCode(code);
        // Passes this activity as the TokenCallback, so the outcome returns to onTokenReceived or
        // onTokenFailed.
        new InstaAccessTokenTask(this, this).execute(request);
        return true;
    }

    @Override
    public void onTokenReceived(InstaAccessTokenResponse response) {
        // Saved before the first page loads, so the next launch goes straight to photos through
        // loadData.
        InstaTokenStore.saveToken(this, response);
        token = response;
        loadPhotos(null);
    }

    @Override
    public void onTokenFailed() {
        Toast.makeText(this, getString(R.string.insta_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    private void loadPhotos(String maxId) {
        PhotoRequest request = new PhotoRequest();
        request.access_token = token.getAccess_token();
        // With no user object in the token, the request uses the id "self".
        request.userId = token.getUser() != null ? token.getUser().getUserId() : "self";
        request.max_id = maxId;
        // Cleared before the request goes out, so the scroll listener stays idle until
        // onPhotosReceived sets the next page's id.
        nextMaxId = null;
        new PhotosTask(this, this).execute(request);
    }

    @Override
    public void onPhotosReceived(PhotosResponse response) {
        // getData is iterated without a null check; photos lacking a standard-resolution URL are
        // dropped so getView and the click handler always have one.
        for (Photo photo : response.getData()) {
            if (photoUrl(photo) != null) {
                adapter.photos.add(photo);
            }
        }
        adapter.notifyDataSetChanged();
        // A missing pagination block ends paging the same way a null next_max_id does.
        nextMaxId = response.getPagination() != null ? response.getPagination().getNext_max_id() : null;
    }

    /**
     * Also reached when a page comes back empty, which ends the paging.
     */
    @Override
    public void onPhotosFailed() {
        // Only an empty grid counts as a failure; once photos show, a failed or empty page is
        // silent and paging stops, since loadPhotos already cleared nextMaxId.
        if (adapter.getCount() == 0) {
            Toast.makeText(this, getString(R.string.insta_failed), Toast.LENGTH_LONG).show();
            // Only a saved token can be stale; after a sign-in here an empty list is just shown.
            if (!signInShown) {
                showSignIn();
            }
        }
    }

    private String photoUrl(Photo photo) {
        // Either missing level gives null, which onPhotosReceived uses to skip the photo.
        if (photo.getImg() == null || photo.getImg().getStandard_resolution() == null) {
            return null;
        }
        return photo.getImg().getStandard_resolution().getUrl();
    }

    /**
     * Saves into the app's Downloads folder; a failure leaves the screen open for another pick.
     */
    private void download(String url) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's cache
        // directory is used instead.
        File folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) {
            folder = getCacheDir();
        }
        // Named by the current time in milliseconds, so picks made in different milliseconds get
        // different files.
        String imagePath = new File(folder, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        new FileDownloadTask(this, new FileDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                // The activity closes only here; a failed download keeps the grid open for another
                // tap.
                setResult(Activity.RESULT_OK, new Intent().putExtra("path", filePath));
                finish();
            }

            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), getString(R.string.insta_download_failed),
                        Toast.LENGTH_LONG).show();
            }
        }).execute(url, imagePath);
    }

    /**
     * Backs the grid with a list that onPhotosReceived fills directly; item ids are just
     * positions.
     */
    private class PhotoGridAdapter extends BaseAdapter {
        final List<Photo> photos = new ArrayList<>();

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Photo getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a cell only when the grid has none to recycle.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bt, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.k2);
            // Every bind starts a load for this position's URL, with the placeholder shown until
            // the image arrives.
            ImageLoader2.INSTANCE.with(InstagramActivity.this).load(photoUrl(photos.get(position)))
                    .placeholder(R.drawable.kg).into(image);
            return convertView;
        }
    }
}
