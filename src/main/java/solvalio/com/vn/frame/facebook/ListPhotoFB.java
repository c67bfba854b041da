/*
 * Shows the photos of one album, whose id arrives as the "albumid" intent extra; the first
 * onResume logs in, and the login listener starts a PhotoLoadTask whose pages reach onSuccess.
 * Paging uses afterCursor and page the same way as the album list: the first page replaces the
 * grid and attaches the scroll listener, later pages are appended, and a null cursor ends loading.
 * Tapping a photo downloads the first entry of its images list to the public Downloads folder
 * under a timestamp .png name. On success the file path is returned as the "path" result and the
 * screen finishes. onError does nothing, so a failed load is not repeated automatically.
 */
package solvalio.com.vn.frame.facebook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.EndlessListScrollListener;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.facebook.adapter.PhotoAdapter;
import solvalio.com.vn.frame.facebook.callback.PhotoCallback;
import solvalio.com.vn.frame.facebook.task.PhotoLoadTask;
import solvalio.com.vn.frame.model.FBImage;
import solvalio.com.vn.frame.model.request.FBrequestAlbums;
import solvalio.com.vn.frame.model.response.FBResponsePhoto;
import solvalio.com.vn.frame.util.FileDownloadTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.io.File;
import java.util.List;

public class ListPhotoFB extends BaseActivity2 implements PhotoCallback {
    public GridView gridView;
    public PhotoAdapter adapter;
    SimpleFacebook simpleFacebook;
    /**
     * Cursor for the next page; null stops the scroll listener from requesting more.
     */
    public String afterCursor;
    /**
     * Starts at 1 and grows by one per non-empty page; only the value 1 is tested, to pick
     * setPhotos over addPhotos.
     */
    public int page = 1;
    /**
     * Stays empty until initViews reads the extra; the album id is sent in the request's userId
     * field.
     */
    public String albumId = "";

    @Override
    public void onSuccess(FBResponsePhoto responsePhoto) {
        if (responsePhoto != null) {
            if (responsePhoto.getData().size() > 0) {
                if (page == 1) {
                    adapter.setPhotos(responsePhoto.getData());
                    // Attached only once the first page is shown, so onLoadMore cannot run before
                    // afterCursor is set.
                    gridView.setOnScrollListener(new PhotoScrollListener());
                } else {
                    adapter.addPhotos(responsePhoto.getData());
                }

                page++;
                // No cursors in the response means this is the last page, so afterCursor becomes
                // null.
                if (responsePhoto.getCursors().getCursors() != null) {
                    afterCursor = responsePhoto.getCursors().getCursors().getAfter();
                } else {
                    afterCursor = null;
                }

            } else {
                afterCursor = null;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cp;
    }


    /**
     * The page parameter shadows the outer field and is ignored; the outer afterCursor alone
     * decides the next request.
     */
    class PhotoScrollListener extends EndlessListScrollListener {

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            if (afterCursor != null) {
                FBrequestAlbums request = new FBrequestAlbums();
                request.access_token = getFbAccessToken();
                // The album id goes in the userId field, as in onLogin, so each page is read from
                // the same album.
                request.userId = albumId;
                request.after = afterCursor;
                new PhotoLoadTask(ListPhotoFB.this, ListPhotoFB.this).execute(request);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Set on the first onResume, so login is started only once per instance.
     */
    public boolean initialized = false;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        gridView = (GridView) findViewById(R.id.im);
        // The starting intent must carry extras; if getExtras returns null, this line throws a
        // NullPointerException.
        albumId = getIntent().getExtras().getString("albumid");
        ((TextView) findViewById(R.id.l4)).setText("FACEBOOK");
        adapter = new PhotoAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On success the downloaded path is returned to the caller and the screen closes;
                // on error only a toast appears and the grid stays open.
                FileDownloadTask.DownloadCallback downloadCallback = new FileDownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("path", path);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(getApplicationContext(), "Cant DownLoad this file", Toast.LENGTH_LONG).show();
                    }
                };
                // Executed below with two string arguments: the image URL, then the target file
                // path.
                FileDownloadTask test = new FileDownloadTask(ListPhotoFB.this, downloadCallback);

                // The Downloads folder is created if missing; if mkdirs fails, no download starts
                // and the error toast is shown instead.
                File storageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
                String imagePath;
                if (!storageDir.exists()) {
                    if (storageDir.mkdirs()) {
                        imagePath = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                        // Uses the first entry of the photo's images list, cast to FBImage to read
                        // its source URL.
                        test.execute(((FBImage) adapter.getPhoto(position).getImages().get(0)).getSource(), imagePath);
                    } else {
                        Toast.makeText(getApplicationContext(), "Cant DownLoad this file", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Same naming as above when the folder already exists.
                    imagePath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    test.execute(((FBImage) adapter.getPhoto(position).getImages().get(0)).getSource(), imagePath);
                }
            }
        });

        findViewById(R.id.l9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleFacebook.logout(new OnLogoutListener() {
                    @Override
                    public void onLogout() {
                        finish();
                    }


                });
            }
        });
    }

    /**
     * onFail and onException do nothing, so a failed login leaves the grid empty.
     */
    OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void onFail(String s) {

        }

        @Override
        public void onException(Throwable throwable) {

        }

        @Override
        public void onLogin(String accessToken, List<Permission> list, List<Permission> list1) {
            // The token is saved before the request so later page loads can read it back with
            // getFbAccessToken. A cursor already held is sent, so a repeated callback continues
            // after the last loaded page.
            FBrequestAlbums request = new FBrequestAlbums();
            request.access_token = accessToken;
            saveFbAccessToken(accessToken);
            if (afterCursor != null) {
                request.after = afterCursor;
            }
            // The album id from the intent, not a user id, goes in userId.
            request.userId = albumId;
            new PhotoLoadTask(ListPhotoFB.this, ListPhotoFB.this).execute(request);

        }
    };

    @Override
    public void onSessionClosed() {

    }


    /**
     * Does nothing: a failed page leaves afterCursor unchanged, so the next onLoadMore asks for
     * the same page again.
     */
    @Override
    public void onError() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen recreated during the Facebook login gets its result before onResume.
        if (simpleFacebook == null) {
            simpleFacebook = SimpleFacebook.getInstance(this);
        }
        // No request code is handled here; every result goes only to SimpleFacebook.
        simpleFacebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;
            simpleFacebook = SimpleFacebook.getInstance(this);
            simpleFacebook.login(loginListener);
        }
    }
}
