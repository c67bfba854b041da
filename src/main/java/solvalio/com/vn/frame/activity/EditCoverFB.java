/*
 * Lets the user lay photos, stickers and text over a frame image, then share or save the result as
 * one bitmap. loadMask asks for the frame's mask layout, and onMaskReceived scales it to the
 * screen and builds one ViewItem slot per mask. A slot opens the image picker; onActivityResult or
 * onCropResult decodes the image and hands it to the main-thread handler, which puts it into
 * selectedItem. Stickers and text stickers go into itemContainer, and the selection fields decide
 * which item the buttons act on. ShareTask and SaveFrameTask capture the CaptureView with id gc on
 * the UI thread and write the file in the background.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CaptureView;
import solvalio.com.vn.frame.View.EndlessLinearScrollListener;
import solvalio.com.vn.frame.View.FrameEdiText;
import solvalio.com.vn.frame.View.MaskableFrameLayout;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.View.sticker.PhotoSortView;
import solvalio.com.vn.frame.View.sticker.StickerImageView;
import solvalio.com.vn.frame.View.sticker.TextStickerView;
import solvalio.com.vn.frame.adapter.CategoryAdapter3;
import solvalio.com.vn.frame.adapter.FontAdapter;
import solvalio.com.vn.frame.adapter.FontColorAdapter;
import solvalio.com.vn.frame.adapter.FrameSelectAdapter;
import solvalio.com.vn.frame.adapter.ThumbAdapter;
import solvalio.com.vn.frame.dialog.DialogPickImageLand;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.dialog.StickerPickerDialog;
import solvalio.com.vn.frame.callback.CategoryListCallback;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.callback.MarkerCallback;
import solvalio.com.vn.frame.callback.MaskCallback;
import solvalio.com.vn.frame.fetch.GetCategoryStickerTask;
import solvalio.com.vn.frame.fetch.MaskTask;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;
import solvalio.com.vn.frame.util.AnimationHelper;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ImageFileUtils;
import solvalio.com.vn.frame.util.ImageSaver;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.MaskBitmapUtils;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.Mask;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.request.RequestGetMask;
import solvalio.com.vn.frame.model.request.RequestGetSticker;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseMask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One activity serves as the callback for several jobs: the sticker and category fetch tasks, the
 * mask fetch, frame selection, per-slot touch and delete events, and sticker and text-sticker
 * selection and removal. Because all of these run on the activity, they share the selection fields
 * and view references below. Any callback may change what the toolbar buttons act on next.
 */
public class EditCoverFB extends BaseActivity2 implements PhotoSortView.PhotoSortListener, MaskCallback, FrameHomeUpdateCallback, MarkerCallback, ImageLoadCallback, CategoryListCallback {
    /**
     * URL of the frame image. It comes from the KEY_LINK_URI extra and is replaced when a new
     * frame returns under request 111. onMaskReceived displays it at the scaled frame size.
     */
    public String linkUri = null;
    /**
     * The image sticker that the flip button acts on. It is null when no image sticker is
     * highlighted; touching a slot or the background clears it.
     */
    private StickerImageView selectedBitmapItem = null;
    /**
     * The text sticker that the color and font grids restyle. It is null when no text sticker is
     * highlighted.
     */
    private TextStickerView selectedTextItem = null;
    /**
     * Ids read from the launching intent and replaced by a frame chosen under request 111.
     * loadMask sends maskId, and the frame dialog button sends cateId.
     */
    private int cateId = 0, frameId = 0, maskId = 0;
    /**
     * One slot per mask in the last mask response. The list is rebuilt on each response, and the
     * save button removes every slot's child views before capturing.
     */
    private List<ViewItem> maskItems = new ArrayList<>();
    /**
     * Image stickers currently on screen. Selection loops deselect each one, and onItemChanged
     * removes a sticker when it reports a change.
     */
    private List<StickerImageView> bitmapItems = new ArrayList<>();
    private List<TextStickerView> textItems = new ArrayList<>();
    /**
     * Path of the most recently picked or cropped file. The handler passes it to ViewItem.addImage
     * with the decoded bitmap.
     */
    private String imagePath;
    /**
     * selectedItem is the slot that receives picked or cropped images, adjustments and effects.
     * onViewItemSelected sets it before the result arrives.
     */
    private ViewItem selectedItem = null;
    /**
     * Layout style of the current frame, from KEY_FRAME_STYLE. MaskBitmapUtils receives it when
     * placing slots, and a new frame whose style differs can hand editing to another activity.
     */
    private int frameStyle;
    private final float minScale = 0.8f;
    /**
     * Extra factor on every mask dimension in onMaskReceived. At 1 the fit scale alone decides
     * sizes.
     */
    private final float initialScale = 1;
    /**
     * Sticker category selected in the category list. loadStickers and the sticker picker dialog
     * both use it.
     */
    private int currentCateId = 0;
    /**
     * File written by the last share. It is deleted before the next share overwrites the field,
     * and again in onDestroy.
     */
    private String tempPath;
    /**
     * Hex color string given to new text stickers, updated from the color grid. Color.parseColor
     * reads it when applied to the input box.
     */
    private String textColor = "#000000";
    /**
     * frameRoot receives the mask slots, and frameImage shows the frame picture on top of the slot
     * layout.
     */
    private RelativeLayout frameRoot;
    private ImageView frameImage;
    /**
     * maskContainer holds the PhotoSortView handle views of the slots, and itemContainer holds
     * image and text stickers.
     */
    private FrameLayout maskContainer;
    private FrameLayout itemContainer;

    //Sticker Panel
    private FontAdapter fontAdapter;
    private GridView colorGrid;
    private GridView fontGrid;
    private LinearLayout framePanel;
    private FrameEdiText textInput;
    private RecyclerView stickerList;
    private RecyclerView frameList;

    private FrameSelectAdapter frameAdapter;

    //Category
    private CategoryAdapter3 categoryAdapter;
    private RecyclerView categoryList;
    /**
     * Total category count reported with the first page. The endless scroll listener stops
     * requesting pages once the adapter holds this many.
     */
    private int totalCategories = 0;
    private EndlessLinearScrollListener scrollListener;


    /**
     * Page number for the next category request, starting at 1, with 10 categories per request.
     * onLoadMore overwrites currentPage with the page the listener computes.
     */
    private int currentPage = 1, pageCount = 10;

    /**
     * Popup rebuilt on every showAdjustPopup call. Its buttons dismiss it before opening a slider
     * panel.
     */
    private PopupWindow adjustPopup;
    private SeekBar brightnessSeekBar, contrastSeekBar;

    //Loading
    protected ImageView loadingImage;
    private LinearLayout loadingLayout;
    /**
     * Kept after showLoading(true) so that showLoading(false) can stop the same animation.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Opened by onEmpty and dismissed by onImageLoaded once a sticker bitmap arrives while it is
     * showing.
     */
    StickerPickerDialog stickerDialog;

    @Override
    public void onFrameSelected(int position) {
        currentCateId = categoryAdapter.getCategory(position).getId();
        loadStickers();
    }

