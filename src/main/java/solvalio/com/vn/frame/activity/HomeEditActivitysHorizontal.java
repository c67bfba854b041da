/*
 * Runs the editor for a horizontal frame: it fetches a mask layout, builds one ViewItem per mask
 * inside maskLayout under the frame image, and lets the user fill each ViewItem with a picked or
 * cropped photo, add image and text stickers to stickerContainer, adjust contrast, brightness and
 * filter effects, then save or share the result. Photo decoding runs on a worker thread or in a
 * delayed post, and the view changes it needs go through a Message to handler on the main thread.
 * The fields selectedItem, selectedSticker, selectedText and tempImageView hold the current
 * selection, and the touch, selection, save and share paths clear or swap them. Saving captures
 * the CaptureView gc in SaveImageTask, writes the file, then stores a JSON description carrying
 * frameId and maskId in FrameDataStore; sharing writes a PNG to external storage and opens a
 * chooser. A frame change returned as request 111 either reloads the mask here or restarts as
 * HomeEditActivitys for square and vertical styles.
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
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.CategoryListCallback;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.callback.MarkerCallback;
import solvalio.com.vn.frame.callback.MaskCallback;
import solvalio.com.vn.frame.dialog.DialogPickImageLand;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.dialog.StickerPickerDialog;
import solvalio.com.vn.frame.fetch.GetCategoryStickerTask;
import solvalio.com.vn.frame.fetch.MaskTask;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.Mask;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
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
 * Implements the listener interfaces itself, so the adapters, tasks, ViewItems, stickers and
 * PhotoSortViews built here receive this activity as their callback target and report back through
 * the overridden methods below.
 */
public class HomeEditActivitysHorizontal extends BaseActivity2 implements PhotoSortView.PhotoSortListener, MaskCallback, FrameHomeUpdateCallback, MarkerCallback, ImageLoadCallback, CategoryListCallback {
    /**
     * Source of the frame picture. It is read from the KEY_LINK_URI extra, replaced by the Frame
     * source on a request 111 result, and shown in imageView by onMaskReceived at the computed
     * frame size.
     */
    public String linkUri;
    private FrameLayout maskContainer;
    private LinearLayout optionsLayout;
    private FrameEdiText textEditor;
    private GridView fontGrid;
    private GridView colorGrid;
    private android.support.v7.widget.RecyclerView bottomList;
    private android.support.v7.widget.RecyclerView categoryList;
    private android.support.v7.widget.RecyclerView frameList;
    private CategoryAdapter3 categoryAdapter;
    private FrameSelectAdapter frameAdapter;
    private ImageView imageView;
    private EndlessLinearScrollListener scrollListener;
    /**
     * Total reported by the first category page. The scroll listener asks for more pages only
     * while this is larger than the number of categories already loaded.
     */
    private int totalCategories;
    private FrameLayout stickerContainer;
    /**
     * Hex colour string, "#000000" from the constructor. It is handed to every new TextStickerView
     * and to the selected one when a colour is picked, so it must stay in a form Color.parseColor
     * accepts.
     */
    private String textColor;
    /**
     * Current category page, starting at 1. onCategoryReceived replaces the list when it is 1 and
     * appends otherwise, so it must be set before loadCategories runs.
     */
    private int page;
    /**
     * Page size sent with both category and sticker requests; the constructor sets it to 10.
     */
    private int pageCount;
    /**
     * Category from the KEY_CATE_ID extra, passed to openFrameCaptureDialog when the k8 view is
     * tapped.
     */
    private int cateId;
    /**
     * Absolute path of the latest share PNG. ShareImageTask deletes the previous file once a new
     * one is written, and onDestroy deletes the last one, so at most one share file is left behind
     * by this screen.
     */
    private String shareFilePath;
    /**
     * Sticker currently selected. onItemSelected sets it and clears selectedText; onViewSelected
     * and the touch paths set it to null.
     */
    private StickerImageView selectedSticker;
    /**
     * Text sticker currently selected. onViewSelected and the i_ button set it; onItemSelected and
     * the touch paths clear it.
     */
    private TextStickerView selectedText;
    /**
     * Every image sticker added here, in order. The selection methods loop over it to deselect
     * all, the save path passes it to buildPhotoBookJson, and onItemChanged removes entries.
     */
    private List<StickerImageView> stickerViews = new ArrayList<>();
    /**
     * Every text sticker added by the i_ button; used the same way as stickerViews and pruned by
     * onViewChanged.
     */
    private List<TextStickerView> textViews = new ArrayList<>();
    /**
     * Sticker category chosen in categoryList, 0 until onFrameSelected runs; loadStickers and the
     * StickerPickerDialog both use it.
     */
    private int selectedCategoryId;
    /**
     * Frame identifier from KEY_FRAME_ID, replaced by a request 111 result and written into the
     * saved JSON.
     */
    private int frameId;
    /**
     * Mask identifier from KEY_MASK_ID; loadMask sends it and the save path writes it into the
     * JSON, and a request 111 result replaces it before loadMask runs again.
     */
    private int maskId;
    /**
     * Picker dialog created in onEmpty; onImageLoaded dismisses it when a sticker arrives while it
     * is still showing.
     */
    StickerPickerDialog dialog;
    /**
     * Extra view placed on the CaptureView gc. Each path here that finds it set removes it from gc
     * and sets the field back to null before capturing or changing selection.
     */
    public ImageView tempImageView = null;
    /**
     * ViewItem that receives the next picked or cropped photo and the target of the contrast,
     * brightness and effect controls. The handler and onColorSelected dereference it, so those
     * paths rely on it being set first.
     */
    private ViewItem selectedItem;
    private LinearLayout loadingLayout;
    /**
     * Animation taken from loadingImage each time loading starts, kept so setLoading(false) can
     * stop the same instance.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Popup built anew by every showPopupMenu call; its button listeners dismiss whichever
     * instance is stored here.
     */
    private PopupWindow popupMenu;
    protected ImageView loadingImage;
    private SeekBar contrastBar;
    private SeekBar brightnessBar;
    /**
     * Orientation style of the current frame, passed to MaskBitmapUtils when placing items and
     * compared with a newly chosen frame's position on request 111.
     */
    private int frameStyle;
    /**
     * One ViewItem per mask from the latest onMaskReceived; the save path clears their child
     * views, and onSaveFailed restores placeholders on those left without images.
     */
    private List<ViewItem> viewItems = new ArrayList<>();
    private RelativeLayout maskLayout;
    /**
     * Created during construction on the main thread, so its messages run there. what 1 carries a
     * decoded Bitmap in obj, what 3 signals a load failure, and any other value (the worker sends
     * 0) turns the loading view on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Hides every PhotoSortView already in maskContainer, so only the one built below
                // is visible for the new photo.
                for (int i = 0; i < maskContainer.getChildCount(); i++) {
                    maskContainer.getChildAt(i).setVisibility(View.GONE);
                }
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    selectedItem.removeAll();
                }
                // The photo is added at half the item size, for example an item 400 by 300 gives
                // 200 and 150, and getScaleRatio supplies the scale used both by addImage and for
                // the PhotoSortView size.
                int pw = selectedItem.getpWith() / 2;
                int ph = selectedItem.getpHeight() / 2;
                float scale = getScaleRatio((Bitmap) msg.obj, selectedItem);
                selectedItem.addImage(HomeEditActivitysHorizontal.this, (Bitmap) msg.obj, pw, ph, imagePath, scale);
                // The handle view is sized to the scaled bitmap: a 1000 by 800 bitmap at scale 0.4
                // yields 400 by 320. It is stored on the item so onTouchStart can show it again
                // instead of building another.
                PhotoSortView view = new PhotoSortView(HomeEditActivitysHorizontal.this, (int) (((Bitmap) msg.obj).getWidth() * scale), (int) (((Bitmap) msg.obj).getHeight() * scale), selectedItem, HomeEditActivitysHorizontal.this, scale, scale, false);
                maskContainer.addView(view);
                selectedItem.setSingleFingerViewEmpty(view);
                // When the kl view is showing, it is replaced by an animated ko view.
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE && findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
                }
                // A new photo ends any sticker or text selection, so every sticker loses its
                // handles and both selection fields become null.
                for (StickerImageView sticker : stickerViews) {
                    sticker.deselect();
                }
                for (TextStickerView textSticker : textViews) {
                    textSticker.hideHandles();
                }
                selectedSticker = null;
                selectedText = null;
                // Drops the item's child views, among them the placeholder button that
                // onMaskReceived or onDeleteRequested added, now that the item holds a photo.
                selectedItem.removeAllViews();
                setLoading(false);
            } else if (msg.what == 3) {
                // A failed pick or crop ends loading and shows the error string as a long toast.
                setLoading(false);
                Toast.makeText(HomeEditActivitysHorizontal.this, getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
            } else {
                // Reached by message 0, sent by the worker thread before decoding starts, so
                // loading shows while the file is read.
                setLoading(true);
            }
        }
    };
    private final float smallScale = 0.8f;
    /**
     * Factor applied to every frame and mask dimension in onMaskReceived; at 1.0 the sizes equal
     * the fit scale alone.
     */
    private final float fullScale = 1.0f;
    private FontAdapter dialogFontAdapter;
    /**
     * File path of the photo being placed, set by the pick worker or handleCropResult before
     * message 1 is sent and passed to addImage by the handler.
     */
    private String imagePath;

