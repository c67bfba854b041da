/*
 * Runs a multi-page photo layout editor. Each page is a frame image over a set of mask slots
 * (ViewItem) that hold the user's photos, with image and text stickers on a separate layer. Pages
 * come from FrameDataStore for cateId, or from FrameHomeTask2 when none are saved; showPage then
 * either rebuilds a page from its saved JsonView through CaptureView.loadFromJson or fetches its
 * mask layout through MaskTask, whose reply builds the slots in onMaskReceived. Touch callbacks
 * from slots and stickers keep selectedItem, selectedViewAdd and selectedTextAdd in step and open
 * or close the tool panels, while picked photos are decoded on a worker thread and handed to
 * uiHandler. The save button, the confirm button, a page switch and back each run the same
 * sequence: hide handles, delete stale files, capture the canvas in CaptureTask, rebuild the
 * page's JsonView, store all pages with savePhotoBook and refresh the album state.
 */
package solvalio.com.vn.frame.activity.calendar;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CaptureView;
import solvalio.com.vn.frame.View.EndlessLinearScrollListener;
import solvalio.com.vn.frame.View.FrameEdiText;
import solvalio.com.vn.frame.View.MaskableFrameLayout;
import solvalio.com.vn.frame.View.TouchableOpacity;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.View.sticker.PhotoSortView;
import solvalio.com.vn.frame.View.sticker.StickerImageView;
import solvalio.com.vn.frame.View.sticker.TextStickerView;
import solvalio.com.vn.frame.adapter.CategoryAdapter3;
import solvalio.com.vn.frame.adapter.FontAdapter;
import solvalio.com.vn.frame.adapter.FontColorAdapter;
import solvalio.com.vn.frame.adapter.FrameSelectAdapter;
import solvalio.com.vn.frame.adapter.ThumbAdapter;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.activity.photobook.Choose_Frame_Photobook;
import solvalio.com.vn.frame.activity.photobook.FrameGridAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.CategoryListCallback;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.callback.MarkerCallback;
import solvalio.com.vn.frame.callback.MaskCallback;
import solvalio.com.vn.frame.dialog.ConfirmDialog;
import solvalio.com.vn.frame.dialog.DialogPickImageLand;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.dialog.StickerPickerDialog;
import solvalio.com.vn.frame.fetch.FrameHomeTask2;
import solvalio.com.vn.frame.fetch.GetCategoryStickerTask;
import solvalio.com.vn.frame.fetch.MaskTask;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;
import solvalio.com.vn.frame.multitouch.ImageEditLayout.EditImage;
import solvalio.com.vn.frame.util.AnimationHelper;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ImageSaver;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.MaskBitmapUtils;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.AlbumTable;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.ImgJson;
import solvalio.com.vn.frame.model.JsonMaskView;
import solvalio.com.vn.frame.model.JsonStickerText;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.Mask;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.request.RequestGetMask;
import solvalio.com.vn.frame.model.request.RequestGetSticker;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseMask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself as the listener to the fetch tasks, slots, stickers and adapters it
 * creates, so their results and touch events come back to the handler methods below rather than to
 * separate listener objects.
 */
public class EditCalendarH extends BaseActivity2 implements PhotoSortView.PhotoSortListener, FrameHomeCallback, MaskCallback, FrameHomeUpdateCallback, MarkerCallback, ImageLoadCallback, CategoryListCallback {
    /**
     * Adapter behind pageList; it is given the same pages list through setItems, and its selected
     * position is moved to follow pageIndex when the user switches pages.
     */
    public FrameGridAdapter pageAdapter;
    /**
     * Mask slots of the page currently on the canvas. During save cleanup, slot i is paired with
     * the i-th JsonMaskView of the stored page, so the order must match the mask order. The list
     * is replaced on each mask reply and after every CaptureView load or clear.
     */
    private List<ViewItem> itemList = new ArrayList<>();
    private TouchableOpacity btnUseSdCard, btnBack, btnSaveAndPrint, btnConfirm, btnChooseFrame, btnPreview, btnBrightness, btnContrast;
    /**
     * All twelve labels get the same pixel size from setLabelTextSize; any label whose id is
     * absent from the layout is left null and skipped there.
     */
    private TextView labelTop1, labelTop2, labelTop3, labelTop4, labelTop5, labelTop6, labelTop7, labelTop8, labelTop9, labelTop10, labelTop11, labelTop12;
    private CategoryAdapter3 categoryAdapter;
    private FrameSelectAdapter frameAdapter;
    private FontColorAdapter colorAdapter;
    private ImageView arrowIcon;
    /**
     * Only one endless-scroll listener is attached at a time: a new first page of categories
     * removes the old one before adding its replacement.
     */
    private EndlessLinearScrollListener scrollListener;
    /**
     * Width of a screen-eighth minus 15dp; it is used as the upward translation of eq when a panel
     * opens, as the slide distance of jl and as the width handed to pageAdapter.
     */
    private int toolbarOffset;
    private RecyclerView stickerList, frameList, colorList;
    /**
     * One-based page number sent by loadCategories; page 1 makes onCategoryReceived reset the
     * adapter, and the scroll listener raises it as the list scrolls.
     */
    private int categoryPage = 1;
    /**
     * Total category count from the first page's response; onLoadMore stops requesting once the
     * adapter holds at least this many.
     */
    private int totalCategories;
    /**
     * Id of the sticker category chosen in onFrameSelected; loadStickers and the picker dialog in
     * onEmpty use it, and it is 0 until a category is chosen.
     */
    private int stickerCateId = 0;
    private ListView pageList;
    /**
     * Layer that holds the PhotoSortView handles of the slots. Hiding all of its children is how
     * every save path and background tap removes the handles from view before a capture.
     */
    private FrameLayout canvasOverlay;
    /**
     * Read from the IMG_CATE_SAVE extra; refreshAlbum copies its size, image and names into the
     * AlbumTable it stores, so it must be present before the first refreshAlbum call in loadPages.
     */
    private Category category;
    /**
     * Frame style from the KEY_FRAME_STYLE extra; it is passed on to the page adapter, to the JSON
     * builder and to the frame chooser, preview and print screens.
     */
    private int frameStyle;
    private int cateId;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * One JsonView per page, in page order. It is null only between pages = null and the reload
     * inside ClearCacheTask.onPostExecute, or when the store returns null in loadPages.
     */
    private List<JsonView> pages = new ArrayList<>();
    /**
     * When true, onFrameHomeReceived builds every page from the first frame of the response and
     * sets no frame id; otherwise each frame becomes its own page.
     */
    private boolean singleFrame = false;
    public Display display;
    public Point screenSize;
    public LinearLayout toolPanel;
    public FrameLayout stickerLayer;
    public FontAdapter fontAdapter;
    public GridView fontGrid;
    /**
     * Hex colour used for new text stickers and applied to the selected one; the colour grid
     * replaces it with the string from FontColorAdapter.
     */
    public String textColor = "#000000";
    /**
     * Image sticker that currently shows its selection; onItemSelected sets it, and the slot, text
     * and removal handlers set it back to null.
     */
    public StickerImageView selectedViewAdd;
    /**
     * Text sticker that currently shows its handles; onViewSelected and the add-text button set
     * it, and it receives font and colour changes from the grids.
     */
    public TextStickerView selectedTextAdd;
    private FrameEdiText textInput;
    public GridView colorGrid;
    /**
     * Slot that last received a touch or a pick request. Picked or cropped photos, brightness,
     * contrast and filter effects are all applied to whatever slot this holds when they arrive.
     */
    ViewItem selectedItem;
    /**
     * Path of the last picked photo; it is written on the decode thread in onActivityResult and
     * read back in uiHandler when the bitmap is attached to the slot.
     */
    public String imagePath;
    public SeekBar contrastBar, brightnessBar;
    protected ImageView loadingIcon;
    private LinearLayout bottomToolbar;
    /**
     * Tracks whether jl is slid out by toolbarOffset; the jn click flips it and animates jl and
     * the jn arrow to match.
     */
    public boolean panelOpen = false;
    /**
     * Page size sent with both the sticker and the category requests.
     */
    public int pageCount = 10;
    /**
     * Image stickers on stickerLayer. buildSavedPhotoBookJson reads this list, and after a load or
     * clear it is replaced by the list CaptureView returns.
     */
    public List<StickerImageView> viewAdds = new ArrayList<>();
    /**
     * Text stickers on stickerLayer, handled the same way as viewAdds when a page is saved, loaded
     * or cleared.
     */
    public List<TextStickerView> textAdds = new ArrayList<>();
    /**
     * Index into pages of the page on the canvas. Every save writes pages at this index, so a page
     * switch changes it only after the old page has been stored.
     */
    private int pageIndex = 0;
    /**
     * Request code for Choose_Frame_Photobook; onActivityResult also handles 10001 from
     * DialogPickImageLand and 203 from the crop screen.
     */
    private final int REQUEST_PICK = 1001;
    private boolean busy = true;
    private final float SMALL_SCALE = 0.8F;
    private final float FRAME_SCALE = 0.9F;
    /**
     * Position of the last page passed to showPage.
     */
    int lastPosition = -1;
    ImageView frameImage;
    /**
     * Sticker picker opened by onEmpty; onImageLoaded dismisses it once a sticker from it has been
     * placed.
     */
    StickerPickerDialog pickerDialog;
    private RelativeLayout maskContainer;
    /**
     * Extra view placed on the CaptureView; each save path and onTouchEnd remove it and reset the
     * field so it is not part of a capture.
     */
    public ImageView tempView = null;

