/*
 * Runs a camera screen that shows a live preview, turns the latest preview frame into a still
 * picture, lays a downloaded frame image and movable stickers over it, and saves or shares the
 * composed result. initViews reads the chosen frame from the intent, wires the buttons and
 * requests the first page of sticker categories; fetch callbacks then fill the category and
 * sticker adapters, and each picked sticker becomes a StickerImageView child of stickerContainer.
 * The preview is built in onResume only while the photo sorter holds no image, and it is torn down
 * in onPause, on a camera switch, after a capture, in beforeClose and in the crash handler, so
 * code that touches cameraPreview has to allow for null. Whether photoSortView holds any image
 * decides between camera mode and editing mode for resume, the back key and sticker removal.
 * Saving and sharing render the capture view on the UI thread and write the file in an AsyncTask.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CaptureView;
import solvalio.com.vn.frame.View.EndlessLinearScrollListener;
import solvalio.com.vn.frame.View.sticker.StickerImageView;
import solvalio.com.vn.frame.adapter.CategoryAdapter3;
import solvalio.com.vn.frame.adapter.FrameSelectAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.dialog.DialogCate;
import solvalio.com.vn.frame.dialog.StickerPickerDialog;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.callback.ItemChangeListener;
import solvalio.com.vn.frame.callback.ItemSelectListener;
import solvalio.com.vn.frame.callback.CategoryListCallback;
import solvalio.com.vn.frame.callback.MaskCallback;
import solvalio.com.vn.frame.callback.RefreshListener;
import solvalio.com.vn.frame.callback.SizeChangeListener;
import solvalio.com.vn.frame.fetch.GetCategoryStickerTask;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.util.AnimationHelper;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.ImageSaver;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.request.RequestGetSticker;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseMask;
import solvalio.com.vn.frame.multitouch.PhotoSortrView;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.squareup.picasso.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks below are driven by the fetch tasks, the adapters, the sticker views and the
 * preview, each of which is handed this activity as its listener.
 */
