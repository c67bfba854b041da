/*
 * Runs the photobook page editor. It loads a category's pages from FrameDataStore, or requests
 * frames from the server when none are stored, and fetches each page's mask layout. The user can
 * place photos in mask slots, add image and text stickers, and change brightness, contrast and
 * filters. jsonViews holds the pages and currentPage indexes the open one. items, viewAdds and
 * textAdds hold the live slot, sticker and text views that CaptureView builds from JSON and
 * serialises back. Save, page switch, print and back share one sequence: hide handles, wait 50 ms,
 * delete stale files, capture with CaptureSaveTask, rebuild and persist the page JSON, then delete
 * the page's previous files.
 */
package solvalio.com.vn.frame.activity.photobook;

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
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.adapter.CategoryAdapter3;
import solvalio.com.vn.frame.adapter.FontAdapter;
import solvalio.com.vn.frame.adapter.FontColorAdapter;
import solvalio.com.vn.frame.adapter.FrameSelectAdapter;
import solvalio.com.vn.frame.adapter.ThumbAdapter;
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
import solvalio.com.vn.frame.model.AddingImg;
import solvalio.com.vn.frame.model.AlbumTable;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.DataMask;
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
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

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
 * The activity registers itself as the listener for slots, image stickers, text stickers and each
 * network task it starts. Results from MaskTask, FrameHomeTask2, StickerTask and
 * GetCategoryStickerTask therefore come back to methods of this class, which also receives touch
 * and delete events from the slot overlays.
 */
public class PhotobookEditActivity extends BaseActivity2 implements PhotoSortView.PhotoSortListener, FrameHomeCallback, MaskCallback, FrameHomeUpdateCallback, MarkerCallback, ImageLoadCallback, CategoryListCallback {
    public Display display;

    StickerPickerDialog stickerDialog;
    /**
     * categoryTotal is the total number of sticker categories reported with the first page of
     * results. categoryPage is the page loadCategories asks for next; it starts at 1, and
     * onCategoryReceived treats page 1 as a fresh list rather than an addition.
     */
    private int categoryTotal;
    private int categoryPage = 1;

    public Point screenSize;
    public FontAdapter fontAdapter;
    public GridView fontGrid;
    /**
     * The selection handlers set one of activeSticker and activeTextSticker and clear the other.
     * Null means no sticker of that kind currently has its handles shown, so code that deselects
     * checks for null first.
     */
    public StickerImageView activeSticker;
    public TextStickerView activeTextSticker;
    public GridView colorGrid;
    ImageView photoView;
    /**
     * selectedItem is the slot that a picked or cropped photo goes into. The brightness, contrast
     * and filter controls also act on it. onViewItemSelected, onTouchStart and onTouchEnd set it.
     */
    ViewItem selectedItem;
    /**
     * photoPath keeps the file path of the last single picked photo, so uiHandler can pass it to
     * addImage together with the decoded bitmap.
     */
    public String photoPath;
    public SeekBar contrastBar, brightnessBar;
    protected ImageView loadingIcon;
    public solvalio.com.vn.frame.activity.photobook.FrameGridAdapter pageAdapter;

    public FrameLayout stickerLayer;
    private LinearLayout toolPanel, loadingPanel, framePanel;
    private TouchableOpacity contentView, changeFrameButton, contrastButton, brightnessButton, clearButton, demoButton;
    private TouchableOpacity saveButton;
    private ListView pageList;
    /**
     * panelOpen tracks the jn toggle. It is true after jl and eq have been slid right by
     * slideOffset and jn rotated 180 degrees, and false once they are back at 0.
     */
    public boolean panelOpen = false;
    private EndlessLinearScrollListener paginationListener;
    /**
     * stickerCategoryId is the category picked from categoryAdapter; loadStickers and the sticker
     * picker dialog both use it. pageCount is the page size sent with sticker and category
     * requests.
     */
    private int stickerCategoryId = 0;
    public int pageCount = 10;

    private FrameEdiText textInput;
    private RelativeLayout maskContainer;
    private AnimationDrawable loadingAnimation;

    private TouchableOpacity closeButton;
    /**
     * viewAdds and textAdds list the image and text stickers of the open page. Whenever
     * CaptureView loads or clears a page, these are replaced with CaptureView's lists. They are
     * handed back to CaptureView when the page is serialised.
     */
    public List<StickerImageView> viewAdds = new ArrayList<>();
    public List<TextStickerView> textAdds = new ArrayList<>();

    /**
     * Hex colour given to new text stickers. It changes when a colour cell is picked and starts as
     * black.
     */
    public String textColor = "#000000";

    private FontColorAdapter colorAdapter;
    /**
     * items holds one ViewItem per mask slot of the open page, in mask order. The save code walks
     * it in parallel with the page's JsonMaskView list, so index i refers to the same slot in
     * both.
     */
    private List<ViewItem> items = new ArrayList<>();
    private boolean isReady = true;
    /**
     * currentPage indexes jsonViews for the page on screen. The page-switch handler changes it
     * only after the old page has been written, so a failed save leaves it pointing at the old
     * page.
     */
    private int currentPage = 0;
    private final int requestCode = 1001;
    /**
     * canPick is set back to true whenever a single-photo pick ends, whether it succeeded, failed
     * or was cancelled.
     */
    private boolean canPick = true;
    private final float smallScale = 0.8f;
    private final float maskScale = 0.9f;
    /**
     * jsonViews is the list of photobook pages. Each JsonView holds a page's frame URL and mask id
     * and, once saved, the captured image paths and the slot and sticker JSON.
     * FrameDataStore.savePhotoBook persists the whole list under cateId.
     */
    private List<JsonView> jsonViews = new ArrayList<JsonView>();

    private RecyclerView categoryList;
    private RecyclerView frameList;
    private RecyclerView toolList;
    private CategoryAdapter3 categoryAdapter;
    private FrameSelectAdapter frameAdapter;
    private int cateId;
    private FrameLayout itemLayer;
    private Category category;
    /**
     * How far eq slides when a panel opens. It is set in initViews.
     */
    private int slideOffset;
    private ImageView rotateIcon;
    private TextView toolLabel1;
    private TextView toolLabel2;
    private TextView toolLabel3;
    private TextView toolLabel4;
    private TextView toolLabel5;
    private TextView toolLabel6;
    private TextView toolLabel7;
    private TextView toolLabel8;
    private TextView toolLabel9;
    private TextView toolLabel10;
    private TextView toolLabel11;
    private TextView toolLabel12;
    /**
     * frameStyle comes from the KEY_FRAME_STYLE extra. Any value other than
     * ConfigType.FRAMESTY_HORIZON makes each save also cut the capture into left and right halves
     * stored as separate files.
     */
    private int frameStyle;
    /**
     * When true, onFrameHomeReceived builds every page from the first frame of the response and
     * leaves the frame id unset.
     */
    private boolean useFirstFrame = false;

    /**
     * selectedPosition records the index most recently passed to showPageAt.
     */
    int selectedPosition = -1;
    /**
     * Main-thread receiver for the photo-pick worker threads. what 1 carries one decoded bitmap
     * for selectedItem, and what 10 carries an AddingImg naming its own slot. what 3 reports a
     * failed decode. Any other value is sent first by the single-pick worker (it sends 0) and
     * clears the slot while loading is shown.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Hides every slot overlay in itemLayer before a new overlay is created for this
                // slot, so only one overlay is visible.
                for (int i = 0; i < itemLayer.getChildCount(); i++) {
                    itemLayer.getChildAt(i).setVisibility(View.GONE);
                }
                // addImage receives the slot centre, half its width and height; a 600 by 400 slot
                // gives 300, 200.
                int pWith = selectedItem.getpWith() / 2;
                int phei = selectedItem.getpHeight() / 2;
                // One scale ratio is used both for addImage and for the overlay's size and initial
                // scale, so the overlay matches the drawn image. For example, a 1000 by 800 bitmap
                // with ratio 0.6 gives a 600 by 480 overlay.
                float mscale = getScaleRatio((Bitmap) msg.obj, selectedItem);
                selectedItem.addImage(PhotobookEditActivity.this, (Bitmap) msg.obj, pWith, phei, photoPath, mscale);
                Logger.error("bit map size", (((Bitmap) msg.obj).getWidth()) + "," + (((Bitmap) msg.obj).getHeight()));
                PhotoSortView p = new PhotoSortView(PhotobookEditActivity.this, (int) (((Bitmap) msg.obj).getWidth() * mscale), (int) (((Bitmap) msg.obj).getHeight() * mscale), selectedItem, PhotobookEditActivity.this, mscale, mscale, false);
                itemLayer.addView(p);
                selectedItem.setSingleFingerViewEmpty(p);

                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.kl).setVisibility(View.GONE);
                        findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), PhotobookEditActivity.this, null);
                    }
                }
                // Every image sticker is deselected and every text sticker's handles are hidden,
                // so the new photo's overlay is the only thing with handles.
                for (StickerImageView stv : viewAdds) {
                    stv.deselect();
                }

                for (TextStickerView stv : textAdds) {
                    stv.hideHandles();
                }

                activeSticker = null;
                activeTextSticker = null;
                setLoading(false);
                // removeAllViews drops the slot's child views, which include the centred
                // placeholder icon added by onMaskReceived, onDeleteRequested or the save
                // handlers.
                selectedItem.removeAllViews();
                canPick = true;
            } else if (msg.what == 3) {
                setLoading(false);
                Toast.makeText(PhotobookEditActivity.this, getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
                canPick = true;
            } else if (msg.what == 10) {
                AddingImg img = (AddingImg) msg.obj;
                ViewItem item = img.getViewItem();
                Bitmap bm = img.getBitmap();
                int pWith = item.getpWith() / 2;
                int pHei = item.getpHeight() / 2;
                item.addImage(PhotobookEditActivity.this, bm, pWith, pHei, img.getPath(), getScaleRatio(bm, item));
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.kl).setVisibility(View.GONE);
                        findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), PhotobookEditActivity.this, null);
                    }
                }
                for (StickerImageView stv : viewAdds) {
                    stv.deselect();
                }

                for (TextStickerView stv : textAdds) {
                    stv.hideHandles();
                }

                activeSticker = null;
                activeTextSticker = null;
                setLoading(false);
                item.removeAllViews();
            } else {
                // Sent by the single-pick worker before decoding starts: the target slot's images
                // are removed and the loading panel is shown while the file is read.
                if (selectedItem != null) {
                    selectedItem.removeAll();
                }
                requestGc();
                setLoading(true);
            }
        }
    };

    /**
     * pickedCount is the index of the next unused path during a multi-pick. Worker threads read
     * and increment it under a lock on the activity.
     */
    public int pickedCount = 0;

    /**
     * Applies one pixel text size to all twelve tool labels, skipping any the layout did not
     * provide. initViews passes the screen height divided by 13.5, so a 1920 px tall screen gives
     * about 142.2 px.
     */
    private void setLabelTextSize(float size) {
        if (toolLabel1 != null) {
            toolLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel2 != null) {
            toolLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel3 != null) {
            toolLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel4 != null) {
            toolLabel4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel5 != null) {
            toolLabel5.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel6 != null) {
            toolLabel6.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel7 != null) {
            toolLabel7.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel8 != null) {
            toolLabel8.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel9 != null) {
            toolLabel9.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel10 != null) {
            toolLabel10.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel11 != null) {
            toolLabel11.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (toolLabel12 != null) {
            toolLabel12.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Handles request code 203. For an OK result it reads the image from the result Uri, decodes
     * it, writes it as a PNG into the public Pictures directory and puts it into selectedItem in
     * place of the slot's current image. Any exception ends in the R.string.ga toast. The loading
     * panel is hidden for every result code.
     */
    private void handleCropResult(int resultCode, Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            try {
                Uri resultUri = result.getUri();
                int mWidth = screenSize.x;
                int mHeight = screenSize.y;

                // The first decode sets only inJustDecodeBounds, so it just fills options with the
                // image size. That stream is closed and a second one is opened for the pixel
                // decode, because the first has been consumed.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream boundsStream = getContentResolver().openInputStream(resultUri);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                } finally {
                    if (boundsStream != null) {
                        boundsStream.close();
                    }
                }

                // The sample size from DisplayUtils is raised by pendingCount only when it is
                // above 1, so an image that needs no sampling keeps its full resolution.
                int inSmapleSize = (int) DisplayUtils.calculateInSampleSize(options, 640, 960);
                BitmapFactory.Options out2 = new BitmapFactory.Options();
                out2.inSampleSize = inSmapleSize;
                if (out2.inSampleSize > 1) {
                    out2.inSampleSize += pendingCount;
                }
                InputStream pixelStream = getContentResolver().openInputStream(resultUri);
                Bitmap bm;
                try {
                    bm = BitmapFactory.decodeStream(pixelStream, null, out2);
                } finally {
                    if (pixelStream != null) {
                        pixelStream.close();
                    }
                }

                // The file name is the current time in milliseconds plus .png. If the directory is
                // missing and mkdirs fails, savepath stays empty; opening the stream then throws
                // and the catch shows the error toast.
                String savepath = "";
                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/");
                if (!f.exists()) {
                    boolean success = f.mkdirs();
                    if (success) {
                        savepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    }

                } else {
                    savepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                }
                File file = new File(savepath);
                OutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                } finally {
                    outStream.close();
                }
                // removeAll clears the slot's previous image before the cropped bitmap is added at
                // the slot centre with its own scale ratio.
                int pWith = selectedItem.getpWith() / 2;
                int phei = selectedItem.getpHeight() / 2;
                selectedItem.removeAll();
                selectedItem.addImage(this, bm, pWith, phei, savepath, getScaleRatio(bm, selectedItem));
            } catch (Exception ex) {
                Logger.error("eroor", ex.toString());
                Toast.makeText(this, getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
            }
        }
        setLoading(false);
    }

    /**
     * Enables or disables the save button and page list together. Each save and page switch turns
     * them off before capturing, so a second capture cannot start from them, and both the success
     * and failure callbacks turn them back on.
     */
    private void setToolsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        pageList.setEnabled(enabled);
    }

