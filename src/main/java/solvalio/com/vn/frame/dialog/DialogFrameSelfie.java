/*
 * Lets the user choose a frame from one category and returns its source, mask id and id to the
 * caller. initViews sizes the window to the screen height less 30dp and builds a two-column
 * staggered grid backed by FrameAdapter2. When online, it calls loadFrames, which requests the
 * current page through FrameHomeTask2. The first response replaces the adapter's frames, shows the
 * grid and installs an endless scroll listener. That listener advances page and loads more while
 * the server total exceeds the loaded count, and later responses are appended.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.FrameAdapter2;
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

public class DialogFrameSelfie extends FullHeightActivity implements FrameHomeCallback {


    private FrameAdapter2 frameAdapter;
    private RecyclerView recyclerView;
    private int cateId = -1;
    private int page = 1;
    /**
     * Frame count reported on the first page, compared with the loaded item count to decide
     * whether to fetch more.
     */
    private int totalCount;
    /**
     * Removed before a new listener is added on each page-1 response, so only one listener
     * requests pages.
     */
    EndlessStaggeredScrollListener scrollListener;

    @Override
    public void loadData() {

    }

    @Override
    public void onFrameHomeReceived(ResponseGetFrameHome response) {

        if (!response.isError()) {
            if (page == 1) {
                List<Frame> data = response.getData();
                // An empty first page still clears the adapter and shows a message, and the scroll
                // listener is installed anyway.
                if (data == null || data.size() < 1) {
                    data = new ArrayList<>();
                    showErrorDialog(getString(R.string.g7));
                }
                totalCount = response.getTotal();
                frameAdapter.setFrames(data);
                if (scrollListener != null) {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                scrollListener = new EndlessStaggeredScrollListener(
                        (StaggeredGridLayoutManager) recyclerView.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // With totalCount 40 and 40 items loaded, no further page is requested.
                        if (totalCount > totalItemsCount) {
                            // The field must be updated before loadFrames, which sends it. This
                            // also makes the response be treated as a later page and appended.
                            DialogFrameSelfie.this.page = page;
                            loadFrames();
                        }
                    }
                };

                recyclerView.addOnScrollListener(scrollListener);
                // setVisibility runs only here, after a successful first page.
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // Later pages with no data add nothing and show no message.
                if (response.getData() != null && response.getData().size() > 0) {
                    frameAdapter.addFrames(response.getData());

                }
            }

        }

    }

    @Override
    public void onFrameHomeDone() {

    }

    @Override
    public void onPageChanged(int position) {
        // Instead of the whole Frame, three of its fields are returned as separate extras, read
        // from the adapter at the chosen position.
        Intent intent = new Intent();
        intent.putExtra("KEY_LINK_URI", frameAdapter.getFrame(position).getSource());
        intent.putExtra("KEY_MASK_ID", frameAdapter.getFrame(position).getMaskId());
        intent.putExtra("KEY_FRAME_ID", frameAdapter.getFrame(position).getId());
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
        int screenWidth = size.x;
        int screenHeight = size.y;

        // Center the dialog vertically, 30dp shorter than the screen
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        int value = screenHeight - (int) ScreenUtils.dpToPx(this, 30);
        layoutParams.height = value;
        getWindow().setAttributes(layoutParams);
        // getExtras() is null for an intent without extras, which makes this line throw. A missing
        // key gives 0.
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        recyclerView = (RecyclerView) findViewById(R.id.id);
        // setHasFixedSize tells RecyclerView that content changes do not alter its own size, so it
        // can skip relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        frameAdapter = new FrameAdapter2(DialogFrameSelfie.this);
        recyclerView.setAdapter(frameAdapter);
        findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFrameSelfie.this.finish();
            }
        });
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
