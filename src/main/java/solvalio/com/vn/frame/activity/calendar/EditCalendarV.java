/*
 * Runs a multi-page photo calendar editor. Each page is a JsonView in frameViews, drawn on the
 * capture view gc as a frame image over photo slots (ViewItem), with free image and text stickers
 * on top. Pages come from the local FrameDataStore or, when none are stored, from FrameHomeTask2;
 * a page's slot layout comes from its saved JSON or from MaskTask. Picked photos are decoded on a
 * worker thread and handed back through messageHandler, and the selection callbacks keep at most
 * one image or text sticker selected. Saving, switching page and leaving by back all run one
 * sequence: hide handles, wait 50 ms, delete stale cached files, capture the page in
 * SaveImageTask, rebuild its JsonView, persist the whole book, then recompute the preview and
 * clear-all buttons.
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
import solvalio.com.vn.frame.adapter.PreviewAdapter;
import solvalio.com.vn.frame.adapter.ThumbAdapter;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.CategoryListCallback;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.callback.MarkerCallback;
import solvalio.com.vn.frame.callback.MaskCallback;
import solvalio.com.vn.frame.dialog.ConfirmDialog;
import solvalio.com.vn.frame.dialog.DialogPickImage;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.dialog.StickerPickerDialog;
import solvalio.com.vn.frame.fetch.FrameHomeTask2;
import solvalio.com.vn.frame.fetch.GetCategoryStickerTask;
import solvalio.com.vn.frame.fetch.MaskTask;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;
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
import solvalio.com.vn.frame.util.AnimationHelper;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ImageSaver;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.MaskBitmapUtils;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
 * Implements the slot, sticker, mask, frame-list, image-load and category callbacks itself, so the
 * adapters, slot views and fetch tasks created below are given this activity as their listener and
 * report back into its fields.
 */
