/*
 * Previews a calendar's frames in a page-curl view and opens the editor for them. initViews sizes
 * the frame views and wires the edit button. loadData shows the loading overlay and asks for up to
 * 100 frames of the category; onFrameHomeReceived then hides the overlay and, after 500 ms, builds
 * the page list, stores the first frame's id and source, and attaches the provider to curlView.
 * The edit button passes that frame id and source, or their initial values if no frames have
 * loaded yet, to the vertical or horizontal editor, chosen by the frame style.
 */
package solvalio.com.vn.frame.activity.calendar;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.callback.ImageCurlProvider;
import solvalio.com.vn.frame.fetch.FrameHomeTask2;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.pagecurl.CurlImageAdapter;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.ImageFileUtils;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.ScreenUtils;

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

public class DemoCalendarH extends BaseActivity2 implements FrameHomeCallback{
    private ImageCurlProvider pageViewProvider;
    private CurlImageAdapter pageProvider;
    private CurlView curlView;
    private int pageIndex = 0;
    private int frameStyle;
    private int cateId;
    int frameWidth = 884;
    int frameHeight = 1176;
    public List<String> thumbUrls = new ArrayList<>();
    protected ImageView loadingIcon;
    ImageView frameView;
    /**
     * frameId and sourceUrl hold the first frame of the response and keep their initial values
     * until it arrives.
     */
    private int frameId = 0;
    private String sourceUrl = "";
    Category category;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;

    /**
     * Reorders listUrl in place and returns the same list. It copies the entries, keeps index 0,
     * writes later even indexes forward from 1 and odd indexes backward from the end. [A, blank,
     * B, blank] becomes [A, B, blank, blank]; lists of zero or one entry are left as they are.
     */
    public List<String> shuffleThumbs(List<String> listUrl){
        String[] arrUrl = new String[listUrl.size()];
        for(int i=0; i< listUrl.size(); i++){
            arrUrl[i] = listUrl.get(i);
        }
        int left = arrUrl.length - 1;
        int right = arrUrl.length - left;

        for (int i = 1; i < arrUrl.length; i++) {
            if (i % 2 == 0) {
                listUrl.set(right, arrUrl[i]);
                right++;
            } else {
                listUrl.set(left, arrUrl[i]);
                left--;
            }
        }
        return listUrl;
    }