    /**
     * Returns true when at least one page has a non-empty saved image path, and shows clearButton
     * only then. A null list returns false with the button hidden. Unlike updateAlbumState, it
     * does not check whether the file exists.
     */
    private boolean hasSavedPhotos() {
        clearButton.setVisibility(View.GONE);
        if (jsonViews != null) {
            boolean k = false;
            for (JsonView j : jsonViews) {
                if (j.getLinkSDCard() != null && !j.getLinkSDCard().isEmpty()) {
                    k = true;
                    break;
                }
            }
            if (k) {
                clearButton.setVisibility(View.VISIBLE);
            }
            return k;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the list is non-empty and every page has a saved path whose file
     * exists; in that case demoButton is shown. For example, three pages with one unsaved give
     * false. A null or empty list returns false and writes nothing to the store.
     */
    private boolean updateAlbumState() {
        boolean k = false;
        demoButton.setVisibility(View.GONE);
        if (jsonViews != null && jsonViews.size() != 0) {
            k = true;
            for (JsonView j : jsonViews) {
                if (j.getLinkSDCard() == null || j.getLinkSDCard().isEmpty()) {
                    k = false;
                    break;
                }
                if (!new File(j.getLinkSDCard()).exists()) {
                    k = false;
                    break;
                }
            }
            if (k) {
                demoButton.setVisibility(View.VISIBLE);
            }
            // For a non-empty list the album row for cateId is written with isFinish 1 when all
            // pages are saved and 0 otherwise. Database and JSON errors are printed and otherwise
            // ignored.
            AlbumTable albumTable = new AlbumTable();
            albumTable.setCateId(cateId);
            albumTable.setHeight(category.getAvHeight());
            albumTable.setWidth(category.getAvWidth());
            albumTable.setImageAlbum(category.getSource());
            albumTable.setIsFinish(k ? 1 : 0);
            albumTable.setNameEN(category.getEn_name());
            albumTable.setNameVN(category.getVn_name());
            albumTable.setType(1);
            try {
                FrameDataStore.getInstance(this).saveAlbum(cateId, albumTable);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            return k;
        }
        return k;
    }

    @Override
    public void onCategoryEmpty() {

    }

    /**
     * The position indexes the sticker category adapter. That category's id becomes
     * stickerCategoryId, and the first page of its stickers is requested.
     */
    @Override
    public void onFrameSelected(int position) {
        stickerCategoryId = categoryAdapter.getCategory(position).getId();
        loadStickers();
    }

    /**
     * Repositions a slot's PhotoSortView overlay after a drag, resize or rotation. x and y are
     * relative to the slot, so the offset of its container is added to get itemLayer coordinates:
     * the slot's own margins when its parent is a RelativeLayout, or its MaskableFrameLayout
     * parent's margins. For example, a margin of 40, 60 plus x, y of 10, 20 puts the frame at 50,
     * 80.
     */
    @Override
    public void onStickerChanged(int x, int y, int finalWidth, int finalHeight, float finalRotation, PhotoSortView v, ImageEditLayout im) {
        int mPaddinggLeft = 0;
        int mPaddingTop = 0;
        if (im.getParent() instanceof RelativeLayout) {
            Logger.error("mask db", "mask bt");
            mPaddinggLeft = ((RelativeLayout.LayoutParams) im.getLayoutParams()).leftMargin;
            mPaddingTop = ((RelativeLayout.LayoutParams) im.getLayoutParams()).topMargin;
        }
        if (im.getParent() instanceof FrameLayout) {
            mPaddinggLeft = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) im.getParent()).getLayoutParams()).leftMargin;
            mPaddingTop = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) im.getParent()).getLayoutParams()).topMargin;
        }

        // The overlay's image frame takes the new position and the final width and height before
        // the handles are placed relative to it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.imageView.getLayoutParams();
        layoutParams.leftMargin = mPaddinggLeft + x;
        layoutParams.topMargin = mPaddingTop + y;

        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;
        v.imageView.setLayoutParams(layoutParams);

        // The resize handle is first centred on the frame's bottom-right corner and the delete
        // handle on its top-left corner. Both positions are replaced below once rotation is taken
        // into account.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) v.imageView.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsPush = (FrameLayout.LayoutParams) v.pushView.getLayoutParams();
        layoutParamsPush.leftMargin = layoutParams1.leftMargin + layoutParams1.width - layoutParamsPush.width / 2 + mPaddinggLeft;
        layoutParamsPush.topMargin = layoutParams1.height + layoutParams1.topMargin - layoutParamsPush.height / 2 + mPaddingTop;
        v.pushView.setLayoutParams(layoutParamsPush);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) v.imageView.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsDelete = (FrameLayout.LayoutParams) v.deleteView.getLayoutParams();
        layoutParamsDelete.leftMargin = mPaddinggLeft + (layoutParams2.leftMargin - layoutParamsDelete.width / 2);
        layoutParamsDelete.topMargin = layoutParams2.topMargin - layoutParamsDelete.height / 2 + mPaddingTop;
        v.deleteView.setLayoutParams(layoutParamsDelete);

        // Rotation is about the frame's centre. The point named topRight is the bottom-right
        // corner (left + width, top + height). Rotating it by the angle places the resize handle;
        // rotating it by the angle plus 180 gives the opposite corner for the delete handle. At
        // 0°, a 100 by 50 frame at 0, 0 has pivot 50, 25, resize handle at 100, 50 and delete
        // handle at 0, 0.
        int pivotX = v.imageView.getLeft() + v.imageView.getWidth() / 2;
        int pivotY = v.imageView.getTop() + v.imageView.getHeight() / 2;
        Point origin = new Point(pivotX, pivotY);
        // The modulo maps turns above a full circle back into range, so 370 becomes 10. Java keeps
        // the sign, so -30 stays -30.
        float rotateAngle = finalRotation % 360.0f;
        v.imageView.setRotation(rotateAngle);
        Point topRight = new Point(v.imageView.getLeft() + v.imageView.getWidth(), v.imageView.getTop() + v.imageView.getHeight());
        Point pushItemPoison = ScreenUtils.rotatePoint(origin, topRight, rotateAngle);
        Point deleteItemPoison = ScreenUtils.rotatePoint(origin, topRight, (180.0f + finalRotation) % 360.0f);
        layoutParamsPush.leftMargin = pushItemPoison.x - layoutParamsPush.width / 2;
        layoutParamsPush.topMargin = pushItemPoison.y - layoutParamsPush.height / 2;
        v.pushView.setLayoutParams(layoutParamsPush);
        layoutParamsDelete.leftMargin = deleteItemPoison.x - layoutParamsDelete.width / 2;
        layoutParamsDelete.topMargin = deleteItemPoison.y - layoutParamsDelete.height / 2;
        v.deleteView.setLayoutParams(layoutParamsDelete);
    }

    /**
     * Opens the image picker for a single photo (number 1) with request code 10001. The slot is
     * stored after the call, which is enough because onActivityResult, where the slot is read,
     * runs only after this method has returned.
     */
    @Override
    public void onViewItemSelected(ViewItem selectedItem) {
        Intent ii = new Intent(this, DialogPickImageLand.class);
        ii.putExtra("click", true);
        ii.putExtra("number", 1);
        startActivityForResult(ii, 10001);
        this.selectedItem = selectedItem;
    }

    /**
     * Makes the given image sticker the only selected item. When kl is showing and a different
     * sticker is chosen, kl is hidden, eq slides back to 0 and toolPanel returns.
     */
    @Override
    public void onItemSelected(StickerImageView stickerImageView) {

        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE && stickerImageView != activeSticker) {
            if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kl).setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(toolPanel, this, null);
            }

        }
        for (StickerImageView stv : viewAdds) {
            stv.deselect();
        }

        for (TextStickerView stv : textAdds) {
            stv.hideHandles();
        }

        activeSticker = stickerImageView;
        activeTextSticker = null;
        stickerImageView.select();
    }

    /**
     * Selects a text sticker for editing. toolPanel is hidden and, if kd is not yet showing, eq
     * slides up by slideOffset and kd appears. The sticker's text is copied into textInput so
     * edits start from it.
     */
    @Override
    public void onViewSelected(TextStickerView textStickerView) {
        if (toolPanel.getVisibility() == View.VISIBLE) {
            toolPanel.setVisibility(View.GONE);
        }
        if (findViewById(R.id.kd).getVisibility() == View.GONE) {
            findViewById(R.id.eq).animate().translationY(-slideOffset).setDuration(500).start();
            AnimationHelper.showWithAnimation(findViewById(R.id.kd), this, null);
        }

        textInput.setText(textStickerView.getmView().getText());
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }

        for (StickerImageView stv : viewAdds) {
            stv.deselect();
        }

        for (TextStickerView stv : textAdds) {
            stv.hideHandles();
        }

        activeSticker = null;
        activeTextSticker = textStickerView;
        textStickerView.showHandles();
    }

    /**
     * A null response is ignored. Page 1 replaces the adapter's list and records the server total;
     * later pages are appended only when they contain data.
     */
    @Override
    public void onCategoryReceived(ResponseGetCategory response) {
        if (response != null) {
            if (categoryPage == 1) {
                List<Category> categories = response.getData();
                if (categories == null || categories.size() < 1)
                    categories = new ArrayList<>();
                categoryTotal = response.getTotal();
                categoryAdapter.setCategories(categories);
                // The old scroll listener is removed before the new one is added, so reloading
                // page 1 does not leave two listeners requesting more pages.
                if (paginationListener != null)
                    categoryList.removeOnScrollListener(paginationListener);
                paginationListener = new EndlessLinearScrollListener((LinearLayoutManager) categoryList.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int current_page, int totalItemsCount) {
                        if (categoryTotal > totalItemsCount) {
                            categoryPage = current_page;
                            loadCategories();
                        }
                    }
                };
                categoryList.addOnScrollListener(paginationListener);
            } else {
                if (response.getData() != null && response.getData().size() > 0) {
                    categoryAdapter.addCategories(response.getData());
                }
            }
        }
    }

    /**
     * Turns each frame of the response into a new page carrying its link URL, mask id and frame
     * id. The result replaces jsonViews, and page 0 is opened, which fetches its mask layout. A
     * null response or data list leaves the pages unchanged.
     */
    @Override
    public void onFrameHomeReceived(ResponseGetFrameHome frameFrameHomeResponse) {
        if (frameFrameHomeResponse == null || frameFrameHomeResponse.getData() == null)
            return;
        List<JsonView> currentViews = new ArrayList<>();
        for (int i = 0; i < frameFrameHomeResponse.getData().size(); i++) {
            // With useFirstFrame set, every page copies the first frame's source and mask id and
            // gets no frame id, giving as many identical pages as there are frames.
            if (useFirstFrame) {
                JsonView jsonView = new JsonView();
                jsonView.setLinkURL(frameFrameHomeResponse.getData().get(0).getSource());
                jsonView.setMaskId(frameFrameHomeResponse.getData().get(0).getMaskId());
                currentViews.add(jsonView);
            } else {
                JsonView jsonView = new JsonView();
                jsonView.setLinkURL(frameFrameHomeResponse.getData().get(i).getSource());
                jsonView.setMaskId(frameFrameHomeResponse.getData().get(i).getMaskId());
                jsonView.setFrameId(frameFrameHomeResponse.getData().get(i).getId());
                currentViews.add(jsonView);
            }
        }
        jsonViews = currentViews;
        currentPage = 0;
        pageAdapter.setItems(jsonViews);
        showPageAt(0);
    }

    /**
     * Builds the slots of the open page from the first DataMask of the response. Every size and
     * offset is multiplied by the same fit scale times 0.9, so the slots stay aligned with the
     * frame image. A null or error response builds nothing, but the tools are still re-enabled.
     */
    @Override
    public void onMaskReceived(ResponseMask response) {
        if (response != null && !response.isError() && response.getData() != null) {
            // The mask container, the capture view gc and photoView all get the same size. For
            // example, an image 1000 wide with a fit scale of 1.08 gives 1000 × 1.08 × 0.9 = 972
            // px.
            DataMask dataMask = (DataMask) response.getData().get(0);
            float imageWidth = dataMask.getImageWidth();
            float imageHeight = dataMask.getImageHeight();
            float scale = DisplayUtils.computeFitScale(screenSize.x, screenSize.y, imageWidth, imageHeight);
            maskContainer.getLayoutParams().width = (int) (imageWidth * scale * 0.9f);
            maskContainer.getLayoutParams().height = (int) (imageHeight * scale * 0.9f);
            findViewById(R.id.gc).getLayoutParams().width = (int) (imageWidth * scale * 0.9f);
            findViewById(R.id.gc).getLayoutParams().height = (int) (imageHeight * scale * 0.9f);
            photoView.getLayoutParams().width = (int) (imageWidth * scale * 0.9f);
            photoView.getLayoutParams().height = (int) (imageHeight * scale * 0.9f);
            // A new slot list replaces the old one. Each slot gets this activity as its select,
            // lock, double-tap and overlay handler, plus a 30 dp placeholder centred in it;
            // tapping the placeholder opens the picker for its parent slot.
            items = new ArrayList<>();
            if (Logger.enabled) {
                Toast.makeText(this, "" + dataMask.getMasks().size(), Toast.LENGTH_LONG).show();
            }
            for (Mask mask : dataMask.getMasks()) {
                ViewItem item = new ViewItem(this);
                item.setpWith((int) (mask.getW_mask() * scale * 0.9f));
                item.setMaskLink(mask.getSpecialImageUrl());
                item.setpHeight((int) (mask.getH_mask() * scale * 0.9f));
                item.setMarginLeft((int) (mask.getLeft_mask() * scale * 0.9f));
                item.setMarginTop((int) (mask.getTop_mask() * scale * 0.9f));
                item.setMaskItemId(mask.getMaskItemId());
                item.setBackgroundColor(getResources().getColor(R.color.w));
                item.setHandlerSelectImage(this);
                item.setHandlerLockImg(this);
                item.setHandlerDoubleTap(this);
                item.setHandlerSelectPhotoSortView(this);
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.h0);
                // The placeholder size is converted from dp, so it has the same physical size on
                // every screen density.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30f), (int) ScreenUtils.dpToPx(this, 30f));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                item.addView(imageView, params);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onViewItemSelected((ViewItem) view.getParent());
                    }
                });
                items.add(item);
            }
            // MaskBitmapUtils puts the slots with their masks into maskContainer. The frame image
            // for currentPage is then loaded into photoView at the size set above.
            MaskBitmapUtils.addItemsWithMasks(this, maskContainer, items, currentPage);
            ImageDisplayUtils.displayUrl(photoView, jsonViews.get(currentPage).getLinkURL(), R.drawable.kf, 1, photoView.getLayoutParams().width, photoView.getLayoutParams().height);
        }
        // Re-enables the tools that showPageAt disabled before it requested the mask.
        setToolsEnabled(true);
    }

    /**
     * Called when a touch starts on a slot. It makes that slot selected, clears sticker selection
     * and shows the slot's overlay if the slot holds an image. It then closes kl and gj, and then
     * the first of kj, kh and kd that is visible.
     */
    @Override
    public void onTouchStart(ImageEditLayout ime) {
        // Only one slot overlay is visible at a time: the previous slot's overlay is hidden when a
        // different slot is touched.
        if (selectedItem != null && selectedItem != ime && selectedItem.getSingleFingerViewEmpty() != null) {
            selectedItem.getSingleFingerViewEmpty().setVisibility(View.GONE);
        }
        selectedItem = (ViewItem) ime;
        final CaptureView cv = (CaptureView) findViewById(R.id.gc);
        if (activeTextSticker != null) {
            activeTextSticker.hideHandles();
        }

        if (activeSticker != null) {
            activeSticker.deselect();
        }

        activeSticker = null;
        activeTextSticker = null;
        // A slot with an image gets an overlay. The overlay is built once from the first image's
        // bounds and stored on the slot; later touches only make it visible again.
        if (selectedItem != null && selectedItem.getmImages().size() > 0) {
            if (selectedItem.getSingleFingerViewEmpty() == null) {
                int mPaddinggLeft = 0;
                int mPaddingTop = 0;
                if (ime.getParent() instanceof RelativeLayout) {
                    Logger.error("mask db", "mask bt");
                    mPaddinggLeft = ((RelativeLayout.LayoutParams) ime.getLayoutParams()).leftMargin;
                    mPaddingTop = ((RelativeLayout.LayoutParams) ime.getLayoutParams()).topMargin;
                }
                if (ime.getParent() instanceof FrameLayout) {
                    mPaddinggLeft = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) ime.getParent()).getLayoutParams()).leftMargin;
                    mPaddingTop = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) ime.getParent()).getLayoutParams()).topMargin;
                }
                // The frame size comes from the image's current bounds (maxX − minX by maxY −
                // minY). The PhotoSortView itself is created from the intrinsic size at scale 1
                // and marked fixedSize.
                int dWidth = (int) (((ImageEditLayout.EditImage) ime.getmImages().get(0)).getMaxX() - ((ImageEditLayout.EditImage) ime.getmImages().get(0)).getMinX());
                int dHei = (int) (((ImageEditLayout.EditImage) ime.getmImages().get(0)).getMaxY() - ((ImageEditLayout.EditImage) ime.getmImages().get(0)).getMinY());
                PhotoSortView p = new PhotoSortView(this, ((ImageEditLayout.EditImage) ime.getmImages().get(0)).getIntrinsicWidth(), ((ImageEditLayout.EditImage) ime.getmImages().get(0)).getIntrinsicHeight(), ime, PhotobookEditActivity.this, 1f, 1f, true);
                p.fixedSize = true;
                itemLayer.addView(p);
                ime.setSingleFingerViewEmpty(p);

                // The image bounds are relative to the slot, so the container offset is added, as
                // in onStickerChanged. The handles are placed at the corners and then moved for
                // rotation below.
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) p.imageView.getLayoutParams();
                layoutParams1.leftMargin = (int) (((ImageEditLayout.EditImage) ime.getmImages().get(0)).getMinX() + mPaddinggLeft);
                layoutParams1.topMargin = (int) (((ImageEditLayout.EditImage) ime.getmImages().get(0)).getMinY() + mPaddingTop);

                layoutParams1.width = dWidth;
                layoutParams1.height = dHei;
                p.imageView.setLayoutParams(layoutParams1);

                FrameLayout.LayoutParams layoutParamsImg = (FrameLayout.LayoutParams) p.imageView.getLayoutParams();
                FrameLayout.LayoutParams layoutParamsPush = (FrameLayout.LayoutParams) p.pushView.getLayoutParams();
                layoutParamsPush.leftMargin = layoutParamsImg.leftMargin + layoutParamsImg.width - layoutParamsPush.width / 2 + mPaddinggLeft;
                layoutParamsPush.topMargin = layoutParamsImg.height + layoutParamsImg.topMargin - layoutParamsPush.height / 2 + mPaddingTop;
                p.pushView.setLayoutParams(layoutParamsPush);

                FrameLayout.LayoutParams layoutParamsImg1 = (FrameLayout.LayoutParams) p.imageView.getLayoutParams();
                FrameLayout.LayoutParams layoutParamsDelete = (FrameLayout.LayoutParams) p.deleteView.getLayoutParams();
                layoutParamsDelete.leftMargin = layoutParamsImg1.leftMargin - layoutParamsDelete.width / 2 + mPaddinggLeft;
                layoutParamsDelete.topMargin = layoutParamsImg1.topMargin - layoutParamsDelete.height / 2 + mPaddingTop;
                p.deleteView.setLayoutParams(layoutParamsDelete);

                // angle is stored in radians
                float drawableRotateAngle = (((ImageEditLayout.EditImage) ime.getmImages().get(0)).getRotation() * 180) / 3.1415927f;

                // The angle is converted to degrees first; 0.5236 rad gives 30°. The frame then
                // turns about its centre.
                int pivotX = p.imageView.getLeft() + p.imageView.getWidth() / 2;
                int pivotY = p.imageView.getTop() + p.imageView.getHeight() / 2;
                Point origin = new Point(pivotX, pivotY);
                float rotateAngle = drawableRotateAngle % 360.0f;
                p.imageView.setRotation(rotateAngle);
                // Same corner rule as in onStickerChanged: the rotated corner places the resize
                // handle, and the corner turned a further 180° places the delete handle.
                Point topRight = new Point(p.imageView.getLeft() + p.imageView.getWidth(), p.imageView.getTop() + p.imageView.getHeight());
                Point pushItemPoison = ScreenUtils.rotatePoint(origin, topRight, rotateAngle);
                Point deleteItemPoison = ScreenUtils.rotatePoint(origin, topRight, (180.0f + drawableRotateAngle) % 360.0f);
                layoutParamsPush.leftMargin = pushItemPoison.x - layoutParamsPush.width / 2;
                layoutParamsPush.topMargin = pushItemPoison.y - layoutParamsPush.height / 2;
                p.pushView.setLayoutParams(layoutParamsPush);
                layoutParamsDelete.leftMargin = deleteItemPoison.x - layoutParamsDelete.width / 2;
                layoutParamsDelete.topMargin = deleteItemPoison.y - layoutParamsDelete.height / 2;
                p.deleteView.setLayoutParams(layoutParamsDelete);
            } else {
                ime.getSingleFingerViewEmpty().setVisibility(View.VISIBLE);
            }

        }

        // Closing kl or gj, or closing kd below, slides eq back and shows toolPanel. Closing kj or
        // kh only hides that view, and at most one of those three is closed per touch, checked in
        // the order kj, kh, kd.
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }

        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }
    }

    /**
     * Empties the slot and puts back the centred 30 dp placeholder. Tapping the placeholder
     * reopens the picker for this slot, so a cleared slot can be filled again.
     */
    @Override
    public void onDeleteRequested(ImageEditLayout ime, PhotoSortView photoSortView) {
        ime.removeAll();
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.h0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30f), (int) ScreenUtils.dpToPx(this, 30f));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ime.addView(imageView, params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewItemSelected((ViewItem) view.getParent());
            }
        });
    }

    /**
     * Adds a loaded sticker bitmap as a new StickerImageView on stickerLayer, records it in
     * viewAdds and selects it. A recycled bitmap is ignored. The picker dialog is dismissed; if
     * toolPanel was hidden, h6, h3, gj and kl are hidden, eq slides back and toolPanel returns.
     */
    @Override
    public void onImageLoaded(Bitmap loadedImage, String path, int id) {
        if (!loadedImage.isRecycled()) {
            if (activeSticker != null) {
                activeSticker.deselect();
            }

            if (activeTextSticker != null) {
                activeTextSticker.hideHandles();
            }

            StickerImageView siv = new StickerImageView(this, this, loadedImage, this, path, id);
            viewAdds.add(siv);
            stickerLayer.addView(siv);
            onItemSelected(siv);
            if (stickerDialog != null && stickerDialog.isShowing()) {
                stickerDialog.dismiss();
            }

            if (toolPanel.getVisibility() == View.GONE) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                findViewById(R.id.h3).setVisibility(View.GONE);
                findViewById(R.id.gj).setVisibility(View.GONE);
                findViewById(R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(toolPanel, this, null);
            }
        }
    }

    /**
     * Reads the category, frame style and category id from the Intent, finds the views, sizes the
     * panels from the screen, wires every control, and finally requests sticker categories and
     * loads the pages. getExtras() is read without a null check, so the Intent must carry extras.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        // category supplies the size, source and names written to the album row in
        // updateAlbumState.
        category = (Category) getIntent().getSerializableExtra("IMG_CATE_SAVE");
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");

        toolPanel = (LinearLayout) findViewById(R.id.j0);
        brightnessButton = (TouchableOpacity) findViewById(R.id.j5);
        contrastButton = (TouchableOpacity) findViewById(R.id.j7);

        toolLabel1 = (TextView) findViewById(R.id.j4);
        toolLabel2 = (TextView) findViewById(R.id.j6);
        toolLabel3 = (TextView) findViewById(R.id.j8);
        toolLabel4 = (TextView) findViewById(R.id.j_);
        toolLabel5 = (TextView) findViewById(R.id.jb);
        toolLabel6 = (TextView) findViewById(R.id.jd);
        toolLabel7 = (TextView) findViewById(R.id.jf);
        toolLabel8 = (TextView) findViewById(R.id.jj);
        toolLabel9 = (TextView) findViewById(R.id.jh);
        toolLabel10 = (TextView) findViewById(R.id.jk);
        toolLabel11 = (TextView) findViewById(R.id.js);
        toolLabel12 = (TextView) findViewById(R.id.j2);
        photoView = (ImageView) findViewById(R.id.h1);

        maskContainer = (RelativeLayout) findViewById(R.id.gt);
        pageList = (ListView) findViewById(R.id.jq);
        clearButton = (TouchableOpacity) findViewById(R.id.je);
        demoButton = (TouchableOpacity) findViewById(R.id.ji);
        closeButton = (TouchableOpacity) findViewById(R.id.j1);
        itemLayer = (FrameLayout) findViewById(R.id.is);

        saveButton = (TouchableOpacity) findViewById(R.id.jg);
        contentView = (TouchableOpacity) findViewById(R.id.eq);
        categoryList = (RecyclerView) findViewById(R.id.h4);
        if (categoryList != null)
            categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rotateIcon = (ImageView) findViewById(R.id.jo);
        changeFrameButton = (TouchableOpacity) findViewById(R.id.jr);
        contrastBar = (SeekBar) findViewById(R.id.gl);
        brightnessBar = (SeekBar) findViewById(R.id.gk);
        textInput = (FrameEdiText) findViewById(R.id.ke);
        fontGrid = (GridView) findViewById(R.id.ki);
        colorGrid = (GridView) findViewById(R.id.kk);

        // toolList is 50 dp high and as wide as the screen. ThumbAdapter receives that height and
        // this activity as its two context and callback arguments.
        toolList = (RecyclerView) findViewById(R.id.km);
        if (toolList != null)
            toolList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolList.getLayoutParams().height = (int) ScreenUtils.dpToPx(this, 50f);
        toolList.getLayoutParams().width = screenSize.x;
        ThumbAdapter thumbAdapter = new ThumbAdapter(this, this, toolList.getLayoutParams().height);
        toolList.setAdapter(thumbAdapter);
        loadingIcon = (ImageView) findViewById(R.id.lq);
        loadingPanel = (LinearLayout) findViewById(R.id.lp);
        framePanel = (LinearLayout) findViewById(R.id.h3);
        frameList = (RecyclerView) findViewById(R.id.h7);
        if (frameList != null) {
            frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }

        stickerLayer = (FrameLayout) findViewById(R.id.gh);
        categoryAdapter = new CategoryAdapter3(this);
        frameAdapter = new FrameSelectAdapter(this, this);
        // Panel sizes come from the screen. On a 1080 by 1920 screen with dpToPx(15) giving 45 px,
        // typePanelHeight is 192, extraWidth is 135 and slideOffset is 135 − 45 = 90.
        int typePanelHeight = screenSize.y / 10;
        int extraWidth = (screenSize.x / 8);

        slideOffset = extraWidth - (int) ScreenUtils.dpToPx(this, 15f);

        // eq's bottom margin and jl's bottom margin are set to the tool panel height, and the
        // panel margins are reset to zero.
        toolPanel.getLayoutParams().height = typePanelHeight;
        ((RelativeLayout.LayoutParams) findViewById(R.id.eq).getLayoutParams()).bottomMargin = typePanelHeight;
        ((LinearLayout.LayoutParams) toolPanel.getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) framePanel.getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) findViewById(R.id.kd).getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) findViewById(R.id.h6).getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) findViewById(R.id.i_).getLayoutParams()).setMargins((int) ScreenUtils.dpToPx(this, 5f), 0, extraWidth, (int) ScreenUtils.dpToPx(this, 5f));
        ((LinearLayout.LayoutParams) categoryList.getLayoutParams()).setMargins((int) ScreenUtils.dpToPx(this, 5f), (int) ScreenUtils.dpToPx(this, 5f), 0, 0);
        ((LinearLayout.LayoutParams) frameList.getLayoutParams()).setMargins((int) ScreenUtils.dpToPx(this, 5f), (int) ScreenUtils.dpToPx(this, 5f), 0, 0);
        ((RelativeLayout.LayoutParams) findViewById(R.id.jl).getLayoutParams()).setMargins(0, 0, 0, typePanelHeight);
        // changeFrameButton is as tall as the tool panel and extraWidth wide, matching the width
        // given to jm.
        changeFrameButton.getLayoutParams().height = typePanelHeight;
        changeFrameButton.getLayoutParams().width = extraWidth;

        // pageAdapter receives slideOffset and frameStyle; jp is given the same width as
        // slideOffset.
        pageAdapter = new solvalio.com.vn.frame.activity.photobook.FrameGridAdapter(this, slideOffset, frameStyle);
        categoryList.getLayoutParams().height = (int) (screenSize.y / 5.5f);
        setLabelTextSize(screenSize.y / 13.5f);
        frameList.getLayoutParams().height = (int) (screenSize.y / 5.5f);
        fontGrid.setNumColumns(5);
        colorGrid.setNumColumns(8);
        findViewById(R.id.jp).getLayoutParams().width = slideOffset;
        findViewById(R.id.jm).getLayoutParams().width = extraWidth;
        // Toggles jl and eq between translationX 0 and slideOffset and rotates jn to 180 or 0, all
        // over 500 ms, flipping panelOpen.
        findViewById(R.id.jn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!panelOpen) {
                    panelOpen = true;
                    findViewById(R.id.jl).animate().translationX(slideOffset).setDuration(500).start();
                    findViewById(R.id.jn).animate().rotation(180).setDuration(500).start();
                    findViewById(R.id.eq).animate().translationX(slideOffset).setDuration(500).start();
                } else {
                    panelOpen = false;
                    findViewById(R.id.jl).animate().translationX(0).setDuration(500).start();
                    findViewById(R.id.jn).animate().rotation(0).setDuration(500).start();
                    findViewById(R.id.eq).animate().translationX(0).setDuration(500).start();
                }

            }
        });

        // framePanel opens only when at least one page has been saved; otherwise the R.string.dx
        // message is shown. The call also refreshes clearButton's visibility.
        findViewById(R.id.j9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasSavedPhotos()) {
                    toolPanel.setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(-slideOffset).setDuration(500).start();
                    AnimationHelper.showWithAnimation(framePanel, PhotobookEditActivity.this, null);
                } else {
                    MessageDialog dialog = new MessageDialog(PhotobookEditActivity.this, getResources().getString(R.string.dx));
                    dialog.show();
                }
            }
        });

        // Closes framePanel, slides eq back and restores toolPanel.
        findViewById(R.id.h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                framePanel.setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                AnimationHelper.showWithAnimation(toolPanel, PhotobookEditActivity.this, null);
            }
        });

        // Loads the picked font from the app's fontsList assets into textInput. The file name is
        // also given to the active text sticker, if any.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fontsList/" + fontAdapter.getFontFiles()[position]);
                textInput.setFont(type, fontAdapter.getFontFiles()[position]);
                if (activeTextSticker != null) {
                    activeTextSticker.setFontName(fontAdapter.getFontFiles()[position]);
                }
            }
        });
        // Closes gj, if shown, and brings eq and toolPanel back.
        findViewById(R.id.gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotobookEditActivity.this.findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.gj).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(toolPanel, PhotobookEditActivity.this, null);
                }
            }
        });
        // Swallows clicks so the loading overlay blocks the views beneath it.
        loadingPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Any touch on the page canvas hides all slot overlays and clears sticker selection, then
        // closes panels using the same rules as onTouchStart. Returning true consumes the whole
        // gesture.
        findViewById(R.id.gc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                for (int i = 0; i < itemLayer.getChildCount(); i++) {
                    itemLayer.getChildAt(i).setVisibility(View.GONE);
                }
                if (activeSticker != null) {
                    activeSticker.deselect();
                }

                if (activeTextSticker != null) {
                    activeTextSticker.hideHandles();
                }

                activeSticker = null;
                activeTextSticker = null;

                if (PhotobookEditActivity.this.findViewById(R.id.kl).getVisibility() == View.VISIBLE || PhotobookEditActivity.this.findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    findViewById(R.id.gj).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(toolPanel, PhotobookEditActivity.this, null);
                }

                if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kj).setVisibility(View.GONE);
                } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kh).setVisibility(View.GONE);
                } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(toolPanel, PhotobookEditActivity.this, null);
                }

                return true;
            }
        });

        // Closes kl, if shown, and brings eq and toolPanel back.
        findViewById(R.id.kn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotobookEditActivity.this.findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(toolPanel, PhotobookEditActivity.this, null);
                }
            }
        });

        // Toggles kj only when textInput has text. Opening it builds a new colour adapter from
        // getColorPalette and hides kh, so the colour and font views are not shown together.
        findViewById(R.id.kg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textInput.getText().toString().isEmpty()) {
                    if (PhotobookEditActivity.this.findViewById(R.id.kj).getVisibility() == View.GONE) {
                        colorAdapter = new FontColorAdapter(PhotobookEditActivity.this, getColorPalette());
                        colorGrid.setAdapter(colorAdapter);
                        if (PhotobookEditActivity.this.findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.kh).setVisibility(View.GONE);
                        }

                        findViewById(R.id.kj).setVisibility(View.VISIBLE);

                    } else {
                        findViewById(R.id.kj).setVisibility(View.GONE);
                    }
                }
            }
        });

        // The picked colour string is parsed for textInput, stored as textColor for new text
        // stickers and applied to the active text sticker, if any.
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                textInput.setTextColor(Color.parseColor((String) colorAdapter.getColors().get(position)));
                textColor = (String) colorAdapter.getColors().get(position);
                if (activeTextSticker != null) {
                    activeTextSticker.setTextColor(textColor);
                }
            }

        });

        // Adds the typed text as a new TextStickerView with the current colour and font file.
        // Empty text adds nothing, though the keyboard is still hidden. kj, kh and kd close, eq
        // slides back, toolPanel shows and the new sticker becomes the active text sticker.
        findViewById(R.id.i_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (textInput.getText().toString() != null && !textInput.getText().toString().isEmpty()) {
                    if (activeSticker != null) {
                        activeSticker.deselect();
                    }

                    if (activeTextSticker != null) {
                        activeTextSticker.hideHandles();
                    }

                    TextStickerView stv = new TextStickerView(PhotobookEditActivity.this, PhotobookEditActivity.this, textInput.getText().toString(), textColor, textInput.fontFileName);
                    stv.setHandlerDeleteSingleFingerViewText(PhotobookEditActivity.this);
                    stickerLayer.addView(stv);
                    textAdds.add(stv);

                    findViewById(R.id.kj).setVisibility(View.GONE);
                    findViewById(R.id.kh).setVisibility(View.GONE);
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    toolPanel.setVisibility(View.VISIBLE);
                    activeTextSticker = stv;
                }
            }
        });

        // Requires a slot with an image; otherwise R.string.bz is shown. It then shows gj with
        // only contrastBar visible and slides eq up by slideOffset.
        findViewById(R.id.j3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItem == null || selectedItem.getmImages().size() <= 0) {
                    showErrorDialog(getResources().getString(R.string.bz));
                    return;
                }
                toolPanel.setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(-slideOffset).setDuration(500).start();
                AnimationHelper.showWithAnimation(findViewById(R.id.gj), PhotobookEditActivity.this, null);
                contrastBar.setVisibility(View.VISIBLE);
                brightnessBar.setVisibility(View.GONE);
                findViewById(R.id.kl).setVisibility(View.GONE);

                // The contrast bar spans 0 to 1000 and starts at the slot's contrast truncated to
                // an int. Each move writes the progress back to selectedItem as a float, so 437
                // becomes 437.0.
                contrastBar.setMax(1000);
                float scale = selectedItem.getContrast();
                contrastBar.setProgress((int) scale);
                contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int arg1, boolean fromUser) {
                        selectedItem.setContrast((float) arg1);
                    }
                });
            }
        });

        pageList.setAdapter(pageAdapter);

        // After confirmation, ClearCacheTask deletes the stored files and the record for this
        // category and then reloads.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(PhotobookEditActivity.this,
                        getResources().getString(R.string.c9),
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                new ClearCacheTask().execute();
                            }
                        });
                dialog.show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotobookEditActivity.this.finish();
            }
        });

        // Requires a slot with an image, then shows gj with only brightnessBar visible and slides
        // eq up.
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedItem == null || selectedItem.getmImages().size() <= 0) {

                    showErrorDialog(getResources().getString(R.string.bz));
                    return;
                }

                toolPanel.setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.gj), PhotobookEditActivity.this, null);
                brightnessBar.setVisibility(View.VISIBLE);
                contrastBar.setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(-slideOffset).setDuration(500).start();
                findViewById(R.id.kl).setVisibility(View.GONE);
                // The bar spans 0 to 510 and starts at the slot's brightness plus 255, so a
                // brightness of 0 puts the thumb at 255, the middle. Each move passes the bar's
                // progress to setBright.
                brightnessBar.setMax(510);
                brightnessBar.setProgress(selectedItem.getBright() + 255);
                brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int arg1, boolean fromUser) {
                        selectedItem.setBright(arg1);
                    }
                });

            }
        });
        // Requires a slot with an image. If kl is hidden, it is sized to the screen width by 100
        // dp and shown in place of toolPanel and gj, with eq slid up.
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedItem == null || selectedItem.getmImages().size() <= 0) {
                    showErrorDialog(getResources().getString(R.string.bz));
                    return;
                }
                if (findViewById(R.id.kl).getVisibility() == View.GONE) {
                    findViewById(R.id.kl).getLayoutParams().width = screenSize.x;
                    findViewById(R.id.kl).getLayoutParams().height = (int) ScreenUtils.dpToPx(PhotobookEditActivity.this, 100f);
                    findViewById(R.id.eq).animate().translationY(-slideOffset).setDuration(500).start();
                    toolPanel.setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.kl), PhotobookEditActivity.this, null);
                    findViewById(R.id.gj).setVisibility(View.GONE);

                }
            }
        });

        // The ki drawable is turned a quarter turn counter-clockwise (−90) before being shown in
        // rotateIcon; createBitmap with filtering smooths the result.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ki);

        Matrix matrix = new Matrix();
        matrix.postRotate(-(float) 90);

        Bitmap rotatedBitmap = Bitmap
                .createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
        rotateIcon.setImageBitmap(rotatedBitmap);

        categoryList.setAdapter(categoryAdapter);
        frameList.setAdapter(frameAdapter);
        // Goes back from h6 to framePanel, sliding eq to 0.
        findViewById(R.id.h8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                findViewById(R.id.h6).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(framePanel, PhotobookEditActivity.this, null);
            }
        });
        // Replaces toolPanel with kd and slides eq up by slideOffset.
        findViewById(R.id.ja).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolPanel.setVisibility(View.GONE);
                findViewById(R.id.eq).animate().translationY(-slideOffset).setDuration(500).start();
                AnimationHelper.showWithAnimation(findViewById(R.id.kd), PhotobookEditActivity.this, null);
            }
        });

        // Saves the open page. Once the capture succeeds, the page's JSON and image paths are
        // rebuilt, the list is persisted and the page's old files are deleted.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoading(true);
                final CaptureView cv = (CaptureView) findViewById(R.id.gc);
                for (int i = 0; i < itemLayer.getChildCount(); i++) {
                    itemLayer.getChildAt(i).setVisibility(View.GONE);
                }
                if (activeTextSticker != null) {
                    activeTextSticker.hideHandles();

                }

                if (activeSticker != null) {
                    activeSticker.deselect();
                }

                activeSticker = null;
                activeTextSticker = null;

                // Tools stay disabled until either save callback runs, which keeps a second save
                // or a page switch from starting on top of this one.
                setToolsEnabled(false);
                // The work runs on the main thread 50 ms after this click returns, so the loading
                // panel and hidden handles set above take effect before the capture starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page's current image paths are read before saving. They are deleted
                        // only after the new paths are stored, so a failed save keeps them.
                        String sdCard = jsonViews.get(currentPage).getLinkSDCard();
                        String left = jsonViews.get(currentPage).getLinkLeft();
                        String right = jsonViews.get(currentPage).getLinkRight();
                        JsonView mJson = jsonViews.get(currentPage);
                        if (mJson != null) {
                            if (mJson.getJsonMaskViews() != null) {
                                // For each slot, a processed file (linkPosServer, when different
                                // from the source path) is deleted if the slot is now empty, or if
                                // its first image's brightness, contrast or effect differs from
                                // the saved values. A slot whose values are unchanged keeps its
                                // file.
                                for (int jndex = 0; jndex < mJson.getJsonMaskViews().size(); jndex++) {
                                    JsonMaskView jsonMaskView = mJson.getJsonMaskViews().get(jndex);
                                    if (jsonMaskView != null) {
                                        ImgJson data = jsonMaskView.getImgJson();
                                        if (data != null && data.getLinkPosServer() != null && (!data.getLinkPosServer().isEmpty()) && (!data.getLinkPosServer().equals(data.getPath()))) {
                                            if (items.get(jndex) != null && items.get(jndex).getmImages() != null && items.get(jndex).getmImages().size() == 0) {
                                                File fdelete = new File(data.getLinkPosServer());
                                                if (fdelete.exists() && fdelete.isFile()) {
                                                    fdelete.delete();
                                                }
                                            } else if (((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).getBrightness() != data.getBrightness() || ((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).getContrast2() != data.getContrast() || ((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).effectType != data.getPosEffect()) {
                                                File fdelete = new File(data.getLinkPosServer());
                                                if (fdelete.exists() && fdelete.isFile()) {
                                                    fdelete.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Every text sticker's rendered file recorded for this page is deleted
                            // before the page is serialised again.
                            if (mJson.getJsonStickerTexts() != null) {
                                for (int jndex = 0; jndex < mJson.getJsonStickerTexts().size(); jndex++) {
                                    final JsonStickerText data = mJson.getJsonStickerTexts().get(jndex);
                                    if (data != null) {
                                        if (data.getSdCardText() != null && (!data.getSdCardText().isEmpty())) {
                                            File fdelete = new File(data.getSdCardText());
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Slot child views, including placeholders, are removed before the capture
                        // so they are not in the saved image. Empty slots get their placeholder
                        // back after a successful save.
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).removeAllViews();
                        }
                        // CaptureSaveTask captures the canvas on the main thread, writes it in the
                        // background, then reports a path or failure.
                        new CaptureSaveTask(new SaveCallback() {
                            @Override
                            public void onSaveSucceeded(final Bitmap bitmap, final String path) {
                                // CaptureView serialises the slots, stickers and texts of
                                // currentPage into a new JsonView and hands it back through
                                // onJsonReady.
                                cv.buildSavedPhotoBookJson(jsonViews, PhotobookEditActivity.this, currentPage, viewAdds, textAdds, items, frameStyle, true, new CaptureView.OnJsonReadyListener() {
                                    @Override
                                    public void onJsonReady(JsonView mJson) {
                                        // The rebuilt JsonView replaces the page entry and then
                                        // receives the new capture path.
                                        jsonViews.set(currentPage, mJson);
                                        Logger.error("SDCARD", path);
                                        jsonViews.get(currentPage).setLinkSDCard(path);
                                        // Except in horizontal style, the capture is cut into two
                                        // halves saved as separate files. A 2000 by 1000 capture
                                        // gives a left half of columns 0–999 and a right half of
                                        // columns 1000–1999. The full capture is then recycled.
                                        if (frameStyle != ConfigType.FRAMESTY_HORIZON.value) {
                                            Bitmap bitmapLeft = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                            jsonViews.get(currentPage).setLinkLeft(ImageFileUtils.saveBitmap(bitmapLeft, null));
                                            if (bitmapLeft != null && bitmapLeft != bitmap) {
                                                bitmapLeft.recycle();
                                            }
                                            Bitmap bitmapRight = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                            jsonViews.get(currentPage).setLinkRight(ImageFileUtils.saveBitmap(bitmapRight, null));
                                            if (bitmapRight != null && bitmapRight != bitmap) {
                                                bitmapRight.recycle();
                                            }
                                            if (bitmap != null) {
                                                bitmap.recycle();
                                            }
                                        }
                                        // The whole page list is persisted under cateId. Database
                                        // and JSON errors are printed and the flow continues.
                                        try {
                                            FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, jsonViews);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } catch (JsonProcessingException e) {
                                            e.printStackTrace();
                                        }
                                        pageAdapter.notifyDataSetChanged();
                                        File fdelete = null;

                                        // Each of the previous full, left and right files is
                                        // deleted only if that path was set and names an existing
                                        // regular file.
                                        if (sdCard != null && (!sdCard.isEmpty())) {
                                            fdelete = new File(sdCard);
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                        if (left != null && (!left.isEmpty())) {
                                            fdelete = new File(left);
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                        if (right != null && (!right.isEmpty())) {
                                            fdelete = new File(right);
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                        // Refreshes demoButton, clearButton and the album row.
                                        // Placeholders are then re-added to slots with no image,
                                        // since they were removed before the capture.
                                        updateAlbumState();
                                        hasSavedPhotos();
                                        for (int i = 0; i < items.size(); i++) {
                                            if (items.get(i) != null && items.get(i).getmImages() != null && items.get(i).getmImages().size() == 0) {
                                                ImageView imageView = new ImageView(PhotobookEditActivity.this);
                                                imageView.setBackgroundResource(R.drawable.h0);
                                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(PhotobookEditActivity.this, 30f), (int) ScreenUtils.dpToPx(PhotobookEditActivity.this, 30f));
                                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                items.get(i).addView(imageView, params);
                                                imageView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        onViewItemSelected((ViewItem) view.getParent());
                                                    }
                                                });
                                            }
                                        }

                                        setLoading(false);
                                        setToolsEnabled(true);
                                    }
                                });
                            }

                            @Override
                            public void onSaveFailed() {
                                setToolsEnabled(true);
                                setLoading(false);
                            }
                        }).execute();
                    }
                }, 50);

            }
        });

        // Switches to the tapped page. The open page is saved first in the same way as the save
        // button, then the canvas is cleared and the target page is loaded. Tapping the current
        // page only clears the loading state.
        pageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                setLoading(true);
                setToolsEnabled(false);
                findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();

                final CaptureView cv = (CaptureView) findViewById(R.id.gc);
                for (int i = 0; i < itemLayer.getChildCount(); i++) {
                    itemLayer.getChildAt(i).setVisibility(View.GONE);
                }
                if (activeTextSticker != null) {
                    activeTextSticker.hideHandles();

                }

                if (activeSticker != null) {
                    activeSticker.deselect();
                }

                activeSticker = null;
                activeTextSticker = null;
                // Panels close before the switch, and eq slides back to 0 immediately above.
                hideToolPanels();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A negative position or the current page skips the save and only
                        // re-enables the tools.
                        if (position >= 0 && position != currentPage) {
                            pageAdapter.setSelectedPosition(position);
                            String sdCard = jsonViews.get(currentPage).getLinkSDCard();
                            String left = jsonViews.get(currentPage).getLinkLeft();
                            String right = jsonViews.get(currentPage).getLinkRight();
                            JsonView mJson = jsonViews.get(currentPage);
                            if (mJson != null) {
                                if (mJson.getJsonMaskViews() != null) {
                                    for (int jndex = 0; jndex < mJson.getJsonMaskViews().size(); jndex++) {
                                        JsonMaskView jsonMaskView = mJson.getJsonMaskViews().get(jndex);
                                        if (jsonMaskView != null) {
                                            ImgJson data = jsonMaskView.getImgJson();
                                            if (data != null && data.getLinkPosServer() != null && (!data.getLinkPosServer().isEmpty()) && (!data.getLinkPosServer().equals(data.getPath()))) {
                                                if (items.get(jndex) != null && items.get(jndex).getmImages() != null && items.get(jndex).getmImages().size() == 0) {
                                                    File fdelete = new File(data.getLinkPosServer());
                                                    if (fdelete.exists() && fdelete.isFile()) {
                                                        fdelete.delete();
                                                    }
                                                } else if (((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).getBrightness() != data.getBrightness() || ((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).getContrast2() != data.getContrast() || ((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).effectType != data.getPosEffect()) {
                                                    File fdelete = new File(data.getLinkPosServer());
                                                    if (fdelete.exists() && fdelete.isFile()) {
                                                        fdelete.delete();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (mJson.getJsonStickerTexts() != null) {
                                    for (int jndex = 0; jndex < mJson.getJsonStickerTexts().size(); jndex++) {
                                        final JsonStickerText data = mJson.getJsonStickerTexts().get(jndex);
                                        if (data != null) {
                                            if (data.getSdCardText() != null && (!data.getSdCardText().isEmpty())) {
                                                File fdelete = new File(data.getSdCardText());
                                                if (fdelete.exists() && fdelete.isFile()) {
                                                    fdelete.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).removeAllViews();
                            }
                            new CaptureSaveTask(new SaveCallback() {
                                @Override
                                public void onSaveSucceeded(final Bitmap bitmap, final String path) {

                                    cv.buildSavedPhotoBookJson(jsonViews, PhotobookEditActivity.this, currentPage, viewAdds, textAdds, items, frameStyle, false, new CaptureView.OnJsonReadyListener() {
                                        @Override
                                        public void onJsonReady(JsonView mJson) {
                                            jsonViews.set(currentPage, mJson);
                                            jsonViews.get(currentPage).setLinkSDCard(path);
                                            // The canvas is emptied using the first page's parent
                                            // size. The activity then takes CaptureView's new slot
                                            // and sticker lists, since the old views are gone.
                                            cv.clearContent(items, viewAdds, textAdds, jsonViews.get(0).getWidthParent(), jsonViews.get(0).getHeightParent(), true);
                                            viewAdds = cv.getViewAdds();
                                            textAdds = cv.getTextAdds();
                                            items = cv.getItems();
                                            if (frameStyle != ConfigType.FRAMESTY_HORIZON.value) {
                                                Bitmap bitmapLeft = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                                jsonViews.get(currentPage).setLinkLeft(ImageFileUtils.saveBitmap(bitmapLeft, null));
                                                if (bitmapLeft != null && bitmapLeft != bitmap) {
                                                    bitmapLeft.recycle();
                                                }
                                                Bitmap bitmapRight = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                                jsonViews.get(currentPage).setLinkRight(ImageFileUtils.saveBitmap(bitmapRight, null));
                                                if (bitmapRight != null && bitmapRight != bitmap) {
                                                    bitmapRight.recycle();
                                                }
                                                if (bitmap != null) {
                                                    bitmap.recycle();
                                                }
                                            }
                                            try {
                                                FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, jsonViews);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            } catch (JsonProcessingException e) {
                                                e.printStackTrace();
                                            }
                                            pageAdapter.notifyDataSetChanged();
                                            // currentPage moves to the target only here, after the
                                            // old page has been written, so the failure callback
                                            // leaves the editor on the old page.
                                            currentPage = position;
                                            File fdelete = null;

                                            if (sdCard != null && (!sdCard.isEmpty())) {
                                                fdelete = new File(sdCard);
                                                if (fdelete.exists() && fdelete.isFile()) {
                                                    fdelete.delete();
                                                }
                                            }
                                            if (left != null && (!left.isEmpty())) {
                                                fdelete = new File(left);
                                                if (fdelete.exists() && fdelete.isFile()) {
                                                    fdelete.delete();
                                                }
                                            }
                                            if (right != null && (!right.isEmpty())) {
                                                fdelete = new File(right);
                                                if (fdelete.exists() && fdelete.isFile()) {
                                                    fdelete.delete();
                                                }
                                            }
                                            // A target page with a saved image and slot JSON is
                                            // rebuilt directly from that JSON. Otherwise
                                            // showPageAt decides between loading JSON and
                                            // requesting the mask layout from the server.
                                            if (jsonViews.get(position).getLinkSDCard() != null && (!jsonViews.get(position).getLinkSDCard().isEmpty()) && jsonViews.get(position).getJsonMaskViews() != null
                                                    && jsonViews.get(position).getJsonMaskViews().size() > 0) {
                                                cv.loadFromJson(PhotobookEditActivity.this, jsonViews.get(position), currentPage, new CaptureView.OnCompleteListener() {
                                                    @Override
                                                    public void onComplete() {
                                                        viewAdds = cv.getViewAdds();
                                                        textAdds = cv.getTextAdds();
                                                        items = cv.getItems();
                                                        setLoading(false);
                                                        updateAlbumState();
                                                        hasSavedPhotos();
                                                        setToolsEnabled(true);
                                                    }
                                                });

                                            } else {
                                                showPageAt(position);
                                                setLoading(false);
                                                updateAlbumState();
                                                hasSavedPhotos();
                                                setToolsEnabled(true);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onSaveFailed() {
                                    setLoading(false);
                                    setToolsEnabled(true);
                                }
                            }).execute();

                        } else {
                            // The tapped position needs no switch, so the loading state set by the
                            // click is undone.
                            setLoading(false);
                            setToolsEnabled(true);
                        }
                    }
                }, 50);
            }

        });

        // Toggles kh when textInput has text. Opening it hides kj and fills the font grid with the
        // fontsList asset names, each previewed with the current text.
        findViewById(R.id.kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textInput.getText().toString().isEmpty()) {
                    if (PhotobookEditActivity.this.findViewById(R.id.kh).getVisibility() == View.GONE) {
                        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.kj).setVisibility(View.GONE);
                        }

                        findViewById(R.id.kh).setVisibility(View.VISIBLE);
                        fontAdapter = new FontAdapter(PhotobookEditActivity.this, textInput.getText().toString());
                        fontAdapter.setFontFiles(listAssets("fontsList"));
                        fontGrid.setAdapter(fontAdapter);
                    } else {
                        findViewById(R.id.kh).setVisibility(View.GONE);
                    }
                }
            }
        });

        // Mirrors the selected image sticker left to right. Without a selected sticker, the
        // R.string.c0 error is shown.
        findViewById(R.id.jc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSticker == null) {
                    showErrorDialog(getResources().getString(R.string.c0));
                    return;
                }
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                // preScale(-1, 1) flips the x axis. The mirrored copy becomes the sticker's
                // original bitmap, so flipping twice restores the first orientation.
                Bitmap bitmap = Bitmap.createBitmap(activeSticker.getBmOrigin(), 0, 0, activeSticker.getBmOrigin().getWidth(), activeSticker.getBmOrigin().getHeight(), matrix, false);
                Logger.error("is flip", activeSticker.isFlipped() + "");
                activeSticker.setBmOrigin(bitmap);
                // gj, h3 and h6 are each closed if showing, and toolPanel is shown; only closing
                // h3 also slides eq back.
                if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.gj).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(toolPanel, PhotobookEditActivity.this, null);

                }
                if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.h3).setVisibility(View.GONE);

                    findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
                    AnimationHelper.showWithAnimation(toolPanel, PhotobookEditActivity.this, null);

                }
                if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.h6).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(toolPanel, PhotobookEditActivity.this, null);

                }
            }
        });

        // Opens Choose_Frame_Photobook with the frame style and category; its result, request code
        // 1001, adds a new page in onActivityResult.
        changeFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PhotobookEditActivity.this, Choose_Frame_Photobook.class);
                i.putExtra("KEY_FRAME_STYLE", frameStyle);
                i.putExtra("KEY_CATE_ID", cateId);
                startActivityForResult(i, 1001);
            }
        });

        // The demo opens only when every page has been saved and its file exists; otherwise the
        // R.string.bn error is shown.
        demoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (updateAlbumState()) {
                    Intent i = new Intent(PhotobookEditActivity.this, ViewDemoActivity.class);
                    i.putExtra("KEY_FRAME_STYLE", frameStyle);
                    i.putExtra("KEY_CATE_ID", cateId);
                    startActivity(i);
                } else {
                    showErrorDialog(getResources().getString(R.string.bn));
                }
            }
        });

        // Saves the open page in the same way as the save button, then goes to printing if every
        // page is complete.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoading(true);
                final CaptureView cv = (CaptureView) findViewById(R.id.gc);
                for (int i = 0; i < itemLayer.getChildCount(); i++) {
                    itemLayer.getChildAt(i).setVisibility(View.GONE);
                }
                if (activeTextSticker != null) {
                    activeTextSticker.hideHandles();

                }

                if (activeSticker != null) {
                    activeSticker.deselect();
                }

                activeSticker = null;
                activeTextSticker = null;

                setToolsEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String sdCard = jsonViews.get(currentPage).getLinkSDCard();
                        String left = jsonViews.get(currentPage).getLinkLeft();
                        String right = jsonViews.get(currentPage).getLinkRight();
                        JsonView mJson = jsonViews.get(currentPage);
                        if (mJson != null) {
                            if (mJson.getJsonMaskViews() != null) {
                                for (int jndex = 0; jndex < mJson.getJsonMaskViews().size(); jndex++) {
                                    JsonMaskView jsonMaskView = mJson.getJsonMaskViews().get(jndex);
                                    if (jsonMaskView != null) {
                                        ImgJson data = jsonMaskView.getImgJson();
                                        if (data != null && data.getLinkPosServer() != null && (!data.getLinkPosServer().isEmpty()) && (!data.getLinkPosServer().equals(data.getPath()))) {
                                            if (items.get(jndex) != null && items.get(jndex).getmImages() != null && items.get(jndex).getmImages().size() == 0) {
                                                File fdelete = new File(data.getLinkPosServer());
                                                if (fdelete.exists() && fdelete.isFile()) {
                                                    fdelete.delete();
                                                }
                                            } else if (((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).getBrightness() != data.getBrightness() || ((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).getContrast2() != data.getContrast() || ((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).effectType != data.getPosEffect()) {
                                                File fdelete = new File(data.getLinkPosServer());
                                                if (fdelete.exists() && fdelete.isFile()) {
                                                    fdelete.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (mJson.getJsonStickerTexts() != null) {
                                for (int jndex = 0; jndex < mJson.getJsonStickerTexts().size(); jndex++) {
                                    final JsonStickerText data = mJson.getJsonStickerTexts().get(jndex);
                                    if (data != null) {
                                        if (data.getSdCardText() != null && (!data.getSdCardText().isEmpty())) {
                                            File fdelete = new File(data.getSdCardText());
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).removeAllViews();
                        }
                        new CaptureSaveTask(new SaveCallback() {
                            @Override
                            public void onSaveSucceeded(final Bitmap bitmap, final String path) {
                                cv.buildSavedPhotoBookJson(jsonViews, PhotobookEditActivity.this, currentPage, viewAdds, textAdds, items, frameStyle, true, new CaptureView.OnJsonReadyListener() {
                                    @Override
                                    public void onJsonReady(JsonView mJson) {
                                        jsonViews.set(currentPage, mJson);
                                        jsonViews.get(currentPage).setLinkSDCard(path);
                                        if (frameStyle != ConfigType.FRAMESTY_HORIZON.value) {
                                            Bitmap bitmapLeft = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                            jsonViews.get(currentPage).setLinkLeft(ImageFileUtils.saveBitmap(bitmapLeft, null));
                                            if (bitmapLeft != null && bitmapLeft != bitmap) {
                                                bitmapLeft.recycle();
                                            }
                                            Bitmap bitmapRight = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                            jsonViews.get(currentPage).setLinkRight(ImageFileUtils.saveBitmap(bitmapRight, null));
                                            if (bitmapRight != null && bitmapRight != bitmap) {
                                                bitmapRight.recycle();
                                            }
                                            if (bitmap != null) {
                                                bitmap.recycle();
                                            }
                                        }
                                        try {
                                            FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, jsonViews);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } catch (JsonProcessingException e) {
                                            e.printStackTrace();
                                        }
                                        pageAdapter.notifyDataSetChanged();
                                        File fdelete = null;

                                        if (sdCard != null && (!sdCard.isEmpty())) {
                                            fdelete = new File(sdCard);
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                        if (left != null && (!left.isEmpty())) {
                                            fdelete = new File(left);
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                        if (right != null && (!right.isEmpty())) {
                                            fdelete = new File(right);
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                        updateAlbumState();
                                        hasSavedPhotos();

                                        for (int i = 0; i < items.size(); i++) {
                                            if (items.get(i) != null && items.get(i).getmImages() != null && items.get(i).getmImages().size() == 0) {
                                                ImageView imageView = new ImageView(PhotobookEditActivity.this);
                                                imageView.setBackgroundResource(R.drawable.h0);
                                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(PhotobookEditActivity.this, 30f), (int) ScreenUtils.dpToPx(PhotobookEditActivity.this, 30f));
                                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                items.get(i).addView(imageView, params);
                                                imageView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        onViewItemSelected((ViewItem) view.getParent());
                                                    }
                                                });
                                            }
                                        }

                                        setLoading(false);
                                        setToolsEnabled(true);
                                        // Printing needs every page saved with an existing file;
                                        // otherwise the R.string.bm error is shown. The language
                                        // preference, which defaults to vi, selects Print_Activity
                                        // for vi and WorldPrintActivity for any other value.
                                        if (updateAlbumState()) {
                                            // Both print screens receive the same extras,
                                            // including maximum_page, which is the page list's
                                            // item count.
                                            if (PrefUtils.getString2(PhotobookEditActivity.this, "language", "vi").equals("vi")) {
                                                Intent i = new Intent(PhotobookEditActivity.this, Print_Activity.class);
                                                i.putExtra("isPhotobook", true);
                                                i.putExtra("frame_type", ConfigType.CATETYPE_PHOTOBOOK.value);
                                                i.putExtra("frame_position", frameStyle);
                                                i.putExtra("KEY_CATE_ID", cateId);
                                                i.putExtra("maximum_page", pageList.getAdapter().getCount());
                                                startActivity(i);
                                            } else {
                                                Intent i = new Intent(PhotobookEditActivity.this, WorldPrintActivity.class);
                                                i.putExtra("isPhotobook", true);
                                                i.putExtra("frame_type", ConfigType.CATETYPE_PHOTOBOOK.value);
                                                i.putExtra("frame_position", frameStyle);
                                                i.putExtra("KEY_CATE_ID", cateId);
                                                i.putExtra("maximum_page", pageList.getAdapter().getCount());
                                                startActivity(i);
                                            }
                                        } else {
                                            showErrorDialog(getResources().getString(R.string.bm));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSaveFailed() {
                                setToolsEnabled(true);
                                setLoading(false);
                            }
                        }).execute();
                    }
                }, 50);
            }
        });

        loadCategories();
        loadPages();
    }

    /**
     * Shows or hides the overlay that blocks the editor. Showing it sets the cx drawable again and
     * starts its animation; hiding it stops the animation only if one is running.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            loadingPanel.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
        } else {
            loadingPanel.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning())
                loadingAnimation.stop();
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
     * Applies filter number position to selectedItem 50 ms after the loading panel is shown. The
     * same position is stored as the effect index, which the save code compares with the stored
     * posEffect.
     */
    @Override
    public void onColorSelected(final int position) {
        setLoading(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The filter list is built with a null bitmap and indexed by position, so the
                // position must be within the list's range.
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> mFilters = buildFilterList((Bitmap) null);
                selectedItem.applyEffect(PhotobookEditActivity.this, mFilters.get(position), position);
                setLoading(false);
            }
        }, 50);
    }

    /**
     * Drops the sticker from viewAdds and clears activeSticker, then recycles its bitmap if it has
     * one. If toolPanel was hidden, h6, h3, gj and kl close, eq slides back and toolPanel returns.
     */
    @Override
    public void onItemChanged(StickerImageView stickerImageView) {
        viewAdds.remove(stickerImageView);
        activeSticker = null;
        if (stickerImageView.getBmOrigin() != null) {
            stickerImageView.recycle();
        }
        if (toolPanel.getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }
    }

    /**
     * Drops the text sticker from textAdds and clears activeTextSticker, restoring toolPanel under
     * the same conditions as onItemChanged.
     */
    @Override
    public void onViewChanged(TextStickerView textStickerView) {
        textAdds.remove(textStickerView);
        activeTextSticker = null;
        if (toolPanel.getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }
    }

    /**
     * Shows the frames of the response in frameAdapter, an empty list when there are none. It
     * swaps framePanel for h6 and slides eq up. A null response changes nothing.
     */
    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome frameFrameHomeResponse) {
        if (frameFrameHomeResponse != null) {
            List<Frame> frames = frameFrameHomeResponse.getData();
            if (frames == null || frames.size() < 1)
                frames = new ArrayList<>();
            frameAdapter.setFrames(frames);

            framePanel.setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(-slideOffset).setDuration(500).start();
            AnimationHelper.showWithAnimation(findViewById(R.id.h6), PhotobookEditActivity.this, null);
        }
    }

    /**
     * Called when a touch on a slot ends. It hides all overlays, makes that slot selected, clears
     * sticker selection and closes panels using the same rules as onTouchStart.
     */
    @Override
    public void onTouchEnd(ImageEditLayout ivb) {
        for (int i = 0; i < itemLayer.getChildCount(); i++) {
            itemLayer.getChildAt(i).setVisibility(View.GONE);
        }
        selectedItem = (ViewItem) ivb;
        if (activeSticker != null) {
            activeSticker.deselect();
        }

        if (activeTextSticker != null) {
            activeTextSticker.hideHandles();
        }

        activeTextSticker = null;
        activeSticker = null;
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }
    }

    @Override
    public void onFrameHomeDone() {
    }

    @Override
    public void onResult(boolean empty) {
    }

    /**
     * Opens page index on the canvas. A page that already has slot JSON is rebuilt by CaptureView,
     * which then provides the slot and sticker lists. Otherwise the page's mask is requested, and
     * onMaskReceived builds empty slots.
     */
    public void showPageAt(final int index) {

        selectedPosition = index;

        // The JSON branch is taken only for a non-empty page list whose entry has at least one
        // mask view.
        if (jsonViews != null && jsonViews.size() > 0 && jsonViews.get(index).getJsonMaskViews() != null && jsonViews.get(index).getJsonMaskViews().size() > 0) {
            Logger.error("MASK EXIST", "TRUEEEE");
            final CaptureView cv = (CaptureView) findViewById(R.id.gc);
            cv.loadFromJson(this, jsonViews.get(index), currentPage, new CaptureView.OnCompleteListener() {
                @Override
                public void onComplete() {
                    viewAdds = cv.getViewAdds();
                    textAdds = cv.getTextAdds();
                    items = cv.getItems();
                }
            });

        } else {
            Logger.error("MASK EXIST", "FAIL");
            // Tools stay disabled until onMaskReceived runs, so nothing can save a page whose
            // slots are still being built.
            setToolsEnabled(false);
            RequestGetMask req = new RequestGetMask(getAuthenticated());

            req.setMaskId(jsonViews.get(index).getMaskId());
            new MaskTask(PhotobookEditActivity.this, this).execute(req);
        }
    }

    /**
     * Reads the stored pages for cateId and refreshes the buttons and album row. Stored pages open
     * at page 0. With no stored pages, page 1 of frames is requested, and onFrameHomeReceived
     * creates the pages.
     */
    public void loadPages() {
        jsonViews = FrameDataStore.getInstance(PhotobookEditActivity.this).getPhotoBookViews(cateId);
        updateAlbumState();
        hasSavedPhotos();

        pageAdapter.setSelectedPosition(0);

        // The page adapter is marked at position 0 before either branch, so a newly loaded book
        // starts on its first page.
        if (jsonViews != null && jsonViews.size() > 0) {
            currentPage = 0;
            pageAdapter.setItems(jsonViews);
            showPageAt(0);
        } else {
            RequestGetFrameHome req = new RequestGetFrameHome(getAuthenticated());
            req.setCateId(cateId);
            req.setPage(1);
            new FrameHomeTask2(PhotobookEditActivity.this, this).execute(req);
        }
    }

    /**
     * Requests the first page of stickers for stickerCategoryId, with pageCount items per page.
     */
    public void loadStickers() {
        RequestGetSticker reqSticker = new RequestGetSticker(getAuthenticated());
        reqSticker.setPage(1);
        reqSticker.setCateId(stickerCategoryId);
        reqSticker.setPage_count(pageCount);
        new StickerTask(this, this).execute(reqSticker);
    }

    /**
     * Requests page categoryPage of sticker categories; onCategoryReceived either replaces or
     * extends the list.
     */
    public void loadCategories() {
        RequestGetCategory reqCategory = new RequestGetCategory(getAuthenticated());
        reqCategory.setPage(categoryPage);
        reqCategory.setPage_count(pageCount);
        new GetCategoryStickerTask(this, this).execute(reqCategory);
    }

    /**
     * Opens the sticker picker dialog for the current sticker category. onImageLoaded dismisses it
     * once a sticker bitmap arrives.
     */
    @Override
    public void onEmpty() {
        stickerDialog = new StickerPickerDialog(PhotobookEditActivity.this, this, stickerCategoryId);
        stickerDialog.show();
    }

    /**
     * Closes panels the same way as onTouchEnd. It is used before switching pages and
     * after picking images.
     */
    public void hideToolPanels() {
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        }

    }

    @Override
    public void onFrameHomeUpdateDone() {
    }

    @Override
    public void onMaskDone() {
    }

    /**
     * Dispatches on request code. 10001 is the photo picker: several paths fill empty slots, and
     * one path replaces selectedItem. 203 is the crop result, and 1001 adds a page from the frame
     * chooser.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        // Only an OK result for the photo picker reaches this branch. A cancelled pick falls
        // through to the branch below that resets canPick.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            hideToolPanels();

            if (data != null) {
                // A paths list means a multi-pick. Without one, the single path extra is used for
                // selectedItem.
                if (data.getStringArrayListExtra("paths") != null) {
                    final List<String> paths = data.getStringArrayListExtra("paths");
                    if (paths.size() > 0) {
                        // pickedCount starts at 0 so the first worker to take the lock gets the
                        // first path.
                        pickedCount = 0;
                        // One worker thread is started per slot that has no image. The paths go to
                        // the empty slots in the order the threads acquire the lock, not by slot
                        // index. With three empty slots and two paths, one thread finds no path
                        // left, ends in the catch and sends nothing.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getmImages().size() == 0) {
                                final int newInt = i;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final int i = newInt;
                                        Bitmap bitmap = null;
                                        Bitmap mResult = null;
                                        try {
                                            final String path;
                                            // Reading and advancing pickedCount under the
                                            // activity's lock gives each thread a distinct path.
                                            synchronized (PhotobookEditActivity.this) {
                                                path = paths.get(pickedCount);
                                                pickedCount = pickedCount + 1;
                                            }
                                            int mWidth = screenSize.x;
                                            int mHeight = screenSize.y;
                                            ExifInterface exif = null;
                                            exif = new ExifInterface(path);
                                            // The EXIF orientation tag defaults to 1 when missing,
                                            // and getRotationDegrees turns it into the angle the
                                            // bitmap is rotated by.
                                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                                            int angle = getRotationDegrees(orientation);
                                            Matrix rotationMatrix = new Matrix();

                                            // orientation is an int compared with 0f; with the
                                            // default of 1 the rotation is also applied when the
                                            // tag is missing.
                                            if (orientation != 0f) {
                                                rotationMatrix.preRotate(angle);
                                            }
                                            items.get(i).setRotatedImg(angle);
                                            // Bounds are read first so the sample size can be
                                            // chosen before any pixels are decoded.
                                            final BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = true;
                                            BitmapFactory.decodeFile(path, options);

                                            // The DisplayUtils sample size is used unchanged here;
                                            // the single-pick path below adds pendingCount when it
                                            // is above 1.
                                            int inSmapleSize = (int) DisplayUtils.calculateInSampleSize(options, 640, 960);
                                            final BitmapFactory.Options out2 = new BitmapFactory.Options();
                                            out2.inSampleSize = inSmapleSize;
                                            bitmap = BitmapFactory.decodeFile(path, out2);
                                            // createBitmap applies the rotation. When it returns a
                                            // new bitmap, the decoded one is recycled and the
                                            // rotated one is sent.
                                            mResult = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);

                                            if (mResult != bitmap) {
                                                bitmap.recycle();
                                                bitmap = mResult;
                                            }
                                            // The slot index was captured in newInt, so the
                                            // message names the slot this thread filled even
                                            // though the loop has moved on.
                                            final Message msg = uiHandler.obtainMessage();
                                            msg.what = 10;
                                            Logger.error("sizeeeeeeee:", bitmap.getWidth() + "," + bitmap.getHeight());
                                            AddingImg addingImg = new AddingImg();
                                            addingImg.setBitmap(bitmap);
                                            addingImg.setPath(path);
                                            addingImg.setViewItem(items.get(i));
                                            msg.obj = addingImg;
                                            uiHandler.sendMessage(msg);
                                        } catch (Exception ex) {
                                        }

                                    }
                                }).start();
                            }
                        }
                    }

                } else {
                    // The single-pick decode runs off the main thread. Progress and the result
                    // reach the UI only through uiHandler messages 0, 1 and 3.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Message 0 is sent before decoding, so the slot is emptied and
                            // loading shown while the file is read.
                            uiHandler.sendEmptyMessage(0);
                            // A missing or empty path sends the failure message 3 instead of a
                            // bitmap.
                            if (data.getStringExtra("path") != null && !data.getStringExtra("path").isEmpty()) {
                                try {
                                    photoPath = data.getExtras().getString("path", "");
                                    int mWidth = screenSize.x;
                                    int mHeight = screenSize.y;
                                    ExifInterface exif = null;
                                    exif = new ExifInterface(photoPath);
                                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                                    int angle = getRotationDegrees(orientation);
                                    Matrix rotationMatrix = new Matrix();

                                    if (orientation != 0f) {
                                        rotationMatrix.preRotate(angle);
                                    }
                                    selectedItem.setRotatedImg(angle);
                                    final BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(photoPath, options);

                                    int inSmapleSize = (int) DisplayUtils.calculateInSampleSize(options, 640, 960);
                                    final BitmapFactory.Options out2 = new BitmapFactory.Options();
                                    out2.inSampleSize = inSmapleSize;
                                    // pendingCount is only added when the image is already
                                    // being sampled down. A sample size of 1 decodes at full size
                                    // with no offset.
                                    if (out2.inSampleSize > 1) {
                                        out2.inSampleSize = out2.inSampleSize + pendingCount;
                                    }
                                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, out2);
                                    Bitmap mResult = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);

                                    if (mResult != bitmap) {
                                        bitmap.recycle();
                                        bitmap = mResult;
                                    }
                                    Logger.error("bit map size", out2.inSampleSize + "," + bitmap.getWidth() + "," + bitmap.getHeight());
                                    final Message msg = uiHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = bitmap;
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
                }
            }

        } else if (requestCode == 10001) {
            // A cancelled or failed photo pick only re-allows picking.
            canPick = true;
        } else if (requestCode == 203) {
            // The crop result is handled whether or not it was OK; handleCropResult hides loading
            // in both cases.
            handleCropResult(resultCode, data);
        } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // A frame chosen in Choose_Frame_Photobook becomes a new page at the end of
            // pageAdapter with its URL and mask id, and the list scrolls to it. It has no saved
            // data, so opening it later fetches its mask.
            JsonView jsonView = new JsonView();
            jsonView.setLinkURL(data.getExtras().getString("url"));
            jsonView.setMaskId(data.getExtras().getInt("KEY_MASK_ID"));
            pageAdapter.addItem(jsonView);
            pageList.smoothScrollToPosition(pageAdapter.getCount() - 1);
        }

        // The result is passed on to the superclass for every request code, including those
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes the first visible view in this order: kj, kh, kd, framePanel, h6, gj, kl.
     * Closing h6 returns to framePanel instead of toolPanel. With nothing open, the page is saved
     * and the activity finishes.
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
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        } else if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        } else if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(framePanel, this, null);
        } else if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        } else if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.eq).animate().translationY(0).setDuration(500).start();
            AnimationHelper.showWithAnimation(toolPanel, this, null);
        } else {
            // Uses the same save sequence as the save button before leaving.
            setLoading(true);
            final CaptureView cv = (CaptureView) findViewById(R.id.gc);
            for (int i = 0; i < itemLayer.getChildCount(); i++) {
                itemLayer.getChildAt(i).setVisibility(View.GONE);
            }
            if (activeTextSticker != null) {
                activeTextSticker.hideHandles();

            }

            if (activeSticker != null) {
                activeSticker.deselect();
            }

            activeSticker = null;
            activeTextSticker = null;
            setToolsEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The old paths are captured before the save, and the stale slot and text
                    // files are deleted, as in the save button's handler.
                    String sdCard = jsonViews.get(currentPage).getLinkSDCard();
                    String left = jsonViews.get(currentPage).getLinkLeft();
                    String right = jsonViews.get(currentPage).getLinkRight();
                    JsonView mJson = jsonViews.get(currentPage);
                    if (mJson != null) {
                        if (mJson.getJsonMaskViews() != null) {
                            for (int jndex = 0; jndex < mJson.getJsonMaskViews().size(); jndex++) {
                                JsonMaskView jsonMaskView = mJson.getJsonMaskViews().get(jndex);
                                if (jsonMaskView != null) {
                                    ImgJson data = jsonMaskView.getImgJson();
                                    if (data != null && data.getLinkPosServer() != null && (!data.getLinkPosServer().isEmpty()) && (!data.getLinkPosServer().equals(data.getPath()))) {
                                        if (items.get(jndex) != null && items.get(jndex).getmImages() != null && items.get(jndex).getmImages().size() == 0) {
                                            File fdelete = new File(data.getLinkPosServer());
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        } else if (((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).getBrightness() != data.getBrightness() || ((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).getContrast2() != data.getContrast() || ((ImageEditLayout.EditImage) items.get(jndex).getmImages().get(0)).effectType != data.getPosEffect()) {
                                            File fdelete = new File(data.getLinkPosServer());
                                            if (fdelete.exists() && fdelete.isFile()) {
                                                fdelete.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (mJson.getJsonStickerTexts() != null) {
                            for (int jndex = 0; jndex < mJson.getJsonStickerTexts().size(); jndex++) {
                                final JsonStickerText data = mJson.getJsonStickerTexts().get(jndex);
                                if (data != null) {
                                    if (data.getSdCardText() != null && (!data.getSdCardText().isEmpty())) {
                                        File fdelete = new File(data.getSdCardText());
                                        if (fdelete.exists() && fdelete.isFile()) {
                                            fdelete.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).removeAllViews();
                    }
                    new CaptureSaveTask(new SaveCallback() {
                        @Override
                        public void onSaveSucceeded(final Bitmap bitmap, final String path) {
                            cv.buildSavedPhotoBookJson(jsonViews, PhotobookEditActivity.this, currentPage, viewAdds, textAdds, items, frameStyle, true, new CaptureView.OnJsonReadyListener() {
                                @Override
                                public void onJsonReady(JsonView mJson) {
                                    jsonViews.set(currentPage, mJson);
                                    Logger.error("SDCARD", path);
                                    jsonViews.get(currentPage).setLinkSDCard(path);
                                    if (frameStyle != ConfigType.FRAMESTY_HORIZON.value) {
                                        Bitmap bitmapLeft = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                        jsonViews.get(currentPage).setLinkLeft(ImageFileUtils.saveBitmap(bitmapLeft, null));
                                        if (bitmapLeft != null && bitmapLeft != bitmap) {
                                            bitmapLeft.recycle();
                                        }
                                        Bitmap bitmapRight = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                                        jsonViews.get(currentPage).setLinkRight(ImageFileUtils.saveBitmap(bitmapRight, null));
                                        if (bitmapRight != null && bitmapRight != bitmap) {
                                            bitmapRight.recycle();
                                        }
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                    try {
                                        FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, jsonViews);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } catch (JsonProcessingException e) {
                                        e.printStackTrace();
                                    }
                                    pageAdapter.notifyDataSetChanged();
                                    File fdelete = null;

                                    if (sdCard != null && (!sdCard.isEmpty())) {
                                        fdelete = new File(sdCard);
                                        if (fdelete.exists() && fdelete.isFile()) {
                                            fdelete.delete();
                                        }
                                    }
                                    if (left != null && (!left.isEmpty())) {
                                        fdelete = new File(left);
                                        if (fdelete.exists() && fdelete.isFile()) {
                                            fdelete.delete();
                                        }
                                    }
                                    if (right != null && (!right.isEmpty())) {
                                        fdelete = new File(right);
                                        if (fdelete.exists() && fdelete.isFile()) {
                                            fdelete.delete();
                                        }
                                    }
                                    updateAlbumState();
                                    hasSavedPhotos();

                                    for (int i = 0; i < items.size(); i++) {
                                        if (items.get(i) != null && items.get(i).getmImages() != null && items.get(i).getmImages().size() == 0) {
                                            ImageView imageView = new ImageView(PhotobookEditActivity.this);
                                            imageView.setBackgroundResource(R.drawable.h0);
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(PhotobookEditActivity.this, 30f), (int) ScreenUtils.dpToPx(PhotobookEditActivity.this, 30f));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            items.get(i).addView(imageView, params);
                                            imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    onViewItemSelected((ViewItem) view.getParent());
                                                }
                                            });
                                        }
                                    }

                                    setLoading(false);
                                    setToolsEnabled(true);
                                    // The activity finishes only after the page has been persisted
                                    // and the old files deleted.
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onSaveFailed() {
                            setToolsEnabled(true);
                            setLoading(false);
                            // A failed capture still finishes the activity; the page keeps its
                            // previous saved state.
                            finish();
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

    /**
     * Logs when Foreground reports the app is in the background, then pauses as usual.
     */
    @Override
    protected void onPause() {
        if (com.sjl.foreground.Foreground.get().isBackground())
            Logger.error("background", "background");
        super.onPause();
    }

    @Override
    public void onLoadStarted() {
    }

    /**
     * Result of CaptureSaveTask: onSaveSucceeded gets the captured bitmap and the path it was
     * written to, and onSaveFailed is called when no path came back.
     */
    public interface SaveCallback {
        void onSaveFailed();

        void onSaveSucceeded(Bitmap bitmap, String path);
    }

    /**
     * Captures the canvas view gc and writes the image. The capture happens in onPreExecute on the
     * main thread, the file write in doInBackground, and the callback runs in onPostExecute.
     */
    public class CaptureSaveTask extends AsyncTask<Void, Void, String> {
        /**
         * bitmap is set by onPreExecute, so it is ready before doInBackground writes it.
         */
        Bitmap bitmap = null;
        SaveCallback callback;

        public CaptureSaveTask(SaveCallback callback) {
            this.callback = callback;
        }

        /**
         * Writes the captured bitmap through ImageSaver with names taken from the current time. An
         * exception is logged and leaves the path null, which leads to onSaveFailed.
         */
        protected String captureBitmap(Void... params) {
            int width = pageList.getLayoutParams().width;
            String path = null;
            try {
                // Both name arguments are built from separate calls to System.currentTimeMillis,
                // so they can differ by a millisecond.
                path = ImageSaver.saveBitmap(PhotobookEditActivity.this, bitmap, "" + System.currentTimeMillis(), "" + System.currentTimeMillis());
                requestGc();
            } catch (Exception ex) {
                Logger.error("TAGGGGGGG", ex.toString());
            }
            return path;
        }

        /**
         * Both a null and an empty path count as failure.
         */
        protected void onImageSaved(String path) {
            if (path != null && (!path.isEmpty())) {
                callback.onSaveSucceeded(bitmap, path);
            } else {
                callback.onSaveFailed();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return captureBitmap(params);
        }

        @Override
        protected void onPostExecute(String path) {
            onImageSaved(path);
        }

        /**
         * Capturing here runs on the main thread, where reading a view is allowed, before
         * doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            bitmap = ((CaptureView) findViewById(R.id.gc)).captureBitmap();
        }
    }

    /**
     * Deletes every file recorded for this category's pages and then the photobook record itself.
     * It then clears the canvas and reloads the pages, with the loading panel shown throughout.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<JsonView> currentJsonViews = FrameDataStore.getInstance(getApplicationContext()).getPhotoBookViews(cateId);
                // For each stored page, the full, left and right captures are deleted if they
                // exist as regular files.
                for (int i = 0; i < currentJsonViews.size(); i++) {
                    File fdelete = null;
                    if (currentJsonViews.get(i).getLinkLeft() != null && (!currentJsonViews.get(i).getLinkLeft().isEmpty())) {
                        fdelete = new File(currentJsonViews.get(i).getLinkLeft());
                        if (fdelete.exists() && fdelete.isFile()) {
                            fdelete.delete();
                        }
                    }
                    if (currentJsonViews.get(i).getLinkRight() != null && (!currentJsonViews.get(i).getLinkRight().isEmpty())) {
                        fdelete = new File(currentJsonViews.get(i).getLinkRight());
                        if (fdelete.exists() && fdelete.isFile()) {
                            fdelete.delete();
                        }
                    }
                    if (currentJsonViews.get(i).getLinkSDCard() != null && (!currentJsonViews.get(i).getLinkSDCard().isEmpty())) {
                        fdelete = new File(currentJsonViews.get(i).getLinkSDCard());
                        if (fdelete.exists() && fdelete.isFile()) {
                            fdelete.delete();
                        }
                    }

                    // Processed slot files that differ from their source path are deleted whatever
                    // their values, as are all rendered text sticker files.
                    JsonView mJson = currentJsonViews.get(i);
                    if (mJson != null) {
                        if (mJson.getJsonMaskViews() != null) {
                            for (int jndex = 0; jndex < mJson.getJsonMaskViews().size(); jndex++) {
                                JsonMaskView jsonMaskView = mJson.getJsonMaskViews().get(jndex);
                                if (jsonMaskView != null) {
                                    ImgJson data = jsonMaskView.getImgJson();
                                    if (data != null && data.getLinkPosServer() != null && (!data.getLinkPosServer().isEmpty()) && (!data.getLinkPosServer().equals(data.getPath()))) {
                                        fdelete = new File(data.getLinkPosServer());
                                        if (fdelete.exists() && fdelete.isFile()) {
                                            fdelete.delete();
                                        }
                                    }
                                }
                            }
                        }

                        if (mJson.getJsonStickerTexts() != null) {
                            for (int jndex = 0; jndex < mJson.getJsonStickerTexts().size(); jndex++) {
                                final JsonStickerText data = mJson.getJsonStickerTexts().get(jndex);
                                if (data != null) {
                                    if (data.getSdCardText() != null && (!data.getSdCardText().isEmpty())) {
                                        fdelete = new File(data.getSdCardText());
                                        if (fdelete.exists() && fdelete.isFile()) {
                                            fdelete.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The stored photobook for cateId is removed after its files. A
                // NullPointerException anywhere above is swallowed, and database errors are
                // printed.
                FrameDataStore.getInstance(getApplicationContext()).deletePhotoBook(cateId);
            } catch (NullPointerException ex) {
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread once the files and record are gone.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            final CaptureView cv = (CaptureView) findViewById(R.id.gc);
            // The canvas is cleared using the first page's parent size, so jsonViews must still
            // hold a page at this point. The activity then takes CaptureView's new lists.
            cv.clearContent(items, viewAdds, textAdds, jsonViews.get(0).getWidthParent(), jsonViews.get(0).getHeightParent(), true);
            viewAdds = cv.getViewAdds();
            textAdds = cv.getTextAdds();
            items = cv.getItems();
            // jsonViews is emptied and set to null, and loadPages reads the store again. If the
            // store then returns no pages, loadPages requests frames from the server as for a new
            // photobook.
            jsonViews.clear();
            jsonViews = null;
            loadPages();
            for (int i = 0; i < itemLayer.getChildCount(); i++) {
                itemLayer.getChildAt(i).setVisibility(View.GONE);
            }

            setLoading(false);
        }

        /**
         * Shows the loading panel before the deletion starts in the background.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }
    }
}