public class EditCalendarV extends BaseActivity2 implements PhotoSortView.PhotoSortListener,
                                                                                                  FrameHomeCallback,
                                                                                                  MaskCallback,
                                                                                                  FrameHomeUpdateCallback,
                                                                                                  MarkerCallback,
                                                                                                  ImageLoadCallback,
                                                                                                  CategoryListCallback {

    /**
     * Page number that loadCategories sends. It starts at 1, and the endless scroll listener
     * replaces it. The value 1 is what makes onCategoryReceived replace the category list instead
     * of appending to it.
     */
    private int categoryPage = 1;

    /**
     * The image view containing the frame overlay (photo frame)
     *
     */
    ImageView frameImage;

    private boolean awaitingResult;

    /**
     * Request code for a result that adds a new frame page
     *
     */
    private final int requestFrameCode;
    /**
     * Total number of categories, recorded from the first category response. The endless scroll
     * listener asks for another page only while the list holds fewer items than this total.
     */
    private int totalCategories;

    /**
     * List of JsonView objects representing different frames/views
     *
     */
    private List<JsonView> frameViews;

    /**
     * Index of the currently displayed page/frame
     *
     */
    private int currentPage;

    /**
     * Index of the selected frame
     *
     */
    int selectedFrameIndex;

    /**
     * Mask slots of the current page
     *
     */
    private List<ViewItem> maskItems;
    /**
     * Currently active mask image
     */
    public ImageView activeMaskImage;

    /**
     * Handler for processing messages (e.g., updating UI from background
     * threads)
     *
     */
    Handler messageHandler;
    /**
     * Holds the AnimationDrawable that setLoading installs from the cx drawable and starts each
     * time the loading panel is shown.
     */
    protected ImageView loadingImage;
    private LinearLayout loadingPanel;
    private AnimationDrawable loadingAnimation;
    private FrameLayout overlayContainer;
    /**
     * Path of the last photo picked for a slot. The decoding thread in onActivityResult sets it,
     * and the main-thread handler passes it to selectedItem.addImage along with the decoded
     * bitmap.
     */
    public String imagePath;
    private RecyclerView categoryList;
    private RecyclerView frameList;
    /**
     * Page size sent with both category and sticker requests. With 10 per page, a total of 25
     * categories is fetched in pages 1, 2 and 3.
     */
    private int pageCount = 10;
    private RecyclerView toolbarList;
    private GridView fontGrid;
    private GridView colorGrid;
    /**
     * Sticker category that onFrameSelected picks in the category list. loadStickers and the
     * StickerPickerDialog opened by onEmpty both read its current value, which is 0 until a
     * category is chosen.
     */
    private int stickerCateId = 0;
    private CategoryAdapter3 categoryAdapter;
    private RecyclerView photoList;
    private TouchableOpacity previewButton;
    private TouchableOpacity saveButton;
    public PreviewAdapter photoAdapter;
    /**
     * Album id taken from the KEY_CATE_ID extra. It keys every FrameDataStore read, write and
     * delete in this class, and the preview and print screens receive it as well.
     */
    private int cateId;
    /**
     * Layout style from the KEY_FRAME_STYLE extra. It goes to PreviewAdapter, to every
     * buildSavedPhotoBookJson call, and to the preview and print intents.
     */
    private int frameStyle;
    private TouchableOpacity clearAllButton;

    public View maskFrame;
    public View canvasView;
    private RelativeLayout maskContainer;
    private FrameSelectAdapter frameListAdapter;
    /**
     * Image stickers on the current page. After a page is loaded or cleared, this field takes the
     * list CaptureView returns, and it is passed to buildSavedPhotoBookJson when the page is
     * saved.
     */
    private List<StickerImageView> imageViews = new ArrayList<>();
    private List<TextStickerView> textViews = new ArrayList<>();
    /**
     * Hex color string given to each new text sticker. It starts as black; the color grid updates
     * it and also recolors the selected text sticker.
     */
    private String textColor = "#000000";
    private LinearLayout menuPanel;
    private FrameEdiText textInput;
    private FrameLayout frameContainer;
    private final float scaleFactor = .9f;
    /**
     * Tracks the ks toggle. It is true while kq is translated down by jp's height and kt is
     * rotated 180 degrees.
     */
    public boolean isPanelOpen = false;
    /**
     * Slot that photo picks, crop results, contrast, brightness and filters act on. It is set by
     * onViewItemSelected, onTouchStart and onTouchEnd, and stays null until one of them runs.
     */
    private ViewItem selectedItem;
    /**
     * Popup built by showEffectPopup. Its three buttons reach it through this field so they can
     * dismiss it.
     */
    private PopupWindow optionsPopup;
    private FontAdapter fontAdapter;
    /**
     * The selection callbacks keep at most one of selectedImageView and selectedTextView non-null:
     * each one that sets one field clears the other.
     */
    private StickerImageView selectedImageView;
    private TextStickerView selectedTextView;
    private Category category;
    /**
     * Sticker picker opened by onEmpty. onImageLoaded dismisses it once the chosen sticker has
     * been placed on the page.
     */
    StickerPickerDialog stickerDialog;
    /**
     * Initializes page state before any view exists. The no-argument Handler binds to the looper
     * of the thread that builds the activity, which is the main thread, so its messages run where
     * views may be touched.
     */
    public EditCalendarV() {
        awaitingResult = true;
        requestFrameCode = 1001;
        frameViews = new ArrayList<>();
        currentPage = 0;
        selectedFrameIndex = -1;
        maskItems = new ArrayList<>();
        activeMaskImage = null;
        // Protocol used by the decoding thread in onActivityResult. Message 0 (any value other
        // than 1 and 3) clears the selected slot and shows loading. Message 1 carries the decoded
        // bitmap in obj. Message 3 reports a failure. The thread sends 0 first, and messages from
        // one thread are handled in order, so the slot is cleared before 1 or 3 arrives.
        this.messageHandler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    // Hides every handle view in the overlay, so the one for the new photo, added
                    // below, is the only handle left visible.
                    for(int i =0; i<overlayContainer.getChildCount();i++){
                        overlayContainer.getChildAt(i).setVisibility(View.GONE);
                    }
                    // The photo is placed at the slot's center: a slot 600 by 400 gives 300, 200.
                    int juseX = selectedItem.getpWith() / 2;
                    int juseY = selectedItem.getpHeight() / 2;
                    // The scale from getScaleRatio sizes both the image in the slot and its handle
                    // view. For example, a 1200 by 800 bitmap at 0.5 gives a 600 by 400 handle.
                    float scalae=getScaleRatio((Bitmap) message.obj, selectedItem);
                        selectedItem.addImage(EditCalendarV.this,
                                (Bitmap) message.obj,
                                juseX,
                                juseY,
                                imagePath,scalae);
                    Logger.error("bit map size", ((Bitmap) message.obj).getWidth() + "," + ((Bitmap) message.obj).getHeight());
                        PhotoSortView photoSortV = new PhotoSortView(EditCalendarV.this,
                                (int)(((Bitmap) message.obj).getWidth()*scalae),
                                (int)(((Bitmap) message.obj).getHeight()*scalae),
                                selectedItem,
                                EditCalendarV.this,
                                scalae,scalae,false);
                        overlayContainer.addView(photoSortV);
                        // Caching the handle view on the slot lets onTouchStart show it again
                        // instead of building a new one.
                        selectedItem.setSingleFingerViewEmpty(photoSortV);
                    // If kl was open when the photo arrived, it closes and ko is animated back in.
                    if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.kl).setVisibility(View.GONE);
                            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
                        }
                    }
                    // Placing a slot photo ends any sticker selection, so both kinds are
                    // deselected and both selection fields are cleared.
                    for (StickerImageView sticker : imageViews) {
                        sticker.deselect();
                    }
                    for (TextStickerView text : textViews) {
                        text.hideHandles();
                    }
                    selectedImageView = null;
                    selectedTextView = null;
                    setLoading(false);
                    // Removes the slot's child views, including the add icon that onMaskReceived
                    // or onDeleteRequested put there while the slot was empty.
                    selectedItem.removeAllViews();
                    awaitingResult = true;
                }else if(message.what==3){
                    setLoading(false);
                    Toast.makeText(EditCalendarV.this, getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
                    awaitingResult = true;
                }
                else {
                    // Message 0 empties the slot before decoding finishes, calls requestGc, and
                    // keeps the loading panel up until message 1 or 3 arrives.
                    selectedItem.removeAll();
                    requestGc();
                    setLoading(true);
                }
            }
        };

    }

    /**
     * Binds views, builds adapters and wires the listeners, then starts loading. loadCategories
     * and loadFrames come last because loadFrames fills photoAdapter and toggles previewButton and
     * clearAllButton, which must already be bound.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The KEY_CATE_ID, IMG_CATE_SAVE and KEY_FRAME_STYLE extras are read without a fallback.
        // category is later read by saveAlbumAndEnableNext to build the album record.
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        EditCalendarV.this.menuPanel = (LinearLayout) findViewById(R.id.h3);
        categoryList = (RecyclerView) findViewById(R.id.h4);
        category = (Category) getIntent().getSerializableExtra("IMG_CATE_SAVE");
        EditCalendarV.this.frameContainer = (FrameLayout) findViewById(R.id.gh);
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        clearAllButton = (TouchableOpacity) findViewById(R.id.je);
        photoList = (RecyclerView) findViewById(R.id.jq);
        saveButton = (TouchableOpacity) findViewById(R.id.jg);
        photoList.setLayoutManager(new LinearLayoutManager(
                EditCalendarV.this.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL,
                false));
        previewButton = (TouchableOpacity) findViewById(R.id.ji);
        EditCalendarV.this.textInput = (FrameEdiText) findViewById(R.id.ke);
        // maskContainer and maskFrame are the same gt view. onMaskReceived sizes it,
        // MaskBitmapUtils fills it with slots, and onStickerChanged and onTouchStart read its
        // size.
        EditCalendarV.this.maskContainer = (RelativeLayout) findViewById(R.id.gt);
        maskFrame = findViewById(R.id.gt);
        canvasView = findViewById(R.id.el);
        frameImage = (ImageView) findViewById(R.id.h1);
        overlayContainer = (FrameLayout) findViewById(R.id.is);
        this.loadingImage = (ImageView) findViewById(R.id.lq);
        loadingPanel = (LinearLayout) findViewById(R.id.lp);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameList = (RecyclerView) findViewById(R.id.h7);
        fontGrid = (GridView) findViewById(R.id.ki);
        colorGrid = (GridView) findViewById(R.id.kk);
        toolbarList = (RecyclerView) findViewById(R.id.km);
        toolbarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The toolbar is 50 dp tall and screen wide, and ThumbAdapter receives that height; at a
        // density of 3 that is 150 px.
        toolbarList.getLayoutParams().height = (int) ScreenUtils.dpToPx(EditCalendarV.this, 50);
        toolbarList.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
        ThumbAdapter toolbarAdapter = new ThumbAdapter(this, this, toolbarList.getLayoutParams().height);
        toolbarList.setAdapter(toolbarAdapter);
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter3(EditCalendarV.this);
        frameListAdapter = new FrameSelectAdapter(EditCalendarV.this, EditCalendarV.this);
        // Page thumbnails are 70 dp, converted to pixels the same way as the toolbar height.
        photoAdapter = new PreviewAdapter(EditCalendarV.this, (int) ScreenUtils.dpToPx(getApplicationContext(), 70), frameStyle);
        // Declared final because the kg and color-grid listeners below both read its color list.
        final FontColorAdapter colorAdapter = new FontColorAdapter(EditCalendarV.this, getColorPalette());
        colorGrid.setNumColumns(3);
        fontGrid.setNumColumns(3);
        categoryList.setAdapter(categoryAdapter);
        frameList.setAdapter(frameListAdapter);
        photoList.setAdapter(photoAdapter);
        // Opens text entry: ko is hidden and kd is animated in.
        findViewById(R.id.ja).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.ko).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.kd), EditCalendarV.this, null);
            }
        });
        // Toggles the color grid kj, but only while the text input has text. The color adapter is
        // attached each time kj opens, and an open font grid kh is closed first, so only one of
        // the two grids shows.
        findViewById(R.id.kg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textInput.getText().toString().isEmpty() == false) {
                    if (findViewById(R.id.kj).getVisibility() == View.GONE) {
                        colorGrid.setAdapter(colorAdapter);
                        if (findViewById(R.id.kh).getVisibility() == View.VISIBLE)
                            findViewById(R.id.kh).setVisibility(View.GONE);
                        findViewById(R.id.kj).setVisibility(View.VISIBLE);
                    } else
                        findViewById(R.id.kj).setVisibility(View.GONE);
                }
            }
        });

        // The preview opens only when saveAlbumAndEnableNext finds a saved image file for every
        // page. That call also rewrites the album record; otherwise an error dialog shows.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(saveAlbumAndEnableNext()==true){
                    Intent intent = new Intent(EditCalendarV.this, DemoCalendar2.class);
                    intent.putExtra("KEY_FRAME_STYLE", frameStyle);
                    intent.putExtra("KEY_CATE_ID", cateId);
                    startActivity(intent);
                }else{ showErrorDialog(getResources().getString(R.string.bn));}
            }
        });
        // Adds a text sticker built from the input's text, the current textColor and the input's
        // font file, after clearing both kinds of selection. It then hides kj, kh and kd and shows
        // ko. Empty input does nothing.
        findViewById(R.id.i_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (EditCalendarV.this.textInput.getText().toString() != null
                        && !EditCalendarV.this.textInput.getText().toString().isEmpty()) {
                    if (selectedImageView != null) {
                        selectedImageView.deselect();
                    }
                    if (selectedTextView != null) {
                        selectedTextView.hideHandles();
                    }
                    TextStickerView mTextView = new TextStickerView(EditCalendarV.this,
                            EditCalendarV.this,
                            EditCalendarV.this.textInput.getText().toString(),
                            EditCalendarV.this.textColor,
                            EditCalendarV.this.textInput.fontFileName);
                    mTextView.setHandlerDeleteSingleFingerViewText(EditCalendarV.this);
                    frameContainer.addView(mTextView);
                    // textViews may have been replaced by CaptureView's list, so it is recreated
                    // if that list is null.
                    if (textViews == null) {
                        textViews = new ArrayList<>();
                    }
                    textViews.add(mTextView);
                    findViewById(R.id.kj).setVisibility(View.GONE);
                    findViewById(R.id.kh).setVisibility(View.GONE);
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    findViewById(R.id.ko).setVisibility(View.VISIBLE);
                }
            }
        });
        // An empty click listener makes the loading panel clickable, so taps on it are consumed
        // instead of reaching the views beneath while loading is shown.
        loadingPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Saves the current page and stays on it. The same sequence ends in navigation for eq and
        // in finish for the back key.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides all slot handle views, removes the active mask image and clears the
                // sticker selection before the page is captured.
                for (int i = 0; i < overlayContainer.getChildCount(); i++) {
                    overlayContainer.getChildAt(i).setVisibility(View.GONE);
                }
                setLoading(true);
                final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                if (activeMaskImage != null) {
                    captureView.removeView(activeMaskImage);
                    activeMaskImage = null;
                }
                if (selectedTextView != null) {
                    selectedTextView.hideHandles();
                }
                if (selectedImageView != null) {
                    selectedImageView.deselect();
                }
                selectedImageView = null;
                selectedTextView = null;

                // Saving and page switching stay disabled until the save ends in onJsonReady or
                // onCancel, and both re-enable them.
                setControlsEnabled(false);

                // The 50 ms post lets the visibility changes above be processed on the main thread
                // before SaveImageTask captures gc in its onPreExecute.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page's previous image path is kept, so that file can be deleted once
                        // the new capture's path has been stored.
                        final String cachesSDPath = frameViews.get(currentPage).getLinkSDCard();
                        JsonView jsonv = frameViews.get(currentPage);
                        // Deletes a slot's processed image file when it is out of date: the slot
                        // is now empty, or its first image's brightness, contrast or effect
                        // differs from the values saved in the JSON. A file whose link equals the
                        // original path is never deleted. The i-th JsonMaskView is paired with
                        // maskItems.get(i), so both lists must be in the same order.
                        if (jsonv != null && jsonv.getJsonMaskViews() != null) {
                            for (int i = 0; i < jsonv.getJsonMaskViews().size(); i++) {
                                JsonMaskView jsonMaskView = jsonv.getJsonMaskViews().get(i);
                                if (jsonMaskView != null) {
                                    ImgJson imgJson = jsonMaskView.getImgJson();
                                    if (imgJson != null) {
                                        if (imgJson.getLinkPosServer() != null && !imgJson.getLinkPosServer().isEmpty() && !imgJson.getLinkPosServer().equals(imgJson.getPath())) {
                                            if (maskItems.get(i)!=null && maskItems.get(i).getmImages() != null && maskItems.get(i).getmImages().size() == 0) {
                                                File f = new File(imgJson.getLinkPosServer());
                                                if (f.exists() && f.isFile()) {
                                                    f.delete();
                                                }
                                            } else if (maskItems.get(i).getmImages().get(0).getBrightness() != imgJson.getBrightness()
                                                    || maskItems.get(i).getmImages().get(0).getContrast2() != imgJson.getContrast()
                                                    || maskItems.get(i).getmImages().get(0).effectType != imgJson.getPosEffect()) {

                                                File f = new File(imgJson.getLinkPosServer());
                                                if (f.exists() && f.isFile()) {
                                                    f.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Deletes the file behind each saved text sticker of this page whose path
                        // is non-empty and names an existing file.
                        if (jsonv != null && jsonv.getJsonStickerTexts() != null) {
                            for (int i = 0; i < jsonv.getJsonStickerTexts().size(); i++) {
                                JsonStickerText jsonTextView = jsonv.getJsonStickerTexts().get(i);
                                if (jsonTextView != null) {
                                    if (jsonTextView.getSdCardText() != null && !jsonTextView.getSdCardText().isEmpty()) {
                                        File fFont = new File(jsonTextView.getSdCardText());
                                        if(fFont.exists()&& fFont.isFile()){
                                            fFont.delete();
                                        }
                                    }
                                }
                            }
                        }
                        // Removes every slot's child views, add icons included, before the
                        // capture. onJsonReady adds the icons back to slots that still have no
                        // image.
                        for(int i=0;i<maskItems.size();i++){
                            maskItems.get(i).removeAllViews();
                        }
                        (new SaveImageTask(new PhotoSaveCallback() {

                            @Override
                            public void onSaved(Bitmap bitmap, String path) {
                                // Builds the page JSON from the current slots and stickers. true
                                // is passed here, by eq and by the back key; onPageChanged passes
                                // false.
                                captureView.buildSavedPhotoBookJson(frameViews, EditCalendarV.this, currentPage, imageViews, textViews, maskItems, frameStyle, true,
                                        new CaptureView.OnJsonReadyListener() {
                                            @Override
                                            public void onJsonReady(JsonView jsonView) {
                                                // The new JSON replaces the page entry and takes the
                                                // new image path, then the whole book is saved.
                                                // Store errors are only printed, so the in-memory
                                                // page changes even if persisting fails.
                                                frameViews.set(currentPage, jsonView);
                                                frameViews.get(currentPage).setLinkSDCard(path);
                                                try {
                                                    FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, frameViews);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                } catch (JsonProcessingException e) {
                                                    e.printStackTrace();
                                                }
                                                photoAdapter.notifyDataSetChanged();
                                                // Deletes the previous capture of this page now that
                                                // the new path has replaced it.
                                                if(cachesSDPath!=null && !cachesSDPath.isEmpty()){
                                                    File f = new File(cachesSDPath);
                                                    if(f.exists()&& f.isFile()){
                                                        f.delete();
                                                    }
                                                }
                                                // Rechecks completion, which also updates the
                                                // preview button and saves the album record, and
                                                // then rechecks the clear-all button.
                                                saveAlbumAndEnableNext();
                                                updateClearButton();
                                                // Each slot without an image gets a centered 30 dp
                                                // add icon again. Tapping the icon passes its parent
                                                // slot to onViewItemSelected, which opens the photo
                                                // picker.
                                                for(ViewItem viewIT:maskItems){
                                                    if(viewIT!=null) {
                                                        if(viewIT.getmImages()!=null && viewIT.getmImages().size()==0){

                                                            ImageView addIMG = new ImageView(EditCalendarV.this);
                                                            addIMG.setBackgroundResource(R.drawable.h0);
                                                            RelativeLayout.LayoutParams useP = new RelativeLayout.LayoutParams(
                                                                    (int) ScreenUtils.dpToPx(EditCalendarV.this, 30),
                                                                    (int) ScreenUtils.dpToPx(EditCalendarV.this, 30));
                                                            useP.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                            viewIT.addView(addIMG, useP);
                                                            addIMG.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    onViewItemSelected((ViewItem) view.getParent());
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                                setLoading(false);
                                                setControlsEnabled(true);
                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                                setControlsEnabled(true);
                                setLoading(false);
                            }
                        })).execute(new Void[0]);
                    }
                },50);
            }
        });
        // Saves the current page exactly as saveButton does, then moves on to printing if every
        // page has a saved image file.
        findViewById(R.id.eq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < overlayContainer.getChildCount(); i++) {
                    overlayContainer.getChildAt(i).setVisibility(View.GONE);
                }
                setLoading(true);
                final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                if (activeMaskImage != null) {
                    captureView.removeView(activeMaskImage);
                    activeMaskImage = null;
                }
                if (selectedTextView != null) {
                    selectedTextView.hideHandles();
                }
                if (selectedImageView != null) {
                    selectedImageView.deselect();
                }
                selectedImageView = null;
                selectedTextView = null;

                setControlsEnabled(false);

                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same stale-file cleanup and slot clearing as saveButton, tied to the
                        // page index captured when the post runs.
                        final String cachesSDPath = frameViews.get(currentPage).getLinkSDCard();
                        JsonView jsonv = frameViews.get(currentPage);
                        if (jsonv != null && jsonv.getJsonMaskViews() != null) {
                            for (int i = 0; i < jsonv.getJsonMaskViews().size(); i++) {
                                JsonMaskView jsonMaskView = jsonv.getJsonMaskViews().get(i);
                                if (jsonMaskView != null) {
                                    ImgJson imgJson = jsonMaskView.getImgJson();
                                    if (imgJson != null) {
                                        if (imgJson.getLinkPosServer() != null && !imgJson.getLinkPosServer().isEmpty() && !imgJson.getLinkPosServer().equals(imgJson.getPath())) {
                                            if (maskItems.get(i)!=null && maskItems.get(i).getmImages() != null && maskItems.get(i).getmImages().size() == 0) {
                                                File f = new File(imgJson.getLinkPosServer());
                                                if (f.exists() && f.isFile()) {
                                                    f.delete();
                                                }
                                            } else if (maskItems.get(i).getmImages().get(0).getBrightness() != imgJson.getBrightness()
                                                    || maskItems.get(i).getmImages().get(0).getContrast2() != imgJson.getContrast()
                                                    || maskItems.get(i).getmImages().get(0).effectType != imgJson.getPosEffect()) {

                                                File f = new File(imgJson.getLinkPosServer());
                                                if (f.exists() && f.isFile()) {
                                                    f.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (jsonv != null && jsonv.getJsonStickerTexts() != null) {
                            for (int i = 0; i < jsonv.getJsonStickerTexts().size(); i++) {
                                JsonStickerText jsonTextView = jsonv.getJsonStickerTexts().get(i);
                                if (jsonTextView != null) {
                                    if (jsonTextView.getSdCardText() != null && !jsonTextView.getSdCardText().isEmpty()) {
                                        File fFont = new File(jsonTextView.getSdCardText());
                                        if(fFont.exists()&& fFont.isFile()){
                                            fFont.delete();
                                        }
                                    }
                                }
                            }
                        }
                        for(int i=0;i<maskItems.size();i++){
                            maskItems.get(i).removeAllViews();
                        }
                        (new SaveImageTask(new PhotoSaveCallback() {

                            @Override
                            public void onSaved(Bitmap bitmap, String path) {
                                captureView.buildSavedPhotoBookJson(frameViews, EditCalendarV.this, currentPage, imageViews, textViews, maskItems, frameStyle, true,
                                        new CaptureView.OnJsonReadyListener() {
                                            @Override
                                            public void onJsonReady(JsonView jsonView) {
                                                // Same update as in saveButton: the page entry and
                                                // its path are replaced, and the whole book is
                                                // persisted before navigation.
                                                frameViews.set(currentPage, jsonView);
                                                frameViews.get(currentPage).setLinkSDCard(path);
                                                try {
                                                    FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, frameViews);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                } catch (JsonProcessingException e) {
                                                    e.printStackTrace();
                                                }
                                                photoAdapter.notifyDataSetChanged();
                                                if(cachesSDPath!=null && !cachesSDPath.isEmpty()){
                                                    File f = new File(cachesSDPath);
                                                    if(f.exists()&& f.isFile()){
                                                        f.delete();
                                                    }
                                                }
                                                saveAlbumAndEnableNext();
                                                updateClearButton();
                                                for(ViewItem viewIT:maskItems){
                                                    if(viewIT!=null) {
                                                        if(viewIT.getmImages()!=null && viewIT.getmImages().size()==0){

                                                            ImageView addIMG = new ImageView(EditCalendarV.this);
                                                            addIMG.setBackgroundResource(R.drawable.h0);
                                                            RelativeLayout.LayoutParams useP = new RelativeLayout.LayoutParams(
                                                                    (int) ScreenUtils.dpToPx(EditCalendarV.this, 30),
                                                                    (int) ScreenUtils.dpToPx(EditCalendarV.this, 30));
                                                            useP.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                            viewIT.addView(addIMG, useP);
                                                            addIMG.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    onViewItemSelected((ViewItem) view.getParent());
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                                setLoading(false);
                                                setControlsEnabled(true);
                                                // Completion is checked after this save, so the page
                                                // just captured counts. If any page still lacks a
                                                // saved file, an error dialog shows instead.
                                                if(saveAlbumAndEnableNext()==true){
                                                    // The stored language picks the print screen. "vi",
                                                    // also the default when the key is unset, opens
                                                    // Print_Activity; any other value opens
                                                    // WorldPrintActivity. Both receive the same extras.
                                                    if(PrefUtils.getString2(EditCalendarV.this, "language","vi").equals("vi")) {
                                                        Intent intent = new Intent(EditCalendarV.this, Print_Activity.class);
                                                        intent.putExtra("isPhotobook", true);
                                                        intent.putExtra("KEY_CATE_ID", cateId);
                                                        intent.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
                                                        intent.putExtra("frame_position", frameStyle);
                                                        // maximum_page and print_quantity are both set to
                                                        // the number of pages in the thumbnail list.
                                                        intent.putExtra("maximum_page", photoList.getAdapter().getItemCount());
                                                        intent.putExtra("print_quantity", photoList.getAdapter().getItemCount());
                                                        startActivity(intent);
                                                    }
                                                        else {
                                                        Intent intent = new Intent(EditCalendarV.this, WorldPrintActivity.class);
                                                        intent.putExtra("isPhotobook", true);
                                                        intent.putExtra("KEY_CATE_ID", cateId);
                                                        intent.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
                                                        intent.putExtra("frame_position", frameStyle);
                                                        intent.putExtra("maximum_page", photoList.getAdapter().getItemCount());
                                                        intent.putExtra("print_quantity", photoList.getAdapter().getItemCount());
                                                        startActivity(intent);
                                                    }
                                                }else{ showErrorDialog(getResources().getString(R.string.bm)); }
                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                                setControlsEnabled(true);
                                setLoading(false);
                            }
                        })).execute(new Void[0]);
                    }
                },50);
            }
        });
        // Opens the effect popup anchored at this button's screen position, but only if the
        // selected slot holds an image; otherwise an error dialog shows.
        findViewById(R.id.kr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    int[] location = new int[2];
                    findViewById(R.id.kr).getLocationOnScreen(location);
                    Point p = new Point();
                    p.x = location[0];
                    p.y = location[1];
                    showEffectPopup(EditCalendarV.this, p);
                } else {
                    showErrorDialog(getResources().getString(R.string.bz));
                }
            }
        });
        // ClearAlbumTask runs only after the user confirms. It deletes every stored page file and
        // the stored book, then reloads.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new ConfirmDialog(EditCalendarV.this, getResources().getString(R.string.c_), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        (new ClearAlbumTask()).execute();
                    }
                })).show();
            }
        });
        // Touches on gc hide all slot handles, remove the active mask image, clear the sticker
        // selection and close open panels. Returning true consumes the whole gesture.
        findViewById(R.id.gc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int i = 0; i < overlayContainer.getChildCount(); i++) {
                    overlayContainer.getChildAt(i).setVisibility(View.GONE);
                }
                if (activeMaskImage != null) {
                    CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                    captureView.removeView(activeMaskImage);
                    activeMaskImage = null;
                }
                if (selectedImageView != null) {
                    selectedImageView.deselect();
                }
                if (selectedTextView != null) {
                    selectedTextView.hideHandles();
                }
                selectedImageView = null;
                selectedTextView = null;
                // If kl or gj is open, both close and ko is animated back in.
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    findViewById(R.id.gj).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
                }
                // Only the first open one of kj, kh and kd closes. Closing kd also brings ko back,
                // while kj and kh close on their own.
                if (findViewById(R.id.kj).getVisibility() == View.VISIBLE)
                    findViewById(R.id.kj).setVisibility(View.GONE);
                else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE)
                    findViewById(R.id.kh).setVisibility(View.GONE);
                else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
                }
                return true;
            }
        });


        // Toggles the font grid kh while the input has text, closing kj first. A new FontAdapter
        // is built on each opening with the current text and the files listed in the fontsList
        // asset folder.
        findViewById(R.id.kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textInput.getText().toString().isEmpty() == false)
                    if (findViewById(R.id.kh).getVisibility() == View.GONE) {
                        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE)
                            findViewById(R.id.kj).setVisibility(View.GONE);
                        findViewById(R.id.kh).setVisibility(View.VISIBLE);
                        fontAdapter = new FontAdapter(EditCalendarV.this, textInput.getText().toString());
                        fontAdapter.setFontFiles(listAssets("fontsList"));
                        fontGrid.setAdapter(fontAdapter);
                    } else
                        findViewById(R.id.kh).setVisibility(View.GONE);
            }
        });
        // Parses the chosen hex string, colors the input with it, keeps it for new text stickers
        // and recolors the selected text sticker.
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                EditCalendarV.this.textInput.setTextColor(Color.parseColor(colorAdapter.getColors().get(i)));
                textColor = colorAdapter.getColors().get(i);
                if (selectedTextView != null) {
                    selectedTextView.setTextColor(textColor);
                }
            }
        });

        // Apply the picked font to the text input and the selected text sticker
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The font is loaded from the same fontsList asset folder the grid lists. Its file
                // name is kept on the input, which is what new text stickers use, and is applied
                // to the selected text sticker.
                Typeface myFont = Typeface.createFromAsset(EditCalendarV.this.getApplicationContext().getAssets(), "fontsList/" + fontAdapter.getFontFiles()[i]);
                textInput.setFont(myFont, fontAdapter.getFontFiles()[i]);
                if (selectedTextView != null) {
                    selectedTextView.setFontName(fontAdapter.getFontFiles()[i]);
                }
            }
        });

        // menuPanel opens only when isNetworkAvailable returns true; otherwise a message dialog
        // shows.
        findViewById(R.id.j9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable() == true) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(menuPanel, EditCalendarV.this, null);
                } else {
                    new MessageDialog(EditCalendarV.this, getResources().getString(R.string.dx)).show();
                }
            }
        });

        // Mirrors the selected image sticker horizontally: preScale(-1, 1) flips the x axis, and
        // the flipped copy replaces the sticker's source bitmap. Then gj, h3 and h6 close if open.
        // Without a selected image sticker, an error dialog shows.
        findViewById(R.id.jc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedImageView!=null) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    Bitmap reverse = Bitmap.createBitmap(selectedImageView.getBmOrigin(),
                            0,
                            0,
                            selectedImageView.getBmOrigin().getWidth(),
                            selectedImageView.getBmOrigin().getHeight(),
                            matrix,
                            false);
                    selectedImageView.setBmOrigin(reverse);
                    if(findViewById(R.id.gj).getVisibility()==View.VISIBLE){
                        findViewById(R.id.gj).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
                    }
                    if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h3).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
                    }
                    if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h6).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
                    }
                }else showErrorDialog(getResources().getString(R.string.c0));
            }
        });

        // Goes back from h6 to menuPanel.
        findViewById(R.id.h8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(menuPanel, EditCalendarV.this, null);
            }
        });
        // Closes the editor without saving the current page, unlike the back key, which saves
        // first.
        findViewById(R.id.jn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditCalendarV.this.finish();
            }
        });
        // h5, h8, gm and kn start hidden, although h5 and h8 still have click listeners.
        findViewById(R.id.h5).setVisibility(View.GONE);
        findViewById(R.id.h8).setVisibility(View.GONE);
        findViewById(R.id.gm).setVisibility(View.GONE);
        findViewById(R.id.kn).setVisibility(View.GONE);
        findViewById(R.id.h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPanel.setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
            }
        });
        // The first tap slides kq down by jp's height and rotates kt to 180 degrees over 500 ms.
        // The next tap returns both to 0.
        findViewById(R.id.ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPanelOpen == false) {
                    isPanelOpen = true;
                    int slidePapel = findViewById(R.id.jp).getLayoutParams().height;
                    findViewById(R.id.kq).animate().translationY(slidePapel).setDuration(500).start();
                    findViewById(R.id.kt).animate().rotation(180).setDuration(500).start();
                } else {
                    isPanelOpen = false;
                    findViewById(R.id.kq).animate().translationY(0).setDuration(500).start();
                    findViewById(R.id.kt).animate().rotation(0).setDuration(500).start();
                }
            }
        });
        // Both horizontal lists are a fifth and a half of the screen width tall: a 1080 px screen
        // gives 196 px.
        categoryList.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(EditCalendarV.this) / 5.5f);
        frameList.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(EditCalendarV.this) / 5.5f);
        loadCategories();
        loadFrames();
    }

    /**
     * Shows the loading panel and restarts its frame animation, or hides the panel and stops the
     * animation if it is running. The drawable is reset from cx on each show, so loadingAnimation
     * refers to the animation on screen.
     */
    @SuppressWarnings("deprecation")
    public void setLoading(boolean show) {
        if (show == true) {
            loadingPanel.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingPanel.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning())
                loadingAnimation.stop();
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.bn;
    }

    @Override
    public void onLoadStarted() {

    }
    /**
     * Opens DialogPickImage with request code 10001 and remembers the slot. The result arrives
     * later in onActivityResult, which fills this slot when a path comes back.
     */
    @Override
    public void onViewItemSelected(ViewItem vItem) {
        startActivityForResult(new Intent(EditCalendarV.this, DialogPickImage.class), 10001);
        selectedItem = vItem;
    }
    /**
     * Selecting a text sticker hides ko, opens kd if hidden and loads the sticker's text into the
     * input. If kl is open, it closes and ko is shown again. Every sticker is then deselected, and
     * this one becomes the selection with its handles shown.
     */
    @Override
    public void onViewSelected(TextStickerView textSticker) {
        if (findViewById(R.id.ko).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ko).setVisibility(View.GONE);
        }
        if (findViewById(R.id.kd).getVisibility() == View.GONE) {
            AnimationHelper.showWithAnimation(findViewById(R.id.kd), this, null);
        }
        textInput.setText(textSticker.getmView().getText());
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), this, null);
        }
        for (StickerImageView sticker : imageViews) {
            sticker.deselect();
        }
        for (TextStickerView text : textViews) {
            text.hideHandles();
        }
        selectedImageView = null;
        selectedTextView = textSticker;
        textSticker.showHandles();
    }
    /**
     * Selecting a different image sticker closes kl; selecting the current one again leaves kl
     * open. All stickers are deselected and this one becomes the single selection.
     */
    @Override
    public void onItemSelected(StickerImageView stickerImage) {

        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            if (stickerImage != selectedImageView) {
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
                }
            }
        }
        for (StickerImageView sticker : imageViews) {
            sticker.deselect();
        }
        // textViews may be null after being replaced by CaptureView's list, so it is checked here.
        if (textViews != null) {
            for (TextStickerView text : textViews) {
                text.hideHandles();
            }
        }
        selectedImageView = stickerImage;
        selectedTextView = null;
        stickerImage.select();
    }

    /**
     * Empties the slot and puts back a centered 30 dp add icon. The icon's click passes its parent
     * slot to onViewItemSelected.
     */
    @Override
    public void onDeleteRequested(ImageEditLayout selectMask, PhotoSortView singleFingerView) {

        selectMask.removeAll();

        ImageView addIMG = new ImageView(EditCalendarV.this);
        addIMG.setBackgroundResource(R.drawable.h0);
        RelativeLayout.LayoutParams useP = new RelativeLayout.LayoutParams(
                (int) ScreenUtils.dpToPx(EditCalendarV.this, 30),
                (int) ScreenUtils.dpToPx(EditCalendarV.this, 30));
        useP.addRule(RelativeLayout.CENTER_IN_PARENT);
        selectMask.addView(addIMG, useP);
        addIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewItemSelected((ViewItem) view.getParent());
            }
        });

    }

    /**
     * Lays out a handle view's image, pushView and deleteView from the slot-relative x, y, size
     * and angle it reports. The slot's offset on screen is the centering offset of the mask area
     * inside el plus the slot's left and top margins.
     */
    @Override
    public void onStickerChanged(int x, int y, int width, int height, float degree, PhotoSortView photoSingleView, ImageEditLayout mask) {

        int slotLeft = 0;
        int slotTop = 0;
        // areaLeft is half the width difference between el and gt, and areaTop is half the height
        // difference. For example, widths of 1080 and 972 give areaLeft = 54. These are the offsets
        // of the centered mask area inside el.
        int areaLeft = (findViewById(R.id.el).getWidth() - findViewById(R.id.gt).getWidth()) / 2;
        int areaTop = (findViewById(R.id.el).getHeight() - findViewById(R.id.gt).getHeight()) / 2;
        // A RelativeLayout parent means the slot's own margins place it. A FrameLayout parent
        // means the slot is wrapped in a MaskableFrameLayout, whose margins count instead.
        if (mask.getParent() instanceof RelativeLayout) {
            Logger.error("mask db", "mask bt");
            slotLeft = areaLeft + ((RelativeLayout.LayoutParams) mask.getLayoutParams()).leftMargin;
            slotTop = areaTop + ((RelativeLayout.LayoutParams) mask.getLayoutParams()).topMargin;
        }
        if (mask.getParent() instanceof FrameLayout) {
            slotLeft = areaLeft + ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) mask.getParent()).getLayoutParams()).leftMargin;
            slotTop = areaTop + ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) mask.getParent()).getLayoutParams()).topMargin;
        }

        FrameLayout.LayoutParams useMaskFrame = (FrameLayout.LayoutParams) photoSingleView.imageView.getLayoutParams();
        // For example, areaLeft 54, a slot leftMargin of 100 and x of 20 put the image at
        // leftMargin 174.
        useMaskFrame.leftMargin = slotLeft + x;
        useMaskFrame.topMargin = slotTop + y;
        useMaskFrame.width = width;
        useMaskFrame.height = height;
        photoSingleView.imageView.setLayoutParams(useMaskFrame);

        FrameLayout.LayoutParams mBasicParams = (FrameLayout.LayoutParams) photoSingleView.imageView.getLayoutParams();
        FrameLayout.LayoutParams mPushParams = (FrameLayout.LayoutParams) photoSingleView.pushView.getLayoutParams();

        // These are provisional positions for pushView and deleteView. The rotated positions
        // computed below replace both.
        mPushParams.leftMargin = (mBasicParams.leftMargin + mBasicParams.width - mPushParams.width / 2) + slotLeft;
        mPushParams.topMargin = (mBasicParams.topMargin + mBasicParams.height - (mPushParams.height / 2)) + slotTop;
        photoSingleView.pushView.setLayoutParams(mPushParams);

        FrameLayout.LayoutParams tempParam = (FrameLayout.LayoutParams) photoSingleView.imageView.getLayoutParams();
        FrameLayout.LayoutParams tempParam2 = (FrameLayout.LayoutParams) photoSingleView.deleteView.getLayoutParams();

        tempParam2.leftMargin = slotLeft + (tempParam.leftMargin - tempParam2.width / 2);
        tempParam2.topMargin = tempParam.topMargin - tempParam2.height / 2 + slotTop;
        photoSingleView.deleteView.setLayoutParams(tempParam2);

        // rotate 1
        int xC = photoSingleView.imageView.getLeft() + photoSingleView.imageView.getWidth() / 2;
        int yC = photoSingleView.imageView.getTop() + photoSingleView.imageView.getHeight() / 2;
        Point cP = new Point(xC, yC);
        // % 360 keeps the angle within one turn: 450 becomes 90. A negative angle stays negative,
        // since -30 % 360 is -30 in Java.
        float tempDegree = degree % 360;
        photoSingleView.imageView.setRotation(tempDegree);
        Point sP = new Point(photoSingleView.imageView.getLeft() + photoSingleView.imageView.getWidth(), photoSingleView.imageView.getTop() + photoSingleView.imageView.getHeight());
        Point posP = ScreenUtils.rotatePoint(cP, sP, tempDegree);
        Point negP = ScreenUtils.rotatePoint(cP, sP, (180f + degree) % 360);

        mPushParams.leftMargin = posP.x - mPushParams.width / 2;
        mPushParams.topMargin = posP.y - mPushParams.height / 2;
        photoSingleView.pushView.setLayoutParams(mPushParams);


        tempParam2.leftMargin = negP.x - tempParam2.width / 2;
        tempParam2.topMargin = negP.y - tempParam2.height / 2;
        photoSingleView.deleteView.setLayoutParams(tempParam2);
    }


    /**
     * Shows a 120 dp tall popup with three actions for the selected slot: a contrast slider, the
     * kl panel and a brightness slider. The two seek bars come from the activity layout, not from
     * the popup.
     */
    public void showEffectPopup(final Activity context, Point p) {
        int popupHeight = (int) ScreenUtils.dpToPx(this, 120);

        // Inflate the popup layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dg, null);

        SeekBar contrastBar = (SeekBar) findViewById(R.id.gl);
        SeekBar brightBar = (SeekBar) findViewById(R.id.gk);


        layout.findViewById(R.id.j3).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // Contrast slider: the range is 0 to 1000, the bar starts at the slot's contrast
                // truncated to an int, and each move sets the contrast to the new progress.
                if (selectedItem.getmImages().size() > 0) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), EditCalendarV.this, null);
                    optionsPopup.dismiss();
                    contrastBar.setVisibility(View.VISIBLE);
                    brightBar.setVisibility(View.GONE);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    contrastBar.setMax(1000);
                    float a = selectedItem.getContrast();
                    contrastBar.setProgress((int) a);
                    contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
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

        layout.findViewById(R.id.j7).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Opens kl only when the slot has a bitmap for effects and kl is not already open;
                // otherwise the popup stays up.
                if (selectedItem.getBmForEffect() != null) {
                    if (findViewById(R.id.kl).getVisibility() == View.GONE) {
                        optionsPopup.dismiss();
                        findViewById(R.id.ko).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.kl), EditCalendarV.this, null);
                        findViewById(R.id.gj).setVisibility(View.GONE);
                    }
                }
            }
        });
        layout.findViewById(R.id.j5).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Brightness slider: the maximum is 510 and the bar starts at bright + 255, so a
                // bright of 0 starts at 255, the middle. Each move passes the raw progress, 0 to
                // 510, to setBright.
                if (selectedItem.getmImages().size() > 0) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), EditCalendarV.this, null);
                    optionsPopup.dismiss();
                    brightBar.setVisibility(View.VISIBLE);
                    contrastBar.setVisibility(View.GONE);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    brightBar.setMax(510);
                    brightBar.setProgress((int) selectedItem.getBright() + 255);

                    brightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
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
        // Creating the PopupWindow
        optionsPopup = new PopupWindow(this);
        optionsPopup.setContentView(layout);
        optionsPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        optionsPopup.setHeight(popupHeight);
        optionsPopup.setFocusable(true);

        // Offset to show the popup above the button's position.
        int OFFSET_X = 0;
        // A negative offset moves the popup up. At a density of 3, -100 dp is -300 px, so a button
        // at y 1500 opens the popup at y 1200.
        int OFFSET_Y = (int) ScreenUtils.dpToPx(this, -100);

        // Clear the default translucent background
        optionsPopup.setBackgroundDrawable(new BitmapDrawable());

        // Displaying the popup at the specified location, + offsets.
        optionsPopup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
    }
    /**
     * Makes the touched slot the selection. The previous slot's cached handle view is hidden, and
     * the active mask image is dropped when its margins belong to another slot. The sticker
     * selection is cleared, and if the slot has an image, its handle view is shown, built and
     * cached first when the slot has none. Open panels then close as in hideOverlays.
     */
    @Override
    public void onTouchStart(ImageEditLayout mask) {
        if (selectedItem != null) {
            if (selectedItem != mask) {
                if(selectedItem.getSingleFingerViewEmpty()!=null) {
                    selectedItem.getSingleFingerViewEmpty().setVisibility(View.GONE);
                }
            }
        }
        selectedItem = null;
        selectedItem=(ViewItem)mask;
        CaptureView captureView = (CaptureView) findViewById(R.id.gc);
        // activeMaskImage stays only if its top and left margins equal the newly selected slot's
        // margins.
        if(activeMaskImage!=null && (((RelativeLayout.LayoutParams)activeMaskImage.getLayoutParams()).topMargin!=selectedItem.getpMarginTop()
                ||((RelativeLayout.LayoutParams)activeMaskImage.getLayoutParams()).leftMargin!=selectedItem.getpMarginLeft())){
            if (activeMaskImage != null) {
                captureView.removeView(activeMaskImage);
                activeMaskImage = null;
            }
        }

        if (selectedTextView != null) {
            selectedTextView.hideHandles();
        }
        if (selectedImageView != null) {
            selectedImageView.deselect();
        }
        selectedImageView = null;
        selectedTextView = null;
        if(selectedItem!=null && selectedItem.getmImages().size()>0) {

            // The handle view is built at the image's intrinsic size with scale 1 and fixedSize,
            // then laid over the image's current bounds, shifted by the slot offset. For example,
            // an x range from 100 to 400 gives a width of 300.
            if (selectedItem.getSingleFingerViewEmpty() == null) {
                int slotLeft = 0;
                int slotTop = 0;
                int areaLeft = (findViewById(R.id.el).getWidth() - findViewById(R.id.gt).getWidth()) / 2;
                int areaTop = (findViewById(R.id.el).getHeight() - findViewById(R.id.gt).getHeight()) / 2;
                if (mask.getParent() instanceof RelativeLayout) {
                    Logger.error("mask db", "mask bt");
                    slotLeft = areaLeft + ((RelativeLayout.LayoutParams) mask.getLayoutParams()).leftMargin;
                    slotTop = areaTop + ((RelativeLayout.LayoutParams) mask.getLayoutParams()).topMargin;
                }
                if (mask.getParent() instanceof FrameLayout) {
                    slotLeft = areaLeft + ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) mask.getParent()).getLayoutParams()).leftMargin;
                    slotTop = areaTop + ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) mask.getParent()).getLayoutParams()).topMargin;
                }

                int w = (int) ((selectedItem.getmImages().get(0).getMaxX() - selectedItem.getmImages().get(0).getMinX()));
                int h = (int) ((selectedItem.getmImages().get(0).getMaxY() - selectedItem.getmImages().get(0).getMinY()));
                PhotoSortView singleFingerView = new PhotoSortView(EditCalendarV.this,
                        selectedItem.getmImages().get(0).getIntrinsicWidth(),
                        selectedItem.getmImages().get(0).getIntrinsicHeight(),
                        selectedItem,
                        EditCalendarV.this,
                        1.0f, 1.0f, true
                );
                singleFingerView.fixedSize = true;
                overlayContainer.addView(singleFingerView);
                selectedItem.setSingleFingerViewEmpty(singleFingerView);

                FrameLayout.LayoutParams useMaskFrame = (FrameLayout.LayoutParams) singleFingerView.imageView.getLayoutParams();
                useMaskFrame.leftMargin = (int) (selectedItem.getmImages().get(0).getMinX() + slotLeft);
                useMaskFrame.topMargin = (int) ((selectedItem.getmImages().get(0).getMinY() + slotTop));
                useMaskFrame.width = w;
                useMaskFrame.height = h;
                singleFingerView.imageView.setLayoutParams(useMaskFrame);

                FrameLayout.LayoutParams mBasicParams = (FrameLayout.LayoutParams) singleFingerView.imageView.getLayoutParams();
                FrameLayout.LayoutParams mPushParams = (FrameLayout.LayoutParams) singleFingerView.pushView.getLayoutParams();

                mPushParams.leftMargin = (mBasicParams.leftMargin + mBasicParams.width - mPushParams.width / 2) + slotLeft;
                mPushParams.topMargin = (mBasicParams.topMargin + mBasicParams.height - (mPushParams.height / 2)) + slotTop;
                singleFingerView.pushView.setLayoutParams(mPushParams);

                FrameLayout.LayoutParams tempParam = (FrameLayout.LayoutParams) singleFingerView.imageView.getLayoutParams();
                FrameLayout.LayoutParams tempParam2 = (FrameLayout.LayoutParams) singleFingerView.deleteView.getLayoutParams();

                tempParam2.leftMargin = (tempParam.leftMargin - tempParam2.width / 2) + slotLeft;
                tempParam2.topMargin = (tempParam.topMargin - tempParam2.height / 2) + slotTop;
                singleFingerView.deleteView.setLayoutParams(tempParam2);

                // rotate 1
                float degree = selectedItem.getmImages().get(0).getRotation() * 180 / (float) Math.PI;
                int xC = singleFingerView.imageView.getLeft() + singleFingerView.imageView.getWidth() / 2;
                int yC = singleFingerView.imageView.getTop() + singleFingerView.imageView.getHeight() / 2;
                Point cP = new Point(xC, yC);
                float tempDegree = degree % 360;
                singleFingerView.imageView.setRotation(tempDegree);
                Point sP = new Point(singleFingerView.imageView.getLeft() + singleFingerView.imageView.getWidth(), singleFingerView.imageView.getTop() + singleFingerView.imageView.getHeight());
                Point posP = ScreenUtils.rotatePoint(cP, sP, tempDegree);
                Point negP = ScreenUtils.rotatePoint(cP, sP, (180f + degree) % 360);

                mPushParams.leftMargin = posP.x - mPushParams.width / 2;
                mPushParams.topMargin = posP.y - mPushParams.height / 2;
                singleFingerView.pushView.setLayoutParams(mPushParams);


                tempParam2.leftMargin = negP.x - tempParam2.width / 2;
                tempParam2.topMargin = negP.y - tempParam2.height / 2;
                singleFingerView.deleteView.setLayoutParams(tempParam2);
            } else {
                (selectedItem.getSingleFingerViewEmpty()).setVisibility(View.VISIBLE);
            }
        }
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE)
            findViewById(R.id.kj).setVisibility(View.GONE);
        else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE)
            findViewById(R.id.kh).setVisibility(View.GONE);
        else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }
    }

    /**
     * A recycled bitmap is ignored. Otherwise the bitmap becomes a new selected image sticker, the
     * picker dialog closes, and any panel shown in place of ko closes with ko animated back in.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap, String path, int color) {
        if (!bitmap.isRecycled()) {
            if (selectedImageView != null) {
                selectedImageView.deselect();
            }
            if (selectedTextView != null) {
                selectedTextView.hideHandles();
            }
            StickerImageView mSticker = new StickerImageView(EditCalendarV.this, EditCalendarV.this, bitmap, EditCalendarV.this, path, color);
            // imageViews may have been replaced by CaptureView's list, so it is recreated if null.
            if (imageViews == null) {
                imageViews = new ArrayList<>();
            }
            imageViews.add(mSticker);
            frameContainer.addView(mSticker);
            onItemSelected(mSticker);
            if (stickerDialog != null && stickerDialog.isShowing()) {
                stickerDialog.dismiss();
            }
            if (findViewById(R.id.ko).getVisibility() == View.GONE) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                findViewById(R.id.h3).setVisibility(View.GONE);
                findViewById(R.id.gj).setVisibility(View.GONE);
                findViewById(R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
            }
        }
    }

    /**
     * The first page replaces the category list (null becomes empty), records the total and
     * attaches the endless scroll listener. Later pages only append non-empty data.
     */
    @Override
    public void onCategoryReceived(ResponseGetCategory response) {
        if (response != null) {

            if (categoryPage == 1) {
                List<Category> itemResponse = response.getData();
                if (itemResponse == null || itemResponse.size() < 1) {
                    itemResponse = new ArrayList<>();
                }
                categoryAdapter.setCategories(itemResponse);
                totalCategories = response.getTotal();
                EndlessLinearScrollListener endlessListener = new EndlessLinearScrollListener((LinearLayoutManager) categoryList.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int newPage, int totalItemsCount) {
                        // With 10 per page and a total of 25, loading continues at 10 and 20 items
                        // and stops at 25, since 25 > 25 is false.
                        if (totalCategories > totalItemsCount) {
                            categoryPage = newPage;
                            loadCategories();
                        }
                    }
                };
                categoryList.addOnScrollListener(endlessListener);
            } else if (response.getData() != null && response.getData().size() > 0) {
                categoryAdapter.addCategories(response.getData());
            }
        }
    }

    @Override
    public void onCategoryEmpty() {
    }

    /**
     * Each frame from the server becomes a new page JsonView with its source link, mask id and
     * frame id. The list replaces frameViews, currentPage returns to 0, and page 0 is loaded.
     */
    @Override
    public void onFrameHomeReceived(ResponseGetFrameHome response) {
        if (response != null) {
            if (response.getData() != null) {
                List<JsonView> items = new ArrayList<>();
                for (int i = 0; i < response.getData().size(); i++) {
                    JsonView item = new JsonView();
                    item.setLinkURL(response.getData().get(i).getSource());
                    item.setMaskId(response.getData().get(i).getMaskId());
                    item.setFrameId(response.getData().get(i).getId());
                    items.add(item);
                }
                frameViews = items;
                currentPage = 0;
                photoAdapter.setItems(frameViews);
                loadFrame(0);
            }
        }
    }

    /**
     * Uses the first DataMask to size gc, the mask area and the frame image to 90 percent of the
     * scaled frame. One slot is built per mask, with scaled size and margins, handlers and an add
     * icon; MaskBitmapUtils then places the slots and the current page's frame image loads.
     * Controls are re-enabled even when the response is null or an error.
     */
    @Override
    public void onMaskReceived(ResponseMask response) {
        int index = 0;
        if (response != null && !response.isError() && response.getData() != null) {
            float imageWidth = ((DataMask) response.getData().get(0)).getImageWidth();
            float imageHeight = ((DataMask) response.getData().get(0)).getImageHeight();
            float scale = DisplayUtils.computeFitScale(ScreenUtils.getScreenWidth(EditCalendarV.this), ScreenUtils.getScreenHeight(EditCalendarV.this), imageWidth, imageHeight);
            // For example, an image 2000 wide at scale 0.54 gives 2000 * 0.54 * 0.9 = 972 px. Slot
            // sizes and margins use the same factor, so they stay aligned with the frame image.
            maskContainer.getLayoutParams().width = (int) (imageWidth * scale * 0.9f);
            maskContainer.getLayoutParams().height = (int) (imageHeight * scale * 0.9f);
            findViewById(R.id.gc).getLayoutParams().width = (int) (imageWidth * scale * 0.9f);
            findViewById(R.id.gc).getLayoutParams().height = (int) (imageHeight * scale * 0.9f);
            frameImage.getLayoutParams().width = (int) (imageWidth * scale * 0.9f);
            frameImage.getLayoutParams().height = (int) (imageHeight * scale * 0.9f);
            // maskItems is replaced, so the previous page's slots are no longer tracked here.
            maskItems = new ArrayList<>();
            for (Mask mask : ((DataMask) response.getData().get(0)).getMasks()) {
                ViewItem item = new ViewItem(EditCalendarV.this);
                item.setpWith((int) (mask.getW_mask() * scale * 0.9f));
                item.setMaskLink(mask.getSpecialImageUrl());
                item.setpHeight((int) (mask.getH_mask() * scale * 0.9f));
                item.setMarginLeft((int) (mask.getLeft_mask() * scale * 0.9f));
                item.setMarginTop((int) (mask.getTop_mask() * scale * 0.9f));
                item.setMaskItemId(mask.getMaskItemId());
                item.setBackgroundColor(getResources().getColor(R.color.w));
                if (index == 1) {
                    Logger.error("margin left+top", item.getpMarginLeft() + "," + item.getpMarginTop());
                }
                // This activity is registered for all four of the slot's handlers, which is how
                // onViewItemSelected, onTouchStart, onTouchEnd and onStickerChanged get called.
                item.setHandlerSelectImage(EditCalendarV.this);
                item.setHandlerLockImg(EditCalendarV.this);
                item.setHandlerDoubleTap(EditCalendarV.this);
                item.setHandlerSelectPhotoSortView(EditCalendarV.this);
                ImageView addIMG = new ImageView(EditCalendarV.this);
                addIMG.setBackgroundResource(R.drawable.h0);
                RelativeLayout.LayoutParams useP = new RelativeLayout.LayoutParams(
                        (int) ScreenUtils.dpToPx(EditCalendarV.this, 30),
                        (int) ScreenUtils.dpToPx(EditCalendarV.this, 30));
                useP.addRule(RelativeLayout.CENTER_IN_PARENT);
                item.addView(addIMG, useP);
                addIMG.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onViewItemSelected((ViewItem) view.getParent());
                    }
                });
                maskItems.add(item);
                index++;
            }
            MaskBitmapUtils.addItemsWithMasks(EditCalendarV.this, maskContainer, maskItems, currentPage);
            // The frame URL is read at currentPage, so currentPage must already be the page being
            // loaded.
            ImageDisplayUtils.displayUrl(frameImage, frameViews.get(currentPage).getLinkURL(), R.drawable.kh, 1,
                    frameImage.getLayoutParams().width, frameImage.getLayoutParams().height);
        }
        setControlsEnabled(true);
    }


    @Override
    public void onFrameHomeUpdateDone() {

    }

    @Override
    public void onMaskDone() {

    }

    /**
     * pos indexes the list from buildFilterList(null), and that filter is applied to the selected
     * slot. The loading panel is shown first, and the filter runs 50 ms later on the main thread.
     */
    @Override
    public void onColorSelected(final int pos) {
        setLoading(true);
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> mList = buildFilterList(null);
                selectedItem.applyEffect(EditCalendarV.this, mList.get(pos), pos);
                setLoading(false);
            }
        }, 50);
    }

    /**
     * position indexes categoryAdapter. That category's id becomes stickerCateId, and page 1 of
     * its stickers is requested.
     */
    @Override
    public void onFrameSelected(int position) {
        stickerCateId = categoryAdapter.getCategory(position).getId();
        loadStickers();
    }

    /**
     * Drops the text sticker from textViews and clears the text selection. When ko is hidden, h6,
     * h3, gj and kl close and ko is animated back in.
     */
    @Override
    public void onViewChanged(TextStickerView textSticker) {
        textViews.remove(textSticker);
        selectedTextView = null;
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }
    }
    /**
     * Drops the image sticker from imageViews, recycles its bitmap if present, and restores ko the
     * same way as onViewChanged.
     */
    @Override
    public void onItemChanged(StickerImageView image) {
        imageViews.remove(image);
        selectedImageView = null;
        if (image.getBmOrigin() != null) {
            image.recycle();
        }
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }
    }

    /**
     * Fills the frame list, turning null or empty data into an empty list, and switches from
     * menuPanel to h6.
     */
    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome response) {
        if (response != null) {
            List<Frame> itemResponse = response.getData();
            if (itemResponse == null || itemResponse.size() < 1) {
                itemResponse = new ArrayList<>();
            }
            frameListAdapter.setFrames(itemResponse);
            menuPanel.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.h6), EditCalendarV.this, null);
        }
    }

    /**
     * Hides all handle views, removes the active mask image, keeps the slot selected, clears the
     * sticker selection and closes panels as hideOverlays does.
     */
    @Override
    public void onTouchEnd(ImageEditLayout mask) {
        for (int i = 0; i < overlayContainer.getChildCount(); i++) {
            overlayContainer.getChildAt(i).setVisibility(View.GONE);
        }
        CaptureView captureView = (CaptureView) findViewById(R.id.gc);
        if (activeMaskImage != null) {
            captureView.removeView(activeMaskImage);
            activeMaskImage = null;
        }
        selectedItem = (ViewItem) mask;
        if (selectedImageView != null) {
            selectedImageView.deselect();
        }
        if (selectedTextView != null) {
            selectedTextView.hideHandles();
        }
        selectedTextView = null;
        selectedImageView = null;
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE)
            findViewById(R.id.kj).setVisibility(View.GONE);
        else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE)
            findViewById(R.id.kh).setVisibility(View.GONE);
        else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }


    }

    /**
     * Runs on the main thread. It decodes the crop twice: first bounds only, to get a sample size
     * for a 640 by 960 target, then the pixels. The result is written as a PNG to the public
     * Pictures folder, and the selected slot's image is replaced by it, centered and scaled by
     * getScaleRatio. Exceptions are only logged, and loading is hidden in every case.
     */
    private void handleCropResult(int resultCode, Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri resultUri = result.getUri();
                ScreenUtils.getScreenWidth(EditCalendarV.this);
                ScreenUtils.getScreenHeight(EditCalendarV.this);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream boundsStream = getContentResolver().openInputStream(resultUri);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                } finally {
                    // Each stream is closed in finally, so it is released even when decoding
                    // throws.
                    boundsStream.close();
                }
                float scale = DisplayUtils.calculateInSampleSize(options, 640, 960);
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = (int) scale;
                // As with picked photos, pendingCount is added only when downsampling already
                // applies.
                if (options2.inSampleSize > 1) {
                    options2.inSampleSize += pendingCount;
                }
                InputStream sourceStream = getContentResolver().openInputStream(resultUri);
                Bitmap bitmapSource;
                try {
                    bitmapSource = BitmapFactory.decodeStream(sourceStream, null, options2);
                } finally {
                    sourceStream.close();
                }

                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                OutputStream stream = null;
                String imageInSD = "";
                // The Pictures folder is created if missing. The file name is the current time in
                // milliseconds plus .png.
                if (!file.exists()) {
                    if (file.mkdirs()) {
                        imageInSD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    }
                } else {
                    imageInSD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                }
                File imageFile = new File(imageInSD);
                stream = new BufferedOutputStream(new FileOutputStream(imageFile));
                try {
                    bitmapSource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } finally {
                    stream.close();
                }
                // As with picked photos, the image is centered in the slot at half the slot's
                // width and height.
                int juseX = selectedItem.getpWith() / 2;
                int juseY = selectedItem.getpHeight() / 2;
                selectedItem.removeAll();
                    selectedItem.addImage(EditCalendarV.this,
                            bitmapSource,
                            juseX,
                            juseY,
                            imageInSD,getScaleRatio(bitmapSource,selectedItem));

            } catch (Exception ex) {
                Logger.error("eroor", ex.toString());
            }
        }
        setLoading(false);
    }
    /**
     * Opens the sticker picker for stickerCateId. onImageLoaded receives the chosen sticker and
     * closes the dialog.
     */
    @Override
    public void onEmpty() {
        stickerDialog = new StickerPickerDialog(this, this, this.stickerCateId);
        stickerDialog.show();
    }

    /**
     * Returns true only when every page has a non-empty saved image path whose file exists; the
     * first page that fails stops the scan. previewButton is hidden and jk set to color f3 first,
     * and both change back, to visible and color o, only when complete. For pages [saved, missing,
     * saved] the scan stops at the second and returns false. A null or empty list returns false
     * and skips the album record.
     */
    private boolean saveAlbumAndEnableNext(){
        boolean isFinished = false;
        previewButton.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.jk)).setTextColor(getResources().getColor(R.color.f3));
        if(frameViews!=null && frameViews.size()!=0){
            for(JsonView item:frameViews){
                if(item.getLinkSDCard()!=null&& !item.getLinkSDCard().isEmpty()){
                    File fFont = new File(item.getLinkSDCard());
                    if(fFont.exists()){
                        isFinished=true;
                    }else{
                        isFinished=false;
                        break;
                    }
                }else {
                    isFinished=false;
                    break;
                }
            }
            if(isFinished==true){
                previewButton.setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.jk)).setTextColor(getResources().getColor(R.color.o));
            }

            // The album record takes its size, image and both names from category, the
            // IMG_CATE_SAVE extra, which must therefore be non-null. type is set to 0 and isFinish
            // to 1 or 0.
            AlbumTable albumTable = new AlbumTable();
            albumTable.setCateId(cateId);
            albumTable.setHeight(category.getAvHeight());
            albumTable.setWidth(category.getAvWidth());
            albumTable.setImageAlbum(category.getSource());
            albumTable.setIsFinish(isFinished ? 1: 0);
            albumTable.setType(0);
            albumTable.setNameEN(category.getEn_name());
            albumTable.setNameVN(category.getVn_name());
            try {
                FrameDataStore.getInstance(EditCalendarV.this).saveAlbum(cateId, albumTable);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return isFinished;
    }
    /**
     * Shows clearAllButton when at least one page has a non-empty saved path, without checking
     * that the file exists, and returns that result.
     */
    private boolean updateClearButton(){
        boolean isFinished = false;
        clearAllButton.setVisibility(View.GONE);
        if(frameViews!=null){
            for(JsonView item:frameViews){
                if(item.getLinkSDCard()!=null&& !item.getLinkSDCard().isEmpty()){
                    isFinished=true;
                    break;
                }
            }
            if(isFinished==true){
                clearAllButton.setVisibility(View.VISIBLE);
            }
        }
        return isFinished;
    }

    /**
     * Routes results. A successful 10001 pick is decoded on a new thread, any other 10001 result
     * only sets awaitingResult, 203 goes to handleCropResult, and requestFrameCode with data
     * appends a page. A resultCode of -1 is Activity.RESULT_OK.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode == -1 && requestCode == 10001) {
            // Panels close on the main thread before decoding starts, since the worker thread may
            // not touch views.
            hideOverlays();
            (new Thread(new Runnable() {
                public void run() {
                    messageHandler.sendEmptyMessage(0);
                    // A missing or empty path sends 3 right after 0, so the handler empties the
                    // slot and then shows the error toast.
                    if(data.getStringExtra("path")==null || data.getStringExtra("path").isEmpty()){
                        messageHandler.sendEmptyMessage(3);
                    }else {
                        try {
                            imagePath = data.getExtras().getString("path", "");
                            ScreenUtils.getScreenWidth(EditCalendarV.this);
                            ScreenUtils.getScreenHeight(EditCalendarV.this);
                            // The EXIF orientation becomes an angle through getRotationDegrees.
                            // The slot records that angle, and the decoded bitmap is rotated by
                            // it.
                            final ExifInterface exifInterface = new ExifInterface(imagePath);
                            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            int rotationAngle = getRotationDegrees(orientation);
                            Matrix matrix = new Matrix();
                            if (orientation != 0f) {
                                matrix.preRotate(rotationAngle);
                            }
                            selectedItem.setRotatedImg(rotationAngle);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            // The bounds-only decode fills options with the image size, so
                            // calculateInSampleSize can pick a sample size for a 640 by 960 target
                            // without loading any pixels.
                            float scale = DisplayUtils.calculateInSampleSize(options, 640, 960);

                            BitmapFactory.Options options1 = new BitmapFactory.Options();
                            options1.inSampleSize = (int) scale;
                            // pendingCount is added only when downsampling already happens. A
                            // size of 1 stays 1, so small photos keep full resolution.
                            if (options1.inSampleSize > 1) {
                                options1.inSampleSize += pendingCount;
                            }

                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options1);
                            // Bitmap.createBitmap may return the source itself when no transform
                            // applies, so the source is recycled only when a new bitmap came back.
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            if (rotatedBitmap != bitmap) {
                                bitmap.recycle();
                                bitmap = rotatedBitmap;
                            }
                            // The finished bitmap crosses to the main thread in message 1's obj.
                            Message tmpMessage = messageHandler.obtainMessage();
                            tmpMessage.what = 1;
                            tmpMessage.obj = bitmap;
                            messageHandler.sendMessage(tmpMessage);
                        } catch (Exception ex) {
                            Logger.error("error", ex.toString());
                            // Any decoding failure sends 3, so the loading panel comes down and
                            // the toast shows.
                            messageHandler.sendEmptyMessage(3);
                        }
                    }
                }
            })).start();

        } else if (requestCode == 10001) {
            awaitingResult = true;
        } else if (requestCode == 203) {
            handleCropResult(resultCode, data);
        } else if (requestCode == requestFrameCode) {
            // The new page takes its link from url and its mask id from KEY_MASK_ID, is added to
            // photoAdapter, and is scrolled into view as the last item.
            if (resultCode == -1 && data != null) {
                JsonView item = new JsonView();
                item.setLinkURL(data.getExtras().getString("url"));
                item.setMaskId(data.getExtras().getInt("KEY_MASK_ID"));
                photoAdapter.addItem(item);
                photoList.smoothScrollToPosition(photoAdapter.getItemCount() - 1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes one panel per press, in this order: kj, kh, kd, menuPanel, h6 (which reopens
     * menuPanel), gj, kl. With none open, it saves the current page as saveButton does and then
     * finishes, also when saving is canceled.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        } else if (menuPanel.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        } else if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(menuPanel, EditCalendarV.this, null);
        } else if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        } else if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }else{
            // Same preparation as saveButton: handles, the mask image and the sticker selection
            // are cleared before capture.
            for (int i = 0; i < overlayContainer.getChildCount(); i++) {
                overlayContainer.getChildAt(i).setVisibility(View.GONE);
            }
            setLoading(true);
            final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            if (activeMaskImage != null) {
                captureView.removeView(activeMaskImage);
                activeMaskImage = null;
            }
            if (selectedTextView != null) {
                selectedTextView.hideHandles();
            }
            if (selectedImageView != null) {
                selectedImageView.deselect();
            }
            selectedImageView = null;
            selectedTextView = null;

            setControlsEnabled(false);

            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same stale-file cleanup and slot clearing as saveButton, tied to the page
                    // index captured when the post runs.
                    final String cachesSDPath = frameViews.get(currentPage).getLinkSDCard();
                    JsonView jsonv = frameViews.get(currentPage);
                    if (jsonv != null && jsonv.getJsonMaskViews() != null) {
                        for (int i = 0; i < jsonv.getJsonMaskViews().size(); i++) {
                            JsonMaskView jsonMaskView = jsonv.getJsonMaskViews().get(i);
                            if (jsonMaskView != null) {
                                ImgJson imgJson = jsonMaskView.getImgJson();
                                if (imgJson != null) {
                                    if (imgJson.getLinkPosServer() != null && !imgJson.getLinkPosServer().isEmpty() && !imgJson.getLinkPosServer().equals(imgJson.getPath())) {
                                        if (maskItems.get(i)!=null && maskItems.get(i).getmImages() != null && maskItems.get(i).getmImages().size() == 0) {
                                            File f = new File(imgJson.getLinkPosServer());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }
                                        } else if (maskItems.get(i).getmImages().get(0).getBrightness() != imgJson.getBrightness()
                                                || maskItems.get(i).getmImages().get(0).getContrast2() != imgJson.getContrast()
                                                || maskItems.get(i).getmImages().get(0).effectType != imgJson.getPosEffect()) {

                                            File f = new File(imgJson.getLinkPosServer());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (jsonv != null && jsonv.getJsonStickerTexts() != null) {
                        for (int i = 0; i < jsonv.getJsonStickerTexts().size(); i++) {
                            JsonStickerText jsonTextView = jsonv.getJsonStickerTexts().get(i);
                            if (jsonTextView != null) {
                                if (jsonTextView.getSdCardText() != null && !jsonTextView.getSdCardText().isEmpty()) {
                                    File fFont = new File(jsonTextView.getSdCardText());
                                    if(fFont.exists()&& fFont.isFile()){
                                        fFont.delete();
                                    }
                                }
                            }
                        }
                    }
                    for(int i=0;i<maskItems.size();i++){
                        maskItems.get(i).removeAllViews();
                    }
                    (new SaveImageTask(new PhotoSaveCallback() {

                        @Override
                        public void onSaved(Bitmap bitmap, String path) {
                            captureView.buildSavedPhotoBookJson(frameViews, EditCalendarV.this, currentPage, imageViews, textViews, maskItems, frameStyle, true,
                                    new CaptureView.OnJsonReadyListener() {
                                        @Override
                                        public void onJsonReady(JsonView jsonView) {
                                            // Same page update as saveButton: the JSON and path
                                            // replace the page entry, and the whole book is
                                            // persisted.
                                            frameViews.set(currentPage, jsonView);
                                            frameViews.get(currentPage).setLinkSDCard(path);
                                            try {
                                                FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, frameViews);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            } catch (JsonProcessingException e) {
                                                e.printStackTrace();
                                            }
                                            photoAdapter.notifyDataSetChanged();
                                            if(cachesSDPath!=null && !cachesSDPath.isEmpty()){
                                                File f = new File(cachesSDPath);
                                                if(f.exists()&& f.isFile()){
                                                    f.delete();
                                                }
                                            }
                                            saveAlbumAndEnableNext();
                                            updateClearButton();
                                            for(ViewItem viewIT:maskItems){
                                                if(viewIT!=null) {
                                                    if(viewIT.getmImages()!=null && viewIT.getmImages().size()==0){

                                                        ImageView addIMG = new ImageView(EditCalendarV.this);
                                                        addIMG.setBackgroundResource(R.drawable.h0);
                                                        RelativeLayout.LayoutParams useP = new RelativeLayout.LayoutParams(
                                                                (int) ScreenUtils.dpToPx(EditCalendarV.this, 30),
                                                                (int) ScreenUtils.dpToPx(EditCalendarV.this, 30));
                                                        useP.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                        viewIT.addView(addIMG, useP);
                                                        addIMG.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                onViewItemSelected((ViewItem) view.getParent());
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                            setLoading(false);
                                            setControlsEnabled(true);
                                            // The activity finishes only after the page and the
                                            // album record have been saved.
                                            finish();
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                            setControlsEnabled(true);
                            setLoading(false);
                            // A failed capture still leaves the editor, without updating the
                            // stored page.
                            finish();
                        }
                    })).execute(new Void[0]);
                }
            },50);
        }
    }

    @Override
    public void onFrameHomeDone() {
    }
    /**
     * Enables or disables the save button and the page list together. Each save path, and
     * loadFrame when it has to fetch a mask, disables them first and turns them back on when it
     * ends.
     */
    private void setControlsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        photoList.setEnabled(enabled);
    }
    /**
     * Loads page currentPosSelect. A page with saved slot JSON is rebuilt by CaptureView, whose
     * slots and stickers then replace maskItems, imageViews and textViews. Otherwise controls are
     * disabled and the page's mask layout is fetched, ending in onMaskReceived. loadFromJson and
     * onMaskReceived index by currentPage, so callers set it to currentPosSelect first.
     */
    public void loadFrame(final int currentPosSelect) {
        selectedFrameIndex = currentPosSelect;
        if (frameViews != null && frameViews.size() > 0 && frameViews.get(currentPosSelect).getJsonMaskViews() != null && frameViews.get(currentPosSelect).getJsonMaskViews().size() > 0) {
            final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            captureView.loadFromJson(EditCalendarV.this, frameViews.get(currentPosSelect), currentPage, new CaptureView.OnCompleteListener() {
                @Override
                public void onComplete() {
                    maskItems = captureView.getItems();
                    imageViews=captureView.getViewAdds();
                    textViews=captureView.getTextAdds();
                }
            });
        } else {
            setControlsEnabled(false);
            RequestGetMask mRequestGetMask = new RequestGetMask(getAuthenticated());
            mRequestGetMask.setMaskId(frameViews.get(currentPosSelect).getMaskId());
            (new MaskTask(EditCalendarV.this, EditCalendarV.this)).execute(mRequestGetMask);
        }
    }
    /**
     * Reads the stored pages for cateId and refreshes both buttons from them. With at least one
     * page, it shows them and loads page 0. Otherwise it requests page 1 of this category's
     * frames, which arrives in onFrameHomeReceived.
     */
    public void loadFrames() {
        frameViews = FrameDataStore.getInstance(EditCalendarV.this).getPhotoBookViews(cateId);
        saveAlbumAndEnableNext();
        updateClearButton();
        photoAdapter.setSelectedPosition(0);
        if (frameViews != null && frameViews.size() > 0) {
            currentPage = 0;
            photoAdapter.setItems(frameViews);
            loadFrame(0);
        } else {
            RequestGetFrameHome request = new RequestGetFrameHome(getAuthenticated());
            request.setCateId(cateId);
            request.setPage(1);
            (new FrameHomeTask2(EditCalendarV.this, EditCalendarV.this)).execute(request);
        }
    }

    /**
     * Requests categoryPage with pageCount items per page. The answer arrives in
     * onCategoryReceived, which replaces the list on page 1 and appends on later pages.
     */
    public void loadCategories() {
        RequestGetCategory mRequest = new RequestGetCategory(getAuthenticated());
        mRequest.setPage(categoryPage);
        mRequest.setPage_count(pageCount);
        (new GetCategoryStickerTask(EditCalendarV.this, EditCalendarV.this)).execute(mRequest);
    }

    /**
     * Always requests page 1 of stickerCateId with pageCount items.
     */
    public void loadStickers() {
        RequestGetSticker request = new RequestGetSticker(getAuthenticated());
        request.setPage(1);
        request.setCateId(stickerCateId);
        request.setPage_count(pageCount);
        (new StickerTask(EditCalendarV.this, EditCalendarV.this)).execute(request);
    }

    /**
     * Closes kl and gj together, then only the first open one of kj, kh and kd. ko is animated
     * back in when kl, gj or kd was closed.
     */
    public void hideOverlays() {
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE)
            findViewById(R.id.kj).setVisibility(View.GONE);
        else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE)
            findViewById(R.id.kh).setVisibility(View.GONE);
        else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), EditCalendarV.this, null);
        }
    }

    /**
     * SaveImageTask reports through this on the main thread: onSaved with the captured bitmap and
     * its non-empty file path, or onCancel when no path came back.
     */
    public interface PhotoSaveCallback {
        void onSaved(Bitmap bitmap, String path);
        void onCancel();
    }


    /**
     * Deletes every file the stored book refers to, and then the stored book itself, on a worker
     * thread. It then empties the canvas and reloads pages through loadFrames.
     */
    class ClearAlbumTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        /**
         * For each stored page, deletes the left, right and combined image files, each slot's
         * processed image whose link differs from the original path, and each text sticker file,
         * provided the path names an existing file. A NullPointerException anywhere ends the loop
         * and skips deletePhotoBook; an SQLException is printed.
         */
        protected Void deleteFilesInBackground(Void... params) {
            try {
                List<JsonView> mList = FrameDataStore.getInstance(getApplicationContext()).getPhotoBookViews(cateId);
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getLinkLeft() != null && mList.get(i).getLinkLeft().isEmpty() == false) {
                        String pathLeft = mList.get(i).getLinkLeft();
                        File f = new File(pathLeft);
                        if(f.exists()&& f.isFile()){
                            f.delete();
                        }
                    }
                    if (mList.get(i).getLinkRight() != null && mList.get(i).getLinkRight().isEmpty() == false) {
                        String pathRight = mList.get(i).getLinkRight();
                        File f2 = new File(pathRight);
                        if(f2.exists()&& f2.isFile()){
                            f2.delete();
                        }
                    }
                    if (mList.get(i).getLinkSDCard() != null && mList.get(i).getLinkSDCard().isEmpty() == false) {
                        String pathComb = mList.get(i).getLinkSDCard();
                        File f3 = new File(pathComb);
                        if(f3.exists()&& f3.isFile()){
                            f3.delete();
                        }
                    }
                    JsonView jsonv = mList.get(i);
                    if (jsonv != null && jsonv.getJsonMaskViews() != null) {
                        for (int i2 = 0; i2 < jsonv.getJsonMaskViews().size(); i2++) {
                            JsonMaskView jsonMaskView = jsonv.getJsonMaskViews().get(i2);
                            if (jsonMaskView != null) {
                                ImgJson imgJson = jsonMaskView.getImgJson();
                                if (imgJson != null) {
                                    if (imgJson.getLinkPosServer() != null && imgJson.getLinkPosServer().isEmpty() == false) {
                                        if(imgJson.getLinkPosServer().equals(imgJson.getPath())==false){
                                            File fMaskImage = new File(imgJson.getLinkPosServer());
                                            if(fMaskImage.exists()&& fMaskImage.isFile()){
                                                fMaskImage.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (jsonv != null && jsonv.getJsonStickerTexts() != null) {
                        for (int i2 = 0; i2 < jsonv.getJsonStickerTexts().size(); i2++) {
                            JsonStickerText jsonTextView = jsonv.getJsonStickerTexts().get(i2);
                            if (jsonTextView != null) {
                                if (jsonTextView.getSdCardText() != null && jsonTextView.getSdCardText().isEmpty() == false) {
                                    File fFont = new File(jsonTextView.getSdCardText());
                                    if(fFont.exists()&& fFont.isFile()){
                                        fFont.delete();
                                    }
                                }
                            }
                        }
                    }

                }
                FrameDataStore.getInstance(getApplicationContext()).deletePhotoBook(cateId);
            } catch (NullPointerException ex) {
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after deletion. It clears the canvas at page 0's parent size,
         * takes CaptureView's emptied lists, drops the page list and calls loadFrames.
         * frameViews.get(0) is read before the list is cleared, so at least one page must be
         * loaded.
         */
        @SuppressWarnings("deprecation")
        protected void onFilesDeleted(Void result) {
            super.onPostExecute(result);
            CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            captureView.clearContent(maskItems,imageViews,textViews,(frameViews.get(0)).getWidthParent(),(frameViews.get(0)).getHeightParent(),true);
            imageViews = captureView.getViewAdds();
            textViews = captureView.getTextAdds();
            maskItems = captureView.getItems();
            frameViews.clear();
            frameViews = null;
            loadFrames();
            // After reloading, the active mask image and every handle view are removed from sight.
            if(activeMaskImage!=null) {
                captureView.removeView(activeMaskImage);
                activeMaskImage=null;
            }
            for (int i = 0; i < overlayContainer.getChildCount(); i++) {
                overlayContainer.getChildAt(i).setVisibility(View.GONE);
            }
            setLoading(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return deleteFilesInBackground(params);
        }

        @Override
        protected void onPostExecute(Void resutl) {
            onFilesDeleted(resutl);
        }
    }


    /**
     * Captures gc as a bitmap in onPreExecute, on the main thread, and writes it through
     * ImageSaver in doInBackground. AsyncTask runs these in that order, so bMSaved is set before
     * the worker reads it.
     */
    public class SaveImageTask extends AsyncTask {
        EditCalendarV.PhotoSaveCallback callback;

        public SaveImageTask(EditCalendarV.PhotoSaveCallback callback) {
            this.callback = callback;
        }

        Bitmap bMSaved = null;

        protected String saveInBackground(Void... params) {
            String path = null;
            try {
                // Both name arguments are the current time in milliseconds as text. Any exception
                // is logged and leaves path null, which leads to onCancel.
                path = ImageSaver.saveBitmap(EditCalendarV.this, bMSaved, "" + System.currentTimeMillis(), System.currentTimeMillis() + "");
                EditCalendarV.this.requestGc();
            } catch (Exception ex) {
                Logger.error("TAGGGGGGG", ex.toString());
            }
            return path;
        }

        protected void onSaveFinished(String path) {
            if (path != null && !path.isEmpty()) {
                callback.onSaved(bMSaved, path);
            } else {
                callback.onCancel();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object path) {
            onSaveFinished((String) path);
        }

        @Override
        protected void onPreExecute() {
            CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            bMSaved = captureView.captureBitmap();
        }
    }

    /**
     * Switches pages by saving the current one first. Handles and panels are hidden; after 50 ms
     * the page is captured, its JSON rebuilt and stored, the canvas cleared, and currentPage moved
     * to newPosition. The new page is then rebuilt from its JSON or loaded through loadFrame. A
     * negative position or the current page only turns loading and controls back on.
     */
    @Override
    public void onPageChanged(final int newPosition) {
        for (int i = 0; i < overlayContainer.getChildCount(); i++) {
            overlayContainer.getChildAt(i).setVisibility(View.GONE);
        }
        setLoading(true);
        setControlsEnabled(false);
        final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
        if (activeMaskImage != null) {
            captureView.removeView(activeMaskImage);
            activeMaskImage = null;
        }
        if (selectedTextView != null) selectedTextView.hideHandles();
        if (selectedImageView != null) selectedImageView.deselect();
        selectedImageView = null;
        selectedTextView = null;
        hideOverlays();
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newPosition >= 0 && newPosition != currentPage) {
                    // The thumbnail selection moves right away, before the old page has been
                    // saved.
                    photoAdapter.setSelectedPosition(newPosition);
                    // Same stale-file cleanup and slot clearing as saveButton, still for the old
                    // page because currentPage has not changed yet.
                    final String cachesSDPath = frameViews.get(currentPage).getLinkSDCard();
                    JsonView jsonv = frameViews.get(currentPage);
                    if (jsonv != null && jsonv.getJsonMaskViews() != null) {
                        for (int i = 0; i < jsonv.getJsonMaskViews().size(); i++) {
                            JsonMaskView jsonMaskView = jsonv.getJsonMaskViews().get(i);
                            if (jsonMaskView != null) {
                                ImgJson imgJson = jsonMaskView.getImgJson();
                                if (imgJson != null) {
                                    if (imgJson.getLinkPosServer() != null && !imgJson.getLinkPosServer().isEmpty() && !imgJson.getLinkPosServer().equals(imgJson.getPath())) {
                                        if (maskItems.get(i)!=null && maskItems.get(i).getmImages() != null && maskItems.get(i).getmImages().size() == 0) {
                                            File f = new File(imgJson.getLinkPosServer());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }
                                        } else if (maskItems.get(i).getmImages().get(0).getBrightness() != imgJson.getBrightness()
                                                || maskItems.get(i).getmImages().get(0).getContrast2() != imgJson.getContrast()
                                                || maskItems.get(i).getmImages().get(0).effectType != imgJson.getPosEffect()) {

                                            File f = new File(imgJson.getLinkPosServer());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (jsonv != null && jsonv.getJsonStickerTexts() != null) {
                        for (int i = 0; i < jsonv.getJsonStickerTexts().size(); i++) {
                            JsonStickerText jsonTextView = jsonv.getJsonStickerTexts().get(i);
                            if (jsonTextView != null) {
                                if (jsonTextView.getSdCardText() != null && !jsonTextView.getSdCardText().isEmpty()) {
                                    File fFont = new File(jsonTextView.getSdCardText());
                                    if(fFont.exists()&& fFont.isFile()){
                                        fFont.delete();
                                    }
                                }
                            }
                        }
                    }
                    for(int i=0;i<maskItems.size();i++){
                        maskItems.get(i).removeAllViews();
                    }
                    (new SaveImageTask(new PhotoSaveCallback() {

                        @Override
                        public void onSaved(Bitmap bitmap, String path) {


                            // This is the only save path that passes false to
                            // buildSavedPhotoBookJson.
                            captureView.buildSavedPhotoBookJson(frameViews, EditCalendarV.this, currentPage, imageViews, textViews, maskItems, frameStyle, false,
                                    new CaptureView.OnJsonReadyListener() {
                                        @Override
                                        public void onJsonReady(JsonView jsonView) {
                                            frameViews.set(currentPage, jsonView);
                                            frameViews.get(currentPage).setLinkSDCard(path);
                                            // The canvas is cleared at page 0's parent size before
                                            // the next page loads, and CaptureView's emptied lists
                                            // replace the old ones.
                                            captureView.clearContent(maskItems,imageViews,textViews,(frameViews.get(0)).getWidthParent(),(frameViews.get(0)).getHeightParent(),true);
                                            maskItems = captureView.getItems();
                                            imageViews = captureView.getViewAdds();
                                            textViews = captureView.getTextAdds();
                                            try {
                                                FrameDataStore.getInstance(getApplicationContext()).savePhotoBook(cateId, frameViews);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            } catch (JsonProcessingException e) {
                                                e.printStackTrace();
                                            }
                                            photoAdapter.notifyDataSetChanged();
                                            // currentPage moves only after the old page's entry
                                            // has been replaced and persisted. loadFromJson and
                                            // loadFrame below need the new value.
                                            currentPage = newPosition;
                                            if(cachesSDPath!=null && !cachesSDPath.isEmpty()){
                                                File f = new File(cachesSDPath);
                                                if(f.exists()&& f.isFile()){
                                                    f.delete();
                                                }
                                            }
                                            // A page is rebuilt directly only if it has both a
                                            // saved image path and slot JSON; otherwise loadFrame
                                            // restores its JSON or fetches its mask layout.
                                            if (frameViews.get(newPosition).getLinkSDCard() != null && !frameViews.get(newPosition).getLinkSDCard().isEmpty() && frameViews.get(newPosition).getJsonMaskViews() != null && frameViews.get(newPosition).getJsonMaskViews().size() > 0) {
                                                captureView.loadFromJson(EditCalendarV.this, frameViews.get(newPosition), currentPage, new CaptureView.OnCompleteListener() {
                                                    @Override
                                                    public void onComplete() {
                                                        imageViews = captureView.getViewAdds();
                                                        textViews = captureView.getTextAdds();
                                                        maskItems = captureView.getItems();
                                                        setLoading(false);
                                                        saveAlbumAndEnableNext();
                                                        updateClearButton();
                                                        setControlsEnabled(true);
                                                    }
                                                });
                                            } else {
                                                // Loading and controls are turned back on right
                                                // after loadFrame returns, even if its mask request
                                                // is still pending; onMaskReceived re-enables the
                                                // controls again when it arrives.
                                                loadFrame(newPosition);
                                                setLoading(false);
                                                saveAlbumAndEnableNext();
                                                updateClearButton();
                                                setControlsEnabled(true);
                                            }
                                        }
                                    });
                        }
                        // If the capture could not be saved, the old page stays current and
                        // nothing new is loaded.
                        @Override
                        public void onCancel() {
                            setLoading(false);
                            setControlsEnabled(true);
                        }
                    })).execute(new Void[0]);
                } else {
                    setLoading(false);
                    setControlsEnabled(true);
                }
            }
        },50);
    }

}