    // Receives the picked image decoded on a worker thread: 1 = bitmap ready, 3 = decode failed, otherwise = started
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every handle on the overlay is hidden first, so the PhotoSortView built below for
            // the new photo is the only one visible.
            if (msg.what == 1) {
                for (int i = 0; i < canvasOverlay.getChildCount(); i++) {
                    canvasOverlay.getChildAt(i).setVisibility(View.GONE);
                }
                Bitmap bitmap = (Bitmap) msg.obj;
                // The slot receives half its own width and height. Example: a 600 x 400 slot gives
                // 300 and 200, with getScaleRatio supplying the bitmap scale.
                int itemWidth = selectedItem.getpWith() / 2;
                int itemHeight = selectedItem.getpHeight() / 2;
                float scale = getScaleRatio(bitmap, selectedItem);
                selectedItem.addImage(EditCalendarH.this, bitmap, itemWidth, itemHeight, imagePath, scale);
                Logger.error("bit map size", bitmap.getWidth() + "," + bitmap.getHeight());
                // The handle is sized to the scaled bitmap. Example: a 1200 x 800 bitmap at scale
                // 0.5 gives a 600 x 400 PhotoSortView.
                PhotoSortView photoSortView = new PhotoSortView(EditCalendarH.this, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), selectedItem, EditCalendarH.this, scale, scale, false);
                canvasOverlay.addView(photoSortView);
                // The handle view is stored on the slot, so onTouchStart shows this one instead
                // of building a second.
                selectedItem.setSingleFingerViewEmpty(photoSortView);
                // If kl is open it is closed, eq slides back to its resting position and ko is
                // shown in its place.
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE && findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarH.this, null);
                }
                // All stickers are deselected so that only the new photo's handle remains visible.
                for (StickerImageView stimgv : viewAdds) {
                    stimgv.deselect();
                }
                for (TextStickerView atv : textAdds) {
                    atv.hideHandles();
                }
                selectedViewAdd = null;
                selectedTextAdd = null;
                setLoading(false);
                // Removes the slot's child views, which include the h0 pick icon added when the
                // slot was built or emptied.
                selectedItem.removeAllViews();
                busy = true;
            } else if (msg.what == 3) {
                setLoading(false);
                Toast.makeText(EditCalendarH.this, getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
                busy = true;
            } else {
                selectedItem.removeAll();
                requestGc();
                setLoading(true);
            }
        }
    };

    /**
     * Sizes are in pixels, not scaled units; initViews passes screen height / 13.5, so a 1080 px
     * tall screen gives 80 px text.
     */
    private void setLabelTextSize(float size) {
        if (labelTop1 != null) labelTop1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop2 != null) labelTop2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop3 != null) labelTop3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop4 != null) labelTop4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop5 != null) labelTop5.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop6 != null) labelTop6.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop7 != null) labelTop7.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop8 != null) labelTop8.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop9 != null) labelTop9.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop10 != null) labelTop10.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop11 != null) labelTop11.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (labelTop12 != null) labelTop12.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Opens the cropped image twice: once for bounds only, then sampled down toward 640 x 960. A
     * PNG copy is written to the public Pictures folder under a millisecond name, and that copy
     * replaces the selected slot's image. The loading overlay is hidden on every outcome.
     */
    private void handleCropResult(int resultCode, Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        // Only a RESULT_OK crop is read; any other result goes straight to hiding the loading
        // overlay.
        if (resultCode == RESULT_OK) {
            try {
                Uri resultUri = result.getUri();
                int reqWidth = screenSize.x;
                int reqHeight = screenSize.y;
                // First decode with inJustDecodeBounds=true to check dimensions

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream is = getContentResolver().openInputStream(resultUri);
                BitmapFactory.decodeStream(is, null, options);
                is.close();
                // Bounds from the first pass choose the sample size for a 640 x 960 target; the
                // float is truncated to an int below.
                float ratio = DisplayUtils.calculateInSampleSize(options, 640, 960);

                // Decode bitmap with inSampleSize set
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = (int) ratio;
                if (opt.inSampleSize > 1) opt.inSampleSize += pendingCount;
                InputStream is2 = getContentResolver().openInputStream(resultUri);
                Bitmap imgOriginal = BitmapFactory.decodeStream(is2, null, opt);
                is2.close();

                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String path = "";
                // When the folder is missing and cannot be created, no file name is built, so the
                // write below fails into the catch before the slot is touched.
                if (!directory.exists()) {
                    if (directory.mkdirs()) {
                        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    }
                } else {
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                }
                File fileout = new File(path);
                OutputStream fout = new BufferedOutputStream(new FileOutputStream(fileout));
                imgOriginal.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.close();
                // Same half-size arguments as in uiHandler, so a cropped image and a picked image
                // are placed alike.
                int itemWidth = selectedItem.getpWith() / 2;
                int itemHeight = selectedItem.getpHeight() / 2;
                // The slot is emptied only after the PNG has been written, so a failed write
                // leaves its old image in place.
                selectedItem.removeAll();
                selectedItem.addImage(this, imgOriginal, itemWidth, itemHeight, path, getScaleRatio(imgOriginal, selectedItem));


            } catch (Exception ex) {
                Logger.error("eroor", ex.toString());
            }
        }
        setLoading(false);
    }

    /**
     * Disables the save button and the page list while a capture or mask fetch runs, so neither
     * can start another save or page switch until this is called with true.
     */
    private void setControlsEnabled(boolean enabled) {
        btnSaveAndPrint.setEnabled(enabled);
        pageList.setEnabled(enabled);
    }

    /**
     * Shows btnUseSdCard when at least one page has a non-empty saved capture path and returns
     * that flag. The button is hidden first, so a null or empty page list leaves it hidden and
     * returns false.
     */
    private boolean refreshSdCardButton() {
        boolean exist = false;
        btnUseSdCard.setVisibility(View.GONE);
        if (pages != null) {
            for (JsonView jsonView : pages) {
                if (jsonView.getLinkSDCard() != null && !jsonView.getLinkSDCard().isEmpty()) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                btnUseSdCard.setVisibility(View.VISIBLE);
            }
            return exist;
        }
        return false;
    }

    /**
     * Returns true only when pages is non-empty and every page's saved capture path names an
     * existing file; the first page that fails breaks the loop. Example: with three pages where
     * the second has no file, the result is false after two checks. The preview button is shown
     * only on true.
     */
    private boolean refreshAlbum() {
        boolean isFinish = false;
        btnPreview.setVisibility(View.GONE);
        if (pages != null && pages.size() != 0) {
            for (JsonView jsonView : pages) {
                if (jsonView.getLinkSDCard() != null && !jsonView.getLinkSDCard().isEmpty()) {
                    File f = new File(jsonView.getLinkSDCard());
                    if (f.exists()) {
                        isFinish = true;
                    } else {
                        isFinish = false;
                        break;
                    }
                } else {
                    isFinish = false;
                    break;
                }
            }
            if (isFinish) {
                btnPreview.setVisibility(View.VISIBLE);
            }
            // Stored on every call with a non-empty page list, whatever the result, with the
            // finished flag written as 1 or 0 and type 2 for this album.
            AlbumTable albumTable = new AlbumTable();
            albumTable.setCateId(cateId);
            albumTable.setHeight(category.getAvHeight());
            albumTable.setWidth(category.getAvWidth());
            albumTable.setImageAlbum(category.getSource());
            albumTable.setIsFinish(isFinish ? 1 : 0);
            albumTable.setType(2);
            albumTable.setNameVN(category.getVn_name());
            albumTable.setNameEN(category.getEn_name());
            // Store failures are only printed; the returned flag still reflects the file check.
            try {
                FrameDataStore.getInstance(this).saveAlbum(cateId, albumTable);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            return isFinish;
        }
        return isFinish;
    }

    @Override
    public void onLoadStarted() {
    }

    /**
     * The id is a position in categoryAdapter; the category's own id at that position becomes
     * stickerCateId before stickers are fetched.
     */
    @Override
    public void onFrameSelected(int id) {
        stickerCateId = categoryAdapter.getCategory(id).getId();
        loadStickers();
    }

    /**
     * Moves a slot's PhotoSortView handle to follow the photo: the image frame is placed at the
     * slot offset plus x and y, the push view at its bottom-right corner and the delete view at
     * its top-left, and then both are moved again to the corners rotated by scaleRotation around
     * the frame's centre.
     */
    @Override
    public void onStickerChanged(int x, int y, int width, int height, float scaleRotation, PhotoSortView photoSortView, ImageEditLayout imageEditLayout) {
        int parentLeft = 0, parentTop = 0;
        // A slot placed directly in a RelativeLayout uses its own margins as the offset.
        if (imageEditLayout.getParent() instanceof RelativeLayout) {
            Logger.error("mask db", "mask bt");

            parentLeft = ((RelativeLayout.LayoutParams) imageEditLayout.getLayoutParams()).leftMargin;
            parentTop = ((RelativeLayout.LayoutParams) imageEditLayout.getLayoutParams()).topMargin;

        }
        // A slot wrapped in a MaskableFrameLayout uses the wrapper's margins instead; if neither
        // parent type matches, the offset stays 0.
        if (imageEditLayout.getParent() instanceof FrameLayout) {
            parentLeft = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) imageEditLayout.getParent()).getLayoutParams()).leftMargin;
            parentTop = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) imageEditLayout.getParent()).getLayoutParams()).topMargin;

        }
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
        imageParams.leftMargin = parentLeft + x;
        imageParams.topMargin = parentTop + y;
        imageParams.width = width;
        imageParams.height = height;
        photoSortView.imageView.setLayoutParams(imageParams);

        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) photoSortView.pushView.getLayoutParams();
        // Centres the push view on the bottom-right corner. Example: x 90, parentLeft 10, width
        // 200 and a 40 px push view give a frame left of 100 and a push left of 100 + 200 - 20 +
        // 10 = 290.
        params2.leftMargin = params1.leftMargin + params1.width - params2.width / 2 + parentLeft;
        params2.topMargin = params1.topMargin + params1.height - params2.height / 2 + parentTop;
        photoSortView.pushView.setLayoutParams(params2);

        params1 = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
        FrameLayout.LayoutParams params2D = (FrameLayout.LayoutParams) photoSortView.deleteView.getLayoutParams();
        // Centres the delete view on the frame's top-left corner, with the same offset added.
        params2D.leftMargin = params1.leftMargin - params2D.width / 2 + parentLeft;
        params2D.topMargin = params1.topMargin - params2D.height / 2 + parentTop;
        photoSortView.deleteView.setLayoutParams(params2D);

        // Reads the view's current laid-out bounds, which the setLayoutParams calls above do not
        // change until the next layout pass.
        float xPivot = photoSortView.imageView.getLeft() + photoSortView.imageView.getWidth() / 2;
        float yPivot = photoSortView.imageView.getTop() + photoSortView.imageView.getHeight() / 2;
        Point pivot = new Point((int) xPivot, (int) yPivot);
        // Java's % keeps the sign, so 370 becomes 10 and -30 stays -30.
        float newScaleRotation = scaleRotation % 360;
        photoSortView.imageView.setRotation(newScaleRotation);
        float xzRotation = photoSortView.imageView.getLeft() + photoSortView.imageView.getWidth();
        float yzRotation = photoSortView.imageView.getTop() + photoSortView.imageView.getHeight();
        Point zRotation = new Point((int) xzRotation, (int) yzRotation);
        // The push view follows the bottom-right corner rotated by the angle, and the delete view
        // follows the same corner rotated a further 180 degrees, which lands on the opposite
        // corner. Example: at 0 degrees the push view sits bottom-right and the delete view
        // top-left.
        Point pushPoint = ScreenUtils.rotatePoint(pivot, zRotation, newScaleRotation);
        Point deletePoint = ScreenUtils.rotatePoint(pivot, zRotation, (scaleRotation + 180) % 360);
        // These margins replace the first placement, so each handle ends up centred on its rotated
        // point.
        params2.leftMargin = pushPoint.x - params2.width / 2;
        params2.topMargin = pushPoint.y - params2.height / 2;
        photoSortView.pushView.setLayoutParams(params2);
        params2D.leftMargin = deletePoint.x - params2D.width / 2;
        params2D.topMargin = deletePoint.y - params2D.height / 2;
        photoSortView.deleteView.setLayoutParams(params2D);
    }

    /**
     * The picker returns later through onActivityResult with code 10001, so storing the slot after
     * starting it is still in time for the decode that follows.
     */
    @Override
    public void onViewItemSelected(ViewItem item) {
        startActivityForResult(new Intent(EditCalendarH.this, DialogPickImageLand.class), 10001);
        selectedItem = item;
    }

    @Override
    public void onItemSelected(StickerImageView stickerImageView) {
        // kl is closed and the bottom toolbar returns only when the tapped sticker differs from
        // the one already selected.
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            if (stickerImageView != selectedViewAdd) {
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(bottomToolbar, this, null);
                }
            }

        }
        // Every sticker is cleared before the tapped one is selected, so exactly one image sticker
        // shows its selection and no text sticker shows handles.
        for (StickerImageView stimgv : viewAdds) {
            stimgv.deselect();
        }
        for (TextStickerView atv : textAdds) {
            atv.hideHandles();
        }
        selectedViewAdd = stickerImageView;
        selectedTextAdd = null;
        stickerImageView.select();
    }

    /**
     * Selecting a text sticker hides the bottom toolbar, raises eq and opens kd with the sticker's
     * text copied into textInput for editing; then all stickers are cleared and only this one
     * shows handles.
     */
    @Override
    public void onViewSelected(TextStickerView textStickerView) {
        if (bottomToolbar.getVisibility() == View.VISIBLE)
            bottomToolbar.setVisibility(View.GONE);
        if (findViewById(R.id.kd).getVisibility() == View.GONE) {
            findViewById(R.id.eq).animate().translationY(-toolbarOffset).setDuration(500).start();
            AnimationHelper.showWithAnimation(findViewById(R.id.kd), this, null);
        }
        textInput.setText(textStickerView.getmView().getText());
        // If kl is open at the same time, it is closed, eq is lowered again and the bottom toolbar
        // is shown.
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);
        }
        for (StickerImageView stimgv : viewAdds) {
            stimgv.deselect();
        }
        for (TextStickerView atv : textAdds) {
            atv.hideHandles();
        }
        selectedViewAdd = null;
        selectedTextAdd = textStickerView;
        textStickerView.showHandles();
    }

    /**
     * A null response is ignored. The first page resets the adapter, records the total and
     * installs a fresh endless-scroll listener, while later pages are only appended.
     */
    @Override
    public void onCategoryReceived(ResponseGetCategory response) {
        if (response != null) {
            if (categoryPage == 1) {
                List<Category> categories = response.getData();
                // An empty or missing first page still resets the adapter, to an empty list.
                if (categories == null || categories.size() < 1) {
                    categories = new ArrayList<>();
                }
                totalCategories = response.getTotal();
                categoryAdapter.setCategories(categories);
                if (scrollListener != null) {
                    stickerList.removeOnScrollListener(scrollListener);
                }
                scrollListener = new EndlessLinearScrollListener((LinearLayoutManager) stickerList.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int pageLoaded, int totalItemsCount) {
                        // A further page is requested only while fewer items are loaded than the
                        // total. Example: total 25 with 20 loaded requests the next page; total 20
                        // with 20 loaded stops.
                        if (totalCategories > totalItemsCount) {
                            categoryPage = pageLoaded;
                            loadCategories();
                        }
                    }
                };
                stickerList.addOnScrollListener(scrollListener);
            } else {
                // Later pages are appended only when they hold data.
                if (response.getData() != null && response.getData().size() > 0)
                    categoryAdapter.addCategories(response.getData());
            }
        }
    }

    /**
     * Turns the frame list into pages, one JsonView per frame holding the frame image link and
     * mask id, replaces pages with it and shows the first page. A null response or data list
     * leaves everything unchanged.
     */
    @Override
    public void onFrameHomeReceived(ResponseGetFrameHome response) {
        if (response == null || response.getData() == null)
            return;
        List<JsonView> jsonViews = new ArrayList<>();
        for (int i = 0; i < response.getData().size(); i++) {
            // In single-frame mode each entry copies frame 0, so the page count still equals the
            // frame count.
            if (singleFrame) {
                JsonView jsonView = new JsonView();
                jsonView.setLinkURL(response.getData().get(0).getSource());
                jsonView.setMaskId(response.getData().get(0).getMaskId());
                jsonViews.add(jsonView);
            } else {
                JsonView jsonView = new JsonView();
                jsonView.setLinkURL(response.getData().get(i).getSource());
                jsonView.setMaskId(response.getData().get(i).getMaskId());
                jsonView.setFrameId(response.getData().get(i).getId());
                jsonViews.add(jsonView);
            }

        }
        // The new list is freshly built and not yet stored; it is written to FrameDataStore only
        // by a later save.
        pages = jsonViews;
        pageIndex = 0;
        pageAdapter.setItems(pages);
        showPage(0);

    }

    /**
     * Builds the slots for the current page from the first mask layout in the reply. The layout is
     * fitted to the screen and shrunk to 90%, and every mask's size and margins get the same
     * factor. Example: a 2000 px wide layout with a fit scale of 0.5 becomes 2000 x 0.5 x 0.9 =
     * 900 px.
     */
    @Override
    public void onMaskReceived(ResponseMask response) {
        if (response != null && !response.isError() && response.getData() != null) {
            float w = response.getData().get(0).getImageWidth();
            float h = response.getData().get(0).getImageHeight();
            float nScale = DisplayUtils.computeFitScale(screenSize.x, screenSize.y, w, h);
            maskContainer.getLayoutParams().width = (int) (w * nScale * 0.9f);
            maskContainer.getLayoutParams().height = (int) (h * nScale * 0.9f);
            findViewById(R.id.gc).getLayoutParams().width = (int) (w * nScale * 0.9f);
            findViewById(R.id.gc).getLayoutParams().height = (int) (h * nScale * 0.9f);
            frameImage.getLayoutParams().width = (int) (w * nScale * 0.9f);
            frameImage.getLayoutParams().height = (int) (h * nScale * 0.9f);
            // Slots are rebuilt from scratch on each reply; none from the previous page are
            // reused.
            itemList = new ArrayList<ViewItem>();
            int i = 0;
            for (Mask item : response.getData().get(0).getMasks()) {
                ViewItem image = new ViewItem(this);
                image.setpWith((int) (item.getW_mask() * nScale * 0.9f));
                image.setMaskLink(item.getSpecialImageUrl());
                image.setpHeight((int) (item.getH_mask() * nScale * 0.9f));
                image.setMarginLeft((int) (item.getLeft_mask() * nScale * 0.9f));
                image.setMarginTop((int) (item.getTop_mask() * nScale * 0.9f));
                image.setMaskItemId(item.getMaskItemId());
                image.setBackgroundColor(getResources().getColor(R.color.w));
                if (i == 1) {
                    Logger.error("margin left+top", image.getpMarginLeft() + "," + image.getpMarginTop());
                }
                // Registers this activity for each of the slot's four event hooks, so selection,
                // lock, double tap and handle events arrive at the methods above.
                image.setHandlerSelectImage(this);
                image.setHandlerLockImg(this);
                image.setHandlerDoubleTap(this);
                image.setHandlerSelectPhotoSortView(this);
                ImageView imv = new ImageView(this);
                imv.setBackgroundResource(R.drawable.h0);
                // A 30dp h0 icon is centred in each new slot; tapping it opens the photo picker
                // for that slot.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30), (int) ScreenUtils.dpToPx(this, 30));
                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                image.addView(imv, params2);
                imv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast relies on the icon having been added directly to a ViewItem.
                        onViewItemSelected((ViewItem) view.getParent());
                    }
                });
                itemList.add(image);
                i++;
            }

            // The slots are added to maskContainer with their mask images, and the current page's
            // frame image is then loaded at the same scaled size, with kf shown until it arrives.
            MaskBitmapUtils.addItemsWithMasks(this, maskContainer, itemList, pageIndex);
            ImageDisplayUtils.displayUrl(frameImage, pages.get(pageIndex).getLinkURL(), R.drawable.kf, 1, frameImage.getLayoutParams().width, frameImage.getLayoutParams().height);
        }

        // Controls are re-enabled even when the reply is null or an error, which undoes the
        // disable done by showPage before the fetch.
        setControlsEnabled(true);

    }

    /**
     * Makes the touched slot the selected one and clears sticker selection. For a slot holding a
     * photo, it builds a PhotoSortView handle on the first touch and stores it on the slot, and
     * later touches only show the stored handle. Finally it closes kl and gj and the first open
     * one of kj, kh and kd.
     */
    @Override
    public void onTouchStart(final ImageEditLayout imageEditLayout) {
        // The previously selected slot's handle is hidden only when the touch lands on a different
        // slot.
        if (selectedItem != null && selectedItem != imageEditLayout) {
            if (selectedItem.getSingleFingerViewEmpty() != null) {
                selectedItem.getSingleFingerViewEmpty().setVisibility(View.GONE);
            }

        }
        selectedItem = null;

        selectedItem = (ViewItem) imageEditLayout;
        CaptureView captureView = (CaptureView) findViewById(R.id.gc);
        if (selectedTextAdd != null) {
            selectedTextAdd.hideHandles();
        }
        if (selectedViewAdd != null) {
            selectedViewAdd.deselect();
        }
        selectedViewAdd = null;
        selectedTextAdd = null;
        // Empty slots get no handle.
        if (selectedItem != null && selectedItem.getmImages().size() > 0) {

            if (selectedItem.getSingleFingerViewEmpty() == null) {
                int baseLeft = 0, baseTop = 0;
                if (imageEditLayout.getParent() instanceof RelativeLayout) {
                    Logger.error("mask db", "mask bt");

                    baseLeft = ((RelativeLayout.LayoutParams) imageEditLayout.getLayoutParams()).leftMargin;
                    baseTop = ((RelativeLayout.LayoutParams) imageEditLayout.getLayoutParams()).topMargin;

                }
                if (imageEditLayout.getParent() instanceof FrameLayout) {
                    baseLeft = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) imageEditLayout.getParent()).getLayoutParams()).leftMargin;
                    baseTop = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) imageEditLayout.getParent()).getLayoutParams()).topMargin;

                }
                // The handle frame spans the image's current bounds. Example: minX 40 and maxX 340
                // give a width of 300.
                int width = (int) (((EditImage) imageEditLayout.getmImages().get(0)).getMaxX() - ((EditImage) imageEditLayout.getmImages().get(0)).getMinX());
                int height = (int) (((EditImage) imageEditLayout.getmImages().get(0)).getMaxY() - ((EditImage) imageEditLayout.getmImages().get(0)).getMinY());
                final PhotoSortView photoSortView = new PhotoSortView(this, ((EditImage) imageEditLayout.getmImages().get(0)).getIntrinsicWidth(), ((EditImage) imageEditLayout.getmImages().get(0)).getIntrinsicHeight(), imageEditLayout, this, 1f, 1f, true);
                // The handle is created at scale 1 from the image's intrinsic size and marked
                // fixed-size.
                photoSortView.fixedSize = true;
                canvasOverlay.addView(photoSortView);
                imageEditLayout.setSingleFingerViewEmpty(photoSortView);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
                // Frame margins combine the image's top-left bound with the slot or wrapper
                // offset, as in onStickerChanged.
                params.leftMargin = (int) (((EditImage) imageEditLayout.getmImages().get(0)).getMinX() + baseLeft);
                params.topMargin = (int) (((EditImage) imageEditLayout.getmImages().get(0)).getMinY() + baseTop);
                params.width = width;
                params.height = height;
                photoSortView.imageView.setLayoutParams(params);

                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) photoSortView.pushView.getLayoutParams();
                params2.leftMargin = params1.leftMargin + params1.width - params2.width / 2 + baseLeft;
                params2.topMargin = params1.topMargin + params1.height - params2.height / 2 + baseTop;
                photoSortView.pushView.setLayoutParams(params2);

                params1 = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
                FrameLayout.LayoutParams params2D = (FrameLayout.LayoutParams) photoSortView.deleteView.getLayoutParams();
                params2D.leftMargin = params1.leftMargin - params2D.width / 2 + baseLeft;
                params2D.topMargin = params1.topMargin - params2D.height / 2 + baseTop;
                photoSortView.deleteView.setLayoutParams(params2D);
                // The image stores its rotation in radians; multiplying by 180 / pi converts it,
                // so 1.5708 becomes about 90 degrees.
                float nS = ((EditImage) imageEditLayout.getmImages().get(0)).getRotation() * 180 / 3.1415927f;
                float xPivot = photoSortView.imageView.getLeft() + photoSortView.imageView.getWidth() / 2;
                float yPivot = photoSortView.imageView.getTop() + photoSortView.imageView.getHeight() / 2;
                Point pt = new Point((int) xPivot, (int) yPivot);
                float snS = nS % 360;
                photoSortView.imageView.setRotation(snS);
                float xzRotation = photoSortView.imageView.getLeft() + photoSortView.imageView.getWidth();
                float yzRotation = photoSortView.imageView.getTop() + photoSortView.imageView.getHeight();
                Point ptD = new Point((int) xzRotation, (int) yzRotation);
                Point pushPoint = ScreenUtils.rotatePoint(pt, ptD, snS);
                // The delete corner uses the unreduced angle plus 180, which gives the same result
                // after % 360. Example: 400 degrees gives 40 for the push view and 220 for the
                // delete view.
                Point deletePoint = ScreenUtils.rotatePoint(pt, ptD, (nS + 180) % 360);
                params2.leftMargin = pushPoint.x - params2.width / 2;
                params2.topMargin = pushPoint.y - params2.height / 2;
                photoSortView.pushView.setLayoutParams(params2);
                params2D.leftMargin = deletePoint.x - params2D.width / 2;
                params2D.topMargin = deletePoint.y - params2D.height / 2;
                photoSortView.deleteView.setLayoutParams(params2D);
            } else {
                selectedItem.getSingleFingerViewEmpty().setVisibility(View.VISIBLE);
            }

        }
        // Closing kl or gj also lowers eq and brings back the bottom toolbar.
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);
        }
        // Only the first open one of kj, kh and kd is closed per touch; closing kd also lowers eq
        // and restores the bottom toolbar.
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);
        }
    }

    /**
     * Empties the slot's images and puts back the centred h0 pick icon, so the slot returns to the
     * state it had after onMaskReceived.
     */
    @Override
    public void onDeleteRequested(ImageEditLayout imageEditLayout, PhotoSortView photoSortView) {
        imageEditLayout.removeAll();
        ImageView imv = new ImageView(EditCalendarH.this);
        imv.setBackgroundResource(R.drawable.h0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30), (int) ScreenUtils.dpToPx(this, 30));
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageEditLayout.addView(imv, params2);
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewItemSelected((ViewItem) view.getParent());
            }
        });
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String path, int maskCode) {
        // A recycled bitmap is ignored. The sticker joins viewAdds before onItemSelected, so the
        // deselect loop covers it.
        if (!bitmap.isRecycled()) {
            if (selectedViewAdd != null) {
                selectedViewAdd.deselect();
            }
            if (selectedTextAdd != null) {
                selectedTextAdd.hideHandles();
            }
            StickerImageView sticker = new StickerImageView(EditCalendarH.this, this, bitmap, this, path, maskCode);
            viewAdds.add(sticker);
            stickerLayer.addView(sticker);
            onItemSelected(sticker);
            // The picker dialog is dismissed only if it exists and is still on screen.
            if (pickerDialog != null) {
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
            }
            // When the bottom toolbar is hidden, every panel that can replace it is closed, eq is
            // lowered and the toolbar is brought back.
            if (bottomToolbar.getVisibility() == View.GONE) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                findViewById(R.id.h3).setVisibility(View.GONE);
                findViewById(R.id.gj).setVisibility(View.GONE);
                findViewById(R.id.kl).setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(bottomToolbar, this, null);

            }

        }

    }

    /**
     * Reads the frame style, category id and category from the launching intent, binds every view,
     * sizes the toolbars from the screen and wires all click and touch listeners. It then starts
     * the category fetch and the page load.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        // The launching intent must carry extras: getExtras() is dereferenced directly.
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        canvasOverlay = (FrameLayout) findViewById(R.id.is);
        category = (Category) getIntent().getSerializableExtra("IMG_CATE_SAVE");
        bottomToolbar = (LinearLayout) findViewById(R.id.j0);
        btnBrightness = (TouchableOpacity) findViewById(R.id.j5);
        btnContrast = (TouchableOpacity) findViewById(R.id.j7);
        labelTop1 = (TextView) findViewById(R.id.j4);
        labelTop2 = (TextView) findViewById(R.id.j6);
        labelTop3 = (TextView) findViewById(R.id.j8);
        labelTop4 = (TextView) findViewById(R.id.j_);
        labelTop5 = (TextView) findViewById(R.id.jb);
        labelTop6 = (TextView) findViewById(R.id.jd);
        labelTop7 = (TextView) findViewById(R.id.jf);
        labelTop8 = (TextView) findViewById(R.id.jj);
        labelTop9 = (TextView) findViewById(R.id.jh);
        labelTop10 = (TextView) findViewById(R.id.jk);
        labelTop11 = (TextView) findViewById(R.id.js);
        labelTop12 = (TextView) findViewById(R.id.j2);
        frameImage = (ImageView) findViewById(R.id.h1);
        maskContainer = (RelativeLayout) findViewById(R.id.gt);
        pageList = (ListView) findViewById(R.id.jq);
        btnUseSdCard = (TouchableOpacity) findViewById(R.id.je);
        btnPreview = (TouchableOpacity) findViewById(R.id.ji);
        btnBack = (TouchableOpacity) findViewById(R.id.j1);
        btnSaveAndPrint = (TouchableOpacity) findViewById(R.id.jg);
        btnConfirm = (TouchableOpacity) findViewById(R.id.eq);
        stickerList = (RecyclerView) findViewById(R.id.h4);
        stickerList.setLayoutManager(new LinearLayoutManager(EditCalendarH.this, LinearLayoutManager.HORIZONTAL, false));
        arrowIcon = (ImageView) findViewById(R.id.jo);
        btnChooseFrame = (TouchableOpacity) findViewById(R.id.jr);
        contrastBar = (SeekBar) findViewById(R.id.gl);
        brightnessBar = (SeekBar) findViewById(R.id.gk);
        textInput = (FrameEdiText) findViewById(R.id.ke);
        fontGrid = (GridView) findViewById(R.id.ki);
        colorGrid = (GridView) findViewById(R.id.kk);
        colorList = (RecyclerView) findViewById(R.id.km);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The thumbnail strip is 50dp tall and as wide as the screen, and the adapter receives
        // that height for its items.
        colorList.getLayoutParams().height = (int) ScreenUtils.dpToPx(this, 50);
        colorList.getLayoutParams().width = screenSize.x;
        ThumbAdapter adapterColor = new ThumbAdapter(EditCalendarH.this, this, colorList.getLayoutParams().height);
        colorList.setAdapter(adapterColor);
        loadingIcon = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        toolPanel = (LinearLayout) findViewById(R.id.h3);
        frameList = (RecyclerView) findViewById(R.id.h7);
        frameList.setLayoutManager(new LinearLayoutManager(EditCalendarH.this, LinearLayoutManager.HORIZONTAL, false));
        stickerLayer = (FrameLayout) findViewById(R.id.gh);
        categoryAdapter = new CategoryAdapter3(this);
        frameAdapter = new FrameSelectAdapter(EditCalendarH.this, EditCalendarH.this);
        // Toolbar sizes come from the screen. Example: 1920 x 1080 at 3x density gives H = 108, W
        // = 240 and toolbarOffset = 240 - 45 = 195.
        int H = screenSize.y / 10;
        int W = screenSize.x / 8;
        toolbarOffset = W - (int) ScreenUtils.dpToPx(this, 15);
        bottomToolbar.getLayoutParams().height = H;
        ((LinearLayout.LayoutParams) bottomToolbar.getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) toolPanel.getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) findViewById(R.id.kd).getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) findViewById(R.id.h6).getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) findViewById(R.id.i_).getLayoutParams()).setMargins((int) ScreenUtils.dpToPx(this, 5), 0, W, (int) ScreenUtils.dpToPx(this, 5));
        ((LinearLayout.LayoutParams) stickerList.getLayoutParams()).setMargins((int) ScreenUtils.dpToPx(this, 5), (int) ScreenUtils.dpToPx(this, 5), 0, 0);
        ((LinearLayout.LayoutParams) frameList.getLayoutParams()).setMargins((int) ScreenUtils.dpToPx(this, 5), (int) ScreenUtils.dpToPx(this, 5), 0, 0);
        ((RelativeLayout.LayoutParams) findViewById(R.id.jl).getLayoutParams()).setMargins(0, 0, 0, H);
        btnChooseFrame.getLayoutParams().height = H;
        btnChooseFrame.getLayoutParams().width = W;
        ((RelativeLayout.LayoutParams) findViewById(R.id.eq).getLayoutParams()).bottomMargin = H;
        pageAdapter = new FrameGridAdapter(this, toolbarOffset, frameStyle);
        pageAdapter.setHideLabels(true);

        // Both horizontal lists take 1/5.5 of the screen height, so a 1080 px screen gives 196 px.
        stickerList.getLayoutParams().height = (int) ((screenSize.y) / 5.5f);
        setLabelTextSize((screenSize.y) / 13.5f);
        frameList.getLayoutParams().height = (int) (screenSize.y / 5.5f);
        fontGrid.setNumColumns(5);
        colorGrid.setNumColumns(8);
        findViewById(R.id.jp).getLayoutParams().width = toolbarOffset;
        findViewById(R.id.jm).getLayoutParams().width = W;
        // jn slides jl out by toolbarOffset and back, turning the jn arrow 180 degrees to match.
        findViewById(R.id.jn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!panelOpen) {
                    panelOpen = true;
                    findViewById(R.id.jl).animate().translationX(toolbarOffset).setDuration(500).start();
                    findViewById(R.id.jn).animate().rotation(180).setDuration(500).start();
                } else {
                    panelOpen = false;
                    findViewById(R.id.jl).animate().translationX(0).setDuration(500).start();
                    findViewById(R.id.jn).animate().rotation(0).setDuration(500).start();
                }
            }
        });
        // The tool panel opens only with a network connection; otherwise the dx message is shown
        // and nothing moves.
        findViewById(R.id.j9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    bottomToolbar.setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(-toolbarOffset).setDuration(500).start();
                    AnimationHelper.showWithAnimation(toolPanel, EditCalendarH.this, null);
                } else {
                    new MessageDialog(EditCalendarH.this, getResources().getString(R.string.dx)).show();
                }
            }
        });
        // Closing the tool panel lowers eq and brings back the bottom toolbar.
        findViewById(R.id.h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolPanel.setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
            }
        });
        // The tapped font file is loaded from the fontsList asset folder and applied to the text
        // input; the selected text sticker gets the file name.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fontsList/" + fontAdapter.getFontFiles()[position]);
                textInput.setFont(tf, fontAdapter.getFontFiles()[position]);
                if (selectedTextAdd != null) {
                    selectedTextAdd.setFontName(fontAdapter.getFontFiles()[position]);
                }
            }
        });
        // gm closes gj, lowering eq and restoring the bottom toolbar.
        findViewById(R.id.gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.gj).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
                }
            }
        });
        // Touching the gc background hides every slot handle, clears sticker selection and closes
        // open panels. It returns true, so the touch is consumed there.
        findViewById(R.id.gc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                for (int i = 0; i < canvasOverlay.getChildCount(); i++) {
                    canvasOverlay.getChildAt(i).setVisibility(View.GONE);
                }
                if (selectedViewAdd != null) {
                    selectedViewAdd.deselect();
                }
                if (selectedTextAdd != null) {
                    selectedTextAdd.hideHandles();
                }
                selectedViewAdd = null;
                selectedTextAdd = null;
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    findViewById(R.id.gj).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
                }
                if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kj).setVisibility(View.GONE);
                } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kh).setVisibility(View.GONE);
                } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
                }
                return true;
            }
        });
        // kn closes kl and restores the bottom toolbar.
        findViewById(R.id.kn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
                }
            }
        });
        // With text entered, kg toggles the colour grid kj. A new palette adapter is built on each
        // opening, and the font grid kh is closed first so only one grid is open.
        findViewById(R.id.kg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!textInput.getText().toString().isEmpty()) {
                    if (findViewById(R.id.kj).getVisibility() == View.GONE) {
                        colorAdapter = new FontColorAdapter(EditCalendarH.this, getColorPalette());
                        colorGrid.setAdapter(colorAdapter);
                        if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.kh).setVisibility(View.GONE);
                        }
                        findViewById(R.id.kj).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.kj).setVisibility(View.GONE);
                    }
                }
            }
        });
        // The adapter's colour string is parsed for the input and also kept in textColor, so later
        // text stickers start with it.
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textInput.setTextColor(Color.parseColor((String) colorAdapter.getColors().get(position)));
                textColor = (String) colorAdapter.getColors().get(position);
                if (selectedTextAdd != null) {
                    selectedTextAdd.setTextColor(textColor);
                }
            }
        });
        // Creates a text sticker from the input with the current colour and font, adds it to
        // stickerLayer and textAdds, closes kj, kh and kd and makes it the selected text. Empty
        // input only hides the keyboard.
        findViewById(R.id.i_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (textInput.getText().toString() != null && !textInput.getText().toString().isEmpty()) {
                    if (selectedViewAdd != null) {
                        selectedViewAdd.deselect();
                    }
                    if (selectedTextAdd != null) {
                        selectedTextAdd.hideHandles();
                    }
                    // This activity is registered for the sticker's delete events, which arrive in
                    // onViewChanged.
                    final TextStickerView textSticker = new TextStickerView(EditCalendarH.this, EditCalendarH.this, textInput.getText().toString(), textColor, textInput.fontFileName);
                    textSticker.setHandlerDeleteSingleFingerViewText(EditCalendarH.this);

                    stickerLayer.addView(textSticker);
                    textAdds.add(textSticker);
                    findViewById(R.id.kj).setVisibility(View.GONE);
                    findViewById(R.id.kh).setVisibility(View.GONE);
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    bottomToolbar.setVisibility(View.VISIBLE);
                    selectedTextAdd = textSticker;
                }

            }
        });
        CaptureView captureView = (CaptureView) findViewById(R.id.gc);
        // Opens gj with the contrast bar, if the selected slot holds a photo; otherwise the bz
        // error is shown. The bar runs from 0 to 1000 and starts at the slot's contrast, truncated
        // to an int.
        findViewById(R.id.j3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    bottomToolbar.setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(-toolbarOffset).setDuration(500).start();
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), EditCalendarH.this, null);
                    contrastBar.setVisibility(View.VISIBLE);
                    brightnessBar.setVisibility(View.GONE);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    contrastBar.setMax(1000);
                    float pro = selectedItem.getContrast();
                    contrastBar.setProgress((int) pro);
                    // A new listener replaces the old one each time the panel opens.
                    contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            // Writes to whatever slot is selected at the moment of the change, not
                            // necessarily the one selected when the panel opened.
                            selectedItem.setContrast((float) i);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                } else {
                    showErrorDialog(getResources().getString(R.string.bz));
                }

            }
        });

        pageList.setAdapter(pageAdapter);
        // After confirmation, ClearCacheTask deletes every saved file and record for this category
        // and reloads the pages.
        btnUseSdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfirmDialog(EditCalendarH.this, getResources().getString(R.string.c_), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        ClearCacheTask asn = new ClearCacheTask();
                        asn.execute();

                    }
                }).show();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens gj with the brightness bar if the selected slot holds a photo, otherwise shows bz.
        // The bar spans 0 to 510 and starts at the slot's brightness plus 255, so a value of -40
        // shows as 215.
        btnBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    bottomToolbar.setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), EditCalendarH.this, null);
                    brightnessBar.setVisibility(View.VISIBLE);
                    contrastBar.setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(-toolbarOffset).setDuration(500).start();
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    brightnessBar.setMax(510);
                    brightnessBar.setProgress(selectedItem.getBright() + 255);
                    brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            // Each change writes the bar's progress value to the slot selected at
                            // that moment.
                            selectedItem.setBright(i);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                } else {
                    showErrorDialog(getResources().getString(R.string.bz));
                }

            }
        });
        // Opens kl at full screen width and 100dp tall when it is closed, hiding the bottom
        // toolbar and gj. Nothing happens when kl is already open, and without a photo in the
        // selected slot the bz error is shown.
        btnContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    if (findViewById(R.id.kl).getVisibility() == View.GONE) {
                        findViewById(R.id.kl).getLayoutParams().width = screenSize.x;
                        findViewById(R.id.kl).getLayoutParams().height = (int) ScreenUtils.dpToPx(EditCalendarH.this, 100);
                        findViewById(R.id.eq).animate().translationY(-toolbarOffset).setDuration(500).start();
                        bottomToolbar.setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.kl), EditCalendarH.this, null);
                        findViewById(R.id.gj).setVisibility(View.GONE);
                    }
                } else {
                    showErrorDialog(getResources().getString(R.string.bz));
                }
            }
        });
        // The ki drawable is rotated 90 degrees counter-clockwise into a new, filtered bitmap for
        // the arrow icon.
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ki);

        Matrix matrix = new Matrix();


        matrix.postRotate(-90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

        arrowIcon.setImageBitmap(rotatedBitmap);
        stickerList.setAdapter(categoryAdapter);
        frameList.setAdapter(frameAdapter);


        // Closing h6 returns to the tool panel rather than to the bottom toolbar.
        findViewById(R.id.h8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(toolPanel, EditCalendarH.this, null);
            }
        });
        // ja opens the text panel kd, raising eq above it.
        findViewById(R.id.ja).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomToolbar.setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(-toolbarOffset).setDuration(500).start();
                AnimationHelper.showWithAnimation(findViewById(R.id.kd), EditCalendarH.this, null);
            }
        });
        // The empty listener makes the loading overlay clickable, so taps on it go no further
        // while it is shown.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Saves the current page. Handles and selection are hidden, the loading overlay shown and
        // the controls disabled, then after 50 ms the stale files are deleted, the canvas is
        // captured, and the page's JsonView, stored pages and album state are refreshed.
        btnSaveAndPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < canvasOverlay.getChildCount(); i++) {
                    canvasOverlay.getChildAt(i).setVisibility(View.GONE);
                }
                setLoading(true);
                if (selectedTextAdd != null) {
                    selectedTextAdd.hideHandles();
                }
                if (selectedViewAdd != null) {
                    selectedViewAdd.deselect();
                }
                setControlsEnabled(false);
                // The capture runs 50 ms later on the main thread, after the view changes above
                // have been posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                        if (tempView != null) {
                            captureView.removeView(tempView);
                            tempView = null;
                        }
                        // The previous capture path is kept before the page entry is replaced, so
                        // that file can be deleted once the new capture is stored.
                        final String oldSdCardPath = pages.get(pageIndex).getLinkSDCard();
                        JsonView jsonView = pages.get(pageIndex);
                        // For each mask, a processed image file recorded for it (linkPosServer,
                        // when it differs from the source path) is deleted if the matching slot is
                        // now empty or its brightness, contrast or effect no longer equals the
                        // stored values. Unchanged files are kept.
                        if (jsonView != null && jsonView.getJsonMaskViews() != null) {
                            for (int i = 0; i < jsonView.getJsonMaskViews().size(); i++) {
                                JsonMaskView jsonMaskView = jsonView.getJsonMaskViews().get(i);
                                if (jsonMaskView != null && jsonMaskView != null) {
                                    ImgJson ij = jsonMaskView.getImgJson();

                                    if (ij != null && ij.getLinkPosServer() != null && !ij.getLinkPosServer().isEmpty() && !ij.getLinkPosServer().equals(ij.getPath())) {

                                        if (itemList.get(i) != null && itemList.get(i).getmImages() != null && itemList.get(i).getmImages().size() == 0) {
                                            File f = new File(ij.getLinkPosServer());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();

                                            }
                                        } else {
                                            if (itemList.get(i).getmImages().get(0).getBrightness() != ij.getBrightness() ||
                                                    itemList.get(i).getmImages().get(0).getContrast2() != ij.getContrast() ||
                                                    itemList.get(i).getmImages().get(0).effectType != ij.getPosEffect()) {
                                                File f = new File(ij.getLinkPosServer());
                                                if (f.exists() && f.isFile()) {
                                                    f.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Every stored text-sticker file of this page is deleted before the new
                        // capture.
                        if (jsonView != null && jsonView.getJsonStickerTexts() != null) {
                            for (int i = 0; i < jsonView.getJsonStickerTexts().size(); i++) {
                                JsonStickerText jsonStickerText = jsonView.getJsonStickerTexts().get(i);
                                if (jsonStickerText != null && jsonStickerText.getSdCardText() != null && !jsonStickerText.getSdCardText().isEmpty()) {
                                    File f = new File(jsonStickerText.getSdCardText());
                                    if (f.exists() && f.isFile()) {
                                        f.delete();
                                    }
                                }
                            }
                        }

                        // Child views of every slot, including the pick icons, are removed before
                        // the capture; empty slots get their icons back after the save.
                        for (int i = 0; i < itemList.size(); i++) {
                            itemList.get(i).removeAllViews();
                        }
                        // A written file leads to onCaptureSaved; a failed capture reaches only
                        // onCaptureDone, which just restores the controls and overlay.
                        new CaptureTask(new CaptureCallback() {

                            @Override
                            public void onCaptureDone() {
                                setControlsEnabled(true);
                                setLoading(false);
                            }

                            @Override
                            public void onCaptureSaved(final Bitmap bitmap, String link) {
                                captureView.buildSavedPhotoBookJson(pages, EditCalendarH.this, pageIndex, viewAdds, textAdds, itemList, frameStyle, true, new CaptureView.OnJsonReadyListener() {
                                    @Override
                                    public void onJsonReady(JsonView jsonView) {
                                        // The new JsonView replaces the page at pageIndex and
                                        // takes the new capture path.
                                        pages.set(pageIndex, jsonView);
                                        pages.get(pageIndex).setLinkSDCard(link);
                                        if (bitmap != null) {
                                            // The captured bitmap is recycled once the JSON has
                                            // been built from the canvas.
                                            bitmap.recycle();
                                        }
                                        try {
                                            // All pages for cateId are stored together; failures
                                            // are only printed.
                                            FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, pages);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } catch (JsonProcessingException e) {
                                            e.printStackTrace();
                                        }
                                        pageAdapter.notifyDataSetChanged();
                                        // Deleted only after the new capture has been stored, so
                                        // the page always has one capture file on disk.
                                        if (oldSdCardPath != null && !oldSdCardPath.isEmpty()) {

                                            File f = new File(oldSdCardPath);
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }

                                        }
                                        refreshAlbum();
                                        refreshSdCardButton();

                                        // Each slot still without an image gets a fresh centred h0
                                        // icon that reopens the picker.
                                        for (final ViewItem item : itemList) {
                                            if (item != null && item.getmImages() != null && item.getmImages().size() == 0) {

                                                ImageView imv = new ImageView(EditCalendarH.this);
                                                imv.setBackgroundResource(R.drawable.h0);
                                                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(EditCalendarH.this, 30), (int) ScreenUtils.dpToPx(EditCalendarH.this, 30));
                                                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                item.addView(imv, params2);
                                                imv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        onViewItemSelected((ViewItem) view.getParent());
                                                    }
                                                });
                                            }
                                        }
                                        setLoading(false);
                                        setControlsEnabled(true);
                                    }
                                });
                            }
                        }).execute();
                    }
                }, 50);


            }
        });
        // Switching pages first hides handles and panels and disables the controls. After 50 ms,
        // tapping the current page or a negative position only restores the controls; any other
        // position saves the current page as the save button does, clears the canvas and then
        // loads the tapped page.
        pageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                setLoading(true);
                setControlsEnabled(false);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                for (int j = 0; j < canvasOverlay.getChildCount(); j++) {
                    canvasOverlay.getChildAt(j).setVisibility(View.GONE);
                }
                if (selectedTextAdd != null) {
                    selectedTextAdd.hideHandles();
                }
                if (selectedViewAdd != null) {
                    selectedViewAdd.deselect();
                }
                hideToolPanels();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (position >= 0) {
                            if (position != pageIndex) {
                                pageAdapter.setSelectedPosition(position);
                                final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                                if (tempView != null) {
                                    captureView.removeView(tempView);
                                    tempView = null;
                                }
                                final String oldSdCardPath = pages.get(pageIndex).getLinkSDCard();
                                JsonView jsonView = pages.get(pageIndex);
                                if (jsonView != null && jsonView.getJsonMaskViews() != null) {
                                    for (int i = 0; i < jsonView.getJsonMaskViews().size(); i++) {
                                        JsonMaskView jsonMaskView = jsonView.getJsonMaskViews().get(i);
                                        if (jsonMaskView != null && jsonMaskView != null) {
                                            ImgJson ij = jsonMaskView.getImgJson();

                                            if (ij != null && ij.getLinkPosServer() != null && !ij.getLinkPosServer().isEmpty() && !ij.getLinkPosServer().equals(ij.getPath())) {

                                                if (itemList.get(i) != null && itemList.get(i).getmImages() != null && itemList.get(i).getmImages().size() == 0) {
                                                    File f = new File(ij.getLinkPosServer());
                                                    if (f.exists() && f.isFile()) {
                                                        f.delete();

                                                    }
                                                } else {
                                                    if (itemList.get(i).getmImages().get(0).getBrightness() != ij.getBrightness() ||
                                                            itemList.get(i).getmImages().get(0).getContrast2() != ij.getContrast() ||
                                                            itemList.get(i).getmImages().get(0).effectType != ij.getPosEffect()) {
                                                        File f = new File(ij.getLinkPosServer());
                                                        if (f.exists() && f.isFile()) {
                                                            f.delete();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (jsonView != null && jsonView.getJsonStickerTexts() != null) {
                                    for (int i = 0; i < jsonView.getJsonStickerTexts().size(); i++) {
                                        JsonStickerText jsonStickerText = jsonView.getJsonStickerTexts().get(i);
                                        if (jsonStickerText != null && jsonStickerText.getSdCardText() != null && !jsonStickerText.getSdCardText().isEmpty()) {
                                            File f = new File(jsonStickerText.getSdCardText());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < itemList.size(); i++) {
                                    itemList.get(i).removeAllViews();
                                }
                                new CaptureTask(new CaptureCallback() {

                                    @Override
                                    public void onCaptureDone() {
                                        setLoading(false);
                                        setControlsEnabled(true);
                                    }

                                    @Override
                                    public void onCaptureSaved(final Bitmap bitmap, String link) {
                                        // The page is built with false as the flag argument, where
                                        // the other save paths pass true.
                                        captureView.buildSavedPhotoBookJson(pages, EditCalendarH.this, pageIndex, viewAdds, textAdds, itemList, frameStyle, false, new CaptureView.OnJsonReadyListener() {
                                            @Override
                                            public void onJsonReady(JsonView jsonView) {
                                                pages.set(pageIndex, jsonView);
                                                pages.get(pageIndex).setLinkSDCard(link);
                                                // The canvas is cleared using page 0's parent size,
                                                // and the slot and sticker lists are taken from
                                                // CaptureView afterwards, since the old lists belong
                                                // to the page just saved.
                                                captureView.clearContent(itemList, viewAdds, textAdds, pages.get(0).getWidthParent(), pages.get(0).getHeightParent(), true);
                                                itemList = captureView.getItems();
                                                viewAdds = captureView.getViewAdds();
                                                textAdds = captureView.getTextAdds();
                                                if (bitmap != null) {
                                                    bitmap.recycle();
                                                }
                                                try {
                                                    FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, pages);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                } catch (JsonProcessingException e) {
                                                    e.printStackTrace();
                                                }
                                                pageAdapter.notifyDataSetChanged();
                                                // pageIndex changes only here, after pages.set above
                                                // has stored the old page at its own index.
                                                pageIndex = position;
                                                if (oldSdCardPath != null && !oldSdCardPath.isEmpty()) {

                                                    File f = new File(oldSdCardPath);
                                                    if (f.exists() && f.isFile()) {
                                                        f.delete();
                                                    }

                                                }
                                                // A page with a saved capture and mask views is
                                                // rebuilt from its JSON; any other page goes through
                                                // showPage, which fetches its mask layout when none
                                                // are stored.
                                                if (pages.get(position).getLinkSDCard() != null && !pages.get(position).getLinkSDCard().isEmpty() && pages.get(position).getJsonMaskViews() != null && pages.get(position).getJsonMaskViews().size() > 0) {
                                                    captureView.loadFromJson(EditCalendarH.this, pages.get(position), pageIndex, new CaptureView.OnCompleteListener() {
                                                        @Override
                                                        public void onComplete() {
                                                            viewAdds = captureView.getViewAdds();
                                                            textAdds = captureView.getTextAdds();
                                                            itemList = captureView.getItems();
                                                            setLoading(false);
                                                            refreshAlbum();
                                                            refreshSdCardButton();
                                                            setControlsEnabled(true);
                                                        }
                                                    });
                                                } else {

                                                    showPage(position);
                                                    setLoading(false);
                                                    refreshAlbum();
                                                    refreshSdCardButton();
                                                    setControlsEnabled(true);
                                                }
                                            }
                                        });
                                    }
                                }).execute();

                            } else {

                                // Tapping the page already on screen saves nothing and only
                                // restores the controls.
                                setLoading(false);
                                setControlsEnabled(true);
                            }

                        } else {

                            setLoading(false);
                            setControlsEnabled(true);
                        }
                    }
                }, 50);

            }
        });
        // With text entered, kf toggles the font grid kh, closing kj first. A new FontAdapter is
        // built on each opening with the current text and the files listed in the fontsList asset
        // folder.
        findViewById(R.id.kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textInput.getText().toString().isEmpty()) {
                    if (findViewById(R.id.kh).getVisibility() == View.GONE) {
                        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.kj).setVisibility(View.GONE);
                        }
                        findViewById(R.id.kh).setVisibility(View.VISIBLE);
                        fontAdapter = new FontAdapter(EditCalendarH.this, textInput.getText().toString());
                        fontAdapter.setFontFiles(listAssets("fontsList"));
                        fontGrid.setAdapter(fontAdapter);

                    } else {
                        findViewById(R.id.kh).setVisibility(View.GONE);
                    }
                }
            }
        });
        // Mirrors the selected image sticker left to right: its original bitmap is redrawn through
        // a -1 x-scale into a new bitmap that replaces it. Any open gj, h3 or h6 panel is closed,
        // and with no sticker selected the c0 error is shown.
        findViewById(R.id.jc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedViewAdd != null) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1f, 1f);
                    Bitmap bmNew = Bitmap.createBitmap(selectedViewAdd.getBmOrigin(), 0, 0, selectedViewAdd.getBmOrigin().getWidth(), selectedViewAdd.getBmOrigin().getHeight(), matrix, false);
                    Logger.error("is flip", selectedViewAdd.isFlipped() + "");
                    selectedViewAdd.setBmOrigin(bmNew);
                    if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.gj).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
                    }
                    if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h3).setVisibility(View.GONE);
                        findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                        AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
                    }
                    if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h6).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
                    }


                } else {
                    showErrorDialog(getResources().getString(R.string.c0));
                }
            }
        });
        // The chosen frame comes back through onActivityResult with REQUEST_PICK and is appended
        // as a new page.
        btnChooseFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EditCalendarH.this, Choose_Frame_Photobook.class);
                i.putExtra("KEY_FRAME_STYLE", frameStyle);
                i.putExtra("KEY_CATE_ID", cateId);
                startActivityForResult(i, REQUEST_PICK);
            }
        });
        // refreshAlbum is run again so the check uses the files on disk now; the preview opens
        // only when every page has a saved capture, otherwise bn is shown.
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshAlbum()) {
                    Intent i = new Intent(EditCalendarH.this, DemoCalendar2H.class);
                    i.putExtra("KEY_FRAME_STYLE", frameStyle);
                    i.putExtra("KEY_CATE_ID", cateId);
                    startActivity(i);
                } else {
                    showErrorDialog(getResources().getString(R.string.bn));
                }

            }
        });
        // Saves the current page exactly as the save button does, then checks the album. When
        // every page has a capture, a print screen opens for this category; otherwise the bm error
        // is shown.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < canvasOverlay.getChildCount(); i++) {
                    canvasOverlay.getChildAt(i).setVisibility(View.GONE);
                }
                setLoading(true);
                if (selectedTextAdd != null) {
                    selectedTextAdd.hideHandles();
                }
                if (selectedViewAdd != null) {
                    selectedViewAdd.deselect();
                }
                setControlsEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                        if (tempView != null) {
                            captureView.removeView(tempView);
                            tempView = null;
                        }
                        final String oldSdCardPath = pages.get(pageIndex).getLinkSDCard();
                        JsonView jsonView = pages.get(pageIndex);
                        if (jsonView != null && jsonView.getJsonMaskViews() != null) {
                            for (int i = 0; i < jsonView.getJsonMaskViews().size(); i++) {
                                JsonMaskView jsonMaskView = jsonView.getJsonMaskViews().get(i);
                                if (jsonMaskView != null && jsonMaskView != null) {
                                    ImgJson ij = jsonMaskView.getImgJson();

                                    if (ij != null && ij.getLinkPosServer() != null && !ij.getLinkPosServer().isEmpty() && !ij.getLinkPosServer().equals(ij.getPath())) {

                                        if (itemList.get(i) != null && itemList.get(i).getmImages() != null && itemList.get(i).getmImages().size() == 0) {
                                            File f = new File(ij.getLinkPosServer());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();

                                            }
                                        } else {
                                            if (itemList.get(i).getmImages().get(0).getBrightness() != ij.getBrightness() ||
                                                    itemList.get(i).getmImages().get(0).getContrast2() != ij.getContrast() ||
                                                    itemList.get(i).getmImages().get(0).effectType != ij.getPosEffect()) {
                                                File f = new File(ij.getLinkPosServer());
                                                if (f.exists() && f.isFile()) {
                                                    f.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (jsonView != null && jsonView.getJsonStickerTexts() != null) {
                            for (int i = 0; i < jsonView.getJsonStickerTexts().size(); i++) {
                                JsonStickerText jsonStickerText = jsonView.getJsonStickerTexts().get(i);
                                if (jsonStickerText != null && jsonStickerText.getSdCardText() != null && !jsonStickerText.getSdCardText().isEmpty()) {
                                    File f = new File(jsonStickerText.getSdCardText());
                                    if (f.exists() && f.isFile()) {
                                        f.delete();
                                    }
                                }
                            }
                        }

                        for (int i = 0; i < itemList.size(); i++) {
                            itemList.get(i).removeAllViews();
                        }
                        new CaptureTask(new CaptureCallback() {

                            @Override
                            public void onCaptureDone() {
                                setControlsEnabled(true);
                                setLoading(false);
                            }

                            @Override
                            public void onCaptureSaved(final Bitmap bitmap, String link) {
                                captureView.buildSavedPhotoBookJson(pages, EditCalendarH.this, pageIndex, viewAdds, textAdds, itemList, frameStyle, true, new CaptureView.OnJsonReadyListener() {
                                    @Override
                                    public void onJsonReady(JsonView jsonView) {
                                        pages.set(pageIndex, jsonView);
                                        pages.get(pageIndex).setLinkSDCard(link);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                        try {
                                            FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, pages);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } catch (JsonProcessingException e) {
                                            e.printStackTrace();
                                        }
                                        pageAdapter.notifyDataSetChanged();
                                        if (oldSdCardPath != null && !oldSdCardPath.isEmpty()) {

                                            File f = new File(oldSdCardPath);
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }

                                        }
                                        refreshAlbum();
                                        refreshSdCardButton();
                                        for (final ViewItem item : itemList) {
                                            if (item != null && item.getmImages() != null && item.getmImages().size() == 0) {

                                                ImageView imv = new ImageView(EditCalendarH.this);
                                                imv.setBackgroundResource(R.drawable.h0);
                                                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(EditCalendarH.this, 30), (int) ScreenUtils.dpToPx(EditCalendarH.this, 30));
                                                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                item.addView(imv, params2);
                                                imv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        onViewItemSelected((ViewItem) view.getParent());
                                                    }
                                                });
                                            }
                                        }
                                        setLoading(false);
                                        setControlsEnabled(true);
                                        // refreshAlbum also stores the album state again before
                                        // the print screen opens.
                                        if (refreshAlbum()) {
                                            // The print screen depends on the stored language,
                                            // which defaults to vi: vi opens Print_Activity, any
                                            // other value WorldPrintActivity.
                                            if (PrefUtils.getString2(EditCalendarH.this, "language", "vi").equals("vi")) {

                                                Intent i = new Intent(EditCalendarH.this, Print_Activity.class);
                                                i.putExtra("isPhotobook", true);
                                                i.putExtra("KEY_CATE_ID", cateId);
                                                i.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
                                                i.putExtra("frame_position", frameStyle);
                                                // Both the maximum page count and the print quantity
                                                // are set to the number of pages in the list.
                                                i.putExtra("maximum_page", pageList.getAdapter().getCount());
                                                i.putExtra("print_quantity", pageList.getAdapter().getCount());
                                                startActivity(i);

                                            } else {
                                                Intent i = new Intent(EditCalendarH.this, WorldPrintActivity.class);
                                                i.putExtra("isPhotobook", true);
                                                i.putExtra("KEY_CATE_ID", cateId);
                                                i.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
                                                i.putExtra("frame_position", frameStyle);
                                                i.putExtra("maximum_page", pageList.getAdapter().getCount());
                                                i.putExtra("print_quantity", pageList.getAdapter().getCount());
                                                startActivity(i);

                                            }

                                        } else {
                                            showErrorDialog(getResources().getString(R.string.bm));
                                        }

                                    }
                                });
                            }
                        }).execute();
                    }
                }, 50);
            }
        });
        // A touch on el closes kj, kh and kd and clears every sticker's selection. It returns
        // false, so the touch still reaches the views that would normally handle it.
        findViewById(R.id.el).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kj).setVisibility(View.GONE);
                }
                if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kh).setVisibility(View.GONE);
                }
                if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
                }
                for (StickerImageView stimgv : viewAdds) {
                    stimgv.deselect();
                }
                for (TextStickerView atv : textAdds) {
                    atv.hideHandles();
                }
                return false;
            }
        });
        loadCategories();
        loadPages();

    }

    /**
     * The cx drawable is set again on each show, so the animation restarts from its first frame.
     * The cast requires cx to be an AnimationDrawable, and hiding stops the animation only if one
     * was started and is running.
     */
    public void setLoading(boolean state) {
        if (state) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                if (loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dc;
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * start indexes the filter list; after 50 ms the list is built and that filter is applied to
     * the selected slot, which must be non-null by then.
     */
    @Override
    public void onColorSelected(final int start) {
        setLoading(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> mFilterLists = buildFilterList((Bitmap) null);
                selectedItem.applyEffect(EditCalendarH.this, mFilterLists.get(start), start);
                setLoading(false);
            }
        }, 50);


    }

    /**
     * Drops the image sticker from viewAdds, clears the selection and recycles its bitmap when it
     * still has one. If the bottom toolbar is hidden, every panel that can cover it is closed and
     * the toolbar returns.
     */
    @Override
    public void onItemChanged(StickerImageView imgView) {
        viewAdds.remove(imgView);
        selectedViewAdd = null;
        if (imgView.getBmOrigin() != null) {
            imgView.recycle();
        }
        if (bottomToolbar.getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);

        }
    }

    /**
     * Drops the text sticker from textAdds and clears the text selection, restoring the bottom
     * toolbar the same way as onItemChanged.
     */
    @Override
    public void onViewChanged(TextStickerView textStickerView) {
        textAdds.remove(textStickerView);
        selectedTextAdd = null;
        if (bottomToolbar.getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);
        }
    }

    /**
     * Fills the frame list (an empty list when the reply has none), hides the tool panel and opens
     * h6 with eq raised; a null reply changes nothing.
     */
    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome response) {
        if (response != null) {
            List<Frame> dcs = response.getData();
            if (dcs == null || dcs.size() < 1) {
                dcs = new ArrayList<Frame>();
            }
            frameAdapter.setFrames(dcs);
            toolPanel.setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(-toolbarOffset).setDuration(500).start();
            AnimationHelper.showWithAnimation(findViewById(R.id.h6), this, null);

        }

    }

    /**
     * Makes the touched slot the selected one, removes tempView and hides every slot handle, then
     * clears sticker handles without nulling the sticker fields. Panels close as in
     * hideToolPanels: with kl or gj open, both close, and the first open one of kj, kh and kd ends
     * the call.
     */
    @Override
    public void onTouchEnd(ImageEditLayout imageEditLayout) {
        CaptureView captureView = (CaptureView) findViewById(R.id.gc);
        if (tempView != null) {
            captureView.removeView(tempView);
            tempView = null;
        }
        for (int i = 0; i < canvasOverlay.getChildCount(); i++) {
            canvasOverlay.getChildAt(i).setVisibility(View.GONE);
        }
        selectedItem = (ViewItem) imageEditLayout;
        if (selectedViewAdd != null) {
            selectedViewAdd.deselect();
        }
        if (selectedTextAdd != null) {
            selectedTextAdd.hideHandles();
        }
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kl).setVisibility(View.GONE);
                findViewById(R.id.gj).setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(bottomToolbar, this, null);
            }
            if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kj).setVisibility(View.GONE);
                return;
            }
            if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kh).setVisibility(View.GONE);
                return;
            }
            if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kd).setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(bottomToolbar, this, null);
                return;
            }
            // With kl or gj closed and none of kj, kh and kd open, the bottom toolbar is shown
            // again.
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);
        }
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);
        }
    }

    @Override
    public void onFrameHomeDone() {
    }

    /**
     * A page with stored mask views is rebuilt from its JSON, and the slot and sticker lists are
     * adopted when the load completes. Otherwise the controls are disabled and the page's mask
     * layout is fetched, and onMaskReceived enables them again. loadFromJson receives pageIndex,
     * not position, so callers set pageIndex first.
     */
    public void showPage(int position) {
        lastPosition = position;
        if (pages != null && pages.size() > 0 && pages.get(position).getJsonMaskViews() != null && pages.get(position).getJsonMaskViews().size() > 0) {
            Logger.error("MASK EXIST", "TRUEEEE");
            final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            captureView.loadFromJson(EditCalendarH.this, pages.get(position), pageIndex, new CaptureView.OnCompleteListener() {
                @Override
                public void onComplete() {
                    viewAdds = captureView.getViewAdds();
                    textAdds = captureView.getTextAdds();
                    itemList = captureView.getItems();
                }
            });

        } else {
            Logger.error("MASK EXIST", "FAIL");
            setControlsEnabled(false);
            RequestGetMask request = new RequestGetMask(getAuthenticated());
            request.setMaskId(pages.get(position).getMaskId());
            new MaskTask(EditCalendarH.this, EditCalendarH.this).execute(request);
        }

    }

    @Override
    public void onResult(boolean cleared) {
    }

    /**
     * Loads the stored pages for cateId and refreshes the album and cache button from them. With
     * stored pages, page 0 is shown; with none, the frame list is fetched from the server and
     * onFrameHomeReceived builds the pages.
     */
    public void loadPages() {
        pages = FrameDataStore.getInstance(this).getPhotoBookViews(cateId);
        refreshAlbum();
        refreshSdCardButton();
        pageAdapter.setSelectedPosition(0);
        if (pages != null && pages.size() > 0) {

            pageIndex = 0;
            pageAdapter.setItems(pages);
            showPage(0);

        } else {
            RequestGetFrameHome request = new RequestGetFrameHome(getAuthenticated());
            request.setCateId(cateId);
            request.setPage(1);
            new FrameHomeTask2(EditCalendarH.this, EditCalendarH.this).execute(request);
        }

    }

    /**
     * Requests the first page of stickers for stickerCateId, pageCount at a time.
     */
    public void loadStickers() {
        RequestGetSticker requestSticker = new RequestGetSticker(getAuthenticated());
        requestSticker.setPage(1);

        requestSticker.setCateId(stickerCateId);
        requestSticker.setPage_count(pageCount);
        new StickerTask(EditCalendarH.this, EditCalendarH.this).execute(requestSticker);
    }

    /**
     * Requests the current categoryPage; the reply arrives in onCategoryReceived.
     */
    public void loadCategories() {
        RequestGetCategory request = new RequestGetCategory(getAuthenticated());
        request.setPage(categoryPage);
        request.setPage_count(pageCount);
        new GetCategoryStickerTask(this, this).execute(request);
    }

    /**
     * Opens the sticker picker for the current category and keeps it so onImageLoaded can dismiss
     * it.
     */
    @Override
    public void onEmpty() {
        pickerDialog = new StickerPickerDialog(this, EditCalendarH.this, stickerCateId);
        pickerDialog.show();
    }

    public void hideToolPanels() {

        // Panels close in the same order as in onTouchEnd. A visible kj, kh or kd ends the
        // call after closing.
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kl).setVisibility(View.GONE);
                findViewById(R.id.gj).setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(bottomToolbar, this, null);
            }
            if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kj).setVisibility(View.GONE);
                return;
            }
            if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kh).setVisibility(View.GONE);
                return;
            }
            if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kd).setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(bottomToolbar, this, null);
                return;
            }
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);
        }
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(bottomToolbar, this, null);
        }
    }

    @Override
    public void onCategoryEmpty() {
    }

    @Override
    public void onFrameHomeUpdateDone() {

    }

    @Override
    public void onMaskDone() {
    }

    /**
     * Dispatches on request code: a successful pick from the 10001 picker is decoded on a new
     * thread, 203 hands the crop result to handleCropResult, and a successful frame choice appends
     * a page. The superclass is called in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10001) {
            hideToolPanels();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Code 0 goes first, so the slot is emptied and the loading overlay shown
                    // before decoding starts.
                    uiHandler.sendEmptyMessage(0);

                    if (data.getStringExtra("path") != null && !data.getStringExtra("path").isEmpty()) {
                        try {

                            imagePath = data.getExtras().getString("path", "");
                            int reqWidth = screenSize.x;
                            int reqHeight = screenSize.y;
                            // The EXIF orientation is turned into degrees and applied through the
                            // matrix; the slot also records the angle.
                            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                            int rotationAngle = getRotationDegrees(orientation);
                            Matrix matrix = new Matrix();
                            if (orientation != 0f) {
                                matrix.preRotate(rotationAngle);
                            }
                            selectedItem.setRotatedImg(rotationAngle);
                            // First decode with inJustDecodeBounds=true to check dimensions

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            float ratio = DisplayUtils.calculateInSampleSize(options, 640, 960);

                            // Decode bitmap with inSampleSize set
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inSampleSize = (int) ratio;
                            // pendingCount is added only when the sample is already above 1,
                            // so a full-size decode stays at 1. Example: with an offset of 1, a
                            // ratio of 2 becomes 3.
                            if (opt.inSampleSize > 1) opt.inSampleSize += pendingCount;
                            Bitmap imgOriginal = BitmapFactory.decodeFile(imagePath, opt);

                            // createBitmap can return the source bitmap itself when nothing
                            // changes, so the source is recycled only when a new bitmap was made.
                            final Bitmap temp = Bitmap.createBitmap(imgOriginal, 0, 0,
                                    imgOriginal.getWidth(), imgOriginal.getHeight(), matrix, true);
                            if (temp != imgOriginal) {
                                imgOriginal.recycle();
                                imgOriginal = temp;
                            }

                            // Code 1 hands the decoded bitmap to the main thread, where uiHandler
                            // attaches it to the slot.
                            Message msg = uiHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = imgOriginal;
                            uiHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            Logger.error("error", ex.toString());
                            uiHandler.sendEmptyMessage(3);

                        }
                    } else {
                        uiHandler.sendEmptyMessage(3);
                    }
                }
            }).start();
        } else if (requestCode == 10001) {
            // A cancelled pick only sets the flag back; the slot is untouched.
            busy = true;
        } else if (requestCode == 203) {
            handleCropResult(resultCode, data);
        } else if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            // The chosen frame becomes a new page with its image link and mask id, added to the
            // adapter and scrolled into view; it reaches the store with the next save.
            JsonView jsonView = new JsonView();
            jsonView.setLinkURL(data.getExtras().getString("url"));
            jsonView.setMaskId(data.getExtras().getInt("KEY_MASK_ID"));
            pageAdapter.addItem(jsonView);
            pageList.smoothScrollToPosition(pageAdapter.getCount() - 1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes the first open one of kj, kh, kd, the tool panel, h6, gj and kl, in that order;
     * closing h6 returns to the tool panel. With nothing open, the current page is saved as the
     * save button does and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
        } else if (toolPanel.getVisibility() == View.VISIBLE) {
            toolPanel.setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
        } else if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, EditCalendarH.this, null);
        } else if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
        } else if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(bottomToolbar, EditCalendarH.this, null);
        } else {
            for (int i = 0; i < canvasOverlay.getChildCount(); i++) {
                canvasOverlay.getChildAt(i).setVisibility(View.GONE);
            }
            setLoading(true);
            if (selectedTextAdd != null) {
                selectedTextAdd.hideHandles();
            }
            if (selectedViewAdd != null) {
                selectedViewAdd.deselect();
            }
            setControlsEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                    if (tempView != null) {
                        captureView.removeView(tempView);
                        tempView = null;
                    }
                    final String oldSdCardPath = pages.get(pageIndex).getLinkSDCard();
                    JsonView jsonView = pages.get(pageIndex);
                    if (jsonView != null && jsonView.getJsonMaskViews() != null) {
                        for (int i = 0; i < jsonView.getJsonMaskViews().size(); i++) {
                            JsonMaskView jsonMaskView = jsonView.getJsonMaskViews().get(i);
                            if (jsonMaskView != null && jsonMaskView != null) {
                                ImgJson ij = jsonMaskView.getImgJson();

                                if (ij != null && ij.getLinkPosServer() != null && !ij.getLinkPosServer().isEmpty() && !ij.getLinkPosServer().equals(ij.getPath())) {

                                    if (itemList.get(i) != null && itemList.get(i).getmImages() != null && itemList.get(i).getmImages().size() == 0) {
                                        File f = new File(ij.getLinkPosServer());
                                        if (f.exists() && f.isFile()) {
                                            f.delete();

                                        }
                                    } else {
                                        if (itemList.get(i).getmImages().get(0).getBrightness() != ij.getBrightness() ||
                                                itemList.get(i).getmImages().get(0).getContrast2() != ij.getContrast() ||
                                                itemList.get(i).getmImages().get(0).effectType != ij.getPosEffect()) {
                                            File f = new File(ij.getLinkPosServer());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (jsonView != null && jsonView.getJsonStickerTexts() != null) {
                        for (int i = 0; i < jsonView.getJsonStickerTexts().size(); i++) {
                            JsonStickerText jsonStickerText = jsonView.getJsonStickerTexts().get(i);
                            if (jsonStickerText != null && jsonStickerText.getSdCardText() != null && !jsonStickerText.getSdCardText().isEmpty()) {
                                File f = new File(jsonStickerText.getSdCardText());
                                if (f.exists() && f.isFile()) {
                                    f.delete();
                                }
                            }
                        }
                    }

                    for (int i = 0; i < itemList.size(); i++) {
                        itemList.get(i).removeAllViews();
                    }
                    new CaptureTask(new CaptureCallback() {

                        @Override
                        public void onCaptureDone() {
                            setControlsEnabled(true);
                            setLoading(false);
                            // The activity also finishes when the capture fails, without storing
                            // the page.
                            finish();
                        }

                        @Override
                        public void onCaptureSaved(final Bitmap bitmap, String link) {
                            captureView.buildSavedPhotoBookJson(pages, EditCalendarH.this, pageIndex, viewAdds, textAdds, itemList, frameStyle, true, new CaptureView.OnJsonReadyListener() {
                                @Override
                                public void onJsonReady(JsonView jsonView) {
                                    pages.set(pageIndex, jsonView);
                                    pages.get(pageIndex).setLinkSDCard(link);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                    try {
                                        FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, pages);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } catch (JsonProcessingException e) {
                                        e.printStackTrace();
                                    }
                                    pageAdapter.notifyDataSetChanged();
                                    if (oldSdCardPath != null && !oldSdCardPath.isEmpty()) {

                                        File f = new File(oldSdCardPath);
                                        if (f.exists() && f.isFile()) {
                                            f.delete();
                                        }

                                    }
                                    refreshAlbum();
                                    refreshSdCardButton();
                                    for (final ViewItem item : itemList) {
                                        if (item != null && item.getmImages() != null && item.getmImages().size() == 0) {

                                            ImageView imv = new ImageView(EditCalendarH.this);
                                            imv.setBackgroundResource(R.drawable.h0);
                                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(EditCalendarH.this, 30), (int) ScreenUtils.dpToPx(EditCalendarH.this, 30));
                                            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            item.addView(imv, params2);
                                            imv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    onViewItemSelected((ViewItem) view.getParent());
                                                }
                                            });
                                        }
                                    }
                                    setLoading(false);
                                    setControlsEnabled(true);
                                    finish();
                                }
                            });
                        }
                    }).execute();
                }
            }, 50);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A check of the app's foreground state that only logs when it has gone to the background.
        if (com.sjl.foreground.Foreground.get().isBackground()) {
            Logger.error("background", "background");
        }
        super.onPause();
    }

    /**
     * Deletes every file recorded for the stored pages of cateId, then the stored page set itself,
     * on a background thread. Back on the main thread it clears the canvas and reloads, which
     * finds no stored pages and so fetches the frames again.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            setLoading(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Paths are taken from the store, not from the in-memory pages, so only files of
                // saved pages are removed.
                List<JsonView> jsonViewList = FrameDataStore.getInstance(getApplicationContext()).getPhotoBookViews(cateId);
                for (int i = 0; i < jsonViewList.size(); i++) {
                    if (jsonViewList.get(i).getLinkLeft() != null && !jsonViewList.get(i).getLinkLeft().isEmpty()) {
                        File f = new File(jsonViewList.get(i).getLinkLeft());
                        if (f.exists() && f.isFile()) {
                            f.delete();
                        }
                    }
                    if (jsonViewList.get(i).getLinkRight() != null && !jsonViewList.get(i).getLinkRight().isEmpty()) {
                        File f = new File(jsonViewList.get(i).getLinkRight());
                        if (f.exists() && f.isFile()) {
                            f.delete();
                        }
                    }
                    if (jsonViewList.get(i).getLinkSDCard() != null && !jsonViewList.get(i).getLinkSDCard().isEmpty()) {
                        File f = new File(jsonViewList.get(i).getLinkSDCard());
                        if (f.exists() && f.isFile()) {
                            f.delete();
                        }
                    }
                    JsonView jsonView = jsonViewList.get(i);
                    if (jsonView != null && jsonView.getJsonMaskViews() != null) {
                        for (int j = 0; j < jsonView.getJsonMaskViews().size(); j++) {
                            JsonMaskView jsonMaskView = jsonView.getJsonMaskViews().get(j);
                            if (jsonMaskView != null && jsonMaskView != null) {
                                ImgJson ij = jsonMaskView.getImgJson();

                                // A processed file that equals the source path is kept, so the
                                // user's original photo is not deleted.
                                if (ij != null && ij.getLinkPosServer() != null && !ij.getLinkPosServer().isEmpty() && !ij.getLinkPosServer().equals(ij.getPath())) {
                                    File f = new File(ij.getLinkPosServer());
                                    if (f.exists() && f.isFile()) {
                                        f.delete();

                                    }
                                }
                            }
                        }
                    }
                    if (jsonView != null && jsonView.getJsonStickerTexts() != null) {
                        for (int j = 0; j < jsonView.getJsonStickerTexts().size(); j++) {
                            JsonStickerText jsonStickerText = jsonView.getJsonStickerTexts().get(j);
                            if (jsonStickerText != null && jsonStickerText.getSdCardText() != null && !jsonStickerText.getSdCardText().isEmpty()) {
                                File f = new File(jsonStickerText.getSdCardText());
                                if (f.exists() && f.isFile()) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
                // A NullPointerException anywhere in the loop is caught and skips this delete.
                FrameDataStore.getInstance(getApplicationContext()).deletePhotoBook(cateId);
            } catch (NullPointerException e) {

            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            // Page 0's parent size is read before pages is cleared, so pages must still hold at
            // least one page here.
            captureView.clearContent(itemList, viewAdds, textAdds, pages.get(0).getWidthParent(), pages.get(0).getHeightParent(), true);
            viewAdds = captureView.getViewAdds();
            textAdds = captureView.getTextAdds();
            itemList = captureView.getItems();
            // pages is emptied and nulled so that loadPages rebuilds it from the store or the
            // server.
            pages.clear();
            pages = null;
            loadPages();

            if (tempView != null) {
                captureView.removeView(tempView);
                tempView = null;
            }
            for (int i = 0; i < canvasOverlay.getChildCount(); i++) {
                canvasOverlay.getChildAt(i).setVisibility(View.GONE);
            }

            setLoading(false);
        }
    }

    /**
     * onCaptureSaved receives the captured bitmap and the saved file path; onCaptureDone is called
     * when no file was written.
     */
    public interface CaptureCallback {
        void onCaptureDone();

        void onCaptureSaved(final Bitmap bitmap, String link);
    }

    /**
     * Captures the gc canvas to a bitmap on the main thread, writes it to a file in the background
     * and reports the path through the callback.
     */
    public class CaptureTask extends AsyncTask<Void, Void, String> {
        Bitmap bitmap = null;
        EditCalendarH.CaptureCallback callback;

        public CaptureTask(EditCalendarH.CaptureCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            // The view is drawn into a bitmap before the background step, since views are read on
            // the main thread.
            bitmap = captureView.captureBitmap();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String path = null;
            try {
                // Both name arguments are the current time in milliseconds as text.
                path = ImageSaver.saveBitmap(EditCalendarH.this, bitmap, System.currentTimeMillis() + "", System.currentTimeMillis() + "");
                requestGc();
            } catch (Exception ex) {
                Logger.error("TAGGGGGGG", ex.toString());
            }
            return path;
        }

        @Override
        protected void onPostExecute(String link) {
            // An empty path counts as a failure, like null.
            if (link != null && !link.isEmpty()) {
                callback.onCaptureSaved(bitmap, link);
            } else {
                callback.onCaptureDone();
            }
        }

    }
}