    /**
     * Sets the defaults the first requests depend on: no category chosen, black text, page 1 and
     * ten items per page.
     */
    public HomeEditActivitysHorizontal() {
        selectedCategoryId = 0;
        textColor = "#000000";
        page = 1;
        pageCount = 10;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bl;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        frameId = getIntent().getExtras().getInt("KEY_FRAME_ID");
        maskId = getIntent().getExtras().getInt("KEY_MASK_ID");
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        linkUri = getIntent().getExtras().getString("KEY_LINK_URI");
        maskLayout = (RelativeLayout) findViewById(R.id.gt);
        imageView = (ImageView) findViewById(R.id.h1);
        linkUri = getIntent().getExtras().getString("KEY_LINK_URI");
        maskContainer = (FrameLayout) findViewById(R.id.is);
        stickerContainer = (FrameLayout) findViewById(R.id.gh);
        loadingImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        optionsLayout = (LinearLayout) findViewById(R.id.h3);
        categoryList = (android.support.v7.widget.RecyclerView) findViewById(R.id.h4);
        // Both pickers scroll horizontally and later get a height of one 5.5th of the screen
        // height.
        categoryList.setLayoutManager(new LinearLayoutManager(HomeEditActivitysHorizontal.this, LinearLayoutManager.HORIZONTAL, false));
        frameList = (android.support.v7.widget.RecyclerView) findViewById(R.id.h7);
        frameList.setLayoutManager(new LinearLayoutManager(HomeEditActivitysHorizontal.this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter3(this);
        frameAdapter = new FrameSelectAdapter(HomeEditActivitysHorizontal.this, this);
        textEditor = (FrameEdiText) findViewById(R.id.ke);
        fontGrid = (GridView) findViewById(R.id.ki);
        colorGrid = (GridView) findViewById(R.id.kk);
        bottomList = (android.support.v7.widget.RecyclerView) findViewById(R.id.km);
        contrastBar = (SeekBar) findViewById(R.id.gl);
        brightnessBar = (SeekBar) findViewById(R.id.gk);
        colorGrid.setNumColumns(3);
        fontGrid.setNumColumns(3);
        categoryList.setAdapter(categoryAdapter);
        frameList.setAdapter(frameAdapter);
        bottomList.setLayoutManager(new LinearLayoutManager(HomeEditActivitysHorizontal.this, LinearLayoutManager.HORIZONTAL, false));
        // The thumb strip is 50 dp tall and as wide as the screen; that height is passed to
        // ThumbAdapter so its thumbs fit the strip.
        bottomList.getLayoutParams().height = (int) ScreenUtils.dpToPx(HomeEditActivitysHorizontal.this, 50.0f);
        bottomList.getLayoutParams().width = ScreenUtils.getScreenWidth(HomeEditActivitysHorizontal.this);
        ThumbAdapter fontAdapter = new ThumbAdapter(HomeEditActivitysHorizontal.this, HomeEditActivitysHorizontal.this, bottomList.getLayoutParams().height);
        bottomList.setAdapter(fontAdapter);
        // Declared final so the colour grid and the kg button listeners can share this one
        // adapter.
        final FontColorAdapter colorAdapter = new FontColorAdapter(this, getColorPalette());
        findViewById(R.id.jn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.k8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFrameCaptureDialog(cateId);
            }
        });
        // The options view is only shown with a network connection, since its contents come from
        // server requests; otherwise a message dialog explains why.
        findViewById(R.id.j9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(optionsLayout, HomeEditActivitysHorizontal.this, null);
                } else {
                    new MessageDialog(HomeEditActivitysHorizontal.this, getResources().getString(R.string.dx)).show();
                }
            }
        });
        // Share: loading is shown and the handle views hidden first, and the 50 ms delay gives the
        // screen a chance to redraw without them before ShareImageTask captures the CaptureView in
        // onPreExecute.
        findViewById(R.id.ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                for (int i = 0; i < maskContainer.getChildCount(); i++) {
                    maskContainer.getChildAt(i).setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((CaptureView) findViewById(R.id.gc)).removeView(tempImageView);
                        tempImageView = null;
                        shareImage();
                    }
                }, 50);
            }
        });
        // Opens the kd view after hiding ko.
        findViewById(R.id.ja).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ko).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.kd), HomeEditActivitysHorizontal.this, null);
            }
        });
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Color.parseColor throws IllegalArgumentException on a malformed string, so
                // getColorPalette must give values like "#000000". The string is kept in textColor
                // because new text stickers take it in that form.
                textEditor.setTextColor(Color.parseColor(colorAdapter.getColors().get(position)));
                textColor = colorAdapter.getColors().get(position);
                if (selectedText != null)
                    selectedText.setTextColor(textColor);
            }
        });
        // Closes the kl view and brings ko back with the animation.
        findViewById(R.id.kn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
            }
        });
        // Closes the gj view, which holds the contrast and brightness bars, and brings ko back.
        findViewById(R.id.gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.gj).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
            }
        });
        // Closes the h6 view and returns to optionsLayout rather than to ko.
        findViewById(R.id.h8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(optionsLayout, HomeEditActivitysHorizontal.this, null);
            }
        });
        // Toggles the kj colour grid, and only when the editor has text. Opening it sets the
        // adapter again and hides kh, so at most one of the two grids is shown.
        findViewById(R.id.kg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textEditor.getText().toString().isEmpty()) {
                    if (findViewById(R.id.kj).getVisibility() == View.GONE) {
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

        // Mirrors the selected sticker left to right: preScale(-1, 1) flips x, and createBitmap
        // with that matrix returns a bitmap of the same size that becomes the new origin. Any of
        // the gj, h3 or h6 views still open is closed and ko brought back.
        findViewById(R.id.jc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSticker != null) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    Bitmap bitmapMirror = Bitmap.createBitmap(selectedSticker.getBmOrigin(), 0, 0, selectedSticker.getBmOrigin().getWidth(), selectedSticker.getBmOrigin().getHeight(), matrix, false);
                    selectedSticker.setBmOrigin(bitmapMirror);
                    if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.gj).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
                    }
                    if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h3).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
                    }
                    if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h6).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
                    }

                } else {
                    showErrorDialog(getResources().getString(R.string.c0));
                }
            }
        });

        // Adds the editor text as a new TextStickerView with the current colour and font file; an
        // empty editor does nothing. The new sticker becomes selectedText and the text panels
        // close, leaving ko visible.
        findViewById(R.id.i_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (textEditor.getText().toString() == null || textEditor.getText().toString().isEmpty()) {
                    return;
                }
                if (selectedSticker != null) {
                    selectedSticker.deselect();
                }
                if (selectedText != null) {
                    selectedText.hideHandles();
                }
                TextStickerView textSticker = new TextStickerView(HomeEditActivitysHorizontal.this, HomeEditActivitysHorizontal.this, textEditor.getText().toString(), textColor, textEditor.fontFileName);
                textSticker.setHandlerDeleteSingleFingerViewText(HomeEditActivitysHorizontal.this);
                stickerContainer.addView(textSticker);
                textViews.add(textSticker);
                findViewById(R.id.kj).setVisibility(View.GONE);
                findViewById(R.id.kh).setVisibility(View.GONE);
                findViewById(R.id.kd).setVisibility(View.GONE);
                findViewById(R.id.ko).setVisibility(View.VISIBLE);
                selectedText = textSticker;
            }
        });
        // Toggles the kh font grid when there is text. Each opening builds a new FontAdapter,
        // using the current text as preview, filled with the asset files listed under fontsList;
        // kj is hidden first.
        findViewById(R.id.kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textEditor.getText().toString().isEmpty()) {
                    if (findViewById(R.id.kh).getVisibility() == View.GONE) {
                        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.kj).setVisibility(View.GONE);
                        }
                        findViewById(R.id.kh).setVisibility(View.VISIBLE);
                        dialogFontAdapter = new FontAdapter(HomeEditActivitysHorizontal.this, textEditor.getText().toString());
                        String[] files = listAssets("fontsList");
                        dialogFontAdapter.setFontFiles(files);
                        fontGrid.setAdapter(dialogFontAdapter);
                    } else {
                        findViewById(R.id.kh).setVisibility(View.GONE);
                    }
                }
            }
        });
        findViewById(R.id.h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsLayout.setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
            }
        });

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid entry is a file name inside the fontsList asset folder, so the path is
                // built by prefixing that folder. The same name is stored on the editor and on the
                // selected text sticker so both render with that font.
                Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fontsList/" + dialogFontAdapter.getFontFiles()[position]);
                textEditor.setFont(font, dialogFontAdapter.getFontFiles()[position]);
                if (selectedText != null) {
                    selectedText.setFontName(dialogFontAdapter.getFontFiles()[position]);
                }
            }
        });

        // Crop: the chosen image of the item is inserted into the gallery to obtain a Uri for the
        // crop screen, whose result comes back through onActivityResult with request code 203.
        // Without a photo in the item a message dialog is shown.
        findViewById(R.id.ku).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedItem != null && selectedItem.getmImages().size() >0){
                    startCrop(ImageFileUtils.insertImageToGallery(getApplicationContext(), selectedItem.getPathSelect()));

                }else {
                    new MessageDialog(HomeEditActivitysHorizontal.this, getResources().getString(R.string.bz)).show();
                }

            }
        });
        // The crop button is hidden as soon as its listener is set.
        findViewById(R.id.ku).setVisibility(View.GONE);
        // Opens the adjustment popup anchored at this button's screen position, but only when the
        // item has a photo; otherwise an error dialog is shown.
        findViewById(R.id.j3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    int[] positionLocation = new int[2];
                    findViewById(R.id.j3).getLocationOnScreen(positionLocation);
                    Point p = new Point();
                    p.x = positionLocation[0];
                    p.y = positionLocation[1];
                    showPopupMenu(HomeEditActivitysHorizontal.this, p);
                } else {
                    showErrorDialog(getResources().getString(R.string.bz));
                }
            }
        });
        // Save: handle views are hidden, selections cleared and tempImageView removed so none of
        // them appear in the capture. The button is disabled until a failure re-enables it, and
        // each item's child views are removed so placeholders are not captured.
        findViewById(R.id.jg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < maskContainer.getChildCount(); i++) {
                    maskContainer.getChildAt(i).setVisibility(View.GONE);
                }
                setLoading(true);
                final CaptureView view = (CaptureView) findViewById(R.id.gc);
                if (tempImageView != null) {
                    view.removeView(tempImageView);
                    tempImageView = null;
                }
                if (selectedText != null) {
                    selectedText.hideHandles();
                }
                if (selectedSticker != null) {
                    selectedSticker.deselect();
                }
                selectedSticker = null;
                selectedText = null;
                findViewById(R.id.jg).setEnabled(false);
                for (int i = 0; i < viewItems.size(); i++) {
                    viewItems.get(i).removeAllViews();
                }
                // The 50 ms delay lets the cleared screen redraw before SaveImageTask captures it
                // in onPreExecute.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new SaveImageTask(new SaveCallback() {
                            @Override
                            public void onSaved(Bitmap bitmap, final String path, final String uri) {
                                // path is the saved image file and uri is
                                // ImageSaver.lastSavedImageUri. The same path is passed as the first,
                                // second and fourth arguments of saveImage; afterwards the path is
                                // shown and the screen closes.
                                view.buildPhotoBookJson(maskId, frameId, HomeEditActivitysHorizontal.this, stickerViews, textViews, viewItems, ConfigType.FRAMESTY_HORIZON.value, new CaptureView.OnJsonReadyListener() {
                                    @Override
                                    public void onJsonReady(JsonView jsonView) {
                                        jsonView.setLinkSDCard(path);
                                        try {
                                            // Both exceptions are only printed, so the toast and
                                            // finish below still run when storing the JSON fails.
                                            FrameDataStore.getInstance(getApplicationContext()).saveImage(jsonView.getLinkSDCard(), jsonView.getLinkSDCard(), jsonView, jsonView.getLinkSDCard(), uri, 1);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } catch (JsonProcessingException e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(getApplicationContext(), path, Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                });

                            }

                            @Override
                            public void onSaveFailed() {
                                setLoading(false);
                                findViewById(R.id.jg).setEnabled(true);
                                for (int i = 0; i < viewItems.size(); i++) {
                                    if (viewItems.get(i).getmImages().size() == 0) {
                                        onDeleteRequested(viewItems.get(i), null);
                                    }
                                }
                            }
                        }).execute();
                    }
                }, 50);
            }
        });
        // Any touch on the CaptureView clears the selection, hides the keyboard and the text
        // panels, and returns true so the touch is consumed here.
        findViewById(R.id.gc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int i = 0; i < maskContainer.getChildCount(); i++) {
                    maskContainer.getChildAt(i).setVisibility(View.GONE);
                }
                CaptureView view = (CaptureView) findViewById(R.id.gc);
                if (tempImageView != null) {
                    view.removeView(tempImageView);
                    tempImageView = null;
                }
                if (selectedText != null) {
                    selectedText.hideHandles();
                }

                if (selectedSticker != null) {
                    selectedSticker.deselect();
                }
                selectedSticker = null;
                selectedText = null;
                hideKeyboard();
                if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
                }
                findViewById(R.id.kh).setVisibility(View.GONE);
                findViewById(R.id.kj).setVisibility(View.GONE);
                return true;
            }
        });
        // Requests category page 1; onCategoryReceived fills the adapter and installs the paging
        // listener.
        loadCategories();
        // Both pickers take a 5.5th of the screen height, for example 1920 pixels gives 349.
        categoryList.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(this) / 5.5f);
        Logger.error("list cate sticker", "" + categoryList.getLayoutParams().height);
        frameList.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(this) / 5.5f);
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onFrameSelected(int pos) {
        selectedCategoryId = categoryAdapter.getCategory(pos).getId();
        loadStickers();
    }

    @Override
    public void onStickerChanged(int left, int top, int width, int height, float rotation, PhotoSortView view, ImageEditLayout item) {
        int mL = 0, mT = 0;
        if (item.getParent() instanceof RelativeLayout) {
            Logger.error("mask db", "mask bt");
            mL = ((RelativeLayout.LayoutParams) item.getLayoutParams()).leftMargin;
            mT = ((RelativeLayout.LayoutParams) item.getLayoutParams()).topMargin;
        }
        if (item.getParent() instanceof FrameLayout) {
            mL = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) item.getParent()).getLayoutParams()).leftMargin;
            mT = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) item.getParent()).getLayoutParams()).topMargin;
        }
        // The border view is placed at the photo bounds shifted by the item offset, for example
        // left 30 with mL 100 gives a margin of 130.
        FrameLayout.LayoutParams layoutParamsBorder = (FrameLayout.LayoutParams) view.imageView.getLayoutParams();
        layoutParamsBorder.leftMargin = left + mL;
        layoutParamsBorder.topMargin = top + mT;
        layoutParamsBorder.width = width;
        layoutParamsBorder.height = height;
        view.imageView.setLayoutParams(layoutParamsBorder);
        FrameLayout.LayoutParams layoutParamsBorder2 = (FrameLayout.LayoutParams) view.imageView.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsCancel = (FrameLayout.LayoutParams) view.pushView.getLayoutParams();
        layoutParamsCancel.leftMargin = layoutParamsBorder2.leftMargin + layoutParamsBorder2.width - layoutParamsCancel.width / 2 + mL;
        layoutParamsCancel.topMargin = layoutParamsBorder2.topMargin + layoutParamsBorder2.height - layoutParamsCancel.height / 2 + mT;
        view.pushView.setLayoutParams(layoutParamsCancel);
        FrameLayout.LayoutParams layoutParamsBorder3 = (FrameLayout.LayoutParams) view.imageView.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsDelete = (FrameLayout.LayoutParams) view.deleteView.getLayoutParams();
        layoutParamsDelete.leftMargin = layoutParamsBorder3.leftMargin - layoutParamsDelete.width / 2 + mL;
        layoutParamsDelete.topMargin = layoutParamsBorder3.topMargin - layoutParamsDelete.height / 2 + mT;
        view.deleteView.setLayoutParams(layoutParamsDelete);
        // getLeft and getWidth report the view's last laid-out bounds, which
        // ScreenUtils.rotatePoint uses together with the centre.
        int centerX = view.imageView.getLeft() + view.imageView.getWidth() / 2;
        int centerY = view.imageView.getTop() + view.imageView.getHeight() / 2;
        Point centre = new Point(centerX, centerY);
        // Java's remainder keeps the sign, so 370 becomes 10 and -30 stays -30 before being
        // applied as the border rotation.
        float angle = rotation % 360;
        view.imageView.setRotation(angle);
        Point rightBottom = new Point(view.imageView.getLeft() + view.imageView.getWidth(), view.imageView.getTop() + view.imageView.getHeight());
        Point rotatePointClone = ScreenUtils.rotatePoint(centre, rightBottom, angle);
        // The push handle follows the bottom-right corner turned by the angle, the delete handle
        // the same corner turned by the angle plus 180, for example 190 when the rotation is 10.
        Point rotatePointClone2 = ScreenUtils.rotatePoint(centre, rightBottom, (rotation + 180) % 360);
        layoutParamsCancel.leftMargin = rotatePointClone.x - layoutParamsCancel.width / 2;
        layoutParamsCancel.topMargin = rotatePointClone.y - layoutParamsCancel.height / 2;
        view.pushView.setLayoutParams(layoutParamsCancel);
        layoutParamsDelete.leftMargin = rotatePointClone2.x - layoutParamsDelete.width / 2;
        layoutParamsDelete.topMargin = rotatePointClone2.y - layoutParamsDelete.height / 2;
        view.deleteView.setLayoutParams(layoutParamsDelete);
    }

    @Override
    public void onViewItemSelected(ViewItem item) {
        startActivityForResult(new Intent(this, DialogPickImageLand.class), 10001);
        selectedItem = item;
    }

    @Override
    public void onTouchStart(final ImageEditLayout layout) {
        if (selectedItem != null && selectedItem != layout) {
            if (selectedItem.getSingleFingerViewEmpty() != null) {
                selectedItem.getSingleFingerViewEmpty().setVisibility(View.GONE);
            }
        }
        selectedItem = (ViewItem) layout;
        CaptureView view = (CaptureView) findViewById(R.id.gc);
        if ((tempImageView != null) && ((((RelativeLayout.LayoutParams) tempImageView.getLayoutParams()).topMargin != selectedItem.getpMarginTop()) || (((RelativeLayout.LayoutParams) tempImageView.getLayoutParams()).leftMargin != selectedItem.getpMarginLeft())) && tempImageView != null) {
            view.removeView(tempImageView);
            tempImageView = null;
        }
        if (selectedText != null) {
            selectedText.hideHandles();
        }
        if (selectedSticker != null) {
            selectedSticker.deselect();
        }
        selectedSticker = null;
        selectedText = null;
        if (selectedItem != null && selectedItem.getmImages().size() > 0) {
            // The handle view is built once per item from its first image and then reused, shown
            // again by the else branch.
            if (selectedItem.getSingleFingerViewEmpty() == null) {

                int mL = 0, mT = 0;
                if (layout.getParent() instanceof RelativeLayout) {
                    Logger.error("mask db", "mask bt");
                    mL = ((RelativeLayout.LayoutParams) layout.getLayoutParams()).leftMargin;
                    mT = ((RelativeLayout.LayoutParams) layout.getLayoutParams()).topMargin;
                }
                if (layout.getParent() instanceof FrameLayout) {
                    mL = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) layout.getParent()).getLayoutParams()).leftMargin;
                    mT = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) layout.getParent()).getLayoutParams()).topMargin;
                }
                // Border size comes from the first image's bounds: minX 20 and maxX 320 give a
                // width of 300.
                int w = (int) (layout.getmImages().get(0).getMaxX() - layout.getmImages().get(0).getMinX());
                int h = (int) (layout.getmImages().get(0).getMaxY() - layout.getmImages().get(0).getMinY());
                final PhotoSortView photoSortView = new PhotoSortView(this, layout.getmImages().get(0).getIntrinsicWidth(), layout.getmImages().get(0).getIntrinsicHeight(), layout, this, 1.0f, 1.0f, true);
                photoSortView.fixedSize = true;
                maskContainer.addView(photoSortView);
                layout.setSingleFingerViewEmpty(photoSortView);
                FrameLayout.LayoutParams layoutParamsBorder = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
                layoutParamsBorder.leftMargin = (int) (layout.getmImages().get(0).getMinX() + mL);
                layoutParamsBorder.topMargin = (int) (layout.getmImages().get(0).getMinY() + mT);
                layoutParamsBorder.width = w;
                layoutParamsBorder.height = h;
                photoSortView.imageView.setLayoutParams(layoutParamsBorder);
                FrameLayout.LayoutParams layoutParamsBorder2 = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
                FrameLayout.LayoutParams layoutParamsCancel = (FrameLayout.LayoutParams) photoSortView.pushView.getLayoutParams();
                layoutParamsCancel.leftMargin = layoutParamsBorder2.leftMargin + layoutParamsBorder2.width - layoutParamsCancel.width / 2 + mL;
                layoutParamsCancel.topMargin = layoutParamsBorder2.topMargin + layoutParamsBorder2.height - layoutParamsCancel.height / 2 + mT;
                photoSortView.pushView.setLayoutParams(layoutParamsCancel);
                FrameLayout.LayoutParams layoutParamsBorder3 = (FrameLayout.LayoutParams) photoSortView.imageView.getLayoutParams();
                FrameLayout.LayoutParams layoutParamsDelete = (FrameLayout.LayoutParams) photoSortView.deleteView.getLayoutParams();
                layoutParamsDelete.leftMargin = layoutParamsBorder3.leftMargin - layoutParamsDelete.width / 2 + mL;
                layoutParamsDelete.topMargin = layoutParamsBorder3.topMargin - layoutParamsDelete.height / 2 + mT;
                photoSortView.deleteView.setLayoutParams(layoutParamsDelete);
                // set rotation from the image angle (radians to degrees)
                float rotation = 180 * layout.getmImages().get(0).getRotation() / (float) Math.PI;
                int centerX = photoSortView.imageView.getLeft() + photoSortView.imageView.getWidth() / 2;
                int centerY = photoSortView.imageView.getTop() + photoSortView.imageView.getHeight() / 2;
                Point centre = new Point(centerX, centerY);
                float angle = rotation % 360;
                photoSortView.imageView.setRotation(angle);
                Point rightBottom = new Point(photoSortView.imageView.getLeft() + photoSortView.imageView.getWidth(), photoSortView.imageView.getTop() + photoSortView.imageView.getHeight());
                Point rotatePointClone = ScreenUtils.rotatePoint(centre, rightBottom, angle);
                Point rotatePointClone2 = ScreenUtils.rotatePoint(centre, rightBottom, (rotation + 180) % 360);
                layoutParamsCancel.leftMargin = rotatePointClone.x - layoutParamsCancel.width / 2;
                layoutParamsCancel.topMargin = rotatePointClone.y - layoutParamsCancel.height / 2;
                photoSortView.pushView.setLayoutParams(layoutParamsCancel);
                layoutParamsDelete.leftMargin = rotatePointClone2.x - layoutParamsDelete.width / 2;
                layoutParamsDelete.topMargin = rotatePointClone2.y - layoutParamsDelete.height / 2;
                photoSortView.deleteView.setLayoutParams(layoutParamsDelete);
            } else {
                layout.getSingleFingerViewEmpty().setVisibility(View.VISIBLE);
            }


        }
        // Touching an item closes the kl and gj views and brings ko back; then the first open of
        // kj, kh or kd closes, and only closing kd animates ko in.
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
        }
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
        }
    }

    @Override
    public void onTouchEnd(ImageEditLayout layout) {
        Logger.error("SELECT IMG", "onSelectPhotoSortView");
        for (int i = 0; i < maskContainer.getChildCount(); i++) {
            maskContainer.getChildAt(i).setVisibility(View.GONE);
        }
        CaptureView view = (CaptureView) findViewById(R.id.gc);
        if (tempImageView != null) {
            view.removeView(tempImageView);
            tempImageView = null;
        }
        selectedItem = (ViewItem) layout;
        if (selectedText != null) {
            selectedText.hideHandles();
        }
        if (selectedSticker != null) {
            selectedSticker.deselect();
        }
        selectedSticker = null;
        selectedText = null;
        hideKeyboard();
        if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
        }
        findViewById(R.id.kh).setVisibility(View.GONE);
        findViewById(R.id.kj).setVisibility(View.GONE);
    }

    @Override
    public void onDeleteRequested(ImageEditLayout layout, PhotoSortView photoSortView) {
        layout.removeAll();
        ImageView img = new ImageView(this);
        img.setBackgroundResource(R.drawable.h0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30.0f), (int) ScreenUtils.dpToPx(this, 30.0f));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(img, params);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewItemSelected((ViewItem) v.getParent());
            }
        });
    }

    /**
     * Builds the adjustment popup with contrast, effect and brightness buttons. Contrast and
     * brightness both show the gj view with only their own bar visible and rebind its listener to
     * selectedItem; the popup is 120 dp tall and appears 100 dp above the given point.
     */
    public void showPopupMenu(final Activity context, Point p) {
        findViewById(R.id.kl).setVisibility(View.GONE);
        int popupHeight = (int) ScreenUtils.dpToPx(this, 120.0f);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dg, null);


        // This j3 is looked up in the inflated popup, so it is a different view from the
        // activity's j3 button.
        View contrastButton = layout.findViewById(R.id.j3);
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItem.getmImages().size() > 0) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), HomeEditActivitysHorizontal.this, null);
                    popupMenu.dismiss();
                    contrastBar.setVisibility(View.VISIBLE);
                    brightnessBar.setVisibility(View.GONE);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    // Contrast runs from 0 to 1000, and the bar starts at the item's current
                    // contrast truncated to an int.
                    contrastBar.setMax(1000);
                    float currentContrast = selectedItem.getContrast();
                    contrastBar.setProgress((int) currentContrast);
                    contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            selectedItem.setContrast((float) progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                }
            }
        });
        View effectButton = layout.findViewById(R.id.j7);
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Effects open only when the item has a bitmap to apply them to and the kl view is
                // not already open.
                if (selectedItem.getBmForEffect() != null && findViewById(R.id.kl).getVisibility() == View.GONE) {
                    popupMenu.dismiss();
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.kl), HomeEditActivitysHorizontal.this, null);
                    findViewById(R.id.gj).setVisibility(View.GONE);
                }
            }
        });
        View brightnessButton = layout.findViewById(R.id.j5);
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItem.getmImages().size() > 0) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), HomeEditActivitysHorizontal.this, null);
                    popupMenu.dismiss();
                    brightnessBar.setVisibility(View.VISIBLE);
                    contrastBar.setVisibility(View.GONE);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    // The bar spans 0 to 510 and starts at getBright() plus 255, so a brightness
                    // of 0 starts in the middle at 255. Each change passes the raw progress to
                    // setBright.
                    brightnessBar.setMax(510);

                    brightnessBar.setProgress(selectedItem.getBright() + 255);
                    brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            selectedItem.setBright(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                }

            }
        });

        // Creating the PopupWindow
        popupMenu = new PopupWindow(this);
        popupMenu.setContentView(layout);
        popupMenu.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupMenu.setHeight(popupHeight);
        // Focus plus a non-null background let a touch outside the popup or the back key dismiss
        // it.
        popupMenu.setFocusable(true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());

        // Gravity.NO_GRAVITY makes the x and y offsets absolute screen coordinates.
        popupMenu.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y - (int) ScreenUtils.dpToPx(this, 100.0f));


    }

    /**
     * SaveImageTask calls onSaved with the captured bitmap, the saved file path as the second
     * argument and ImageSaver.lastSavedImageUri as the third; onSaveFailed is called when the path
     * is null or empty.
     */
    public interface SaveCallback {
        void onSaveFailed();

        void onSaved(Bitmap bitmap, String uri, String thumbUri);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String path, int drawableId) {
        if (!bitmap.isRecycled()) {
            if (selectedSticker != null) {
                selectedSticker.deselect();
            }
            if (selectedText != null) {
                selectedText.hideHandles();
            }
            StickerImageView stickerImageView = new StickerImageView(this, this, bitmap, this, path, drawableId);
            stickerViews.add(stickerImageView);
            stickerContainer.addView(stickerImageView);
            onItemSelected(stickerImageView);
            // dialog is the StickerPickerDialog from onEmpty; it closes once a sticker
            // is chosen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (findViewById(R.id.ko).getVisibility() == View.GONE) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                findViewById(R.id.h3).setVisibility(View.GONE);
                findViewById(R.id.gj).setVisibility(View.GONE);
                findViewById(R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
            }

        }

    }

    @Override
    public void onItemSelected(StickerImageView selected) {
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            if (selected != selectedSticker) {
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
                }

            }
        }
        for (StickerImageView sticker : stickerViews) {
            sticker.deselect();
        }
        for (TextStickerView textSticker : textViews) {
            textSticker.hideHandles();
        }
        selectedSticker = selected;
        selectedText = null;
        selected.select();
    }

    @Override
    public void onViewSelected(final TextStickerView selected) {
        if (findViewById(R.id.ko).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ko).setVisibility(View.GONE);
        }
        if (findViewById(R.id.kd).getVisibility() == View.GONE) {

            AnimationHelper.showWithAnimation(findViewById(R.id.kd), HomeEditActivitysHorizontal.this, null);
        }
        textEditor.setText(selected.getmView().getText());
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
        }
        for (StickerImageView sticker : stickerViews) {
            sticker.deselect();
        }
        for (TextStickerView textSticker : textViews) {
            textSticker.hideHandles();
        }
        selectedSticker = null;
        selectedText = selected;
        selected.showHandles();
    }

    /**
     * Shows or hides the loading view. Starting reloads the animation drawable from the cx
     * resource each time; stopping only stops it if it is running. It touches views, so the worker
     * thread reaches it through handler.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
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
    public void onCategoryReceived(ResponseGetCategory response) {
        if (response != null) {
            if (page == 1) {
                List<Category> list = response.getData();
                if (list == null || list.size() < 1) {
                    list = new ArrayList<>();
                }
                totalCategories = response.getTotal();
                categoryAdapter.setCategories(list);

                scrollListener = new EndlessLinearScrollListener((android.support.v7.widget.LinearLayoutManager) categoryList.getLayoutManager()) {
                    // The listener supplies the next page number, which is stored before
                    // loadCategories reads it. With a total of 25 and 20 loaded another page is
                    // requested; with 30 of 30 nothing happens.
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        if (totalCategories > totalItemsCount) {
                            HomeEditActivitysHorizontal.this.page = page;
                            HomeEditActivitysHorizontal.this.loadCategories();
                        }
                    }
                };
                categoryList.addOnScrollListener(scrollListener);
            } else {
                if (response.getData() != null && response.getData().size() > 0) {
                    categoryAdapter.addCategories(response.getData());
                }
            }
        }
    }

    @Override
    public void onMaskReceived(ResponseMask response) {
        if (response != null && !response.isError() && response.getData() != null) {

            float w = response.getData().get(0).getImageWidth();
            float h = response.getData().get(0).getImageHeight();

            float defaultScale = DisplayUtils.computeFitScale(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), w, h);
            maskLayout.getLayoutParams().width = (int) (w * defaultScale * fullScale);
            maskLayout.getLayoutParams().height = (int) (h * defaultScale * fullScale);
            findViewById(R.id.gc).getLayoutParams().width = (int) (w * defaultScale * fullScale);
            findViewById(R.id.gc).getLayoutParams().height = (int) (h * defaultScale * fullScale);
            imageView.getLayoutParams().width = (int) (w * defaultScale * fullScale);
            imageView.getLayoutParams().height = (int) (h * defaultScale * fullScale);
            viewItems = new ArrayList<>();
            if (Logger.enabled) {
                Toast.makeText(HomeEditActivitysHorizontal.this, "" + response.getData().get(0).getMasks().size(), Toast.LENGTH_LONG).show();
            }
            // Each mask becomes a ViewItem scaled like the frame: with a scale of 0.5, a mask 400
            // wide at left 100 becomes 200 wide at 50. The activity handles its callbacks, and it
            // starts with a placeholder that opens the picker.
            for (Mask m : response.getData().get(0).getMasks()) {
                final ViewItem item = new ViewItem(this);
                item.setpWith((int) (m.getW_mask() * defaultScale * fullScale));
                item.setMaskLink(m.getSpecialImageUrl());
                item.setpHeight((int) (m.getH_mask() * defaultScale * fullScale));
                item.setMarginLeft((int) (m.getLeft_mask() * defaultScale * fullScale));
                item.setMarginTop((int) (m.getTop_mask() * defaultScale * fullScale));
                item.setMaskItemId(m.getMaskItemId());
                item.setBackgroundColor(getResources().getColor(R.color.w));

                item.setHandlerSelectImage(this);
                item.setHandlerLockImg(this);
                item.setHandlerDoubleTap(this);
                item.setHandlerSelectPhotoSortView(this);
                ImageView img = new ImageView(this);
                img.setBackgroundResource(R.drawable.h0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30.0f), (int) ScreenUtils.dpToPx(this, 30.0f));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                item.addView(img, params);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewItemSelected((ViewItem) v.getParent());
                    }

                });
                viewItems.add(item);
            }
            // Once every item exists they are placed in maskLayout, then the frame picture is
            // loaded into imageView at the frame size.
            MaskBitmapUtils.addItemsWithMasksRotated(this, maskLayout, viewItems, frameStyle);
            ImageDisplayUtils.displayUrl(imageView, linkUri, R.drawable.kf, 1, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        }

        // Runs for error and null responses too, so the loading view started by loadMask always
        // ends here.
        setLoading(false);


    }


    /**
     * Shares the composed picture. The capture is taken in onPreExecute on the main thread, the
     * PNG is written in doInBackground, and the chooser opens in onPostExecute once the file
     * exists.
     */
    public class ShareImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap = null;
        /**
         * Set when writing the PNG throws; launchShareIntent then stops after ending loading.
         */
        private boolean shareFailed = false;

        @Override
        protected void onPreExecute() {
            if (selectedSticker != null) {
                selectedSticker.deselect();
            }
            if (selectedText != null) {
                selectedText.hideHandles();
            }
            bitmap = ((CaptureView) findViewById(R.id.gc)).captureBitmap();

        }

        private Void saveAndPrepareShare(Void... voids) {
            try {

                File root = Environment.getExternalStorageDirectory();
                File parent = new File(root, "Share Frame Selfie");
                // Creates the share folder under external storage; mkdirs returns false and
                // changes nothing when it already exists.
                parent.mkdirs();
                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(parent, fileName);
                // The quality is 100 when both screen sides are at most 1200 pixels and 50
                // otherwise, so a 1080 by 1920 screen gives 50.
                int shareQuality = (ScreenUtils.getScreenWidth(HomeEditActivitysHorizontal.this) <= 1200
                        && ScreenUtils.getScreenHeight(HomeEditActivitysHorizontal.this) <= 1200) ? 100 : 50;


                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, shareQuality, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    shareFailed = true;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A failed write deletes the partial file and keeps shareFilePath pointing at the
                // previous share file.
                if (shareFailed) {
                    file.delete();
                    return null;
                }

                // The previous share file is deleted only after the new one has been written
                // successfully.
                if (shareFilePath != null && !shareFilePath.isEmpty()) {
                    File oldShareFile = new File(shareFilePath);
                    if (oldShareFile.exists() && oldShareFile.isFile()) {
                        oldShareFile.delete();
                    }
                }

                shareFilePath = file.getAbsolutePath();

                requestGc();
            } catch (Exception e) {
            }
            return null;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            return saveAndPrepareShare(voids);
        }

        /**
         * Runs on the main thread after the background write. The stream is a file Uri of the new
         * PNG, and the same string fills the text, title, subject and chooser title.
         */
        protected void launchShareIntent(Void aVoid) {
            setLoading(false);
            if (shareFailed) {
                return;
            }
            File file = new File(shareFilePath);

            Intent targetShareIntent = new Intent();
            targetShareIntent.setAction(Intent.ACTION_SEND);
            targetShareIntent.setType("image/*");

            targetShareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.gv));
            targetShareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.gv));
            targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.gv));
            targetShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            Intent chooserIntent = new Intent(targetShareIntent);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntent);
            startActivity(Intent.createChooser(chooserIntent, getResources().getString(R.string.gv)));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            launchShareIntent(aVoid);
        }
    }

    /**
     * Saves the composed picture: the CaptureView is captured on the main thread in onPreExecute,
     * written by ImageSaver in the background, and the result handed to the callback on the main
     * thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        Bitmap bitmap = null;
        SaveCallback callback;

        public SaveImageTask(SaveCallback s) {
            callback = s;
        }

        @Override
        protected void onPreExecute() {
            bitmap = ((CaptureView) findViewById(R.id.gc)).captureBitmap();
        }

        protected String saveInBackground(Void... data) {
            String path = null;

            try {
                // Both name arguments are timestamps in milliseconds taken by two separate calls,
                // so they can differ by a millisecond. Any exception leaves path null, which
                // onSaveFinished reports as a failure.
                path = ImageSaver.saveBitmap(HomeEditActivitysHorizontal.this, bitmap, System.currentTimeMillis() + "", System.currentTimeMillis() + "");
                requestGc();
            } catch (Exception e) {

            }
            return path;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return saveInBackground(voids);
        }

        @Override
        protected void onPostExecute(String path) {
            onSaveFinished(path);
        }

        protected void onSaveFinished(String path) {
            // A non-empty path counts as saved; the URI is read from ImageSaver's static field at
            // this moment.
            if (path != null && !path.isEmpty()) {
                callback.onSaved(bitmap, path, ImageSaver.lastSavedImageUri);
            } else {
                callback.onSaveFailed();
            }
        }
    }

    @Override
    public void onItemChanged(StickerImageView sticker) {
        stickerViews.remove(sticker);
        selectedSticker = null;
        if (sticker.getBmOrigin() != null) {
            sticker.recycle();
        }
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);

        }
    }

    @Override
    public void onViewChanged(TextStickerView textSticker) {
        textViews.remove(textSticker);
        selectedText = null;
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);

        }
    }

    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome response) {
        if (response != null) {
            List<Frame> list = response.getData();
            if (list == null || list.size() < 1) {
                list = new ArrayList<>();
            }
            frameAdapter.setFrames(list);
            optionsLayout.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.h6), HomeEditActivitysHorizontal.this, null);

        }
    }

    @Override
    public void onFrameHomeUpdateDone() {
    }

    /**
     * Starts loading and requests the mask for maskId; the result comes back through
     * onMaskReceived, which ends loading.
     */
    public void loadMask() {
        setLoading(true);
        RequestGetMask request = new RequestGetMask(getAuthenticated());
        request.setMaskId(maskId);
        new MaskTask(this, this).execute(request);
    }

    public void shareImage() {
        new ShareImageTask().execute();
    }

    /**
     * Requests the page stored in the page field, so callers set page first.
     */
    public void loadCategories() {
        RequestGetCategory request = new RequestGetCategory(getAuthenticated());
        request.setPage(page);
        request.setPage_count(pageCount);
        new GetCategoryStickerTask(this, this).execute(request);
    }

    /**
     * Always requests page 1 of the stickers in selectedCategoryId.
     */
    public void loadStickers() {
        RequestGetSticker request = new RequestGetSticker(getAuthenticated());
        request.setPage(1);
        request.setCateId(selectedCategoryId);
        request.setPage_count(pageCount);
        new StickerTask(this, this).execute(request);
    }

    /**
     * Runs on the main thread, posted from onActivityResult. The crop result is read for its
     * bounds, decoded with the sample size from calculateInSampleSize for 640 by 960, and written
     * as a PNG into the public Pictures folder; that file becomes imagePath.
     */
    private void handleCropResult(final int resultCode, final Intent data) {
        final CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            try {
                Uri resultUri = result.getUri();
                ScreenUtils.getScreenWidth(HomeEditActivitysHorizontal.this);
                ScreenUtils.getScreenHeight(HomeEditActivitysHorizontal.this);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream inputStream = getContentResolver().openInputStream(resultUri);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();


                float ratio = DisplayUtils.calculateInSampleSize(options, 640, 960);
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = (int) ratio;
                inputStream = getContentResolver().openInputStream(resultUri);
                Bitmap bitmapFull = BitmapFactory.decodeStream(inputStream, null, o2);
                inputStream.close();
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String fileName = "";
                // If the Pictures folder does not exist and cannot be created, fileName stays
                // empty, opening the output stream throws, and the catch sends message 3.
                if (!root.exists()) {
                    if (root.mkdirs()) {
                        fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    }
                } else {
                    fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";

                }
                File image = new File(fileName);
                OutputStream fOut = new BufferedOutputStream(new FileOutputStream(image));
                try {
                    bitmapFull.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } finally {
                    fOut.close();
                }
                imagePath = fileName;
                if (bitmapFull != null) {

                    bitmapFull.recycle();
                }

                // A sample size above 1 is raised by pendingCount before the second decode, so 4
                // with a pendingCount of 1 becomes 5; a size of 1 stays 1.
                if (o2.inSampleSize > 1) {
                    o2.inSampleSize = o2.inSampleSize + pendingCount;
                }
                inputStream = getContentResolver().openInputStream(resultUri);
                bitmapFull = BitmapFactory.decodeStream(inputStream, null, o2);
                inputStream.close();
                // The orientation is read from the written file and its degrees are stored on the
                // item; the decoded bitmap then reaches the handler as message 1.
                if (imagePath != null && !imagePath.isEmpty()) {
                    ExifInterface ei = new ExifInterface(imagePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int degree = getRotationDegrees(orientation);

                    Matrix matrix = new Matrix();
                    if (orientation != 0f) {
                        matrix.preRotate(degree);
                    }
                    if (selectedItem != null) {
                        selectedItem.setRotatedImg(degree);
                    }

                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = bitmapFull;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3);
                }

            } catch (Exception e) {
                Logger.error("error", e.toString());
                handler.sendEmptyMessage(3);
            }
        }
        // Ends loading for every result code, including a cancelled crop; the handler ends it
        // again when its message is handled.
        setLoading(false);
    }

    /**
     * Opens the crop screen with guidelines, no auto zoom and a free aspect ratio; the crop
     * library returns its result with request code 203.
     */
    private void startCrop(Uri imageUri) {
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAutoZoomEnabled(false).setFixAspectRatio(false).start(HomeEditActivitysHorizontal.this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            // Decoding runs off the main thread, so this thread touches no views and reports
            // through handler: 0 to start loading, 1 with the bitmap, 3 on failure.
            new Thread(new Runnable() {
                public void run() {
                    handler.sendEmptyMessage(0);
                    // A missing or empty path extra counts as a failure and sends message 3.
                    if (data.getStringExtra("path") != null && !data.getStringExtra("path").isEmpty()) {
                        try {
                            imagePath = data.getExtras().getString("path", "");
                            Logger.error("PATTTTTHHH", imagePath);
                            ScreenUtils.getScreenWidth(HomeEditActivitysHorizontal.this);
                            ScreenUtils.getScreenWidth(HomeEditActivitysHorizontal.this);

                            ExifInterface ei = new ExifInterface(data.getStringExtra("path"));
                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            // The EXIF orientation is turned into degrees and stored on the item,
                            // and the matrix rotates by that amount when the orientation value is
                            // not zero.
                            int degree = getRotationDegrees(orientation);

                            Matrix matrix = new Matrix();
                            if (orientation != 0f) {
                                matrix.preRotate(degree);
                            }
                            if (selectedItem != null) {
                                selectedItem.setRotatedImg(degree);
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            // Same sampling as the crop path: the bounds-only decode gives a
                            // sample size for 640 by 960, raised by pendingCount when above 1.
                            float ratio = DisplayUtils.calculateInSampleSize(options, 640, 960);
                            BitmapFactory.Options o2 = new BitmapFactory.Options();
                            o2.inSampleSize = (int) ratio;
                            if (o2.inSampleSize > 1) {
                                o2.inSampleSize = o2.inSampleSize + pendingCount;
                            }
                            Bitmap bitmapFull = BitmapFactory.decodeFile(imagePath, o2);
                            // createBitmap can return the source itself, for example when the
                            // matrix changes nothing, so the source is recycled only when a
                            // different bitmap came back.
                            Bitmap messageB = Bitmap.createBitmap(bitmapFull, 0, 0, bitmapFull.getWidth(), bitmapFull.getHeight(), matrix, true);
                            if (messageB != bitmapFull) {
                                bitmapFull.recycle();
                                bitmapFull = messageB;
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = bitmapFull;
                            handler.sendMessage(msg);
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
           setLoading(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleCropResult(resultCode, data);
                }
            }, 50);

        }
        // A new frame clears maskLayout and the current item. A square or vertical frame whose
        // style differs from this screen's reopens in HomeEditActivitys with the same extras and
        // closes this one; any other frame keeps this screen, updates frameStyle and reloads the
        // mask.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            maskLayout.removeAllViews();
            Frame currentFrame = data.getParcelableExtra("FRAME");
            frameId = currentFrame.getId();
            maskId = currentFrame.getMaskId();
            linkUri = currentFrame.getSource();
            selectedItem = null;
            if (frameStyle != currentFrame.getPos() && (currentFrame.getPos() == ConfigType.FRAMESTY_SQUARE.value || currentFrame.getPos() == ConfigType.FRAMESTY_VER.value)) {
                Intent intent = new Intent(HomeEditActivitysHorizontal.this, HomeEditActivitys.class);
                intent.putExtra("KEY_LINK_URI", currentFrame.getSource());
                intent.putExtra("KEY_CATE_ID", currentFrame.getCate_id());
                intent.putExtra("KEY_FRAME_STYLE", currentFrame.getPos());
                intent.putExtra("KEY_FRAME_ID", currentFrame.getId());
                intent.putExtra("KEY_MASK_ID", currentFrame.getMaskId());
                startActivity(intent);
                finish();
                return;
            }
            frameStyle = currentFrame.getPos();
            final CaptureView view = (CaptureView) findViewById(R.id.gc);
            if (tempImageView != null) {
                view.removeView(tempImageView);
                tempImageView = null;
            }
            loadMask();

        }

        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * i indexes the buildFilterList list and is passed on to applyEffect. The 50 ms delay lets the
     * loading view show before the filter runs on the main thread.
     */
    @Override
    public void onColorSelected(final int i) {
        setLoading(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> list = buildFilterList((Bitmap) null);
                selectedItem.applyEffect(HomeEditActivitysHorizontal.this, list.get(i), i);
                setLoading(false);
            }
        }, 50);

    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
        } else if (optionsLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
        } else if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(optionsLayout, HomeEditActivitysHorizontal.this, null);
        } else if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
        } else if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitysHorizontal.this, null);
        } else {
            finish();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        loadMask();
    }

    @Override
    public void onEmpty() {
        dialog = new StickerPickerDialog(HomeEditActivitysHorizontal.this, HomeEditActivitysHorizontal.this, selectedCategoryId);
        dialog.show();
    }

    @Override
    public void onCategoryEmpty() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareFilePath != null && !shareFilePath.isEmpty()) {
            File oldShareFile = new File(shareFilePath);
            if (oldShareFile.exists() && oldShareFile.isFile()) {
                oldShareFile.delete();
            }
        }

    }

    @Override
    public void onMaskDone() {

    }
}
