/*
 * Lets the user pick a frame for one category from a single-column list in an activity sized to
 * the screen height less 30dp. initViews reads the category id and builds the list with
 * FrameFixedAdapter. When online, it calls loadFrames to fetch the current page through
 * FrameHomeTask2. The first page replaces the adapter's contents and installs an endless scroll
 * listener, which advances page and fetches more until the server total is reached. Later pages
 * are appended, and selecting an item sends its Frame back under "FRAME" with RESULT_OK and
 * finishes.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.FrameFixedAdapter;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.fetch.FrameHomeTask2;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.View.EndlessStaggeredScrollListener;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class DialogFrameCoverFB extends FullHeightActivity implements FrameHomeCallback {

    private FrameFixedAdapter frameAdapter;
    private RecyclerView rv;
    private int cateId = -1;
    private int page = 1;
    /**
     * Server-reported frame count from page 1, used as the upper bound for further page requests.
     */
    private int total;
    /**
     * Replaced on every page-1 response. The previous listener is removed first, so only the
     * newest one triggers loads.
     */
    private EndlessStaggeredScrollListener listener;

    @Override
    public void loadData() {

    }

    @Override
    public void onFrameHomeReceived(ResponseGetFrameHome response) {

        // An error response is dropped without touching the adapter or page.
        if (!response.isError()) {
            if (page == 1) {
                List<Frame> data = response.getData();
                // An empty or null first page clears the list rather than keeping old frames.
                if (data == null || data.size() < 1) {
                    data = new ArrayList<>();
                }
                total = response.getTotal();
                frameAdapter.setFrames(data);
                if (listener != null) {
                    rv.removeOnScrollListener(listener);
                }
                listener = new EndlessStaggeredScrollListener(
                        (StaggeredGridLayoutManager) rv.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // No request is made once the adapter holds at least total items. With
                        // total 12 and 12 items loaded, scrolling stops fetching.
                        if (total > totalItemsCount) {
                            // Writing the outer page field is what makes the next response append
                            // rather than replace.
                            DialogFrameCoverFB.this.page = page;
                            loadFrames();
                        }
                    }
                };

                rv.addOnScrollListener(listener);
            } else {
                if (response.getData() != null && response.getData().size() > 0) {
                    frameAdapter.appendFrames(response.getData());
                }
            }

        }

    }

    @Override
    public void onFrameHomeDone() {

    }

    @Override
    public void onPageChanged(int position) {
        Intent intent = new Intent();
        // The whole Frame is stored as an extra, so it must be Parcelable or Serializable.
        intent.putExtra("FRAME", frameAdapter.getItem(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onRefresh() {

    }

    @Override
    public void initViews(Bundle savedInstances) {
        // Lấy ra kích thước của màn hình.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;

        // Center the dialog vertically, 30dp shorter than the screen
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        int value = screenHeight - (int) ScreenUtils.dpToPx(this, 30);
        layoutParams.height = value;
        getWindow().setAttributes(layoutParams);

        // The intent must carry extras, or getExtras() returns null and this line throws. Without
        // KEY_CATE_ID the id becomes 0.
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        rv = (RecyclerView) findViewById(R.id.id);
        // One column, so each frame spans the full width. The scroll listener depends on this
        // being a StaggeredGridLayoutManager.
        rv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        frameAdapter = new FrameFixedAdapter(DialogFrameCoverFB.this);
        rv.setAdapter(frameAdapter);
        findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFrameCoverFB.this.finish();
            }
        });
        // Offline, only a message appears, and loadData does not reload.
        if (isNetworkAvailable()) {
            loadFrames();
        } else {
            showErrorDialog(getResources().getString(R.string.dx));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.b9;
    }

    public void loadFrames() {
        RequestGetFrameHome get = new RequestGetFrameHome(getAuthenticated());
        get.setCateId(cateId);
        get.setPage(page);
        new FrameHomeTask2(this, this).execute(get);
    }
}
