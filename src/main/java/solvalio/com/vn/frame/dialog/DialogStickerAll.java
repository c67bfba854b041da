/*
 * Lists one category's stickers in a paged grid and returns the one the user picks. loadData
 * requests the current page. onFrameHomeUpdated fills the adapter on page 1 and attaches an
 * endless-scroll listener that requests later pages, which are then appended. The adapter is given
 * this activity as its ImageLoadCallback. onImageLoaded encodes the bitmap as PNG, returns it as
 * "data" with "stickerId", and finishes.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.EndlessListScrollListener;
import solvalio.com.vn.frame.adapter.FrameGalleryAdapter;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestGetSticker;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DialogStickerAll extends FullHeightActivity implements FrameHomeUpdateCallback, ImageLoadCallback {
    GridView stickerGrid;

    /**
     * Category sent with each request; -1 until initViews reads the "StickerCateId" extra.
     */
    private int cateId = -1;
    /**
     * Page sent in the next request; 1 means the response replaces the grid, and higher pages are
     * appended.
     */
    private int page = 1;
    /**
     * Total most recently reported by the server, which the scroll listener compares against the
     * items shown.
     */
    private int total = 0;
    private FrameGalleryAdapter adapter;

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onImageLoaded(Bitmap bmp, String filePath, int position) {

        {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

            try {

                Intent intent = new Intent();
                intent.putExtra("data", stream.toByteArray());
                intent.putExtra("stickerId", position);
                setResult(Activity.RESULT_OK, intent);
                finish();

            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // getExtras() is null when the intent carries no extras, so callers must pass
        // "StickerCateId".
        cateId = getIntent().getExtras().getInt("StickerCateId");

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.height = (screenHeight - (int) ScreenUtils.dpToPx(this, 30));

        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);


        stickerGrid = (GridView) findViewById(R.id.ln);

        adapter = new FrameGalleryAdapter(this, this);

        // Computes a first-pass column count at 50 dp per column. For example, a 360 dp wide
        // screen gives (360 - 30) / 50 = 6.6, truncated to 6.
        int numColumn = (int) ((screenWidth - (int) ScreenUtils.dpToPx(this, 30)) / ScreenUtils.dpToPx(this, 50));

        Log.e("num column",numColumn + "");

        // Reserves 10 dp of spacing per first-pass column before the real count is taken.
        // Continuing the example, 360 - 60 = 300 dp, then (300 - 30) / 60 = 4.5, giving 4 columns.
        screenWidth = screenWidth - (int) (numColumn * ScreenUtils.dpToPx(this,10));

        Log.e("widthScreen",screenWidth+"");

        int num2 = (int) ((screenWidth - (int) ScreenUtils.dpToPx(this, 30)) / ScreenUtils.dpToPx(this, 60));

        stickerGrid.setNumColumns(num2);

        stickerGrid.setAdapter(adapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.cn;
    }

    @Override
    public void loadData() {

        loadStickers();
    }

    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome frameHome) {
        if (!frameHome.isError()) {

            total = frameHome.getTotal();

            // Page 1 replaces the list, and the scroll listener is attached only once the first
            // page arrives, so no load-more fires before that.
            if (page == 1) {
                List<Frame> frames = frameHome.getData();

                if (frames == null || frames.size() < 1) {
                    frames = new ArrayList<>();
                }

                adapter.setFrames(frames);
                DialogStickerAll.StickerGridScrollListener scrollListener = new DialogStickerAll.StickerGridScrollListener();
                stickerGrid.setOnScrollListener(scrollListener);

            } else {
                // An empty or missing later page leaves the grid unchanged.
                if (frameHome.getData() != null && frameHome.getData().size() > 0) {
                    adapter.addFrames(frameHome.getData());
                }

            }
        }
    }

    /**
     * Each call requests whatever page and cateId are set at that moment, with this activity as
     * the callback that receives onFrameHomeUpdated.
     */
    public void loadStickers() {

        RequestGetSticker getSticker = new RequestGetSticker(getAuthenticated());
        getSticker.setPage(page);
        getSticker.setCateId(cateId);

        StickerTask stickerTask = new StickerTask(this, this);
        stickerTask.execute(getSticker);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onFrameHomeUpdateDone() {

    }


    class StickerGridScrollListener extends EndlessListScrollListener {

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // Fetches only when total times the current page is at most the number of items shown.
            // For example, total 20 on page 1 with 20 items loads the next page, while 15 items
            // does not.
            if ((DialogStickerAll.this.total * DialogStickerAll.this.page) <= totalItemsCount) {
                DialogStickerAll.this.page = page;
                loadStickers();
            }
        }
    }
}