public class Capture_Activity extends BaseActivity2 implements FrameHomeCallback, MaskCallback, FrameHomeUpdateCallback, RefreshListener, SizeChangeListener, ItemSelectListener, ItemChangeListener, ImageLoadCallback, CategoryListCallback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the captured still; getmImages().size() greater than zero is what the screen treats as
     * editing mode, and zero as camera mode.
     */
    public PhotoSortrView photoSortView;

    /**
     * Null whenever no preview is attached to cameraContainer; capturePhoto and setupZoom do not
     * check it themselves and rely on their callers.
     */
    private CameraPreview cameraPreview;
    public SeekBar zoomSeekBar;
    public LinearLayout optionLayout;
    private LinearLayout progressLayout;
    private AnimationDrawable anim;
    private RelativeLayout cameraContainer;
    protected ImageView loadingView;
    private CaptureView captureView;
    private FrameLayout stickerContainer;
    private ImageView ivFrame;
    private RecyclerView cateRecyclerView;
    private RecyclerView stickerRecyclerView;
    private CategoryAdapter3 categoryAdapter;
    private FrameSelectAdapter stickerAdapter;
    /**
     * The one selected sticker, or null; onItemSelected deselects every entry of stickers before
     * setting it, so at most one is selected through that path.
     */
    public StickerImageView activeSticker;
    /**
     * Path of the last file written by ShareImageTask; it is deleted when the next share file is
     * written and in onDestroy.
     */
    private String tempImagePath;
    private int totalCates;
    /**
     * Category of the chosen frame, passed to openFrameCaptureDialog and replaced when a frame
     * comes back in onActivityResult.
     */
    private int cateId;
    /**
     * -1 means no frame is chosen: updateCaptureSize then loads no frame image, and the frame
     * buttons open DialogCate for request 5555 instead.
     */
    private int frameId;
    private List<Category> categories;
    private List<Frame> frames;
    private List<Frame> homeFrames;
    public List<StickerImageView> stickers = new ArrayList<>();
    private String linkUri = "";
    private String label = "";
    /**
     * Page of the category list to request next. onFrameSelected also resets it to 1, so a
     * category response arriving after that is handled as a first page.
     */
    private int page = 1;
    /**
     * Category sent with sticker requests and to StickerPickerDialog; -1 until a category is
     * picked.
     */
    private int stickerCateId = -1;
    /**
     * Compared with ConfigType.FRAMESTY_HORIZON and FRAMESTY_VER to decide whether the frame image
     * is rotated by 90 degrees or fitted and center-cropped.
     */
    private int frameStyle = 0;
    /**
     * Takes only 0 or 1, flipped by the switch button; 0 uses the plain capture path and the zoom
     * bar, 1 the mirrored capture path and no zoom bar.
     */
    private int cameraFacing = 0;
    /**
     * Kept across preview rebuilds: every new CameraPreview is given this value, and the switch
     * button resets it to 0.
     */
    public int zoomProgress = 0;
    /**
     * Decides which panel the close button of optionLayout brings back.
     */
    public boolean stickerEditing = false;
    /**
     * Items per request for both category pages and sticker lists.
     */
    public int pageCount = 10;
    /**
     * Replaced on every first-page category response; the old one is removed first so only one
     * endless listener is attached.
     */
    EndlessLinearScrollListener scrollListener;
    StickerPickerDialog cateDialog;
    /**
     * Set only by the save-and-share button; SaveImageTask.onPostExecute shares instead of showing
     * the toast when it is true.
     */
    private boolean saveAndShare = false;
    /**
     * Last known preview size, stored by onSizeChanged and after a preview is built, and reapplied
     * to the overlay views when a frame is picked in onActivityResult.
     */
    private int previewHeight;
    private int previewWidth;
    /**
     * The default handler that was in place before setupCrashHandler; crashHandler forwards to it
     * and onDestroy puts it back.
     */
    private Thread.UncaughtExceptionHandler previousCrashHandler;
    private Thread.UncaughtExceptionHandler crashHandler;

    /**
     * Walks the whole view tree, so nested groups and leaves all change with the root;
     * capturePhoto uses it to block input on captureView while a still is built.
     */
    private static void setViewGroupEnabled(ViewGroup view, boolean enabled) {
        view.setEnabled(enabled);
        for (int i = 0, count = view.getChildCount(); i < count; i++) {
            View child = view.getChildAt(i);

            if (child instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    @Override
    public void onLoadStarted() {

    }

    /**
     * The argument is a position in categoryAdapter and is mapped to the category id first; the
     * page is reset to 1 before the sticker request.
     */
    @Override
    public void onFrameSelected(int cateId) {
        page = 1;
        stickerCateId = categoryAdapter.getCategory(cateId).getId();
        loadStickers();
    }

    /**
     * Resizes the overlays straight away and keeps the size so a frame picked later can be laid
     * out to the same area.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        updateCaptureSize(width, height);
        previewHeight = height;
        previewWidth = width;
    }


    /**
     * Deselects every sticker before selecting the new one; passing null just clears the
     * selection.
     */
    @Override
    public void onItemSelected(StickerImageView stkView) {
        for (StickerImageView itemView : stickers) {
            itemView.deselect();
        }
        if (stkView != null) {
            stkView.select();
        }
        activeSticker = stkView;

    }

    /**
     * Any touch on the capture area drops the sticker selection and asks the preview to focus, if
     * one exists.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activeSticker != null) {
            activeSticker.deselect();
        }
        activeSticker = null;
        if (cameraPreview != null) {
            cameraPreview.autoFocus();
        }
        // Returning true consumes the event, so captureView keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Reads the frame choice from the intent, checks that the screen can run, wires every button
     * and starts loading categories; the preview itself is created later in onResume.
     */
    @Override
    public void initViews(Bundle savedInstance) {
        // getExtras() is expected to be non-null here; a missing KEY_CATE_ID gives 0.
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        frameId = getIntent().getExtras().getInt("KEY_FRAME_ID", -1);
        // KEY_FRAME_STYLE falls back to KEY_POSITION, which falls back to 0 when both are absent.
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE", getIntent().getExtras().getInt("KEY_POSITION"));
        linkUri = getIntent().getExtras().getString("KEY_LINK_URI");
        ivFrame = (ImageView) findViewById(R.id.gg);
        cameraContainer = (RelativeLayout) findViewById(R.id.gw);
        stickerContainer = (FrameLayout) findViewById(R.id.gh);
        // Installed before the early exit below, so the handler is in place even when the screen
        // finishes at once; onDestroy puts the previous handler back.
        setupCrashHandler();
        // If DisplayHelper.init returns false or the device reports no camera feature, the screen
        // finishes before any other view is looked up or wired.
        if (!DisplayHelper.init(getApplicationContext(), this)
                || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            finish();
            return;
        }

        optionLayout = (LinearLayout) findViewById(R.id.h3);
        captureView = (CaptureView) findViewById(R.id.gc);
        zoomSeekBar = (SeekBar) findViewById(R.id.gz);
        photoSortView = (PhotoSortrView) findViewById(R.id.gx);
        photoSortView.setHandlerSelectImage(this);
        loadingView = (ImageView) findViewById(R.id.lq);
        progressLayout = (LinearLayout) findViewById(R.id.lp);
        categoryAdapter = new CategoryAdapter3(this);
        stickerAdapter = new FrameSelectAdapter(this, this);
        cateRecyclerView = (RecyclerView) findViewById(R.id.h4);
        cateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerRecyclerView = (RecyclerView) findViewById(R.id.h7);
        stickerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cateRecyclerView.setAdapter(categoryAdapter);
        stickerRecyclerView.setAdapter(stickerAdapter);


        // Keeps the display on for as long as the zoom bar is attached and visible.
        zoomSeekBar.setKeepScreenOn(true);
        // Taps on the capture area go to onTouch above.
        captureView.setOnTouchListener(this);

        // Discards the captured still and returns to camera mode: clears the sorter, shows the
        // camera controls, builds a fresh preview and swaps the k5/ka and kx/ky panels back.
        findViewById(R.id.i3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(false);
                if (photoSortView.getmImages().size() > 0) {
                    photoSortView.clearImages();
                }
                photoSortView.setVisibility(View.GONE);
                zoomSeekBar.setVisibility(View.VISIBLE);
                findViewById(R.id.k4).setVisibility(View.VISIBLE);
                // The new preview starts at the stored zoom and facing.
                cameraPreview = new CameraPreview(Capture_Activity.this, cameraFacing, CameraPreview.PreviewFit.FitToParent, Capture_Activity.this, zoomProgress);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE, so the preview is centered in cameraContainer.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                // Index 0 puts the preview first among cameraContainer's children, so it is drawn
                // below every other child.
                cameraContainer.addView(cameraPreview, 0, layoutParams);

                setupZoom();
                findViewById(R.id.ka).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.k5), Capture_Activity.this, null);

                findViewById(R.id.ky).setVisibility(View.GONE);
                findViewById(R.id.kx).setVisibility(View.VISIBLE);


            }
        });
        // Closes optionLayout and returns to the panel the user came from, as recorded in
        // stickerEditing.
        findViewById(R.id.h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionLayout.setVisibility(View.GONE);
                // With stickerEditing false the camera panel and zoom bar come back; otherwise the
                // editing panel ka is shown.
                if (!stickerEditing) {
                    AnimationHelper.showWithAnimation(findViewById(R.id.k5), Capture_Activity.this, null);
                    zoomSeekBar.setVisibility(View.VISIBLE);
                } else {
                    AnimationHelper.showWithAnimation(findViewById(R.id.ka), Capture_Activity.this, null);
                }
            }
        });

        // Releases the preview through beforeClose before closing the screen.
        findViewById(R.id.kz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeClose();
                finish();
            }
        });
        // Opens the options from camera mode: clears stickerEditing and hides the zoom bar and the
        // k5 panel.
        findViewById(R.id.j9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerEditing = false;
                zoomSeekBar.setVisibility(View.GONE);
                findViewById(R.id.k5).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(optionLayout, Capture_Activity.this, null);
            }
        });
        // Opens the options from editing mode: sets stickerEditing so closing the options returns
        // to ka.
        findViewById(R.id.kc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerEditing = true;
                findViewById(R.id.ka).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(optionLayout, Capture_Activity.this, null);
            }
        });
        // With a frame already chosen the dialog for its category opens; otherwise DialogCate is
        // started and its result arrives in onActivityResult under 5555.
        findViewById(R.id.kb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameId != -1) {
                    openFrameCaptureDialog(cateId);
                } else {
                    Intent myIntent = new Intent(Capture_Activity.this, DialogCate.class);
                    startActivityForResult(myIntent, 5555);
                }
            }
        });
        // Save and then share: the flag makes SaveImageTask share the file instead of showing the
        // toast.
        findViewById(R.id.eq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShare = true;
                setLoading(true);
                // The 50 ms post returns to the main loop first, so the loading overlay just
                // turned on can be drawn before SaveImageTask.onPreExecute renders on the UI
                // thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        new SaveImageTask().execute();
                    }
                }, 50);

            }
        });
        findViewById(R.id.k6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The shutter only works once the preview has delivered a frame; capturePhoto needs both
        // the preview and its frame bytes.
        findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraPreview != null && cameraPreview.previewFrame != null) {
                    capturePhoto();

                }
            }
        });

        // Shares the capture without recording it; the same 50 ms post lets the loading overlay be
        // drawn first.
        findViewById(R.id.ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLoading(true);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareCapture();
                    }
                }, 50);
            }
        });
        // Plain save: the selection is dropped here so no sticker is drawn selected into the saved
        // picture.
        findViewById(R.id.jg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                if (activeSticker != null) {
                    activeSticker.deselect();
                }
                activeSticker = null;

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new SaveImageTask().execute();
                    }
                }, 50);
            }
        });
        // Same choice as the other frame button: the frame dialog when a frame is set, DialogCate
        // for request 5555 otherwise.
        findViewById(R.id.k8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameId != -1) {
                    openFrameCaptureDialog(cateId);
                } else {
                    Intent myIntent = new Intent(Capture_Activity.this, DialogCate.class);
                    startActivityForResult(myIntent, 5555);
                }
            }
        });
        // Goes to CateActivity with a slide transition and closes this screen.
        findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Capture_Activity.this, CateActivity.class);
                startActivity(myIntent);
                DisplayUtils.overrideSlideInTransition(Capture_Activity.this);
                finish();

            }
        });

        // Switches between the two camera facings by rebuilding the preview; nothing happens while
        // no preview exists.
        findViewById(R.id.k_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom goes back to 0 before the rebuild, so the new preview starts unzoomed and
                // the bar matches.
                zoomProgress = 0;
                zoomSeekBar.setProgress(0);
                if (cameraPreview != null) {
                    cameraPreview.release();
                    cameraContainer.removeView(cameraPreview);
                    cameraPreview = null;
                    // Toggles the facing between 0 and 1.
                    if (cameraFacing == 1) {
                        cameraFacing = 0;
                    } else {
                        cameraFacing = 1;
                    }
                    cameraPreview = new CameraPreview(Capture_Activity.this, cameraFacing,
                            CameraPreview.PreviewFit.FitToParent, Capture_Activity.this, zoomProgress);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    cameraContainer.addView(cameraPreview, 0, layoutParams);
                    // Read right after addView, before a layout pass has run on the new preview.
                    previewHeight = cameraPreview.getHeight();
                    previewWidth = cameraPreview.getWidth();

                    setupZoom();
                }
            }
        });
        // Opens Gallery_Activity on top of this screen.
        findViewById(R.id.k7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Capture_Activity.this, Gallery_Activity.class);
                startActivity(myIntent);
            }
        });
        // Closes the h6 panel and shows optionLayout again.
        findViewById(R.id.h8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(optionLayout, Capture_Activity.this, null);
            }
        });
        // The loading image swallows clicks and touches, so controls under the overlay cannot be
        // used while it is shown.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Both strips get a height of screen width / 5.5; on a 1080 px wide screen that is 196 px.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        cateRecyclerView.getLayoutParams().height = (int) (width / 5.5f);
        stickerRecyclerView.getLayoutParams().height = (int) (width / 5.5f);
        // First request uses page 1; further pages are asked for by the scroll listener installed
        // in onCategoryReceived.
        loadCategories();

    }

    /**
     * Renders the capture view on the UI thread in onPreExecute, writes it in the background and,
     * on success, records the file, then shows a toast or shares, and closes the screen.
     */
    public class SaveImageTask extends AsyncTask<Void, Integer, Void> {
        Bitmap bitmap = null;
        String savedPath = "";

        @Override
        protected void onPreExecute() {

            if (activeSticker != null) {
                activeSticker.deselect();
            }

            // The render has to happen here on the UI thread, before doInBackground runs.
            CaptureView cr = (CaptureView) findViewById(R.id.gc);
            // The ratio is based on the layout params that updateCaptureSize or onActivityResult
            // set, not on the measured view size.
            float captureRatio = 3000.0f;
            // scale so that the longer side is rendered at about 3000 px, never below the view size
            captureRatio = captureRatio / (cr.getLayoutParams().width > cr.getLayoutParams().height ? cr.getLayoutParams().width : cr.getLayoutParams().height);
            if (captureRatio < 1)
                captureRatio = 1;
            // Example: a 720 x 1280 capture area gives 3000 / 1280 = 2.34375 and a 1687 x 3000
            // bitmap; a 4000 px side gives 0.75, raised to 1.
            bitmap = cr.renderPhotoBitmap((int) (cr.getLayoutParams().width * captureRatio), (int) (cr.getLayoutParams().height * captureRatio));

        }

        /**
         * Runs off the UI thread; only the file write happens here.
         */
        protected Void doInBackground(Void... voids) {

            // Any exception is only logged. savedPath then keeps its initial value, and
            // onPostExecute stops without recording, sharing or closing the screen.
            try {
                savedPath = ImageSaver.saveBitmap(Capture_Activity.this, bitmap, "" + System.currentTimeMillis(), "" + System.currentTimeMillis());
                requestGc();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            setLoading(false);
            // An empty or null path means the write failed; the flag is cleared and the screen
            // stays open.
            if (savedPath == null || savedPath.isEmpty()) {
                saveAndShare = false;
                return;
            }
            // The toast text is the R.string.d0 text followed by the saved path.
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.d0) + " " + savedPath, Toast.LENGTH_LONG);
            try {
                // The path is passed in several slots along with the last saved Uri; database or
                // JSON errors are only logged and the toast, share and finish still happen.
                FrameDataStore.getInstance(getApplicationContext()).saveImage(savedPath, savedPath, null, savedPath, ImageSaver.lastSavedImageUri, 0);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            // In save-and-share mode the toast is built but not shown, and the saved picture is
            // shared instead.
            if (!saveAndShare) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                shareFile(savedPath);
            }
            // The activity closes after every successful save, whether it was a plain save or
            // save-and-share.
            finish();
        }
    }


    /**
     * Writes the current capture to a PNG on external storage for sharing, keeps only the newest
     * such file by deleting the previous one, and opens the share chooser when the write worked.
     */
    public class ShareImageTask extends AsyncTask<Void, Integer, Void> {
        Bitmap bitmap = null;
        boolean saved = false;

        @Override
        protected void onPreExecute() {

            if (activeSticker != null) {
                activeSticker.deselect();
            }
            // Uses captureBitmap rather than the scaled render SaveImageTask makes, so the shared
            // picture is at the view's own size.
            bitmap = ((CaptureView) findViewById(R.id.gc)).captureBitmap();
        }

        protected Void doInBackground(Void... voids) {

            try {
                // Files go to the "Share Frame Selfie" folder at the root of external storage;
                // mkdirs does nothing when it already exists.
                File dir = new File(Environment.getExternalStorageDirectory(), "Share Frame Selfie");
                dir.mkdirs();
                String fileName = System.currentTimeMillis() + ".png";
                File localShareFile = new File(dir, fileName);
                // Quality drops to 50 when either screen side is over 1200 px: a 1080 x 1920
                // screen gives 50, a 720 x 1200 screen gives 100.
                int quality = 100;
                if (ScreenUtils.getScreenWidth(Capture_Activity.this) > 1200 || ScreenUtils.getScreenHeight(Capture_Activity.this) > 1200) {
                    quality = 50;
                }
                FileOutputStream fileOutputStream = null;
                try {

                    fileOutputStream = new FileOutputStream(localShareFile);
                    // saved takes the result of compress; a failure while closing the stream also
                    // clears it.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
                    fileOutputStream.flush();
                } catch (Exception e) {
                    saved = false;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            saved = false;
                            e.printStackTrace();
                        }
                    }
                }
                // A failed write removes the partial file and leaves tempImagePath on the previous
                // file.
                if (!saved) {
                    localShareFile.delete();
                    return null;
                }
                // The older share file is deleted only after the new one is safely written.
                if (tempImagePath != null && !tempImagePath.isEmpty()) {
                    File oldFilePath = new File(tempImagePath);
                    if (oldFilePath.exists() && oldFilePath.isFile()) {
                        oldFilePath.delete();
                    }
                }
                tempImagePath = localShareFile.getAbsolutePath();
                requestGc();

            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Back on the UI thread the loading overlay is always hidden, whether or not the write
         * succeeded.
         */
        protected void onPostExecute(Void aVoid) {
            setLoading(false);

            // tempImagePath is assigned only after the write above. If the try block threw before
            // that point, it keeps its previous value. Nothing is shared when the write failed.
            if (saved) {
                shareFile(tempImagePath);
            }
        }

    }

    /**
     * Opens the share chooser for the picture at path.
     */
    public void shareFile(String path) {
        // Sends the picture as an ACTION_SEND stream with the R.string.gv text as body, title,
        // subject and chooser title.
        File file = new File(path);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.gv));
        sharingIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.gv));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.gv));
        // The stream is a file Uri built straight from the path.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        // The chooser wraps a copy of the send intent and also lists the send intent as an initial
        // entry.
        Intent chooserIntent = new Intent(sharingIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, sharingIntent);
        startActivity(Intent.createChooser(chooserIntent, getResources().getString(R.string.gv)));
    }

    /**
     * Showing reloads the R.drawable.cx animation each time and starts it; hiding stops it only if
     * it was started and is still running.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setBackgroundColor(getResources().getColor(R.color.a1));
            loadingView.setImageResource(R.drawable.cx);
            // The drawable is expected to be an AnimationDrawable; anim stays null until the
            // overlay is first shown.
            anim = (AnimationDrawable) loadingView.getDrawable();
            anim.start();
        } else {
            progressLayout.setVisibility(View.GONE);
            if (anim != null && anim.isRunning()) {
                anim.stop();
            }
        }
    }

    @Override
    public void onFailure() {

    }

    /**
     * Gives the capture view, frame image, sticker layer and photo sorter the same size, so all
     * four layers line up; then loads the frame image when one is chosen.
     */
    public void updateCaptureSize(int widthSize, int heightSize) {
        captureView.getLayoutParams().width = widthSize;
        captureView.getLayoutParams().height = heightSize;
        ivFrame.getLayoutParams().width = widthSize;
        ivFrame.getLayoutParams().height = heightSize;
        stickerContainer.getLayoutParams().width = widthSize;
        stickerContainer.getLayoutParams().height = heightSize;
        photoSortView.getLayoutParams().width = widthSize;
        photoSortView.getLayoutParams().height = heightSize;
        // Without a frame the overlays are only resized and the loading overlay is not touched.
        if (frameId != -1) {
            setLoading(true);
            // Horizontal frames pass 90f to the loader and vertical ones use fit().centerCrop(). In
            // both, setLoading(false) is called from onSuccess() and onError().
            if (frameStyle == ConfigType.FRAMESTY_HORIZON.value) {
                ImageLoader2.INSTANCE.getLoader(this).load(linkUri).rotate(90f).noFade().into(ivFrame, new Callback() {
                    @Override
                    public void onSuccess() {
                        Capture_Activity.this.setLoading(false);

                    }

                    @Override
                    public void onError() {
                        Capture_Activity.this.setLoading(false);
                    }
                });

            } else if (frameStyle == ConfigType.FRAMESTY_VER.value) {
                ImageLoader2.INSTANCE.getLoader(this).load(linkUri).fit().centerCrop().noFade().into(ivFrame, new Callback() {
                    @Override
                    public void onSuccess() {
                        Capture_Activity.this.setLoading(false);
                    }

                    @Override
                    public void onError() {
                        Capture_Activity.this.setLoading(false);
                    }
                });

            }

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.af;
    }

    /**
     * Called when a sticker leaves the layer: drops it from stickers and recycles its source
     * bitmap, then restores a panel if k5 is hidden.
     */
    @Override
    public void onItemChanged(StickerImageView stickerImageView) {
        stickers.remove(stickerImageView);
        if (stickerImageView.getBmOrigin() != null) {
            stickerImageView.getBmOrigin().recycle();
        }
        // The panel chosen follows the mode: k5 when no still is held, ka when one is.
        if (findViewById(R.id.k5).getVisibility() == View.GONE) {
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.h6).setVisibility(View.GONE);

            if (photoSortView.getmImages().size() == 0) {
                AnimationHelper.showWithAnimation(findViewById(R.id.k5), this, null);
            } else {
                AnimationHelper.showWithAnimation(findViewById(R.id.ka), this, null);
            }
        }
    }

    /**
     * Fills the sticker strip from the response and shows the h6 panel; error responses change
     * nothing.
     */
    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome response) {
        if (!response.isError()) {
            List<Frame> lstFrame = response.getData();
            // A null or empty list becomes a new empty list, so the marker below still gets added.
            if (lstFrame == null || lstFrame.size() < 1) {
                lstFrame = new ArrayList<>();
            }
            stickerAdapter.setFrames(lstFrame);
            // A Frame with id -100 is appended after the received items, so the adapter's last
            // entry is always this marker.
            Frame itemFrame = new Frame();
            itemFrame.setId(-100);
            stickerAdapter.getFrames().add(itemFrame);
            optionLayout.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.h6), this, null);
            // The previous list is emptied before frames points at the new response data.
            if (frames != null) {
                frames.clear();
            }
            frames = response.getData();
        }
    }

    @Override
    public void onFrameHomeDone() {

    }

    @Override
    public void onFrameHomeUpdateDone() {

    }

    /**
     * Builds homeFrames with an empty Frame at both ends; 3 received frames give 5 entries.
     */
    @Override
    public void onFrameHomeReceived(ResponseGetFrameHome response) {
        if (!response.isError()) {
            homeFrames = new ArrayList<>();
            homeFrames.add(new Frame());
            homeFrames.addAll(response.getData());
            homeFrames.add(new Frame());
        }
    }

    @Override
    public void onMaskReceived(ResponseMask response) {
    }

    @Override
    public void onMaskDone() {

    }

    /**
     * Handles two results: a picked frame (111 or 5555) and a picked sticker (222); other codes
     * and cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 || requestCode == 5555) {
            if (resultCode == RESULT_OK) {
                setLoading(true);
                // The picked frame replaces cateId, frameStyle, frameId and linkUri, so later
                // frame buttons open the dialog for this category.
                Frame frame = (Frame) data.getParcelableExtra("FRAME");
                cateId = frame.getCate_id();
                frameStyle = frame.getPos();
                frameId = frame.getId();
                linkUri = frame.getSource();
                // Reapplies the stored preview size to all four layers, as updateCaptureSize does,
                // before loading the new frame image.
                captureView.getLayoutParams().width = previewWidth;
                captureView.getLayoutParams().height = previewHeight;
                ivFrame.getLayoutParams().width = previewWidth;
                ivFrame.getLayoutParams().height = previewHeight;
                stickerContainer.getLayoutParams().width = previewWidth;
                stickerContainer.getLayoutParams().height = previewHeight;
                photoSortView.getLayoutParams().width = previewWidth;
                photoSortView.getLayoutParams().height = previewHeight;

                // Here every style other than FRAMESTY_HORIZON is fitted and center-cropped, while
                // updateCaptureSize loads only for the two named styles.
                if (frameStyle == ConfigType.FRAMESTY_HORIZON.value) {
                    ImageLoader2.INSTANCE.getLoader(this).load(linkUri).rotate(90f).noFade().into(ivFrame, new Callback() {
                        @Override
                        public void onSuccess() {
                            Capture_Activity.this.setLoading(false);
                        }

                        @Override
                        public void onError() {
                            Capture_Activity.this.setLoading(false);
                        }
                    });

                } else {
                    ImageLoader2.INSTANCE.getLoader(this).load(linkUri).fit().centerCrop().noFade().into(ivFrame, new Callback() {
                        @Override
                        public void onSuccess() {
                            Capture_Activity.this.setLoading(false);
                        }

                        @Override
                        public void onError() {
                            Capture_Activity.this.setLoading(false);
                        }
                    });

                }


            }
        }
        // A sticker returned as encoded bytes in the "data" extra takes the same path as
        // onImageLoaded.
        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The "data" extra is read twice, once for the bytes and once for their
                    // length.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data.getByteArrayExtra("data"), 0, data.getByteArrayExtra("data").length);
                    // A missing "stickerId" gives 0.
                    int id = data.getIntExtra("stickerId", 0);
                    if (bitmap != null) {
                        if (activeSticker != null) {
                            activeSticker.deselect();
                        }
                        // The new sticker is added to the list and the layer, selected, and the
                        // picker dialog is closed if it is showing.
                        StickerImageView preview = new StickerImageView(this, this, bitmap, this, "", id);
                        stickers.add(preview);
                        stickerContainer.addView(preview);
                        onItemSelected(preview);
                        setLoading(false);
                        if (cateDialog != null && cateDialog.isShowing()) {
                            cateDialog.dismiss();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onCategoryEmpty() {

    }

    /**
     * First page replaces the adapter contents and installs a fresh endless scroll listener; later
     * pages append non-empty data. Error responses are ignored.
     */
    @Override
    public void onCategoryReceived(ResponseGetCategory response) {
        if (!response.isError()) {
            if (page == 1) {
                List<Category> lst = response.getData();
                if (lst == null || lst.size() < 1) {
                    lst = new ArrayList<>();
                }
                // The server total is what the scroll listener compares against to stop loading.
                totalCates = response.getTotal();

                categoryAdapter.setCategories(lst);
                if (categories != null) {
                    categories.clear();
                }
                categories = response.getData();
                if (scrollListener != null) {
                    cateRecyclerView.removeOnScrollListener(scrollListener);
                }
                // The listener reports the next page number; it is copied into page before
                // loadCategories, which reads the field.
                scrollListener = new EndlessLinearScrollListener((LinearLayoutManager) cateRecyclerView.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // Example: with 25 categories, 10 loaded asks for page 2, 20 loaded for
                        // page 3, and at 25 nothing more is requested.
                        if (totalCates > totalItemsCount) {
                            Capture_Activity.this.page = page;
                            loadCategories();
                        }
                    }
                };
                cateRecyclerView.addOnScrollListener(scrollListener);

            } else {
                // Later pages with null or empty data add nothing.
                if (response.getData() != null && response.getData().size() > 0) {
                    categoryAdapter.addCategories(response.getData());
                }
            }

        }
    }

    public void onFragmentResultDone() {

    }

    /**
     * Puts the still at the screen center, 540,960 on a 1080 x 1920 screen, and shows the sorter;
     * from then on the screen is in editing mode.
     */
    public void showPhotoSorter(Bitmap bitmap) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        photoSortView.addImage(this, bitmap, width / 2, height / 2, "");
        photoSortView.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the sticker selection without any other change.
     */
    @Override
    public void onRefresh() {
        if (activeSticker != null) {
            activeSticker.deselect();
        }
        activeSticker = null;

    }

    /**
     * Same as onRefresh, then runs the afterStickerDeselect hook.
     */
    @Override
    public void onEmptyHook() {
        if (activeSticker != null) {
            activeSticker.deselect();
        }
        activeSticker = null;
        afterStickerDeselect();
    }

    /**
     * A null bitmap is ignored and the loading overlay stays as it was.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap, String message, int id) {
        if (bitmap != null) {
            if (activeSticker != null) {
                activeSticker.deselect();
            }
            // The message and id are handed to the new sticker unchanged.
            StickerImageView preview = new StickerImageView(this, this, bitmap, this, message, id);
            stickers.add(preview);
            stickerContainer.addView(preview);
            onItemSelected(preview);
            setLoading(false);
            if (cateDialog != null && cateDialog.isShowing()) {
                cateDialog.dismiss();
            }
        }
    }

    /**
     * Always asks for page 1 of the selected category, pageCount items long.
     */
    public void loadStickers() {
        RequestGetSticker requestGetSticker = new RequestGetSticker(getAuthenticated());
        requestGetSticker.setPage(1);
        requestGetSticker.setCateId(stickerCateId);
        requestGetSticker.setPage_count(pageCount);
        new StickerTask(this, this).execute(requestGetSticker);
    }

    /**
     * Returns the file of the last row in the image table, or null when the table is empty;
     * onResume and the back key load it as the thumbnail on k7.
     */
    public File getLatestCapturedFile() {
        if (FrameDataStore.getInstance(getApplicationContext()).getAllImages().size() > 0) {
            return new File(((ImageTable) FrameDataStore.getInstance(getApplicationContext()).getAllImages().get(FrameDataStore.getInstance(getApplicationContext()).getAllImages().size() - 1)).getImageSD());
        }
        return null;
    }

    /**
     * Callers must check that cameraPreview and its previewFrame are non-null. The still goes to
     * the photo sorter, then the preview is released and the editing panel is shown.
     */
    public void capturePhoto() {
        // Input on the capture area is blocked until the still is ready and re-enabled further
        // down.
        setViewGroupEnabled(captureView, false);
        // previewFrame holds the last NV21 preview frame. It is compressed to JPEG at quality 100
        // and decoded back, because BitmapFactory cannot read NV21 directly.
        YuvImage yuvimage = new YuvImage(cameraPreview.previewFrame, ImageFormat.NV21, cameraPreview.getPreviewSize().width, cameraPreview.getPreviewSize().height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, cameraPreview.getPreviewSize().width, cameraPreview.getPreviewSize().height), 100, baos);
        byte[] data = baos.toByteArray();
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Facing 0: rotate by displayAngle, then scale to the preview view; e.g. a 1280 x 720
        // frame turned 90 degrees is 720 x 1280, and a 1080 x 1920 view scales it by 1.5 both
        // ways.
        if (cameraFacing == 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(this.cameraPreview.displayAngle);
            Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            Canvas cvs = new Canvas();
            float scaleWidth = ((float) cameraPreview.getWidth()) / ((float) scaledBitmap.getWidth());
            float scaleHeight = ((float) cameraPreview.getHeight()) / ((float) scaledBitmap.getHeight());
            Matrix matrix2 = new Matrix();
            matrix2.postScale(scaleWidth, scaleHeight);
            Bitmap result2 = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix2, true);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            cvs.drawBitmap(result2, matrix, paint);
            showPhotoSorter(result2);
            // The source and rotated copies are recycled; result2 stays alive because the sorter
            // now holds it.
            bmp.recycle();

            scaledBitmap.recycle();
            // Every sticker is drawn unselected behind the still.
            for (StickerImageView imageView : stickers) {
                imageView.deselect();
            }
            // The preview is dropped once the still is taken; it is rebuilt by the retake button,
            // the back key or onResume.
            this.cameraPreview.release();
            this.cameraContainer.removeView(this.cameraPreview);
            this.cameraPreview = null;
            setViewGroupEnabled(this.captureView, true);
            zoomSeekBar.setVisibility(View.GONE);
            findViewById(R.id.k5).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ka), Capture_Activity.this, null);
            findViewById(R.id.kx).setVisibility(View.GONE);
            findViewById(R.id.ky).setVisibility(View.VISIBLE);
        } else {
            // front camera: mirror horizontally, scale to the preview, then turn by 180 degrees
            Matrix matrix = new Matrix();
            matrix.postRotate(this.cameraPreview.displayAngle);
            Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            // createBitmap can return its own source, so the source is recycled only when a new
            // bitmap came back; the same check guards each step below.
            if (scaledBitmap != bmp) {
                bmp.recycle();
            }
            Matrix rotateMatrix = new Matrix();
            Matrix inverMatrix = new Matrix();
            // This matrix negates x, a horizontal mirror; together with the 180 degree turn
            // further down the net effect is a vertical flip of the rotated frame.
            float[] mirrorY = new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1};
            inverMatrix.setValues(mirrorY);

            rotateMatrix.postConcat(inverMatrix);

            Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
            if (scaledBitmap != rotatedBitmap) {
                scaledBitmap.recycle();
            }
            Canvas cvs = new Canvas();
            // Scaled to the preview view size exactly as on the facing 0 path.
            float scaleWidth = ((float) cameraPreview.getWidth()) / ((float) rotatedBitmap.getWidth());
            float scaleHeight = ((float) cameraPreview.getHeight()) / ((float) rotatedBitmap.getHeight());
            Matrix matrix2 = new Matrix();
            matrix2.postScale(scaleWidth, scaleHeight);
            Bitmap adjustedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix2, true);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            cvs.drawBitmap(adjustedBitmap, matrix, paint);
            if (adjustedBitmap != rotatedBitmap) {
                rotatedBitmap.recycle();
            }

            Matrix rotateMatrix2 = new Matrix();
            // The final 180 degree turn; mirrorBitmap is the bitmap handed to the sorter.
            rotateMatrix2.setRotate(180);
            Bitmap mirrorBitmap = Bitmap.createBitmap(adjustedBitmap, 0, 0, adjustedBitmap.getWidth(), adjustedBitmap.getHeight(), rotateMatrix2, true);
            showPhotoSorter(mirrorBitmap);
            if (adjustedBitmap != mirrorBitmap) {
                adjustedBitmap.recycle();
            }
            // From here on the steps match the facing 0 path: deselect stickers, drop the preview,
            // re-enable input and switch panels.
            for (StickerImageView imageView : stickers) {
                imageView.deselect();
            }

            this.cameraPreview.release();
            this.cameraContainer.removeView(this.cameraPreview);
            this.cameraPreview = null;

            setViewGroupEnabled(this.captureView, true);
            zoomSeekBar.setVisibility(View.GONE);
            findViewById(R.id.k5).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ka), Capture_Activity.this, null);
            findViewById(R.id.kx).setVisibility(View.GONE);
            findViewById(R.id.ky).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires a non-null cameraPreview; the bar is shown only for facing 0 on a preview that
     * supports zoom.
     */
    public void setupZoom() {
        if (this.cameraPreview.isZoomSupported2()) {
            zoomSeekBar.setVisibility(View.VISIBLE);

            if (cameraFacing == 0) {
                // The bar covers the camera's maximum zoom divided by 3.5; a maximum of 60 gives a
                // bar of 0 to 17.
                zoomSeekBar.setMax((int) (CameraPreview.camera.getParameters().getMaxZoom() / 3.5f));
            } else {
                zoomSeekBar.setVisibility(View.GONE);
            }
            // The listener is set even when the bar is hidden for facing 1.
            zoomSeekBar.setOnSeekBarChangeListener(this);

        } else {
            zoomSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only user drags zoom; programmatic setProgress calls, like the reset on camera switch, do
     * not reach the camera.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Stored so the next preview built starts at this zoom.
            zoomProgress = zoomSeekBar.getProgress();
            // zoomTo is called on CameraPreview itself; the end action re-enables the bar after
            // the zoom finishes.
            CameraPreview.zoomTo(zoomSeekBar.getProgress()).setEndAction(new Runnable() {
                @Override
                public void run() {
                    zoomSeekBar.setEnabled(true);
                }
            }).startZoom();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Opens the sticker picker for the current category; it is dismissed when a sticker arrives
     * through onImageLoaded or result 222.
     */
    @Override
    public void onEmpty() {
        cateDialog = new StickerPickerDialog(this, this, stickerCateId);
        cateDialog.show();
    }

    /**
     * Runs ShareImageTask, which writes a temporary file and opens the share chooser.
     */
    public void shareCapture() {

        new ShareImageTask().execute();
    }


    /**
     * Requests the page currently held in the page field.
     */
    public void loadCategories() {
        RequestGetCategory requestGetCategory = new RequestGetCategory(getAuthenticated());
        requestGetCategory.setPage(page);
        requestGetCategory.setPage_count(pageCount);
        new GetCategoryStickerTask(this, this).execute(requestGetCategory);
    }

    /**
     * Releases the preview and detaches it, if one exists; safe to call more than once.
     */
    public void beforeClose() {
        if (cameraPreview != null) {
            cameraPreview.release();
            cameraContainer.removeView(cameraPreview);
            cameraPreview = null;
        }
    }

    public void afterStickerDeselect() {
    }

    /**
     * Must run before any camera work so the preview can be released on a crash.
     */
    public void setupCrashHandler() {
        // This replaces the process-wide default handler. On any uncaught exception it releases
        // the camera and closes the screen, then passes the exception on to the previous handler.
        previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        crashHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                // The finally block hands the exception to the previous handler even if releasing
                // the camera throws.
                try {
                    if (cameraPreview != null) {
                        cameraPreview.release();
                        cameraContainer.removeView(cameraPreview);
                        cameraPreview = null;
                    }
                    finish();
                } finally {
                    if (previousCrashHandler != null) {
                        previousCrashHandler.uncaughtException(thread, ex);
                    }
                }
            }
        };
        // Installs the handler process-wide, for every thread, not only the UI thread.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * Cleans up the share file, the preview and the stickers, then restores the earlier crash
     * handler.
     */
    @Override
    protected void onDestroy() {
        if (tempImagePath != null && !tempImagePath.isEmpty()) {
            File oldFilePath = new File(tempImagePath);
            if (oldFilePath.exists() && oldFilePath.isFile()) {
                oldFilePath.delete();
            }
        }
        try {
            if (cameraPreview != null) {
                cameraPreview.release();
                cameraContainer.removeView(cameraPreview);
                cameraPreview = null;
            }
            // Each sticker is hidden, its image cleared and its source bitmap recycled before
            // removal.
            for (int i = 0; i < stickers.size(); i++) {
                stickers.get(i).setVisibility(View.GONE);
                stickers.get(i).imageView.setImageDrawable(null);
                if (stickers.get(i).getBmOrigin() != null) {
                    stickers.get(i).getBmOrigin().recycle();
                }
                // The i-- after remove keeps the index on the next element, so the loop empties
                // the list from the front.
                stickers.remove(i--);
            }
        } catch (Exception e) {

        }
        // The previous handler is restored only if ours is still installed, so a handler set
        // afterwards elsewhere is left in place.
        if (crashHandler != null && Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousCrashHandler);
        }
        super.onDestroy();
    }

    /**
     * Back walks the panels one step at a time, depending on whether a still is held; from the
     * camera with no panel open it closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down acts as a shutter once the preview has given a frame.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (cameraPreview != null && cameraPreview.previewFrame != null) {
                capturePhoto();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setLoading(false);
            // Every Back press refreshes the k7 thumbnail from the latest recorded file first.
            if (getLatestCapturedFile() != null) {
                ImageLoader2.INSTANCE.getLoader(this).load(getLatestCapturedFile()).fit().centerCrop().noFade().into((ImageView) findViewById(R.id.k7));
            }
            // Editing mode: h6 goes back to h3, h3 back to ka, and from ka the still is dropped
            // and the camera rebuilt.
            if (photoSortView.getmImages().size() > 0) {
                if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.h6).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.h3), Capture_Activity.this, null);
                } else if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.h3).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ka), Capture_Activity.this, null);
                } else {
                    // Dropping the top image returns the sorter to empty when it held one still,
                    // which puts the screen back in camera mode.
                    photoSortView.removeTopImage();
                    photoSortView.setVisibility(View.GONE);
                    zoomSeekBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.k4).setVisibility(View.VISIBLE);
                    cameraPreview = new CameraPreview(this, cameraFacing, CameraPreview.PreviewFit.FitToParent, this, zoomProgress);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    cameraContainer.addView(cameraPreview, 0, layoutParams);

                    setupZoom();
                    findViewById(R.id.ka).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.k5), Capture_Activity.this, null);
                    findViewById(R.id.ky).setVisibility(View.GONE);
                    findViewById(R.id.kx).setVisibility(View.VISIBLE);
                }
            } else {
                // Camera mode: h6 goes back to h3, h3 back to k5, and otherwise the screen
                // finishes.
                if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.h6).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.h3), Capture_Activity.this, null);
                } else if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.h3).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.k5), Capture_Activity.this, null);
                } else {
                    finish();
                }
            }
        }
        // Volume down and Back are consumed here; other keys keep their system behaviour.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The camera is released whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (cameraPreview != null) {
            cameraPreview.release();
            cameraContainer.removeView(cameraPreview);
            cameraPreview = null;
        }
        super.onPause();
    }

    /**
     * Refreshes the thumbnail and, in camera mode only, rebuilds the preview released in onPause.
     */
    @Override
    protected void onResume() {
        if (getLatestCapturedFile() != null) {
            ImageLoader2.INSTANCE.getLoader(this).load(getLatestCapturedFile()).fit().centerCrop().noFade().into((ImageView) findViewById(R.id.k7));
        }
        // With a still held the camera is not restarted, so the edit survives leaving and
        // returning to the screen.
        if (photoSortView.getmImages().size() == 0) {
            // Any failure while building the preview is swallowed and the screen stays without a
            // preview.
            try {
                zoomSeekBar.setVisibility(View.VISIBLE);
                findViewById(R.id.k4).setVisibility(View.VISIBLE);
                cameraPreview = new CameraPreview(this, cameraFacing, CameraPreview.PreviewFit.FitToParent, this, zoomProgress);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                cameraContainer.addView(cameraPreview, 0, layoutParams);
                setupZoom();
                // Read right after addView, before the new preview has been laid out;
                // onSizeChanged overwrites these values when a size is reported.
                previewHeight = cameraPreview.getHeight();
                previewWidth = cameraPreview.getWidth();
                Log.e("Sur",previewWidth+","+previewHeight);
            } catch (Exception e) {
            }
        }
        super.onResume();
    }
}