    @Override
    public void onStickerChanged(int frameWidth, int frameHeight, int layoutWidth, int layoutHeight, final float degree, PhotoSortView pV, ImageEditLayout frameLayout) {
        float rotate = degree;

        int frameMargin = 0;
        int frameMarginTop = 0;
        // Slot margins are taken from frameLayout when it sits directly in a RelativeLayout. When
        // its parent is a FrameLayout, that parent is cast to MaskableFrameLayout and its margins
        // are used instead; any other parent type leaves both at 0.
        if (frameLayout.getParent() instanceof RelativeLayout) {
            Logger.error("mask db", "mask bt");
            frameMargin = ((RelativeLayout.LayoutParams) frameLayout.getLayoutParams()).leftMargin;
            frameMarginTop = ((RelativeLayout.LayoutParams) frameLayout.getLayoutParams()).topMargin;
        }

        if (frameLayout.getParent() instanceof FrameLayout) {
            MaskableFrameLayout markerContainer = (MaskableFrameLayout) frameLayout.getParent();
            frameMargin = ((RelativeLayout.LayoutParams) markerContainer.getLayoutParams()).leftMargin;
            frameMarginTop = ((RelativeLayout.LayoutParams) markerContainer.getLayoutParams()).topMargin;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pV.imageView.getLayoutParams();
        // Example: slot margin 40 and offset 25 give a left margin of 65.
        params.leftMargin = (int) (frameMargin + frameWidth);
        params.topMargin = (int) (frameMarginTop + frameHeight);
        params.width = layoutWidth;
        params.height = layoutHeight;

        pV.imageView.setLayoutParams(params);


        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pV.imageView.getLayoutParams();
        FrameLayout.LayoutParams lpControl = (FrameLayout.LayoutParams) pV.pushView.getLayoutParams();
        // Provisional handle positions at the unrotated corners, centred by subtracting half the
        // handle size. The rotated positions further down overwrite both.
        lpControl.leftMargin = (int) (lp.leftMargin + lp.width - lpControl.width / 2 + frameMargin);
        lpControl.topMargin = (int) (lp.topMargin + lp.height - lpControl.height / 2 + frameMarginTop);
        pV.pushView.setLayoutParams(lpControl);
        FrameLayout.LayoutParams deleteParamsNew = (FrameLayout.LayoutParams) pV.imageView.getLayoutParams();
        FrameLayout.LayoutParams lpDelete = (FrameLayout.LayoutParams) pV.deleteView.getLayoutParams();
        lpDelete.leftMargin = deleteParamsNew.leftMargin - lpDelete.width / 2 + frameMargin;
        lpDelete.topMargin = deleteParamsNew.topMargin - lpDelete.height / 2 + frameMarginTop;

        pV.deleteView.setLayoutParams(lpDelete);


        // getLeft and getWidth report the last completed layout, not the params just set, so the
        // centre and corner come from the view's previous placement.
        Point centerPoint = new Point((pV.imageView.getLeft() + pV.imageView.getWidth() / 2), (pV.imageView.getTop() + pV.imageView.getHeight() / 2));
        // Java's % keeps the sign, so 370 becomes 10 and -30 stays -30. setRotation accepts
        // either.
        rotate = rotate % 360;


        pV.imageView.setRotation(rotate);
        // Unrotated bottom-right corner of the image. Rotating it about the centre by the angle
        // gives the push handle's spot.
        Point orginPoint = new Point((int) (pV.imageView.getLeft()) + pV.imageView.getWidth(), (int) (pV.imageView.getTop()) + pV.imageView.getHeight());
        Point rotatedPoint = ScreenUtils.rotatePoint(centerPoint, orginPoint, rotate);
        // Adding 180 degrees moves the corner to the diagonally opposite side, so the delete
        // handle follows the top-left corner. Example: degree 30 rotates by 210.
        Point deletePoint = ScreenUtils.rotatePoint(centerPoint, orginPoint, (degree + 180) % 360);
        // Handle margins are the rotated point minus half the handle size, so the handle is
        // centred on the corner.
        lpControl.leftMargin = rotatedPoint.x - lpControl.width / 2;
        lpControl.topMargin = rotatedPoint.y - lpControl.height / 2;
        pV.pushView.setLayoutParams(lpControl);

        lpDelete.leftMargin = (int) deletePoint.x - lpDelete.width / 2;
        lpDelete.topMargin = (int) deletePoint.y - lpDelete.height / 2;
        pV.deleteView.setLayoutParams(lpDelete);

    }

    @Override
    public void onViewItemSelected(ViewItem vItem) {
        Intent i = new Intent(this, DialogPickImageLand.class);
        startActivityForResult(i, Activity.RESULT_FIRST_USER + 10000);
        selectedItem = vItem;
    }

    @Override
    public void onItemSelected(final StickerImageView iS) {

        if (findViewById(solvalio.com.vn.frame.R.id.kl).getVisibility() == View.VISIBLE && iS != selectedBitmapItem) {
            if (findViewById(solvalio.com.vn.frame.R.id.kl).getVisibility() == View.VISIBLE) {
                findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
            }
        }

        for (StickerImageView sIV : bitmapItems) {
            sIV.deselect();
        }
        for (TextStickerView tIV : textItems) {
            tIV.hideHandles();
        }
        selectedBitmapItem = iS;
        // Choosing an image sticker clears the text selection, so the color and font grids stop
        // restyling the previous text sticker.
        selectedTextItem = null;
        iS.select();
    }

    @Override
    public void onViewSelected(final TextStickerView tS) {
        if (findViewById(solvalio.com.vn.frame.R.id.ko).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.ko).setVisibility(View.GONE);
        }
        if (findViewById(solvalio.com.vn.frame.R.id.kd).getVisibility() == View.GONE) {
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.kd), this, null);
        }
        textInput.setText(tS.getmView().getText());

        if (findViewById(solvalio.com.vn.frame.R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
        }
        for (StickerImageView sIV : bitmapItems) {
            sIV.deselect();
        }
        for (TextStickerView tIV : textItems) {
            tIV.hideHandles();
        }
        // Only the text selection remains set, so the flip button reports its error dialog until
        // an image sticker is chosen again.
        selectedBitmapItem = null;
        selectedTextItem = tS;
        tS.showHandles();

    }

    public void loadCategories() {
        // Requests page currentPage of sticker categories, pageCount at a time. onCategoryReceived
        // applies the response, so currentPage tells it whether to replace or append.
        RequestGetCategory req = new RequestGetCategory(getAuthenticated());
        req.setPage(currentPage);
        req.setPage_count(pageCount);
        new GetCategoryStickerTask(this, this).execute(req);
    }

    public void loadStickers() {
        // Always asks for the first page of the current category. Later sticker pages are not
        // requested from here.
        RequestGetSticker req = new RequestGetSticker(getAuthenticated());
        req.setPage(1);
        req.setCateId(currentCateId);
        req.setPage_count(pageCount);
        new StickerTask(this, this).execute(req);
    }

    @Override
    public void onCategoryReceived(ResponseGetCategory resCate) {
        if (resCate != null) {
            if (this.currentPage == 1) {
                List<Category> cList = resCate.getData();
                if (cList == null || cList.size() < 1) {
                    cList = new ArrayList<>();
                }
                this.totalCategories = resCate.getTotal();
                this.categoryAdapter.setCategories(cList);
                scrollListener = new EndlessLinearScrollListener((LinearLayoutManager) categoryList.getLayoutManager()) {

                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // More pages load only while the server total exceeds the items already
                        // held. Example: total 25 with 20 loaded requests another page, and at 25
                        // loading stops.
                        if (EditCoverFB.this.totalCategories > totalItemsCount) {
                            currentPage = page;
                            loadCategories();
                        }
                    }
                };
                this.categoryList.addOnScrollListener(scrollListener);
            } else {
                if (resCate.getData() != null && resCate.getData().size() > 0) {
                    this.categoryAdapter.addCategories(resCate.getData());
                }
            }
        }
    }

    @Override
    public void onMaskReceived(ResponseMask maskResponse) {
        if (maskResponse != null) {
            if (!maskResponse.isError() && maskResponse.getData() != null) {
                float orgWith = maskResponse.getData().get(0).getImageWidth();
                float orgHeight = maskResponse.getData().get(0).getImageHeight();
                // Example: if the fit scale is 0.5 and the image is 1600 by 600, the root, gc and
                // frame image all become 800 by 300. A mask at left 200 with width 400 then gets
                // margin 100 and width 200.
                float scaleRatio = DisplayUtils.computeFitScale(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), orgWith, orgHeight);
                frameRoot.getLayoutParams().width = (int) (orgWith * scaleRatio * initialScale);
                frameRoot.getLayoutParams().height = (int) (orgHeight * scaleRatio * initialScale);
                findViewById(solvalio.com.vn.frame.R.id.gc).getLayoutParams().width = (int) (orgWith * scaleRatio * initialScale);
                findViewById(solvalio.com.vn.frame.R.id.gc).getLayoutParams().height = (int) (orgHeight * scaleRatio * initialScale);
                frameImage.getLayoutParams().width = (int) (orgWith * scaleRatio * initialScale);
                frameImage.getLayoutParams().height = (int) (orgHeight * scaleRatio * initialScale);
                // A fresh list replaces any slots from an earlier frame; request 111 clears
                // frameRoot before reloading.
                maskItems = new ArrayList<ViewItem>();
                // Debug builds show the mask count as a toast.
                if (Logger.enabled) {
                    Toast.makeText(this, "" + maskResponse.getData().get(0).getMasks().size(), Toast.LENGTH_LONG).show();
                }
                for (Mask mask : maskResponse.getData().get(0).getMasks()) {
                    ViewItem rI = new ViewItem(this);
                    rI.setpWith((int) (mask.getW_mask() * scaleRatio * initialScale));
                    rI.setMaskLink(mask.getSpecialImageUrl());
                    rI.setpHeight((int) (mask.getH_mask() * scaleRatio * initialScale));
                    rI.setMarginLeft((int) (mask.getLeft_mask() * scaleRatio * initialScale));
                    rI.setMarginTop((int) (mask.getTop_mask() * scaleRatio * initialScale));
                    rI.setMaskItemId(mask.getMaskItemId());
                    rI.setBackgroundColor(getResources().getColor(R.color.w));
                    // The slot reports image taps, locking, double taps and handle selection back
                    // to this activity, which is how onViewItemSelected, onTouchStart and
                    // onTouchEnd reach it.
                    rI.setHandlerSelectImage(this);
                    rI.setHandlerLockImg(this);
                    rI.setHandlerDoubleTap(this);
                    rI.setHandlerSelectPhotoSortView(this);
                    // 30dp placeholder centred in the empty slot. Tapping it opens the picker for
                    // its parent, which is this slot.
                    ImageView addPic = new ImageView(this);
                    addPic.setBackgroundResource(R.drawable.h0);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30), (int) ScreenUtils.dpToPx(this, 30));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rI.addView(addPic, lp);
                    addPic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onViewItemSelected((ViewItem) v.getParent());
                        }
                    });
                    maskItems.add(rI);
                }
                // MaskBitmapUtils places every slot in frameRoot according to frameStyle. The
                // frame image is then loaded at exactly the size computed above.
                MaskBitmapUtils.addItemsWithMasksRotated(this, frameRoot, maskItems, frameStyle);
                ImageDisplayUtils.displayUrl(frameImage, linkUri, R.drawable.kf, 1, frameImage.getLayoutParams().width, frameImage.getLayoutParams().height);

            }
        }

        showLoading(false);
    }

    @Override
    public void onTouchStart(final ImageEditLayout iEditLayout) {

        // Another slot's handle view is hidden so that only the touched slot shows controls. The
        // cast below requires the touched layout to be a ViewItem.
        if (selectedItem != null && selectedItem != iEditLayout && selectedItem.getSingleFingerViewEmpty() != null) {
            selectedItem.getSingleFingerViewEmpty().setVisibility(View.GONE);
        }
        selectedItem = (ViewItem) iEditLayout;
        CaptureView frameLayout = (CaptureView) findViewById(solvalio.com.vn.frame.R.id.gc);
        // overlayView is removed when its margins no longer match the touched slot. An overlay
        // left on the same slot stays in place.
        if (overlayView != null && (((RelativeLayout.LayoutParams) overlayView.getLayoutParams()).topMargin != selectedItem.getpMarginTop() || ((RelativeLayout.LayoutParams) overlayView.getLayoutParams()).leftMargin != selectedItem.getpMarginLeft())) {
            if (overlayView != null) {
                frameLayout.removeView(overlayView);
                overlayView = null;
            }
        }
        if (selectedTextItem != null) {
            selectedTextItem.hideHandles();
        }
        if (selectedBitmapItem != null) {
            selectedBitmapItem.deselect();
        }
        selectedBitmapItem = null;
        selectedTextItem = null;

        // Slots without images get no handle view; the placeholder stays the only control.
        if (selectedItem != null && selectedItem.getmImages().size() > 0) {

            if (selectedItem.getSingleFingerViewEmpty() == null) {
                int frameMargin = 0;
                int frameMarginTop = 0;
                // Same offset lookup as in onStickerChanged: the slot's own margins inside a
                // RelativeLayout, or its MaskableFrameLayout parent's margins inside a
                // FrameLayout.
                if (iEditLayout.getParent() instanceof RelativeLayout) {
                    Logger.error("mask db", "mask bt");
                    frameMargin = ((RelativeLayout.LayoutParams) iEditLayout.getLayoutParams()).leftMargin;
                    frameMarginTop = ((RelativeLayout.LayoutParams) iEditLayout.getLayoutParams()).topMargin;
                }

                if (iEditLayout.getParent() instanceof FrameLayout) {
                    MaskableFrameLayout markerContainer = (MaskableFrameLayout) iEditLayout.getParent();
                    frameMargin = ((RelativeLayout.LayoutParams) markerContainer.getLayoutParams()).leftMargin;
                    frameMarginTop = ((RelativeLayout.LayoutParams) markerContainer.getLayoutParams()).topMargin;
                }
                // Width and height of the first image come from its bounding box. Example: minX 10
                // and maxX 210 give 200.
                int imgXPos = (int) (iEditLayout.getmImages().get(0).getMaxX() - iEditLayout.getmImages().get(0).getMinX());
                int imgYPosNew = (int) (iEditLayout.getmImages().get(0).getMaxY() - iEditLayout.getmImages().get(0).getMinY());
                // The sort view reuses the first image's width and height with scale 1 and is
                // marked fixedSize. The handle placement below repeats the steps in
                // onStickerChanged.
                final PhotoSortView sortView = new PhotoSortView(this, iEditLayout.getmImages().get(0).getIntrinsicWidth(), iEditLayout.getmImages().get(0).getIntrinsicHeight(), iEditLayout, this, 1, 1, true);
                sortView.fixedSize = true;
                maskContainer.addView(sortView);
                iEditLayout.setSingleFingerViewEmpty(sortView);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sortView.imageView.getLayoutParams();
                params.leftMargin = (int) (iEditLayout.getmImages().get(0).getMinX() + frameMargin);
                params.topMargin = (int) (iEditLayout.getmImages().get(0).getMinY() + frameMarginTop);
                params.width = imgXPos;
                params.height = imgYPosNew;
                sortView.imageView.setLayoutParams(params);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sortView.imageView.getLayoutParams();
                FrameLayout.LayoutParams lpControl = (FrameLayout.LayoutParams) sortView.pushView.getLayoutParams();

                lpControl.leftMargin = (int) (lp.leftMargin + lp.width - lpControl.width / 2 + frameMargin);

                lpControl.topMargin = (int) (lp.topMargin + lp.height - lpControl.height / 2 + frameMarginTop);
                sortView.pushView.setLayoutParams(lpControl);

                FrameLayout.LayoutParams deleteParamsNew = (FrameLayout.LayoutParams) sortView.imageView.getLayoutParams();
                FrameLayout.LayoutParams lpDelete = (FrameLayout.LayoutParams) sortView.deleteView.getLayoutParams();
                lpDelete.leftMargin = (int) (deleteParamsNew.leftMargin - lpDelete.width / 2 + frameMargin);
                lpDelete.topMargin = (int) (deleteParamsNew.topMargin - lpDelete.height / 2 + frameMarginTop);
                sortView.deleteView.setLayoutParams(lpDelete);


                // angle is stored in radians
                float degree = iEditLayout.getmImages().get(0).getRotation() * 180 / 3.1415927f;
                // Centre and corner again come from the previous layout pass.
                Point centerPoint = new Point((sortView.imageView.getLeft() + sortView.imageView.getWidth() / 2), (sortView.imageView.getTop() + sortView.imageView.getHeight() / 2));
                float rotate = degree % 360;


                sortView.imageView.setRotation(rotate);
                Point orginPoint = new Point((int) (sortView.imageView.getLeft()) + sortView.imageView.getWidth(), (int) (sortView.imageView.getTop()) + sortView.imageView.getHeight());
                Point rotatedPoint = ScreenUtils.rotatePoint(centerPoint, orginPoint, rotate);
                Point deletePoint = ScreenUtils.rotatePoint(centerPoint, orginPoint, (degree + 180) % 360);
                lpControl.leftMargin = rotatedPoint.x - lpControl.width / 2;
                lpControl.topMargin = rotatedPoint.y - lpControl.height / 2;
                sortView.pushView.setLayoutParams(lpControl);

                lpDelete.leftMargin = (int) deletePoint.x - lpDelete.width / 2;
                lpDelete.topMargin = (int) deletePoint.y - lpDelete.height / 2;
                sortView.deleteView.setLayoutParams(lpDelete);
            } else {
                selectedItem.getSingleFingerViewEmpty().setVisibility(View.VISIBLE);
            }
        }
        // Opening the slot controls closes view kl or gj and brings back view ko.
        if (findViewById(solvalio.com.vn.frame.R.id.kl).getVisibility() == View.VISIBLE || findViewById(solvalio.com.vn.frame.R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
            findViewById(solvalio.com.vn.frame.R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
        }

        // Only the first visible view of kj, kh and kd, in that order, is closed per touch.
        // Closing kd also brings back ko.
        if (findViewById(solvalio.com.vn.frame.R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(solvalio.com.vn.frame.R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(solvalio.com.vn.frame.R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
        }
    }

    @Override
    public void onDeleteRequested(ImageEditLayout iEditLayout, PhotoSortView pS) {
        iEditLayout.removeAll();
        ImageView addPic = new ImageView(this);
        addPic.setBackgroundResource(R.drawable.h0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30), (int) ScreenUtils.dpToPx(this, 30));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        iEditLayout.addView(addPic, lp);
        addPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewItemSelected((ViewItem) v.getParent());
            }
        });
    }

    /**
     * Handles the crop result, which arrives on the main thread via a 50 ms post. The cropped
     * image is read three times from its Uri: once for bounds, once for a sampled bitmap written
     * as a PNG to public Pictures, and once more for the bitmap sent to the handler. Any exception
     * ends in message 3.
     */
    private void onCropResult(int resultCode, Intent result) {
        CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);

        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri resultUri = cropResult.getUri();
                BitmapFactory.Options options = null;
                ScreenUtils.getScreenWidth(this);
                ScreenUtils.getScreenHeight(this);
                // inJustDecodeBounds fills only the size fields of o. No pixel memory is used, and
                // decodeStream returns null for this pass.
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                InputStream cropIn = this.getContentResolver().openInputStream(resultUri);
                BitmapFactory.decodeStream(cropIn, null, o);
                cropIn.close();
                final int REQUIRED_WIDTH = 640;
                final int REQUIRED_HEIGTH = 960;
                // The sample factor measured against 640 by 960 is truncated to an int for
                // inSampleSize.
                float in = DisplayUtils.calculateInSampleSize(o, REQUIRED_WIDTH, REQUIRED_HEIGTH);

                options = new BitmapFactory.Options();
                options.inSampleSize = (int) in;
                cropIn = this.getContentResolver().openInputStream(resultUri);
                Bitmap selectedBitmap = BitmapFactory.decodeStream(cropIn, null, options);
                cropIn.close();
                File retval = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);

                // If Pictures is missing and cannot be created, path stays empty. The
                // FileOutputStream then fails, and the catch sends message 3.
                String path = "";
                if (!retval.exists()) {
                    boolean mkr = retval.mkdirs();
                    if (mkr) {
                        path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    }
                } else {
                    path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                }

                File nf = new File(path);

                OutputStream fOut;
                fOut = new BufferedOutputStream(new FileOutputStream(nf));
                try {
                    // Written at PNG quality 100 under a timestamp name. The finally block closes
                    // the stream even if compress throws.
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } finally {
                    fOut.close();
                }
                this.imagePath = path;
                if (selectedBitmap != null) {
                    selectedBitmap.recycle();
                }
                // As with the picker path, pendingCount is added only when the image is already
                // being shrunk.
                if (options.inSampleSize > 1) {
                    options.inSampleSize = options.inSampleSize + pendingCount;
                }
                cropIn = this.getContentResolver().openInputStream(resultUri);
                selectedBitmap = BitmapFactory.decodeStream(cropIn, null, options);
                cropIn.close();
                if (imagePath == null || imagePath.isEmpty()) {
                    handler.sendEmptyMessage(3);
                } else {
                    // EXIF orientation is read from the PNG just written; its rotation is recorded
                    // on the slot, not applied to the bitmap.
                    ExifInterface ei = new ExifInterface(imagePath);

                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotation = getRotationDegrees(orientation);

                    Matrix matrix = new Matrix();
                    if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                        matrix.preRotate(rotation);
                    }
                    if (selectedItem != null) {
                        selectedItem.setRotatedImg(rotation);
                    }
                    // The bitmap travels in message 1, so the handler's code for slot insertion is
                    // shared with the picker path.
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    m.obj = selectedBitmap;
                    handler.sendMessage(m);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(3);
            }
        }
        // Loading is hidden here right away; the handler's message 1 also hides it.
        showLoading(false);
    }

    private void startCrop(Uri uri) {
        // Opens the crop library with guidelines, no auto-zoom and a free aspect ratio. Its result
        // returns as request 203, which onActivityResult hands to onCropResult.
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).setAutoZoomEnabled(false).setFixAspectRatio(false).start(this);
    }

    /**
     * Shares the composed picture. onPreExecute runs on the UI thread and clears sticker handles
     * before capturing the gc view. doInBackground writes the PNG. onPostExecute opens a share
     * chooser, or shows the failure toast when nothing was written.
     */
    public class ShareTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap = null;
        /**
         * Set only after the file is written and tempPath updated. Any earlier failure leaves it
         * false.
         */
        boolean written = false;

        @Override
        protected void onPreExecute() {
            if (selectedBitmapItem != null) {
                selectedBitmapItem.deselect();
            }
            if (selectedTextItem != null) {
                selectedTextItem.hideHandles();
            }
            CaptureView root = (CaptureView) findViewById(solvalio.com.vn.frame.R.id.gc);
            // Views wider than 851 are captured as they are; narrower ones are rendered at 851 by
            // 351 through renderSelfieBitmap.
            if (root.getLayoutParams().width > 851) {
                bitmap = root.captureBitmap();
            } else {
                bitmap = root.renderSelfieBitmap(851, 351);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File root = Environment.getExternalStorageDirectory();
                // Files go into a folder named Share Frame Selfie under external storage root;
                // mkdirs has no effect when the folder exists.
                File dir = new File(root, "Share Frame Selfie");
                dir.mkdirs();
                String imageName = System.currentTimeMillis() + ".png";
                File file = new File(dir, imageName);
                FileOutputStream fOut = null;

                // Quality drops to 50 when either screen side exceeds 1200.
                int compress = 100;
                if (ScreenUtils.getScreenWidth(EditCoverFB.this) > 1200 || ScreenUtils.getScreenHeight(EditCoverFB.this) > 1200) {
                    compress = 50;
                }
                try {
                    fOut = new FileOutputStream(file);
                    // A false return from compress is turned into an IOException. The outer catch
                    // then keeps written false.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, compress, fOut)) {
                        throw new IOException();
                    }
                    fOut.flush();
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The previous share file is removed before tempPath points at the new one, so at
                // most one such file is tracked.
                if (tempPath != null && !tempPath.isEmpty()) {
                    File f = new File(tempPath);
                    if (f.exists() && f.isFile()) {
                        f.delete();
                    }
                }
                tempPath = file.getAbsolutePath();
                written = true;
                requestGc();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showLoading(false);
            if (!written) {
                handler.sendEmptyMessage(3);
                return;
            }
            File f = new File(tempPath);
            // The same string resource fills the text, title, subject and chooser title. The image
            // is attached as a file Uri.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(solvalio.com.vn.frame.R.string.gv));
            shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(solvalio.com.vn.frame.R.string.gv));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(solvalio.com.vn.frame.R.string.gv));

            Uri uri = Uri.fromFile(f);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // The chooser wraps a copy of the share intent, and the original is also listed as an
            // initial intent.
            Intent intent = new Intent(shareIntent);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntent);
            startActivity(Intent.createChooser(intent, getResources().getString(solvalio.com.vn.frame.R.string.gv)));
        }


    }

    public void showAdjustPopup(final Activity context, Point p) {
        // Shows a 120dp-high popup 100dp above point p with three choices. Its j3 shows the
        // contrast slider, j7 opens view kl when the slot has an effect bitmap, and j5 shows the
        // brightness slider. Each choice needs selectedItem to be non-null.
        findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
        int popupWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
        int popupHeight = (int) ScreenUtils.dpToPx(this, 120);

        // Inflate the popup layout
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(solvalio.com.vn.frame.R.layout.dg, null);
        layout.findViewById(solvalio.com.vn.frame.R.id.j3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Contrast needs an image in the slot. The bar runs 0 to 1000, and its progress is
                // passed straight to setContrast as a float.
                if (selectedItem.getmImages().size() > 0) {
                    findViewById(solvalio.com.vn.frame.R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.gj), EditCoverFB.this, null);
                    adjustPopup.dismiss();
                    contrastSeekBar.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
                    contrastSeekBar.setMax(1000);
                    float contrast = selectedItem.getContrast();
                    contrastSeekBar.setProgress((int) contrast);
                    contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            selectedItem.setContrast((float) progress);
                        }
                    });
                }
            }
        });

        layout.findViewById(solvalio.com.vn.frame.R.id.j7).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The effects view kl opens only when the slot has a bitmap for effects and kl is
                // not already visible.
                if (selectedItem.getBmForEffect() != null) {
                    if (findViewById(solvalio.com.vn.frame.R.id.kl).getVisibility() == View.GONE) {
                        adjustPopup.dismiss();
                        findViewById(solvalio.com.vn.frame.R.id.ko).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.kl), EditCoverFB.this, null);
                        findViewById(solvalio.com.vn.frame.R.id.gj).setVisibility(View.GONE);
                    }
                }
            }
        });
        layout.findViewById(solvalio.com.vn.frame.R.id.j5).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedItem.getmImages().size() > 0) {
                    findViewById(solvalio.com.vn.frame.R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.gj), EditCoverFB.this, null);
                    adjustPopup.dismiss();
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                    contrastSeekBar.setVisibility(View.GONE);
                    findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
                    // Brightness is stored from -255 to 255 but the bar runs from 0 to 510, hence
                    // the +255. A stored brightness of 0 puts the thumb at 255. setBright
                    // receives the raw 0..510 progress.
                    brightnessSeekBar.setMax(510);
                    brightnessSeekBar.setProgress(selectedItem.getBright() + 255);
                    brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            selectedItem.setBright(progress);
                        }
                    });
                }
            }
        });

        // A new popup is built on each call, so adjustPopup always refers to the one just shown.
        // It is focusable, with an empty drawable as background.
        adjustPopup = new PopupWindow(this);
        adjustPopup.setContentView(layout);
        adjustPopup.setWidth(popupWidth);
        adjustPopup.setHeight(popupHeight);
        adjustPopup.setFocusable(true);
        Drawable drawable = new BitmapDrawable();
        adjustPopup.setBackgroundDrawable(drawable);
        adjustPopup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y - (int) ScreenUtils.dpToPx(this, 100));
    }

    @Override
    public void onImageLoaded(Bitmap b, String path, int id) {
        if (!b.isRecycled()) {
            if (this.selectedBitmapItem != null) {
                this.selectedBitmapItem.deselect();
            }
            if (this.selectedTextItem != null) {
                this.selectedTextItem.hideHandles();
            }
            final StickerImageView stickerImageView = new StickerImageView(this, this, b, this, path, id);
            bitmapItems.add(stickerImageView);
            itemContainer.addView(stickerImageView);
            this.onItemSelected(stickerImageView);
            if (stickerDialog != null && stickerDialog.isShowing()) {
                stickerDialog.dismiss();
            }
            // If view ko is hidden, views h6, h3, gj and kl are closed and ko is animated back in.
            if (this.findViewById(R.id.ko).getVisibility() == View.GONE) {
                this.findViewById(R.id.h6).setVisibility(View.GONE);
                this.findViewById(R.id.h3).setVisibility(View.GONE);
                this.findViewById(R.id.gj).setVisibility(View.GONE);
                this.findViewById(R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), this, null);
            }
        }
    }

    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome homeResponse) {
        if (homeResponse != null) {
            List<Frame> fList = homeResponse.getData();
            if (fList == null || fList.size() < 1) {
                fList = new ArrayList<Frame>();
            }
            this.frameAdapter.setFrames(fList);
            framePanel.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.h6), this, null);
        }
    }

    /**
     * Overlay placed in the gc view. Every capture or reselect removes it from gc and sets it to
     * null.
     */
    public ImageView overlayView = null;
    /**
     * Created as an activity field, so it is bound to the main looper, and messages from the
     * decode thread run on the UI thread. Message 1 puts the bitmap in msg.obj into selectedItem,
     * message 3 hides loading and shows the failure toast, and any other code shows loading.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // All handle views are hidden first; the new one is added below for this slot.
                for (int i = 0; i < maskContainer.getChildCount(); i++) {
                    maskContainer.getChildAt(i).setVisibility(View.GONE);
                }

                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    selectedItem.removeAll();
                }
                // The image is placed at the slot's centre. Example: a 300 by 200 slot gives
                // offsets 150 and 100.
                int frameMargin = selectedItem.getpWith() / 2;
                int frameMarginTop = selectedItem.getpHeight() / 2;

                // getScaleRatio fits the bitmap to the slot. The same factor sizes the new,
                // non-fixed PhotoSortView, so its box matches the drawn image.
                float scaleFit = getScaleRatio((Bitmap) msg.obj, selectedItem);
                selectedItem.addImage(EditCoverFB.this, (Bitmap) msg.obj, frameMargin, frameMarginTop, imagePath, scaleFit);

                final PhotoSortView sortView = new PhotoSortView(EditCoverFB.this, (int) (((Bitmap) msg.obj).getWidth() * scaleFit), (int) (((Bitmap) msg.obj).getHeight() * scaleFit), selectedItem, EditCoverFB.this, scaleFit, scaleFit, false);
                maskContainer.addView(sortView);
                selectedItem.setSingleFingerViewEmpty(sortView);
                if ((findViewById(solvalio.com.vn.frame.R.id.kl).getVisibility() == View.VISIBLE)) {
                    if (findViewById(solvalio.com.vn.frame.R.id.kl).getVisibility() == View.VISIBLE) {
                        findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), EditCoverFB.this, null);
                    }
                }
                for (StickerImageView sIV : bitmapItems) {
                    sIV.deselect();
                }
                for (TextStickerView tIV : textItems) {
                    tIV.hideHandles();
                }
                selectedBitmapItem = null;
                selectedTextItem = null;
                // removeAllViews runs after addImage and drops the slot's child views, such as the
                // placeholder added in onMaskReceived.
                selectedItem.removeAllViews();
                showLoading(false);
            } else if (msg.what == 3) {
                showLoading(false);
                Toast.makeText(EditCoverFB.this, EditCoverFB.this.getResources().getString(solvalio.com.vn.frame.R.string.ga), Toast.LENGTH_LONG).show();
            } else {
                showLoading(true);
            }
        }

        ;
    };

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        this.cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        this.frameId = getIntent().getExtras().getInt("KEY_FRAME_ID");
        this.maskId = getIntent().getExtras().getInt("KEY_MASK_ID");
        this.frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        this.linkUri = getIntent().getExtras().getString("KEY_LINK_URI");
        frameRoot = (RelativeLayout) findViewById(solvalio.com.vn.frame.R.id.gt);
        frameImage = (ImageView) findViewById(solvalio.com.vn.frame.R.id.h1);
        this.linkUri = this.getIntent().getExtras().getString("KEY_LINK_URI");
        maskContainer = (FrameLayout) findViewById(solvalio.com.vn.frame.R.id.is);
        itemContainer = (FrameLayout) findViewById(solvalio.com.vn.frame.R.id.gh);
        loadingImage = (ImageView) findViewById(solvalio.com.vn.frame.R.id.lq);
        loadingLayout = (LinearLayout) findViewById(solvalio.com.vn.frame.R.id.lp);
        framePanel = (LinearLayout) findViewById(solvalio.com.vn.frame.R.id.h3);
        categoryList = (RecyclerView) findViewById(solvalio.com.vn.frame.R.id.h4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EditCoverFB.this, LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);
        frameList = (RecyclerView) findViewById(solvalio.com.vn.frame.R.id.h7);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EditCoverFB.this, LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(linearLayoutManager);
        categoryAdapter = new CategoryAdapter3(this);
        frameAdapter = new FrameSelectAdapter(this, this);
        textInput = (FrameEdiText) findViewById(solvalio.com.vn.frame.R.id.ke);


        fontGrid = (GridView) findViewById(solvalio.com.vn.frame.R.id.ki);
        colorGrid = (GridView) findViewById(solvalio.com.vn.frame.R.id.kk);
        // The sticker thumbnails scroll horizontally at 50dp tall across the full screen width.
        // ThumbAdapter receives that height.
        stickerList = (RecyclerView) findViewById(solvalio.com.vn.frame.R.id.km);
        contrastSeekBar = (SeekBar) findViewById(solvalio.com.vn.frame.R.id.gl);
        brightnessSeekBar = (SeekBar) findViewById(solvalio.com.vn.frame.R.id.gk);
        colorGrid.setNumColumns(3);
        fontGrid.setNumColumns(3);
        categoryList.setAdapter(categoryAdapter);
        frameList.setAdapter(frameAdapter);
        LinearLayoutManager lnStickerList = new LinearLayoutManager(EditCoverFB.this, LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(lnStickerList);
        stickerList.getLayoutParams().height = (int) ScreenUtils.dpToPx(this, 50);
        stickerList.getLayoutParams().width = ScreenUtils.getScreenWidth(this);

        ThumbAdapter adapter = new ThumbAdapter(EditCoverFB.this, EditCoverFB.this, stickerList.getLayoutParams().height);
        stickerList.setAdapter(adapter);

        final FontColorAdapter colorAdapter = new FontColorAdapter(EditCoverFB.this, getColorPalette());

        findViewById(solvalio.com.vn.frame.R.id.jn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(solvalio.com.vn.frame.R.id.k8).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openFrameCoverFbDialog(cateId);
            }
        });

        // The frame panel opens only when the network is available; otherwise a message dialog
        // explains.
        findViewById(solvalio.com.vn.frame.R.id.j9).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isNetworkAvailable()) {
                    findViewById(solvalio.com.vn.frame.R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(framePanel, EditCoverFB.this, null);
                } else {
                    MessageDialog messageDialog = new MessageDialog(EditCoverFB.this, EditCoverFB.this.getResources().getString(solvalio.com.vn.frame.R.string.dx));
                    messageDialog.show();
                }
            }
        });

        // Share: loading is shown and all handle views hidden. After 50 ms the overlay is removed
        // and ShareTask starts, so the capture runs in a later message after these views have had
        // a chance to redraw.
        findViewById(solvalio.com.vn.frame.R.id.ep).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading(true);
                for (int i = 0; i < maskContainer.getChildCount(); i++) {
                    maskContainer.getChildAt(i).setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        CaptureView frameLayout = (CaptureView) findViewById(solvalio.com.vn.frame.R.id.gc);
                        frameLayout.removeView(overlayView);
                        overlayView = null;
                        shareImage();
                    }
                }, 50);
            }
        });

        findViewById(solvalio.com.vn.frame.R.id.ja).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(solvalio.com.vn.frame.R.id.ko).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.kd), EditCoverFB.this, null);
            }
        });


        // A color tap colors the input box, stores the hex string for new text stickers, and
        // recolors the selected text sticker if there is one.
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                textInput.setTextColor(Color.parseColor(colorAdapter.getColors().get(pos)));
                textColor = colorAdapter.getColors().get(pos);
                if (selectedTextItem != null) {
                    selectedTextItem.setTextColor(textColor);
                }
            }
        });

        findViewById(solvalio.com.vn.frame.R.id.kn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), EditCoverFB.this, null);
            }
        });

        findViewById(solvalio.com.vn.frame.R.id.gm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(solvalio.com.vn.frame.R.id.gj).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), EditCoverFB.this, null);
            }
        });

        findViewById(solvalio.com.vn.frame.R.id.h8).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                findViewById(solvalio.com.vn.frame.R.id.h6).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(framePanel, EditCoverFB.this, null);
            }
        });

        // With empty input this does nothing. Otherwise it toggles view kj, closing kh when
        // opening it, and sets the color adapter again.
        findViewById(solvalio.com.vn.frame.R.id.kg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (textInput.getText().toString().isEmpty()) {
                    return;
                }
                if (findViewById(solvalio.com.vn.frame.R.id.kj).getVisibility() == View.GONE) {
                    colorGrid.setAdapter(colorAdapter);
                    if (findViewById(solvalio.com.vn.frame.R.id.kh).getVisibility() == View.VISIBLE) {
                        findViewById(solvalio.com.vn.frame.R.id.kh).setVisibility(View.GONE);
                    }
                    findViewById(solvalio.com.vn.frame.R.id.kj).setVisibility(View.VISIBLE);
                } else {
                    findViewById(solvalio.com.vn.frame.R.id.kj).setVisibility(View.GONE);
                }
            }
        });


        // Flips the selected image sticker horizontally by scaling x by -1 into a new bitmap. It
        // then closes views gj, h3 or h6, whichever is showing. With no image sticker selected, an
        // error dialog is shown.
        findViewById(solvalio.com.vn.frame.R.id.jc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectedBitmapItem != null) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    Bitmap flipedBitmap = Bitmap.createBitmap(selectedBitmapItem.getBmOrigin(), 0, 0, selectedBitmapItem.getBmOrigin().getWidth(), selectedBitmapItem.getBmOrigin().getHeight(), matrix, false);
                    selectedBitmapItem.setBmOrigin(flipedBitmap);
                    if (findViewById(solvalio.com.vn.frame.R.id.gj).getVisibility() == View.VISIBLE) {
                        findViewById(solvalio.com.vn.frame.R.id.gj).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), EditCoverFB.this, null);
                    }
                    if (findViewById(solvalio.com.vn.frame.R.id.h3).getVisibility() == View.VISIBLE) {
                        findViewById(solvalio.com.vn.frame.R.id.h3).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), EditCoverFB.this, null);
                    }
                    if (findViewById(solvalio.com.vn.frame.R.id.h6).getVisibility() == View.VISIBLE) {
                        findViewById(solvalio.com.vn.frame.R.id.h6).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), EditCoverFB.this, null);
                    }
                } else {
                    showErrorDialog(getResources().getString(solvalio.com.vn.frame.R.string.c0));
                }

            }
        });


        // Adds a text sticker from the input with the stored color and the input's font file.
        // Empty input is ignored. The new sticker becomes selectedTextItem, and the text views
        // close in favour of ko.
        findViewById(solvalio.com.vn.frame.R.id.i_).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (textInput.getText().toString() != null && !textInput.getText().toString().isEmpty()) {
                    if (EditCoverFB.this.selectedBitmapItem != null) {
                        EditCoverFB.this.selectedBitmapItem.deselect();
                    }
                    if (EditCoverFB.this.selectedTextItem != null) {
                        EditCoverFB.this.selectedTextItem.hideHandles();
                    }
                    TextStickerView t = new TextStickerView(EditCoverFB.this, EditCoverFB.this, textInput.getText().toString(), textColor, textInput.fontFileName);
                    t.setHandlerDeleteSingleFingerViewText(EditCoverFB.this);
                    itemContainer.addView(t);
                    textItems.add(t);
                    findViewById(solvalio.com.vn.frame.R.id.kj).setVisibility(View.GONE);
                    findViewById(solvalio.com.vn.frame.R.id.kh).setVisibility(View.GONE);
                    findViewById(solvalio.com.vn.frame.R.id.kd).setVisibility(View.GONE);
                    findViewById(solvalio.com.vn.frame.R.id.ko).setVisibility(View.VISIBLE);
                    selectedTextItem = t;
                }
            }
        });

        // Toggles the font grid kh, closing kj when opening it. Each opening builds a new
        // FontAdapter from the fontsList asset folder, previewing the current text.
        findViewById(solvalio.com.vn.frame.R.id.kf).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (textInput.getText().toString().isEmpty()) {
                    return;
                }
                if (findViewById(solvalio.com.vn.frame.R.id.kh).getVisibility() == View.GONE) {
                    if (findViewById(solvalio.com.vn.frame.R.id.kj).getVisibility() == View.VISIBLE) {
                        findViewById(solvalio.com.vn.frame.R.id.kj).setVisibility(View.GONE);
                    }
                    findViewById(solvalio.com.vn.frame.R.id.kh).setVisibility(View.VISIBLE);
                    fontAdapter = new FontAdapter(EditCoverFB.this, textInput.getText().toString());
                    fontAdapter.setFontFiles(listAssets("fontsList"));
                    fontGrid.setAdapter(fontAdapter);
                } else {
                    findViewById(solvalio.com.vn.frame.R.id.kh).setVisibility(View.GONE);
                }
            }
        });

        findViewById(solvalio.com.vn.frame.R.id.h5).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                framePanel.setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), EditCoverFB.this, null);
            }
        });

        // The tapped file is loaded from assets under fontsList/. The name is kept on the input
        // box and on the selected text sticker so both use the same font.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fontsList/" + fontAdapter.getFontFiles()[pos]);
                textInput.setFont(font, fontAdapter.getFontFiles()[pos]);
                if (selectedTextItem != null) {
                    selectedTextItem.setFontName(fontAdapter.getFontFiles()[pos]);
                }
            }
        });

        // Crop requires an image in the selected slot. Its file is inserted into the gallery to
        // get a Uri for the crop library. The ku view is hidden right after this listener is set.
        findViewById(solvalio.com.vn.frame.R.id.ku).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    Uri uriInsert = ImageFileUtils.insertImageToGallery(getApplicationContext(), selectedItem.getPathSelect());
                    startCrop(uriInsert);
                } else {
                    MessageDialog msgDialog = new MessageDialog(EditCoverFB.this, EditCoverFB.this.getResources().getString(solvalio.com.vn.frame.R.string.bz));
                    msgDialog.show();
                }
            }
        });

        findViewById(solvalio.com.vn.frame.R.id.ku).setVisibility(View.GONE);

        // The popup is anchored at this button's screen position; an empty or unselected slot
        // shows an error instead.
        findViewById(solvalio.com.vn.frame.R.id.j3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    int[] pos = new int[2];
                    findViewById(solvalio.com.vn.frame.R.id.j3).getLocationOnScreen(pos);
                    Point p = new Point();
                    p.x = pos[0];
                    p.y = pos[1];
                    showAdjustPopup(EditCoverFB.this, p);
                } else {
                    showErrorDialog(getResources().getString(solvalio.com.vn.frame.R.string.bz));
                }
            }
        });

        // Save: handle views, overlay and selections are cleared, and the button is disabled to
        // block repeat saves. Each slot's child views are removed before the capture. After 50 ms
        // SaveFrameTask captures and writes the image.
        findViewById(solvalio.com.vn.frame.R.id.jg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < maskContainer.getChildCount(); i++) {
                    maskContainer.getChildAt(i).setVisibility(View.GONE);
                }
                showLoading(true);
                CaptureView frameLayout = (CaptureView) findViewById(solvalio.com.vn.frame.R.id.gc);
                if (overlayView != null) {
                    frameLayout.removeView(overlayView);
                    overlayView = null;
                }
                if (selectedTextItem != null) {
                    selectedTextItem.hideHandles();
                }
                if (selectedBitmapItem != null) {
                    selectedBitmapItem.deselect();
                }
                selectedBitmapItem = null;
                selectedTextItem = null;
                findViewById(solvalio.com.vn.frame.R.id.jg).setEnabled(false);
                for (int i = 0; i < maskItems.size(); i++) {
                    maskItems.get(i).removeAllViews();
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new SaveFrameTask(new SaveCallback() {
                            @Override
                            public void onCancelled() {
                                showLoading(false);
                                findViewById(solvalio.com.vn.frame.R.id.jg).setEnabled(true);
                                for (ViewItem item : maskItems) {
                                    if (item.getmImages().size() == 0) {
                                        onDeleteRequested(item, null);
                                    }
                                }
                            }

                            @Override
                            public void onSaved(Bitmap bitmapSave, String mPictureFileOriginPath, String uriImport) {
                                try {
                                    FrameDataStore.getInstance(getApplicationContext()).saveImage(mPictureFileOriginPath, mPictureFileOriginPath, null, mPictureFileOriginPath, uriImport, 1);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(getApplicationContext(), mPictureFileOriginPath, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }).execute();
                    }
                }, 50);
            }
        });

        // Touching bare space in gc clears every selection, hides handles, keyboard and text
        // panels, and returns true so the event is consumed.
        findViewById(solvalio.com.vn.frame.R.id.gc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int i = 0; i < maskContainer.getChildCount(); i++) {
                    maskContainer.getChildAt(i).setVisibility(View.GONE);
                }
                CaptureView frameLayout = (CaptureView) findViewById(solvalio.com.vn.frame.R.id.gc);
                if (overlayView != null) {
                    frameLayout.removeView(overlayView);
                    overlayView = null;
                }
                if (selectedTextItem != null) {
                    selectedTextItem.hideHandles();
                }
                if (selectedBitmapItem != null) {
                    selectedBitmapItem.deselect();
                }
                selectedBitmapItem = null;
                selectedTextItem = null;
                hideKeyboard();
                if (findViewById(solvalio.com.vn.frame.R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(solvalio.com.vn.frame.R.id.kd).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), EditCoverFB.this, null);
                }
                findViewById(solvalio.com.vn.frame.R.id.kh).setVisibility(View.GONE);
                findViewById(solvalio.com.vn.frame.R.id.kj).setVisibility(View.GONE);
                return true;
            }
        });
        loadCategories();
        // Example: a 1920-pixel-high screen gives lists 349 pixels tall.
        categoryList.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(this) / 5.5f);
        Logger.error("list cate sticker", "" + categoryList.getLayoutParams().height);
        frameList.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(this) / 5.5f);
    }

    public void showLoading(boolean status) {
        // Each show sets drawable cx on loadingImage and starts it. This requires cx to be an
        // AnimationDrawable, or the cast fails. Hiding stops the animation only when it is
        // running.
        if (status) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();

        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bl;
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void loadData() {
        super.loadData();
        loadMask();
    }

    @Override
    public void onColorSelected(final int indexEffect) {
        showLoading(true);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> fil = buildFilterList(null);
                jp.co.cyberagent.android.gpuimage.GPUImageFilter filter = fil.get(indexEffect);
                selectedItem.applyEffect(EditCoverFB.this, filter, indexEffect);
                showLoading(false);
            }
        }, 50);
    }

    public void loadMask() {
        // Loading stays visible until onMaskReceived ends, which hides it whatever the response
        // holds.
        showLoading(true);
        final RequestGetMask getMask = new RequestGetMask(getAuthenticated());
        getMask.setMaskId(maskId);
        new MaskTask(this, this).execute(getMask);
    }

    public void shareImage() {
        new ShareTask().execute();

    }

    @Override
    public void onItemChanged(StickerImageView iS) {
        bitmapItems.remove(iS);
        selectedBitmapItem = null;
        if (iS.getBmOrigin() != null) {
            iS.recycle();
        }
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            this.findViewById(R.id.h6).setVisibility(View.GONE);
            this.findViewById(R.id.h3).setVisibility(View.GONE);
            this.findViewById(R.id.gj).setVisibility(View.GONE);
            this.findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), this, null);
        }
    }

    @Override
    public void onViewChanged(TextStickerView tS) {
        textItems.remove(tS);
        selectedTextItem = null;
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            this.findViewById(R.id.h6).setVisibility(View.GONE);
            this.findViewById(R.id.h3).setVisibility(View.GONE);
            this.findViewById(R.id.gj).setVisibility(View.GONE);
            this.findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), this, null);
        }
    }

    @Override
    public void onFrameHomeUpdateDone() {

    }

    @Override
    public void onCategoryEmpty() {

    }

    @Override
    public void onMaskDone() {

    }

    @Override
    public void onTouchEnd(ImageEditLayout iEditLayout) {
        Logger.error("SELECT IMG", "onSelectPhotoSortView");
        for (int i = 0; i < maskContainer.getChildCount(); i++) {
            maskContainer.getChildAt(i).setVisibility(View.GONE);
        }
        CaptureView frameLayout = (CaptureView) findViewById(solvalio.com.vn.frame.R.id.gc);
        if (overlayView != null) {
            frameLayout.removeView(overlayView);
            overlayView = null;
        }
        selectedItem = (ViewItem) iEditLayout;
        if (selectedTextItem != null) {
            selectedTextItem.hideHandles();
        }
        if (selectedBitmapItem != null) {
            selectedBitmapItem.deselect();
        }
        selectedBitmapItem = null;
        selectedTextItem = null;
        hideKeyboard();
        if (findViewById(solvalio.com.vn.frame.R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
        }
        findViewById(solvalio.com.vn.frame.R.id.kh).setVisibility(View.GONE);
        findViewById(solvalio.com.vn.frame.R.id.kj).setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        stickerDialog = new StickerPickerDialog(EditCoverFB.this, EditCoverFB.this, currentCateId);
        stickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code RESULT_FIRST_USER + 10000, which is 1 + 10000 = 10001, pairs with the
        // launch in onViewItemSelected. The decode runs on a plain thread, so this branch
        // reports back only through the handler: message 0 turns loading on, message 1 carries the
        // bitmap, and message 3 shows the failure toast.
        if (resultCode == RESULT_OK && requestCode == Activity.RESULT_FIRST_USER + 10000) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                    // A missing or empty path extra skips decoding and sends message 3.
                    if (data.getStringExtra("path") != null && !data.getStringExtra("path").isEmpty()) {
                        try {
                            imagePath = data.getExtras().getString("path", "");
                            Logger.error("PATTTTTHHH", imagePath);
                            ScreenUtils.getScreenWidth(EditCoverFB.this);
                            ScreenUtils.getScreenWidth(EditCoverFB.this);
                            ExifInterface ei = new ExifInterface(data.getStringExtra("path"));

                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            int rotation = getRotationDegrees(orientation);
                            // The EXIF rotation goes into a matrix that is applied when the
                            // sampled bitmap is copied below. It is also recorded on the slot.
                            Matrix matrix = new Matrix();
                            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                                matrix.preRotate(rotation);
                            }
                            if (selectedItem != null) {
                                selectedItem.setRotatedImg(rotation);
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            final int REQUIRED_WIDTH = 640;
                            final int REQUIRED_HEIGTH = 960;
                            float in = DisplayUtils.calculateInSampleSize(options, REQUIRED_WIDTH, REQUIRED_HEIGTH);

                            options = new BitmapFactory.Options();
                            options.inSampleSize = (int) in;
                            // The extra pendingCount is added only when the decoder would
                            // already shrink the image. A full-size decode with inSampleSize 1 is
                            // left as it is. The decoder rounds any value that is not a power of
                            // two down to the nearest power of two.
                            if (options.inSampleSize > 1) {
                                options.inSampleSize = options.inSampleSize + pendingCount;
                            }
                            Bitmap selectedBitmap = BitmapFactory.decodeFile(imagePath, options);

                            // createBitmap may return the source itself when the matrix changes
                            // nothing. The original is recycled only when a new bitmap was made.
                            Bitmap rotatedMaskedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                            if (rotatedMaskedBitmap != selectedBitmap) {
                                selectedBitmap.recycle();
                                selectedBitmap = rotatedMaskedBitmap;
                            }

                            Message m = handler.obtainMessage();
                            m.what = 1;
                            m.obj = selectedBitmap;
                            handler.sendMessage(m);
                        } catch (Exception e) {
                            Logger.error("error", e.toString());
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            }).start();
        } else if (requestCode == 203) {
            showLoading(true);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    onCropResult(resultCode, data);
                }
            }, 50);
        }
        // A frame chosen from the frame dialog arrives under request 111. The current slots are
        // cleared, the frame ids and link are replaced, and selectedItem is reset. This check is
        // separate from the branches above, and super.onActivityResult runs in every case.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            frameRoot.removeAllViews();
            Frame f = data.getParcelableExtra("FRAME");
            this.frameId = f.getId();
            this.maskId = f.getMaskId();
            this.linkUri = f.getSource();
            selectedItem = null;
            // A new style that differs and is square or vertical opens HomeEditActivitys with the
            // frame's extras, then finishes this activity.
            if (frameStyle != f.getPos() && (f.getPos() == ConfigType.FRAMESTY_SQUARE.value || f.getPos() == ConfigType.FRAMESTY_VER.value)) {
                Intent i = new Intent(this, HomeEditActivitys.class);
                i.putExtra("KEY_LINK_URI", f.getSource());
                i.putExtra("KEY_CATE_ID", f.getCate_id());
                i.putExtra("KEY_FRAME_STYLE", f.getPos());
                i.putExtra("KEY_FRAME_ID", f.getId());
                i.putExtra("KEY_MASK_ID", f.getMaskId());
                startActivity(i);
                finish();
                return;
            }
            // Otherwise the overlay is removed and the new mask is loaded, which rebuilds the
            // slots in onMaskReceived.
            frameStyle = f.getPos();
            CaptureView frameLayout = (CaptureView) findViewById(solvalio.com.vn.frame.R.id.gc);
            if (overlayView != null) {
                frameLayout.removeView(overlayView);
                overlayView = null;
            }
            loadMask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        if (findViewById(solvalio.com.vn.frame.R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(solvalio.com.vn.frame.R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(solvalio.com.vn.frame.R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
        } else if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
        } else if (findViewById(solvalio.com.vn.frame.R.id.h6).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.h6).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(framePanel, this, null);
        } else if (findViewById(solvalio.com.vn.frame.R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
        } else if (findViewById(solvalio.com.vn.frame.R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(solvalio.com.vn.frame.R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(solvalio.com.vn.frame.R.id.ko), this, null);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last shared file, if any, when the activity is destroyed.
        if (tempPath != null && !tempPath.isEmpty()) {
            File f = new File(tempPath);
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * Result of SaveFrameTask. onSaved receives the captured bitmap, the saved path and
     * ImageSaver's last saved Uri; onCancelled runs when no path came back.
     */
    public interface SaveCallback {
        void onSaved(Bitmap b, String path, String imageUri);

        void onCancelled();
    }

    /**
     * Captures the gc view the same way as ShareTask and saves it through ImageSaver with
     * timestamp names. The callback runs on the UI thread. It does not clear sticker handles
     * itself; the save button does that before starting it.
     */
    public class SaveFrameTask extends AsyncTask<Void, Void, String> {
        Bitmap bitmap = null;
        SaveCallback l;

        public SaveFrameTask(SaveCallback l) {
            this.l = l;
        }

        @Override
        protected void onPreExecute() {
            CaptureView root = (CaptureView) findViewById(solvalio.com.vn.frame.R.id.gc);
            if (root.getLayoutParams().width > 851) {
                bitmap = root.captureBitmap();
            } else {
                bitmap = root.renderSelfieBitmap(851, 351);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String path = null;
            try {
                // Any exception leaves path null, which onPostExecute reports as cancelled.
                path = ImageSaver.saveBitmap(EditCoverFB.this, bitmap, "" + System.currentTimeMillis(), "" + System.currentTimeMillis());
                requestGc();
            } catch (Exception e) {
            }
            return path;
        }

        @Override
        protected void onPostExecute(String result) {
            showLoading(false);
            // An empty path counts as failure the same as null. Otherwise the static
            // lastSavedImageUri is read right after this save and passed with the path.
            if (result == null || result.isEmpty()) {
                this.l.onCancelled();
            } else {
                this.l.onSaved(this.bitmap, result, ImageSaver.lastSavedImageUri);
            }
        }
    }
}