    @Override
    public void onFrameHomeReceived(final ResponseGetFrameHome response) {
        // Null or empty data is skipped, since the delayed runnable reads get(0).
        if (!response.isError() && response.getData() != null && !response.getData().isEmpty()) {
            // The pages are built 500 ms later, while the overlay is hidden at once at the end of
            // this method.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int k = 0;
                    // Interleaves each frame's ava with a "blank" marker, so n frames give 2n
                    // entries, for example [a0, blank, a1, blank].
                    for (int i = 0; i < response.getData().size() * 2; i++) {
                        if (i == 0 || i % 2 == 0) {
                            thumbUrls.add(response.getData().get(k).getAva());
                            k++;
                        } else {
                            thumbUrls.add("blank");
                        }
                    }
                    frameId = response.getData().get(0).getId();
                    sourceUrl = response.getData().get(0).getSource();
                    pageProvider = new CurlImageAdapter();
                    // Moves all frame images ahead of the blank markers before the list reaches
                    // the adapter.
                    thumbUrls = shuffleThumbs(thumbUrls);
                    // ImageCurlProvider takes gu's height as set in initViews.
                    pageViewProvider = new ImageCurlProvider(DemoCalendarH.this, curlView, findViewById(R.id.gu).getLayoutParams().height, frameStyle);
                    pageProvider.setBitmapCache(pageViewProvider);
                    pageProvider.setImageUrls(thumbUrls);
                    curlView.setPageProvider(pageProvider);
                    curlView.setViewMode(1);
                    // The restored page is applied only once curlView has a provider.
                    curlView.setCurrentIndex(pageIndex);
                }
            }, 500);

        }
        // Runs on error and on success alike.
        setLoading(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.el;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("index")) {
            pageIndex = savedInstanceState.getInt("index");
        }
        // mkdirs on the .nomedia path also creates the public storage directory; the .nomedia
        // entry itself is then passed to deleteRecursive.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                AppConfig.getFramePb());
        File noMedia = new File(mediaStorageDir, ".nomedia");
        noMedia.mkdirs();
        ImageFileUtils.deleteRecursive(noMedia);
        // getExtras returns null when the intent has no extras, so the caller must pass
        // KEY_FRAME_STYLE and KEY_CATE_ID.
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        cateId= getIntent().getExtras().getInt("KEY_CATE_ID");;
        curlView = (CurlView) findViewById(R.id.ek);
        // The category is only forwarded to the editor.
        category = (Category) getIntent().getSerializableExtra("IMG_CATE_SAVE");
        loadingIcon = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        curlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        frameView = (ImageView) findViewById(R.id.gv);
        frameView.getLayoutParams().width = DisplayUtils.calculateFitSize(this, frameHeight, frameWidth)[0];
        frameView.getLayoutParams().height = DisplayUtils.calculateFitSize(this, frameHeight, frameWidth)[1];
        findViewById(R.id.gt).getLayoutParams().width= DisplayUtils.calculateFitSize(this, frameHeight, frameWidth)[0];
        findViewById(R.id.gt).getLayoutParams().height= DisplayUtils.calculateFitSize(this, frameHeight, frameWidth)[1];
        Logger.error("height", findViewById(R.id.gt).getLayoutParams().height+"");
        Logger.error("width",  findViewById(R.id.gt).getLayoutParams().width+"");
        // Uses the same scaling as the frame: 720 by 1080, times gt's size plus 1dp, over the 884
        // by 1176 reference. gt must therefore be sized first.
        findViewById(R.id.gu).getLayoutParams().width = (int) (720.0F * (findViewById(R.id.gt).getLayoutParams().width + ScreenUtils.dpToPx(this, 1.0F)) / frameWidth);
        findViewById(R.id.gu).getLayoutParams().height = (int) (1080.0F * (findViewById(R.id.gt).getLayoutParams().height + ScreenUtils.dpToPx(this, 1.0F)) / frameHeight);
        findViewById(R.id.gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForResult returns at once, so the overlay is shown and hidden
                // within this click.
                setLoading(true);
                // FRAMESTY_VER picks EditCalendarV; any other style goes to EditCalendarH with the
                // same extras and request code 500.
                if (frameStyle == ConfigType.FRAMESTY_VER.value) {
                    Intent intent = new Intent(DemoCalendarH.this, EditCalendarV.class);
                    intent.putExtra("KEY_FRAME_STYLE", frameStyle);
                    intent.putExtra("KEY_CATE_ID", cateId);
                    intent.putExtra("KEY_FRAME_ID", frameId);
                    intent.putExtra("url", sourceUrl);
                    intent.putExtra("IMG_CATE_SAVE", category);
                    startActivityForResult(intent, 500);
                }else {
                    Intent intent = new Intent(DemoCalendarH.this, EditCalendarH.class);
                    intent.putExtra("KEY_FRAME_STYLE", frameStyle);
                    intent.putExtra("KEY_CATE_ID", cateId);
                    intent.putExtra("KEY_FRAME_ID", frameId);
                    intent.putExtra("url", sourceUrl);
                    intent.putExtra("IMG_CATE_SAVE", category);
                    startActivityForResult(intent, 500);
                }
                setLoading(false);
            }
        });
    }

    /**
     * Showing requires the cx drawable to be an AnimationDrawable; hiding stops the animation only
     * if it was started and is running.
     */
    public void setLoading(boolean flag) {
        if (flag) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    /**
     * Shows the overlay first, so it needs loadingLayout and loadingIcon, which initViews assigns.
     * Requests page 1 with up to 100 frames for the category, and this activity is passed to the
     * task as its callback.
     */
    @Override
    public void loadData() {
        super.loadData();
        setLoading(true);
        RequestGetFrameHome request = new RequestGetFrameHome(getAuthenticated());
        request.setCateId(cateId);
        request.setPage_count(100);
        request.setPage(1);
        FrameHomeTask2 task = new FrameHomeTask2(this, this);
        task.execute(request);
    }

    @Override
    public void onFrameHomeDone() {
        // do nothing

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current index within adapter
        outState.putInt("index", curlView.getCurrentIndex());
    }



}
