/*
 * Logs in through SimpleFacebook on the first onResume, and the login listener then starts an
 * AlbumLoadTask that reports back through onSuccess or onError. Every loader shares afterCursor
 * and page: page 1 replaces the adapter contents and attaches the scroll listener, later pages are
 * appended, and a null afterCursor stops further requests. The retried flag lets onError repeat a
 * request once until the next success clears it. onActivityResult first passes every result to
 * SimpleFacebook, so the login flow can complete, and then handles the picked-photo result.
 */
package solvalio.com.vn.frame.facebook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.EndlessListScrollListener;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.facebook.adapter.AlbumAdapter;
import solvalio.com.vn.frame.facebook.callback.AlbumCallback;
import solvalio.com.vn.frame.facebook.task.AlbumLoadTask;
import solvalio.com.vn.frame.model.request.FBrequestAlbums;
import solvalio.com.vn.frame.model.response.FBResponseAlbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.util.List;

/**
 * Grid of the user's albums, loaded a page at a time by cursor. A tap passes the album id to
 * openPhotoFbAlbum, and a photo path returned under request 555 is handed back to the caller.
 */
public class DownLoadFaceBook extends BaseActivity2 implements AlbumCallback {
    public GridView gridView;
    public AlbumAdapter adapter;
    SimpleFacebook simpleFacebook;
    /**
     * Cursor for the next page; null means the scroll listener asks for nothing more.
     */
    public String afterCursor;
    /**
     * Starts at 1 and grows by one per non-empty page; only the value 1 is tested, to choose
     * replace over append.
     */
    public int page = 1;

    /**
     * A null response changes nothing, and an empty data list clears afterCursor so scrolling
     * stops loading; retried is reset first, so a later failure gets its own repeat. Example:
     * first call with page 1 calls setAlbums and sets page to 2, second call calls addAlbums and
     * sets page to 3.
     */
    @Override
    public void onSuccess(FBResponseAlbum responseAlbum) {
        retried = false;
        if (responseAlbum != null) {
            if (responseAlbum.getData().size() > 0) {
                if (page == 1) {
                    adapter.setAlbums(responseAlbum.getData());
                    // Attached only when the first page arrives, so onLoadMore cannot fire before
                    // afterCursor has been set by that page.
                    gridView.setOnScrollListener(new AlbumScrollListener());
                } else {
                    adapter.addAlbums(responseAlbum.getData());
                }

                page++;
                // A response with no cursors leaves afterCursor null, which marks this page as the
                // last one.
                if (responseAlbum.getCursors().getCursors() != null) {
                    afterCursor = responseAlbum.getCursors().getCursors().getAfter();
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
        return R.layout.bg;
    }


    /**
     * Its page argument shadows the outer field and is not used; only the outer afterCursor
     * decides whether, and from where, the next page is loaded.
     */
    class AlbumScrollListener extends EndlessListScrollListener {

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            if (afterCursor != null) {
                FBrequestAlbums request = new FBrequestAlbums();
                request.access_token = getFbAccessToken();
                // The user id comes from the SDK's current token, so this relies on a completed
                // login.
                request.userId = AccessToken.getCurrentAccessToken().getUserId();
                request.after = afterCursor;
                new AlbumLoadTask(DownLoadFaceBook.this, DownLoadFaceBook.this).execute(request);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Set on the first onResume, so login runs once per instance rather than on every return to
     * the screen.
     */
    public boolean initialized = false;
    /**
     * Guards onError: true after one repeat, cleared by onSuccess.
     */
    private boolean retried = false;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        gridView = (GridView) findViewById(R.id.im);
        adapter = new AlbumAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's current list, which onSuccess replaces or
                // extends.
                openPhotoFbAlbum(adapter.getAlbum(position).getId());
            }
        });

        ((TextView) findViewById(R.id.l4)).setText("FACEBOOK");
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
            // The token is saved before the request so later page loads and onError can read it
            // back with getFbAccessToken. A cursor already held is sent, so a repeated callback
            // continues after the last loaded page.
            FBrequestAlbums request = new FBrequestAlbums();
            request.access_token = accessToken;
            saveFbAccessToken(accessToken);
            if (afterCursor != null) {
                request.after = afterCursor;
            }
            request.userId = AccessToken.getCurrentAccessToken().getUserId();
            new AlbumLoadTask(DownLoadFaceBook.this, DownLoadFaceBook.this).execute(request);

        }
    };

    @Override
    public void onSessionClosed() {

    }


    @Override
    public void onError() {
        // Repeats the request with the saved token and the current cursor, so a failed page is
        // asked for again once.
        if (retried) {
            return;
        }
        // Set before the repeat is sent, so if the repeat also fails, the guard above returns
        // instead of looping.
        retried = true;
        FBrequestAlbums request = new FBrequestAlbums();
        request.access_token = getFbAccessToken();
        if (afterCursor != null) {
            request.after = afterCursor;
        }
        request.userId = AccessToken.getCurrentAccessToken().getUserId();
        new AlbumLoadTask(DownLoadFaceBook.this, DownLoadFaceBook.this).execute(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (simpleFacebook == null) {
            simpleFacebook = SimpleFacebook.getInstance(this);
        }
        simpleFacebook.onActivityResult(requestCode, resultCode, data);
        // a photo was picked inside an album: hand its path back to the caller
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("path", data.getExtras().getString("path"));
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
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
