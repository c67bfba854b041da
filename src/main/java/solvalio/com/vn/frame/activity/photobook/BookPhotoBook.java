/*
 * Shows the frames of one category as a page-curl book and lets the user go on to edit it.
 * loadData requests the frames. After a half-second delay, onFrameHomeReceived turns them into an
 * ordered list of page image URLs and hands it, with a bitmap provider, to the CurlView. Two-sided
 * frames go through fillPages, and the horizontal style goes through reorderPages. The first
 * frame's id and source are kept for the edit button, which opens PhotobookEditActivity and closes
 * this screen when that returns RESULT_OK. The current page index is saved in the instance-state
 * bundle.
 */
package solvalio.com.vn.frame.activity.photobook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.callback.FrameHomeRefreshCallback;
import solvalio.com.vn.frame.callback.ImageListCurlProvider;
import solvalio.com.vn.frame.callback.SquareFrameCurlProvider;
import solvalio.com.vn.frame.fetch.FrameHomeTask2;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.ImageFileUtils;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.pagecurl.CurlImageAdapter;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bf.fc.page.curl.view.CurlView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookPhotoBook extends BaseActivity2 implements FrameHomeCallback, FrameHomeRefreshCallback {

    private CurlView curlView;
    private CurlImageAdapter pageProvider;
    private ImageListCurlProvider pageAdapter;
    private int frameStyle;
    private int cateId;
    protected ImageView loadingImage;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    Category category;
    private int page = 1;
    /**
     * Restored from saved state in initViews, but applied to the curl view only in
     * onFrameHomeRefreshed.
     */
    private int currentIndex = 0;

    @Override
    public void onFrameHomeReceived(final ResponseGetFrameHome response) {
        // handle error
        if (response.isError()) {
            // On error or null data the book stays empty and the loading indicator stays as it
            // was.
            return;
        }
        if (response.getData() == null)
            return;
        // The Handler is bound to the calling thread's looper, so the page setup below runs on
        // that thread after 500 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Frame res : response.getData()) {
                    // Only horizontal frames add their single image here; the other styles get
                    // their pages from fillPages below.
                    if (frameStyle == ConfigType.FRAMESTY_HORIZON.value) {
                        pageImages.add(res.getAva());
                    }
                }
                // The first frame's id and source, when there is one, are what the edit button
                // passes on.
                if (!response.getData().isEmpty()) {
                    // These two fields keep their initial 0 and empty values if the response list
                    // is empty.
                    frameId = response.getData().get(0).getId();
                    url = response.getData().get(0).getSource();
                }
                pageProvider = new CurlImageAdapter();

                if (frameStyle != ConfigType.FRAMESTY_HORIZON.value) {
                    fillPages(response.getData());
                    // The provider gets half the width that calculateScreenSizeForMode returns for
                    // this style, along with the same pageImages list.
                    pageAdapter = new ImageListCurlProvider(BookPhotoBook.this, curlView, DisplayUtils.calculateScreenSizeForMode(BookPhotoBook.this, frameStyle)[0] / 2, frameStyle, pageImages);
                    pageProvider.setBitmapCache(pageAdapter);
                    pageProvider.setImageUrls(pageImages);
                    curlView.setPageProvider(pageProvider);
                    curlView.setViewMode(2);
                } else {
                    // reorderPages rearranges the list in place and returns that same list.
                    pageImages = reorderPages(pageImages);
                    SquareFrameCurlProvider curlProvider = new SquareFrameCurlProvider(BookPhotoBook.this, curlView, DisplayUtils.calculateScreenSizeForMode(BookPhotoBook.this, frameStyle)[0] / 2);
                    pageProvider.setBitmapCache(curlProvider);
                    pageProvider.setImageUrls(pageImages);
                    curlView.setPageProvider(pageProvider);
                    curlView.setViewMode(2);
                }
                // This is where the indicator shown by loadData is hidden.
                showLoading(false);
            }
        }, 500); // 0.5 giay

    }

    /**
     * Holds the page URLs; fillPages and the horizontal branch append to it, and the providers
     * receive this same list.
     */
    public List<String> pageImages = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);


        // mkdirs creates the public storage folder chain down to the .nomedia entry, which is then
        // passed to deleteRecursive.
        File mediaStorage = Environment.getExternalStoragePublicDirectory(AppConfig.getFramePb());
        File nomediaFile = new File(mediaStorage, ".nomedia");
        nomediaFile.mkdirs();
        ImageFileUtils.deleteRecursive(nomediaFile);

        loadingImage = (ImageView) this.findViewById(R.id.lq);
        loadingLayout = (LinearLayout) this.findViewById(R.id.lp);
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        category = (Category) getIntent().getSerializableExtra("IMG_CATE_SAVE");


        LinearLayout lol_bo = (LinearLayout) findViewById(R.id.en);

        // Only a recreated activity carries the "index" key written by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("index")) {
            currentIndex = savedInstanceState.getInt("index");
        }


        curlView = (CurlView) findViewById(R.id.ek);
        // The book container uses the same mode calculation: element 0 is the width and element 1
        // is the height.
        lol_bo.getLayoutParams().width = DisplayUtils.calculateScreenSizeForMode(this, frameStyle)[0];
        lol_bo.getLayoutParams().height = DisplayUtils.calculateScreenSizeForMode(this, frameStyle)[1];
        curlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        findViewById(R.id.gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator is shown and hidden within the same click, before the edit screen
                // appears.
                showLoading(true);
                Intent intent = new Intent(BookPhotoBook.this, PhotobookEditActivity.class);
                intent.putExtra("KEY_FRAME_STYLE", frameStyle);
                intent.putExtra("KEY_CATE_ID", cateId);
                intent.putExtra("KEY_FRAME_ID", frameId);
                intent.putExtra("IMG_CATE_SAVE", category);
                intent.putExtra("url",url);
                // Request code 500 is the one matched in onActivityResult.
                startActivityForResult(intent, 500);

                showLoading(false);
            }
        });
    }

    @Override
    public void onFrameHomeDone() {


    }

    /**
     * Fills at least 20 pages; pages of missing frames and slots beyond the first 20 stay empty
     * strings.
     */
    public void fillPages(List<Frame> mList) {
        Logger.error("!horizontal", "" + frameStyle);
        if (frameStyle != ConfigType.FRAMESTY_HORIZON.value) {
            // The array has at least 20 slots, but only the first 20 are filled, from frames 0 to
            // 9.
            String pagesIn[] = new String[Math.max(mList.size() * 2, 20)];
            // Frame 0's left image goes to pagesIn[0] and its right image to pagesIn[19]; frames 1
            // to 9 fill the pairs in between, left then right.
            pagesIn[0] = frameImage(mList, 0, true);
            pagesIn[1] = frameImage(mList, 1, true);
            pagesIn[2] = frameImage(mList, 1, false);
            pagesIn[3] = frameImage(mList, 2, true);
            pagesIn[4] = frameImage(mList, 2, false);
            pagesIn[5] = frameImage(mList, 3, true);
            pagesIn[6] = frameImage(mList, 3, false);
            pagesIn[7] = frameImage(mList, 4, true);
            pagesIn[8] = frameImage(mList, 4, false);
            pagesIn[9] = frameImage(mList, 5, true);
            pagesIn[10] = frameImage(mList, 5, false);
            pagesIn[11] = frameImage(mList, 6, true);
            pagesIn[12] = frameImage(mList, 6, false);
            pagesIn[13] = frameImage(mList, 7, true);
            pagesIn[14] = frameImage(mList, 7, false);
            pagesIn[15] = frameImage(mList, 8, true);
            pagesIn[16] = frameImage(mList, 8, false);
            pagesIn[17] = frameImage(mList, 9, true);
            pagesIn[18] = frameImage(mList, 9, false);
            pagesIn[19] = frameImage(mList, 0, false);

            // The set calls below write indexes 0 to 19, so pageImages must already hold at least
            // 20 entries; these appended empty strings provide them.
            for (int n = 0; n < Math.max(mList.size() * 2, 20); n++) {
                pageImages.add("");

            }

            // For frames 1 to 9, frame k puts its right image at index k and its left image at 20
            // − k; frame 0 puts its right at 0 and its left at 10. Example: frame 3's left image
            // moves from pagesIn[5] to index 17, and its right from pagesIn[6] to index 3.
            pageImages.set(0, pagesIn[19]);
            pageImages.set(19, pagesIn[1]);
            pageImages.set(1, pagesIn[2]);
            pageImages.set(18, pagesIn[3]);
            pageImages.set(2, pagesIn[4]);
            pageImages.set(17, pagesIn[5]);
            pageImages.set(3, pagesIn[6]);
            pageImages.set(16, pagesIn[7]);
            pageImages.set(4, pagesIn[8]);
            pageImages.set(15, pagesIn[9]);
            pageImages.set(5, pagesIn[10]);
            pageImages.set(14, pagesIn[11]);
            pageImages.set(6, pagesIn[12]);
            pageImages.set(13, pagesIn[13]);
            pageImages.set(7, pagesIn[14]);
            pageImages.set(12, pagesIn[15]);
            pageImages.set(8, pagesIn[16]);
            pageImages.set(11, pagesIn[17]);
            pageImages.set(9, pagesIn[18]);
            pageImages.set(10, pagesIn[0]);
        }
    }

    private String frameImage(List<Frame> mList, int index, boolean left) {
        // A missing frame yields an empty string, so its page slot still exists.
        if (index >= mList.size()) {
            return "";
        }
        return left ? mList.get(index).getAvaLeft() : mList.get(index).getAvaRight();
    }

    private int frameId = 0;
    private String url = "";

    public void showLoading(boolean isLoading) {
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning())
                loadingAnimation.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ae;
    }

    public List<String> reorderPages(List<String> mlist) {
        // The copy is needed because mlist is overwritten while its old values are still being
        // read.
        String frames[] = new String[mlist.size()];
        for (int t = 0; t < mlist.size(); t++) {
            frames[t] = mlist.get(t);
        }
        // odd entries fill from the back, even entries from the front
        int backIndex = frames.length - 1;
        // This always equals 1, so index 0 is never moved. Example: [a,b,c,d,e] places b at 4, c
        // at 1, d at 3 and e at 2, giving [a,c,e,d,b].
        int frontIndex = frames.length - backIndex;
        for (int i = 1; i < frames.length; i++) {
            if ((i % 2) == 0) {
                mlist.set(frontIndex, frames[i]);
                frontIndex++;
            } else {
                mlist.set(backIndex, frames[i]);
                backIndex--;
            }
        }
        return mlist;
    }

    @Override
    public void loadData() {
        showLoading(true);
        // Always requests the page-1 frames of cateId; the result arrives through
        // onFrameHomeReceived.
        RequestGetFrameHome request = new RequestGetFrameHome(getAuthenticated());
        request.setCateId(cateId);
        request.setPage(page);
        FrameHomeTask2 task = new FrameHomeTask2(this, this);
        task.execute(request);

    }

    @Override
    public void onFrameHomeRefreshed(ResponseGetFrameHome response) {
        if (response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
            // Only a successful, non-empty refresh restores the saved page index.
            curlView.setCurrentIndex(currentIndex);
        }
    }

    @Override
    public void onFrameHomeRefreshDone() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the edit screen returns RESULT_OK, this book closes too.
        if (requestCode == 500 && resultCode == RESULT_OK) {

            finish();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Called on "Save instance state" - store current page index in the bundle.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads curlView, so initViews must have found it before state is saved.
        outState.putInt("index", curlView.getCurrentIndex());
    }
}
