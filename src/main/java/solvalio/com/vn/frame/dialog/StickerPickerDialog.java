/*
 * A dialog version of the paged sticker grid. The constructor sizes the panel, wires the grid, and
 * immediately requests page 1 of the category at 20 items per page. onFrameHomeUpdated replaces
 * the list on page 1 and appends later pages. Tapping a sticker starts an ImageDownloadTask for
 * its source; the result goes to the caller's ImageLoadCallback, not to this dialog, and the
 * dialog stays open.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.EndlessListScrollListener;
import solvalio.com.vn.frame.adapter.FrameGalleryAdapter;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.fetch.ImageDownloadTask;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestGetSticker;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerPickerDialog extends Dialog implements FrameHomeUpdateCallback {

    private BaseActivity activity;
    GridView stickerGrid;

    private int cateId = -1;
    /**
     * Page sent in the next request; the scroll listener advances it, and page 1 is the only one
     * that replaces the grid.
     */
    private int page = 1;
    /**
     * Server-reported total, which the scroll listener compares against the items already shown.
     */
    private int total = 0;

    private FrameGalleryAdapter adapter;

    private LinearLayout container;

    public StickerPickerDialog(final BaseActivity activity, final ImageLoadCallback callback, int cateId) {

        super(activity);

        this.activity = activity;
        this.cateId = cateId;
        Logger.error("CATE ID", "" + this.cateId);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        setContentView(R.layout.cn);

        container = (LinearLayout) findViewById(R.id.i2);
        // Uses fixed pixel margins, not dp, so a 1080 x 1920 screen gives a 1030 x 1770 panel.
        container.getLayoutParams().height= screenHeight - 150;
        container.getLayoutParams().width = screenWidth - 50;


        stickerGrid = (GridView) findViewById(R.id.ln);

        adapter = new FrameGalleryAdapter(this.activity, callback);
        stickerGrid.setAdapter(adapter);

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageDownloadTask task = new ImageDownloadTask(activity, callback);
                // The task gets the sticker's id through setPosition, not its grid position.
                task.setPosition(adapter.getFrames().get(position).getId());
                task.execute(adapter.getFrames().get(position).getSource());
            }
        });


        findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Loading starts in the constructor, so the request is already in flight before show() is
        // called.
        loadStickers();


    }
    public void loadStickers() {

        // The token is read from "token", with an empty string when it is unset.
        RequestGetSticker getSticker = new RequestGetSticker(activity.getAuthenticated());
        getSticker.setPage(page);
        getSticker.setCateId(cateId);
        // The page size of 20 is set only here; the request built in DialogStickerAll leaves it
        // unset.
        getSticker.setPage_count(20);

        StickerTask stickerTask = new StickerTask(activity, this);
        stickerTask.execute(getSticker);
    }

    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome frameHome) {
        if (!frameHome.isError()) {

            total = frameHome.getTotal();

            if (page == 1) {
                List<Frame> frames = frameHome.getData();

                // A missing or empty first page is replaced with an empty list, so setFrames never
                // receives null.
                if (frames == null || frames.size() < 1) {
                    frames = new ArrayList<>();
                }

                adapter.setFrames(frames);

                // The scroll listener is attached only after page 1 arrives, so scrolling cannot
                // request more before then.
                StickerPickerDialog.StickerDialogScrollListener scrollListener = new StickerPickerDialog.StickerDialogScrollListener();
                stickerGrid.setOnScrollListener(scrollListener);

            } else {
                if (frameHome.getData() != null && frameHome.getData().size() > 0) {
                    adapter.addFrames(frameHome.getData());
                }

            }
        }
    }

    @Override
    public void onFrameHomeUpdateDone() {

    }

    @Override
    public void onFailure() {

    }

    class StickerDialogScrollListener extends EndlessListScrollListener {

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // Unlike the check in DialogStickerAll, this one fetches while total exceeds the item
            // count. For example, total 45 with 40 items shown loads the next page, but 40 of 40
            // stops.
            if (StickerPickerDialog.this.total > totalItemsCount) {
                StickerPickerDialog.this.page = page;
                loadStickers();
            }
        }
    }
}
