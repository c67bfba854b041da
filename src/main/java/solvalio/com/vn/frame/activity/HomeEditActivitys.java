/*
 * Runs a photo-frame editor screen: it fetches the mask layout for the chosen frame, scales it to
 * fit the screen, and builds one ViewItem slot per mask, each with an add button. Tapping a slot
 * opens the photo picker. The picked file is decoded on a worker thread and sent through
 * messageHandler to the main thread, which places the photo in selectedItem and adds a
 * PhotoSortView overlay to canvasLayout. Image and text stickers go into stickerLayer, and at most
 * one of them is selected at a time through selectedImageSticker or selectedTextSticker. Save and
 * share both hide the overlays, clear the selection, wait 50 ms and capture the CaptureView as a
 * bitmap. Save then writes the bitmap and stores a JSON description of the layout; share writes a
 * PNG and opens a chooser.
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
import solvalio.com.vn.frame.dialog.DialogPickImage;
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
import android.content.Context;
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
import android.view.WindowManager;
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
 * Besides being the screen, the activity is the listener for all of its parts: mask and category
 * network tasks, the frame list, sticker and text sticker events, slot touches and image loads.
 * This is why so many adapters, views and tasks are built with `this` as an argument.
 */
public class HomeEditActivitys extends BaseActivity2 implements PhotoSortView.PhotoSortListener, MaskCallback, FrameHomeUpdateCallback, MarkerCallback, ImageLoadCallback, CategoryListCallback {
    
    /**
     * Panel that initViews shows from the j9 and h8 buttons and that h5 hides. onBackPressed
     * closes it before it looks at the h6, gj and kl views.
     */
    private LinearLayout bottomPanel;
    private LinearLayout loadingLayout;
    private RecyclerView categoryList, frameList;
    private CategoryAdapter3 categoryAdapter;
    private FrameSelectAdapter frameAdapter;
    private EndlessLinearScrollListener scrollListener;
    private RecyclerView toolbarList;
    private FrameEdiText textEditor;
    
    private GridView fontGrid, colorGrid;
    private FontAdapter fontAdapter;
    private SeekBar contrastBar, brightnessBar;
    private PopupWindow adjustPopup;
    /**
     * Holds one ViewItem per mask in the last onMaskReceived response. A reload replaces the list
     * rather than clearing it. The save path passes it to buildPhotoBookJson and calls
     * removeAllViews on every entry first.
     */
    private List<ViewItem> maskItems = new ArrayList<>();
    private RelativeLayout frameLayout;
    /**
     * Code in this class only removes this view from the CaptureView and sets it to null, before a
     * capture and on a canvas touch. Because the field is public, other code may assign it.
     */
    public ImageView overlayImage;
    /**
     * Path of the last photo picked or cropped. The picker thread or handleCropResult writes it
     * before sending message 1, and messageHandler passes it to addImage.
     */
    private String imagePath;
    protected ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    
    /**
     * Absolute path of the last PNG that ShareImageTask wrote. The next share deletes the previous
     * file and onDestroy deletes the last one, so this activity leaves at most one share file
     * behind.
     */
    private String sharePath;
    
    private FrameLayout canvasLayout, stickerLayer;
    
    /**
     * Slot that receives photos, filters, contrast and brightness. It is set by
     * onViewItemSelected, onTouchStart and onTouchEnd, and set to null when a new frame comes back
     * with request code 111.
     */
    private ViewItem selectedItem;
    
    /**
     * Created and shown by onEmpty. onImageLoaded dismisses it when a sticker bitmap arrives.
     */
    StickerPickerDialog loadingDialog;
    
    /**
     * Every image sticker currently on stickerLayer. The deselect loops and the save JSON read
     * this list, and onItemChanged removes an entry from it.
     */
    private List<StickerImageView> imageStickers = new ArrayList<>();
    /**
     * At most one image sticker is selected. Whenever this field is set, selectedTextSticker is
     * set to null.
     */
    private StickerImageView selectedImageSticker;
    
    /**
     * Every text sticker added by the i_ button. onViewChanged removes an entry, and the save JSON
     * reads the whole list.
     */
    private List<TextStickerView> textStickers = new ArrayList<>();
    /**
     * Receives color and font changes from the grids. Any code that sets it sets
     * selectedImageSticker to null.
     */
    private TextStickerView selectedTextSticker;
    
    /**
     * Matched against requestCode in onActivityResult to tell a picker result apart from crop and
     * frame results.
     */
    private static final int SELECT_PHOTO_REQUEST_CODE = 10001;
    private final float minScale = (float) 0.8;
    private final float maxScale = (float) 1;
    /**
     * Hex color string. The color grid replaces it, and each new TextStickerView starts with its
     * current value.
     */
    private String textColor = "#000000";
    
    /**
     * page is the 1-based category page to request next, and pageCount is the page size for both
     * category and sticker requests. selectedCategoryId is set by onFrameSelected before
     * loadStickers runs.
     */
    private int page = 1, pageCount=10,selectedCategoryId = 0;
    
    /**
     * categoryTotal comes from the first category response and limits endless loading. The three
     * ids and frameStyle start from the intent extras and are replaced when a new frame comes back
     * with request code 111.
     */
    private int categoryTotal, extraCategoryId, extraFrameId, extraMaskId, frameStyle;
    
    /**
     * URL of the frame artwork. onMaskReceived loads it into frameImage at the scaled mask size.
     */
    public String linkUri;
    
    private ImageView frameImage;
    
    @Override
    public int getLayoutId() {
        return R.layout.bl;
    }
    
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        extraCategoryId = getIntent().getExtras().getInt("KEY_CATE_ID");
        extraFrameId = getIntent().getExtras().getInt("KEY_FRAME_ID");
        extraMaskId = getIntent().getExtras().getInt("KEY_MASK_ID");
        linkUri = getIntent().getExtras().getString("KEY_LINK_URI");
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        
        frameLayout = (RelativeLayout) findViewById(R.id.gt);
        frameImage = (ImageView) findViewById(R.id.h1);
        canvasLayout = (FrameLayout) findViewById(R.id.is);
        stickerLayer = (FrameLayout) findViewById(R.id.gh);
        bottomPanel = (LinearLayout) findViewById(R.id.h3);
        categoryList = (RecyclerView) findViewById(R.id.h4);
        // The category, frame and toolbar lists all scroll horizontally; their heights are set
        // below, after loadCategories.
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameList = (RecyclerView) findViewById(R.id.h7);
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter3(this);
        frameAdapter = new FrameSelectAdapter(this, this);
        textEditor = (FrameEdiText) findViewById(R.id.ke);
        fontGrid = (GridView) findViewById(R.id.ki);
        colorGrid = (GridView) findViewById(R.id.kk);
        toolbarList = (RecyclerView) findViewById(R.id.km);
        contrastBar = (SeekBar) findViewById(R.id.gl);
        brightnessBar = (SeekBar) findViewById(R.id.gk);
        
        loadingImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        
        colorGrid.setNumColumns(3);
        fontGrid.setNumColumns(3);
        categoryList.setAdapter(categoryAdapter);
        frameList.setAdapter(frameAdapter);
        
        toolbarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Toolbar height is 50 dp converted to pixels and its width is the full screen.
        // ThumbAdapter receives the same height, so its items can size themselves to the strip.
        toolbarList.getLayoutParams().height = (int) ScreenUtils.dpToPx(this, 50);
        toolbarList.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
        ThumbAdapter thumbAdapter = new ThumbAdapter(this, this, toolbarList.getLayoutParams().height);
        toolbarList.setAdapter(thumbAdapter);
        // Declared final so that the color grid listener and the kg button listener can both use
        // this single adapter instance.
        final FontColorAdapter colorAdapter = new FontColorAdapter(this, getColorPalette());
        
        findViewById(R.id.jn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeEditActivitys.this.finish();
            }
        });
        
        // Passes the category id that came with the intent. A new frame chosen on another screen
        // comes back through onActivityResult with request code 111.
        findViewById(R.id.k8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFrameCaptureDialog(extraCategoryId);
            }
        });
        
        // The panel opens only when isNetworkAvailable returns true, because its contents are
        // loaded over the network. Otherwise a message dialog is shown and nothing changes.
        findViewById(R.id.j9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(bottomPanel, HomeEditActivitys.this, null);
                    
                } else {
                    new MessageDialog(HomeEditActivitys.this, getResources().getString(R.string.dx)).show();
                }
            }
        });
        
        findViewById(R.id.ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child of canvasLayout is a PhotoSortView overlay added by messageHandler
                // or onTouchStart. They are hidden so that their handles do not appear in the
                // shared image.
                showLoading(true);
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    canvasLayout.getChildAt(i).setVisibility(View.GONE);
                }
                
                // let the hidden handles disappear before capturing
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is taken out inside the delayed runnable, just before
                        // sharePhoto captures, so the capture is taken without it.
                        if (overlayImage != null) {
                            CaptureView view = (CaptureView) findViewById(R.id.gc);
                            view.removeView(overlayImage);
                            overlayImage = null;
                        }
                        sharePhoto();
                    }
                }, 50);
            }
        });
        
        findViewById(R.id.ja).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ko).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.kd), HomeEditActivitys.this, null);
            }
        });
        
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Parses the hex string for the editor's text color and keeps the raw string for
                // new stickers. Picking a color also recolors the sticker that is selected right
                // now.
                textEditor.setTextColor(Color.parseColor(colorAdapter.getColors().get(position)));
                textColor = colorAdapter.getColors().get(position);
                if (selectedTextSticker != null) {
                    selectedTextSticker.setTextColor(textColor);
                }
            }
        });
        
        findViewById(R.id.kn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
            }
        });
        
        findViewById(R.id.gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.gj).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
            }
        });
        
        findViewById(R.id.h8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(bottomPanel, HomeEditActivitys.this, null);
            }
        });
        
        // Returning true consumes the touch. A tap on bare canvas therefore clears every selection
        // and closes the font and color grids, the same sequence that onTouchEnd runs for a slot.
        findViewById(R.id.gc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    canvasLayout.getChildAt(i).setVisibility(View.GONE);
                }
                if (overlayImage != null) {
                    CaptureView view = (CaptureView) findViewById(R.id.gc);
                    view.removeView(overlayImage);
                    overlayImage = null;
                }
                if (selectedTextSticker != null) {
                    selectedTextSticker.hideHandles();
                }
                if (selectedImageSticker != null) {
                    selectedImageSticker.deselect();
                }
                selectedImageSticker = null;
                selectedTextSticker = null;
                clearSelection();
                // kd is closed only when it is open, and ko is then shown in its place. Otherwise
                // ko keeps its current state.
                if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                }
                findViewById(R.id.kh).setVisibility(View.GONE);
                findViewById(R.id.kj).setVisibility(View.GONE);
                return true;
            }
        });
        
        findViewById(R.id.kg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty editor text the button does nothing. Otherwise it toggles kj and
                // closes kh, so at most one of the two grids is open.
                if (!textEditor.getText().toString().isEmpty()) {
                    if (findViewById(R.id.kj).getVisibility() == View.GONE) {
                        // The adapter is set again each time the grid opens, which redraws the
                        // palette from colorAdapter.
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
        
        findViewById(R.id.jc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImageSticker != null) {
                    // mirror the selected sticker horizontally
                    Matrix matrix = new Matrix();
                    // A scale of -1 on x mirrors left to right. createBitmap makes a bitmap of the
                    // same size, which replaces the sticker's source bitmap.
                    matrix.preScale(-1, 1);
                    Bitmap dst = Bitmap.createBitmap(
                        selectedImageSticker.getBmOrigin(), 0, 0,
                            selectedImageSticker.getBmOrigin().getWidth(),
                            selectedImageSticker.getBmOrigin().getHeight(), matrix, false
                    );
                    selectedImageSticker.setBmOrigin(dst);
                    // After a flip, any of the gj, h3 and h6 views that is open is closed and ko
                    // is shown. If several were open, ko is animated once for each of them.
                    if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.gj).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                    }
                    if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h3).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                    }
                    if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h6).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                    }
                    
                    
                } else showErrorDialog(getResources().getString(R.string.c0));
            }
        });
        
        findViewById(R.id.i_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles on all existing stickers are cleared before the new text sticker is
                // made, so it is the only one marked as selected.
                clearSelection();
                if (textEditor.getText().toString() != null && !textEditor.getText().toString().isEmpty()) {
                    if (selectedImageSticker != null) {
                        selectedImageSticker.deselect();
                    }
                    if (selectedTextSticker != null) {
                        selectedTextSticker.hideHandles();
                    }
                    // The new sticker takes the editor text, the current textColor and the font
                    // file name held by the editor. It is added to both stickerLayer and
                    // textStickers, because the save JSON reads only the list.
                    final TextStickerView textSticker = new TextStickerView(
                        HomeEditActivitys.this, HomeEditActivitys.this,
                        textEditor.getText().toString(), textColor,
                        textEditor.fontFileName
                    );
                    
                    textSticker.setHandlerDeleteSingleFingerViewText(HomeEditActivitys.this);
                    
                    stickerLayer.addView(textSticker);
                    textStickers.add(textSticker);
                    
                    // Closes the color grid, font grid and kd, and shows ko without animation.
                    findViewById(R.id.kj).setVisibility(View.GONE);
                    findViewById(R.id.kh).setVisibility(View.GONE);
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    findViewById(R.id.ko).setVisibility(View.VISIBLE);
                    
                    selectedTextSticker = textSticker;
                }
            }
        });
        
        findViewById(R.id.kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textEditor.getText().toString().isEmpty()) {
                    // Opening the font grid closes kj first. A new FontAdapter is built on each
                    // open, so the previews show the current editor text.
                    if (findViewById(R.id.kh).getVisibility() == View.GONE) {
                        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.kj).setVisibility(View.GONE);
                        }
                        findViewById(R.id.kh).setVisibility(View.VISIBLE);
                        
                        fontAdapter = new FontAdapter(HomeEditActivitys.this, textEditor.getText().toString());
                        // Font files are listed from the assets folder "fontsList", the same
                        // folder the font grid listener loads from.
                        fontAdapter.setFontFiles(listAssets("fontsList"));
                        fontGrid.setAdapter(fontAdapter);
                        
                    } else {
                        findViewById(R.id.kh).setVisibility(View.GONE);
                    }
                }
            }
        });
        
        findViewById(R.id.h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPanel.setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
            }
        });
        
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The typeface is built from "fontsList/" plus the file name at that position. The
                // sticker is given only the file name, so it has to resolve the font on its own.
                Typeface myTypeFace = Typeface.createFromAsset(
                        getApplicationContext().getAssets(), "fontsList/" + fontAdapter.getFontFiles()[position]);
                textEditor.setFont(myTypeFace, fontAdapter.getFontFiles()[position]);
                if (selectedTextSticker != null) {
                    selectedTextSticker.setFontName(fontAdapter.getFontFiles()[position]);
                }
            }
        });
        
        findViewById(R.id.ku).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cropping needs a slot that holds at least one image. The image at getPathSelect
                // is inserted into the gallery, and the Uri returned is passed to the cropper.
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    startCrop(ImageFileUtils.insertImageToGallery(getApplicationContext(), selectedItem.getPathSelect()));
                } else
                    new MessageDialog(HomeEditActivitys.this, getResources().getString(R.string.bz)).show();
            }
        });
        
        // The crop button is hidden as soon as its listener is set, so users cannot reach it
        // unless other code makes it visible.
        findViewById(R.id.ku).setVisibility(View.GONE);
        findViewById(R.id.j3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adjust popup is anchored at the button's position on screen and opens only
                // for a slot that holds an image. Otherwise an error dialog is shown.
                if (selectedItem != null && selectedItem.getmImages().size() > 0) {
                    int[] location = new int[2];
                    findViewById(R.id.j3).getLocationOnScreen(location);
                    Point p = new Point();
                    p.x = location[0];
                    p.y = location[1];
                    
                    showAdjustMenu(HomeEditActivitys.this, p);
                } else {
                    showErrorDialog(getResources().getString(R.string.bz));
                }
            }
        });
        
        findViewById(R.id.jg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    canvasLayout.getChildAt(i).setVisibility(View.GONE);
                }
                // The save flow: hide the overlays, remove overlayImage, clear the sticker
                // handles, strip each slot's child views, then capture after 50 ms. Each step
                // keeps editing aids out of the saved bitmap.
                final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                if (overlayImage != null) {
                    captureView.removeView(overlayImage);
                    overlayImage = null;
                }
                
                showLoading(true);
                if (selectedTextSticker != null) {
                    selectedTextSticker.hideHandles();
                }
                if (selectedImageSticker != null) {
                    selectedImageSticker.deselect();
                }
                selectedImageSticker = null;
                selectedTextSticker = null;
                // Disabling the button blocks a second save while this one runs. Only onError
                // turns it back on, because a successful save ends with finish().
                findViewById(R.id.jg).setEnabled(false);
                // Each add button was placed in its slot with addView, so removeAllViews drops it
                // before the capture.
                for (int i = 0; i < maskItems.size(); i++) {
                    maskItems.get(i).removeAllViews();
                }
                new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            SaveImageTask saveTask = new SaveImageTask(
                                    new HomeEditActivitys.ImageSaveCallback() {
                                        @Override
                                        public void onSaved(final Bitmap bitmap, final String url, final String uri) {
                                            // Runs after the file is written. The JSON records the
                                            // mask and frame ids, every sticker, every slot and
                                            // the vertical style value, so the layout can be
                                            // rebuilt later.
                                            captureView.buildPhotoBookJson(extraMaskId, extraFrameId, HomeEditActivitys.this, imageStickers, textStickers, maskItems, ConfigType.FRAMESTY_VER.value,
                                                new CaptureView.OnJsonReadyListener() {
                                                    @Override
                                                    public void onJsonReady(JsonView json) {
                                                        // The saved file path serves as the image link and
                                                        // is repeated in three arguments to saveImage,
                                                        // together with the content Uri from ImageSaver.
                                                        json.setLinkSDCard(url);
                                                        try {
                                                            // A database or JSON error is only printed. The
                                                            // toast and finish() below still run, so the screen
                                                            // closes even when the record was not stored.
                                                            FrameDataStore.getInstance(getApplicationContext()).saveImage(json.getLinkSDCard(), json.getLinkSDCard(), json, json.getLinkSDCard(), uri, 1);
                                                        } catch (SQLException e) {
                                                            e.printStackTrace();
                                                        } catch (JsonProcessingException e) {
                                                            e.printStackTrace();
                                                        }
                                                        Toast.makeText(getApplicationContext(), url, Toast.LENGTH_LONG).show();
                                                        finish();
                                                    }
                                                });
                                        }
                                        @Override
                                        public void onError() {
                                            // The slots' child views were removed before the
                                            // capture. Each slot that is still empty gets its add
                                            // button back through onDeleteRequested, which is
                                            // called with a null PhotoSortView.
                                            showLoading(false);
                                            findViewById(R.id.jg).setEnabled(true);
                                            for (ViewItem item : maskItems) {
                                                if (item.getmImages().size() == 0) {
                                                    onDeleteRequested(item, null);
                                                }
                                            }
                                        }
                                    }
                            );
                            saveTask.execute();
                        }
                    }, 50);
            }
        });
        
        // Requests category page 1. The response arrives in onCategoryReceived, which also
        // attaches the endless scroll listener.
        loadCategories();
        
        // Both strips are one 5.5th of the screen width tall. On a 1080 px wide screen that is
        // (int)(1080 / 5.5) = 196 px.
        categoryList.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(this) / 5.5F);
        frameList.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(this) / 5.5F);
    }
    
    /**
     * true shows the overlay and restarts the frame animation from drawable cx, reading it back
     * from the ImageView. false hides the overlay and stops the animation only if it is running,
     * so calling false twice is harmless.
     */
    public void showLoading(boolean isLoading) {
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
    public void loadData() {
        super.loadData();
        loadMask();
    }
    
    /**
     * Only the file write runs off the main thread. The view capture happens in onPreExecute,
     * which runs on the main thread before doInBackground.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String path = null;
            try {
                // Both name arguments are taken from the clock when the call is made. Any
                // exception is logged and leaves path null, which onSaveFinished reports as an
                // error.
                path = ImageSaver.saveBitmap(HomeEditActivitys.this, bitmap, System.currentTimeMillis()+"", System.currentTimeMillis()+"");
                requestGc();
            } catch (Exception e) {
                Logger.error("TAGGGGGGG", e.toString());
            }
            return path;
        }
        
        ImageSaveCallback callback;
        
        public SaveImageTask(ImageSaveCallback callback) {
            this.callback = callback;
        }
        
        Bitmap bitmap = null;
        @Override
        protected void onPreExecute() {
            // The capture of the CaptureView with id gc takes place after the overlays were hidden
            // and the 50 ms delay set by the save button.
            bitmap =  ((CaptureView) findViewById(R.id.gc)).captureBitmap();
        }
        
        @Override
        protected void onPostExecute(String binary) {
            onSaveFinished(binary);
        }
        
        protected void onSaveFinished(String path) {
            // A null or empty path calls onError, and any other value calls onSaved. The Uri is
            // ImageSaver's static lastSavedImageUri, read right after this task's save.
            if (path != null && !path.isEmpty()) {
                callback.onSaved(bitmap, path, ImageSaver.lastSavedImageUri);
            } else {
                callback.onError();
            }
        }
    }
    
    /**
     * SaveImageTask calls exactly one of the two methods, on the main thread, after the background
     * write.
     */
    public interface ImageSaveCallback {
        void onSaved(Bitmap bitmap, String path, String uri);
        void onError();
    }
    
    /**
     * The delay lets the loading animation appear before the filter runs on the main thread.
     * position indexes the buildFilterList list and selectedItem must be set.
     */
    @Override
    public void onColorSelected(final int position) {
        showLoading(true);
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    // The filter list is rebuilt on every pick, and position selects one entry
                    // from it. applyEffect receives both the filter and its index.
                    List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> filters = buildFilterList((Bitmap) null);
                    selectedItem.applyEffect(HomeEditActivitys.this, filters.get(position), position);
                    showLoading(false);
                }
            }, 50);
    }
    
    /**
     * The Handler is created while the activity is built on the main thread, so handleMessage runs
     * there. This lets worker threads send decoded bitmaps that are then added to views. Code 1
     * carries a Bitmap in obj and code 3 means failure. Any other code, including the 0 sent
     * before decoding starts, clears the slot and shows loading.
     */
    Handler messageHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    canvasLayout.getChildAt(i).setVisibility(View.GONE);
                }
                
                // An image already in the slot is removed before the new one is added, so a slot
                // holds one picked photo at a time.
                if (selectedItem != null) {
                    if (selectedItem.getmImages().size() > 0) {
                        selectedItem.removeAll();
                    }
                }
                int width = selectedItem.getpWith();
                int height = selectedItem.getpHeight();
                
                // Both the slot image and the overlay use the same scale. For a 1000x800 bitmap
                // with a ratio of 0.5, the overlay is 500x400 px.
                float newScale = getScaleRatio((Bitmap) msg.obj, selectedItem);
                
                int bitmapWidth = (int) ((Bitmap) msg.obj).getWidth();
                int bitmapHeight = (int) ((Bitmap) msg.obj).getHeight();
                int scaleWidth = (int) (bitmapWidth * newScale);
                int scaleHeight = (int) (bitmapHeight * newScale);
                
                // The image is placed at the slot's centre. A 400x300 slot gives left 200 and top
                // 150.
                int left = width / 2;
                int top = height / 2;
                selectedItem.addImage(HomeEditActivitys.this, (Bitmap) msg.obj, left, top, imagePath, newScale);
                
                // The overlay is stored on the item. Later selections reuse it, because
                // onTouchStart only builds one when getSingleFingerViewEmpty is null.
                PhotoSortView sortView = new PhotoSortView(HomeEditActivitys.this, scaleWidth, scaleHeight, selectedItem, HomeEditActivitys.this, newScale, newScale, false);
                canvasLayout.addView(sortView);
                selectedItem.setSingleFingerViewEmpty(sortView);
               
                
                
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    // Whether or not kl was open, every sticker is deselected below, so the new
                    // photo and its overlay become the only selection.
                    if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.kl).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                    }
                }
                
                for (StickerImageView stickerImage : imageStickers) {
                    stickerImage.deselect();
                }
                for (TextStickerView textSticker : textStickers) {
                    textSticker.hideHandles();
                }
                selectedImageSticker = null;
                selectedTextSticker = null;
                // Removes the slot's child views, including its add button, now that the slot
                // holds a photo.
                selectedItem.removeAllViews();
                
                showLoading(false);
            } else if (msg.what == 3) {
                // Code 3 ends a failed decode. It hides loading and shows a toast, and the slot
                // stays as message 0 left it.
                showLoading(false);
                Toast.makeText(HomeEditActivitys.this, getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
            } else {
                // Message 0 arrives before decoding starts. It clears the slot and shows loading,
                // and the code 1 or 3 message that follows hides it again.
                selectedItem.removeAll();
                requestGc();
                showLoading(true);
            }
        }
    };
    
    @Override
    public void onViewItemSelected(ViewItem viewItem) {
        // The picker result comes back later through onActivityResult. selectedItem is set at
        // once, so the result goes into this slot.
        startActivityForResult(new Intent(this, DialogPickImage.class), SELECT_PHOTO_REQUEST_CODE);
        selectedItem = viewItem;
    }
    
    @Override
    public void onStickerChanged(int left, int top, int width, int height, float rotation, PhotoSortView sortView, ImageEditLayout imageEditLayout) {
        // The slot may sit directly in a RelativeLayout or inside a MaskableFrameLayout. In the
        // second case the offset is read from the wrapper's margins, so canvas coordinates are the
        // slot offset plus the image's own left and top.
        int marginLeft = 0, marginTop = 0;
        if (imageEditLayout.getParent() instanceof RelativeLayout) {
            Logger.error("mask db", "mask bt");
            marginLeft = ((RelativeLayout.LayoutParams) imageEditLayout.getLayoutParams()).leftMargin;
            marginTop = ((RelativeLayout.LayoutParams) imageEditLayout.getLayoutParams()).topMargin;
        }
        if (imageEditLayout.getParent() instanceof FrameLayout) {
            marginLeft = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) imageEditLayout.getParent()).getLayoutParams()).leftMargin;
            marginTop = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) imageEditLayout.getParent()).getLayoutParams()).topMargin;
        }
        
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) sortView.imageView.getLayoutParams();
        // Moves and resizes the overlay's image to match the photo inside the slot, in canvas
        // coordinates.
        imageParams.leftMargin = marginLeft + left;
        imageParams.topMargin = marginTop + top;
        imageParams.width = width;
        imageParams.height = height;
        sortView.imageView.setLayoutParams(imageParams);
        
        imageParams = (FrameLayout.LayoutParams) sortView.imageView.getLayoutParams();
        // Puts the push handle on the bottom-right corner and the delete handle on the top-left
        // corner, each centred on its corner. These positions are replaced below once the rotated
        // corners are known.
        FrameLayout.LayoutParams pushParams = (FrameLayout.LayoutParams) sortView.pushView.getLayoutParams();
        
        pushParams.leftMargin = imageParams.leftMargin + imageParams.width - pushParams.width / 2 + marginLeft;
        pushParams.topMargin = imageParams.topMargin + imageParams.height - pushParams.height / 2 + marginTop;
        sortView.pushView.setLayoutParams(pushParams);
        
        imageParams = (FrameLayout.LayoutParams) sortView.imageView.getLayoutParams();
        FrameLayout.LayoutParams deleteParams = (FrameLayout.LayoutParams) sortView.deleteView.getLayoutParams();
        
        deleteParams.leftMargin = imageParams.leftMargin - deleteParams.width / 2 + marginLeft;
        deleteParams.topMargin = imageParams.topMargin - deleteParams.height / 2 + marginTop;
        sortView.deleteView.setLayoutParams(deleteParams);
        
        // The centre is the image's left plus half its width. With left 100 and width 200, x is
        // 200.
        int x = sortView.imageView.getLeft() + (sortView.imageView.getWidth() / 2);
        int y = sortView.imageView.getTop() + (sortView.imageView.getHeight() / 2);
        
        Point centerPoint = new Point(x, y);
        
        // Java's % keeps the sign, so 390 becomes 30 and -30 stays -30. View.setRotation takes
        // either form.
        float changeAngle = rotation % 360;
        sortView.imageView.setRotation(changeAngle);
        
        // place the resize and delete handles on the rotated corners
        Point bottom = new Point(sortView.imageView.getLeft() + sortView.imageView.getWidth(), sortView.imageView.getTop() + sortView.imageView.getHeight());
        Point rotateBottom = ScreenUtils.rotatePoint(centerPoint, bottom, changeAngle);
        // Rotating the bottom-right corner by 180 degrees more around the centre lands it on the
        // opposite, top-left corner. At rotation 0 the angle becomes 180, so the delete handle
        // sits at the unrotated top-left corner.
        Point deleteRotateBottom = ScreenUtils.rotatePoint(centerPoint, bottom, (180 + rotation) % 360);
        
        pushParams.leftMargin = rotateBottom.x - pushParams.width / 2;
        pushParams.topMargin = rotateBottom.y - pushParams.height / 2;
        sortView.pushView.setLayoutParams(pushParams);
        
        deleteParams.leftMargin = deleteRotateBottom.x - deleteParams.width / 2;
        deleteParams.topMargin = deleteRotateBottom.y - deleteParams.height / 2;
        sortView.deleteView.setLayoutParams(deleteParams);
    }
    
    /**
     * The popup is 120 dp tall and opens 100 dp above the tapped point. Its buttons open the
     * contrast bar (j3), the filter view kl (j7) and the brightness bar (j5), and each button
     * dismisses the popup.
     */
    public void showAdjustMenu(Activity activity, Point point) {
        findViewById(R.id.kl).setVisibility(View.GONE);
        
        int marginTop = (int) ScreenUtils.dpToPx(this, 120);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dg, null);
        layout.findViewById(R.id.j3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contrast bar has a range of 0 to 1000. Its start value is the slot's
                // contrast cast to int, and each move writes the raw progress back as a float.
                if (selectedItem.getmImages().size() > 0) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), HomeEditActivitys.this, null);
                    adjustPopup.dismiss();
                    contrastBar.setVisibility(View.VISIBLE);
                    brightnessBar.setVisibility(View.GONE);
                    
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    
                    contrastBar.setMax(1000);
                    float contrast = selectedItem.getContrast();
                    contrastBar.setProgress((int)contrast);
                    contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                        
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                        
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            selectedItem.setContrast((float) progress);
                        }
                    });
                }
            }
        });
        layout.findViewById(R.id.j7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter view opens only when the slot has a bitmap for effects and the view
                // is not already open.
                if (selectedItem.getBmForEffect() != null) {
                    if (findViewById(R.id.kl).getVisibility() == View.GONE) {
                        adjustPopup.dismiss();
                        findViewById(R.id.ko).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.kl), HomeEditActivitys.this, null);
                        findViewById(R.id.gj).setVisibility(View.GONE);
                    }
                }
            }
        });
        layout.findViewById(R.id.j5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItem.getmImages().size() > 0) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), HomeEditActivitys.this, null);
                    adjustPopup.dismiss();
                    brightnessBar.setVisibility(View.VISIBLE);
                    contrastBar.setVisibility(View.GONE);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    // A listener set here replaces the one from the last time the bar was opened,
                    // so moves always go to the current selectedItem.
                    brightnessBar.setMax(510);
                    // brightness is stored in -255..255, the bar runs 0..510
                    brightnessBar.setProgress(selectedItem.getBright() + 255);
                    brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                        
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                        
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            selectedItem.setBright(progress);
                        }
                    });
                }
            }
        });
        
        adjustPopup = new PopupWindow(HomeEditActivitys.this);
        adjustPopup.setContentView(layout);

        adjustPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        adjustPopup.setHeight(marginTop);
        adjustPopup.setFocusable(true);
        
        // set an empty background
        adjustPopup.setBackgroundDrawable(new BitmapDrawable());
        
        
        // Gravity.NO_GRAVITY makes x and y absolute screen coordinates. The popup is shifted up by
        // 100 dp from the button's location.
        adjustPopup.showAtLocation(layout, Gravity.NO_GRAVITY, point.x, point.y - (int) ScreenUtils.dpToPx(this, 100));
    }
    
    @Override
    public void onItemSelected(StickerImageView stickerImageView) {
        // kl is closed only when a different sticker is being selected. Re-selecting the same
        // sticker leaves the filter view open.
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            if (stickerImageView != selectedImageSticker) {
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                }
            }
        }
        
        // Every image and text sticker is cleared before the new one is marked, so only one
        // sticker shows its handles.
        for (StickerImageView stickerView : imageStickers) {
            stickerView.deselect();
        }
        for (TextStickerView textSticker : textStickers) {
            textSticker.hideHandles();
        }
        selectedImageSticker = stickerImageView;
        selectedTextSticker = null;
        stickerImageView.select();
    }
    
    @Override
    public void onItemChanged(StickerImageView stickerImageView) {
        // The sticker is dropped from the list and the selection, and its source bitmap is
        // recycled. Its view is not removed from stickerLayer here.
        imageStickers.remove(stickerImageView);
        selectedImageSticker = null;
        if (stickerImageView.getBmOrigin() != null) {
            stickerImageView.recycle();
        }
        // If ko was hidden, every panel that could replace it is closed and ko is shown again.
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
        }
        
    }
    
    @Override
    public void onViewSelected(TextStickerView textStickerView) {
        if (findViewById(R.id.ko).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ko).setVisibility(View.GONE);
        }
        if (findViewById(R.id.kd).getVisibility() == View.GONE) {
            AnimationHelper.showWithAnimation(findViewById(R.id.kd), HomeEditActivitys.this, null);
        }
        textEditor.setText(textStickerView.getmView().getText());
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
        }
        // Clears every other sticker before showing this sticker's handles, so only this sticker
        // is selected.
        for (StickerImageView stickerImage : imageStickers) {
            stickerImage.deselect();
        }
        for (TextStickerView textSticker : textStickers) {
            textSticker.hideHandles();
        }
        selectedImageSticker = null;
        selectedTextSticker = textStickerView;
        textStickerView.showHandles();
    }
    
    @Override
    public void onViewChanged(TextStickerView textStickerView) {
        // Removes the sticker from the list that the save JSON reads and clears the selection. Its
        // view is not removed from stickerLayer here.
        textStickers.remove(textStickerView);
        selectedTextSticker = null;
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
        }
    }
    
    
    public void loadMask() {
        // Loading stays visible until onMaskReceived calls showLoading(false), whatever the
        // response holds.
        showLoading(true);
        RequestGetMask body = new RequestGetMask(getAuthenticated());
        body.setMaskId(extraMaskId);
        new MaskTask(this, this).execute(body);
    }
    
    @Override
    public void onMaskReceived(ResponseMask data) {
        // Only the first entry of the data list is read. Its image size gives the frame size, and
        // its masks give the slots.
        if (data != null && !data.isError()) {
            if (data.getData() != null) {
                float maskWidth = data.getData().get(0).getImageWidth();
                float maskHeight = data.getData().get(0).getImageHeight();
                
                // One scale factor fits the mask image to the screen and is applied to every size
                // and position below. If it were 0.72, a 1000x1500 mask would become 720x1080 px.
                float newScale = DisplayUtils.computeFitScale(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), maskWidth, maskHeight);
                
                // The frame layout, the CaptureView, the frame image and the overlay canvas get
                // the same size, so that slot coordinates, captures and overlay positions all
                // share one pixel space.
                frameLayout.getLayoutParams().width = (int) (maskWidth * newScale * 1);
                frameLayout.getLayoutParams().height = (int) (maskHeight * newScale * 1);
                
                findViewById(R.id.gc).getLayoutParams().width = (int) (maskWidth * newScale * 1);
                findViewById(R.id.gc).getLayoutParams().height = (int) (maskHeight * newScale * 1);
                
                frameImage.getLayoutParams().width = (int) (maskWidth * newScale * 1);
                frameImage.getLayoutParams().height = (int) (maskHeight * newScale * 1);
                
                canvasLayout.getLayoutParams().width = (int) (maskWidth * newScale * 1);
                canvasLayout.getLayoutParams().height = (int) (maskHeight * newScale * 1);
                
                // A new list replaces the old one, so slots from an earlier frame no longer take
                // part in saving.
                maskItems = new ArrayList<>();
                
                if (Logger.enabled) Toast.makeText(this, "" + data.getData().get(0).getMasks().size(), Toast.LENGTH_LONG).show();
                for (Mask mask : data.getData().get(0).getMasks()) {
                    ViewItem viewItem = new ViewItem(this);
                    // The mask's width, height, left and top are each multiplied by the same
                    // scale, so the slot's rectangle matches its place on the scaled frame.
                    viewItem.setpWith((int) (mask.getW_mask() * newScale * 1));
                    viewItem.setMaskLink(mask.getSpecialImageUrl());
                    viewItem.setpHeight((int) (mask.getH_mask() * newScale * 1));
                    viewItem.setMarginLeft((int) (mask.getLeft_mask() * newScale * 1));
                    viewItem.setMarginTop((int) (mask.getTop_mask() * newScale * 1));
                    viewItem.setMaskItemId(mask.getMaskItemId());
                    viewItem.setBackgroundColor(getResources().getColor(R.color.w));
                    
                    // The activity is registered as the slot's handler for selection, locking,
                    // double tap and overlay events.
                    viewItem.setHandlerSelectImage(this);
                    viewItem.setHandlerLockImg(this);
                    viewItem.setHandlerDoubleTap(this);
                    viewItem.setHandlerSelectPhotoSortView(this);
                    
                    // Each empty slot gets a 30 dp add button centred in it. Tapping the button
                    // opens the picker for its parent slot.
                    ImageView imgAdd = new ImageView(HomeEditActivitys.this);
                    imgAdd.setBackgroundResource(R.drawable.h0);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (ScreenUtils.dpToPx(this, 30)), (int) (ScreenUtils.dpToPx(this, 30)));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    viewItem.addView(imgAdd, layoutParams);
                    imgAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onViewItemSelected(((ViewItem) v.getParent()));
                        }
                    });
                    maskItems.add(viewItem);
                }
                
                // Hands the new slots, the frame layout and the frame style to
                // MaskBitmapUtils.addItemsWithMasksRotated, so that they are laid out in the
                // frame.
                MaskBitmapUtils.addItemsWithMasksRotated(
                    HomeEditActivitys.this, frameLayout, maskItems, frameStyle);
                
                // The frame artwork is loaded at the size just computed, with drawable kh as the
                // placeholder.
                ImageDisplayUtils.displayUrl(frameImage, linkUri, R.drawable.kh, 1, frameImage.getLayoutParams().width, frameImage.getLayoutParams().height);
            }
        }
        showLoading(false);
    }
    
    @Override
    public void onMaskDone() {
    }
    
    @Override
    public void onDeleteRequested(ImageEditLayout imageEditLayout, PhotoSortView sortView) {
        // Empties the slot and puts the 30 dp add button back. The sortView argument is not used,
        // so callers may pass null, as the save error path does.
        imageEditLayout.removeAll();
        
        ImageView imgAdd = new ImageView(HomeEditActivitys.this);
        imgAdd.setBackgroundResource(R.drawable.h0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (ScreenUtils.dpToPx(this, 30)), (int) (ScreenUtils.dpToPx(this, 30)));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageEditLayout.addView(imgAdd, layoutParams);
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewItemSelected(((ViewItem) v.getParent()));
            }
        });
    }
    
    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome data) {
        // A null or empty frame list becomes an empty list, so the adapter is never given null.
        // bottomPanel is then replaced by h6 showing the frames.
        if (data != null) {
            List<Frame> resultObj;
            resultObj = data.getData();
            if (resultObj == null || resultObj.size() < 1) {
                resultObj = new ArrayList<>();
            }
            frameAdapter.setFrames(resultObj);
            bottomPanel.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.h6), HomeEditActivitys.this, null);
        }
    }
    
    @Override
    public void onFrameHomeUpdateDone() {
    
    }
    
    @Override
    public void onTouchStart(ImageEditLayout imageEditLayout) {
        // If the touch lands on a different slot, the old slot's overlay is hidden before
        // selectedItem changes.
        if (selectedItem != null) {
            if (selectedItem != imageEditLayout) {
                if (selectedItem.getSingleFingerViewEmpty() != null) {
                    selectedItem.getSingleFingerViewEmpty().setVisibility(View.GONE);
                }
            }
        }
        selectedItem = (ViewItem) imageEditLayout;
        Logger.error("SELECT IMG", "onSelectImage");
        if (selectedTextSticker != null) {
            selectedTextSticker.hideHandles();
        }
        if (selectedImageSticker != null) {
            selectedImageSticker.deselect();
        }
        selectedImageSticker = null;
        selectedTextSticker = null;
        
        // An overlay is built only the first time a slot that holds an image is touched. After
        // that the stored overlay is shown again.
        if (selectedItem != null && selectedItem.getmImages().size() > 0) {
            if (selectedItem.getSingleFingerViewEmpty() == null) {
                int marginLeft = 0, marginTop = 0;
                // The same offset rule as in onStickerChanged converts slot coordinates to canvas
                // coordinates.
                if (imageEditLayout.getParent() instanceof RelativeLayout) {
                    Logger.error("mask db", "mask bt");
                    marginLeft = ((RelativeLayout.LayoutParams) imageEditLayout.getLayoutParams()).leftMargin;
                    marginTop = ((RelativeLayout.LayoutParams) imageEditLayout.getLayoutParams()).topMargin;
                }
                if (imageEditLayout.getParent() instanceof FrameLayout) {
                    marginLeft = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) imageEditLayout.getParent()).getLayoutParams()).leftMargin;
                    marginTop = ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) imageEditLayout.getParent()).getLayoutParams()).topMargin;
                }
                
                // The overlay size comes from the first image's bounds in the slot. Left 10 and
                // right 310 give a width of 300.
                int width = (int) (imageEditLayout.getmImages().get(0).getRight() - imageEditLayout.getmImages().get(0).getLeft());
                int height = (int) (imageEditLayout.getmImages().get(0).getBottom() - imageEditLayout.getmImages().get(0).getTop());
                
                // This overlay is built from the image's intrinsic size, with scale 1 and flag
                // true, and is marked fixedSize. The overlay from messageHandler uses the scaled
                // size, newScale and false.
                PhotoSortView singleFingerView = new PhotoSortView(HomeEditActivitys.this, (int)imageEditLayout.getmImages().get(0).getIntrinsicWidth(), (int)imageEditLayout.getmImages().get(0).getIntrinsicHeight(), imageEditLayout, HomeEditActivitys.this, 1, 1, true);
                singleFingerView.fixedSize = true;
                canvasLayout.addView(singleFingerView);
                imageEditLayout.setSingleFingerViewEmpty(singleFingerView);
                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) singleFingerView.imageView.getLayoutParams();
                
                
                imageParams.leftMargin = (int) (imageEditLayout.getmImages().get(0).getLeft() + marginLeft);
                imageParams.topMargin = (int) (imageEditLayout.getmImages().get(0).getTop() + marginTop);
                imageParams.width = width;
                imageParams.height = height;
                singleFingerView.imageView.setLayoutParams(imageParams);
                
                imageParams = (FrameLayout.LayoutParams) singleFingerView.imageView.getLayoutParams();
                FrameLayout.LayoutParams pushParams = (FrameLayout.LayoutParams) singleFingerView.pushView.getLayoutParams();
                
                pushParams.leftMargin = imageParams.leftMargin + imageParams.width - pushParams.width / 2 + marginLeft;
                pushParams.topMargin = imageParams.topMargin + imageParams.height - pushParams.height / 2 + marginTop;
                singleFingerView.pushView.setLayoutParams(pushParams);
                
                imageParams = (FrameLayout.LayoutParams) singleFingerView.imageView.getLayoutParams();
                FrameLayout.LayoutParams deleteParams = (FrameLayout.LayoutParams) singleFingerView.deleteView.getLayoutParams();
                
                deleteParams.leftMargin = (int) (imageParams.leftMargin - deleteParams.width / 2 + marginLeft);
                deleteParams.topMargin = (int) (imageParams.topMargin - deleteParams.height / 2 + marginTop);
                singleFingerView.deleteView.setLayoutParams(deleteParams);
                
                // rotation is stored in radians
                float i1 = imageEditLayout.getmImages().get(0).getRotation() * 180 / 3.1415926f;
                int x = singleFingerView.imageView.getLeft() + (singleFingerView.imageView.getWidth() / 2);
                int y = singleFingerView.imageView.getTop() + (singleFingerView.imageView.getHeight() / 2);
                
                Point centerPoint = new Point(x, y);
                
                float changeAngle = i1 % 360;
                singleFingerView.imageView.setRotation(changeAngle);
                
                Point bottom = new Point(singleFingerView.imageView.getLeft() + singleFingerView.imageView.getWidth(), singleFingerView.imageView.getTop() + singleFingerView.imageView.getHeight());
                Point rotateBottom = ScreenUtils.rotatePoint(centerPoint, bottom, changeAngle);
                // Same 180-degree trick as in onStickerChanged: the delete handle lands on the
                // rotated top-left corner.
                Point deleteRotateBottom = ScreenUtils.rotatePoint(centerPoint, bottom, (180 + i1) % 360);
                
                pushParams.leftMargin = rotateBottom.x - pushParams.width / 2 ;
                pushParams.topMargin = rotateBottom.y - pushParams.height / 2;
                singleFingerView.pushView.setLayoutParams(pushParams);
                
                deleteParams.leftMargin = deleteRotateBottom.x - deleteParams.width / 2;
                deleteParams.topMargin = deleteRotateBottom.y - deleteParams.height / 2;
                singleFingerView.deleteView.setLayoutParams(deleteParams);
            } else {
                imageEditLayout.getSingleFingerViewEmpty().setVisibility(View.VISIBLE);
            }
        }
        
        // If the filter view or the adjust bar is open, both close and ko is shown again.
        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE || findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
        }
        
        // Closes only the first open view of kj, kh and kd. Only when none of them is open are all
        // stickers deselected.
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
        } else {
            for (StickerImageView stickerImage : imageStickers) {
                stickerImage.deselect();
            }
            for (TextStickerView textSticker : textStickers) {
                textSticker.hideHandles();
            }
        }
    }
    
    @Override
    public void onTouchEnd(ImageEditLayout imageEditLayout) {
        Logger.error("SELECT IMG", "onSelectPhotoSortView");
        // Hides every overlay on the canvas and removes overlayImage, then selects this slot and
        // clears every other selection. This matches the canvas touch listener in initViews.
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            canvasLayout.getChildAt(i).setVisibility(View.GONE);
        }
        final CaptureView captureView = (CaptureView) findViewById(R.id.gc);
        if (overlayImage != null) {
            captureView.removeView(overlayImage);
            overlayImage = null;
        }
        selectedItem = (ViewItem) imageEditLayout;
        if (selectedTextSticker != null) {
            selectedTextSticker.hideHandles();
        }
        if (selectedImageSticker != null) {
            selectedImageSticker.deselect();
        }
        selectedImageSticker = null;
        selectedTextSticker = null;
        clearSelection();
        if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
        }
        findViewById(R.id.kh).setVisibility(View.GONE);
        findViewById(R.id.kj).setVisibility(View.GONE);
    }
    
    /**
     * Clears handles on every sticker and calls hideKeyboard. It does not set the selected-sticker
     * fields to null, so callers do that themselves.
     */
    public void clearSelection() {
        for (StickerImageView sticker : imageStickers) {
            sticker.deselect();
        }
        for (TextStickerView sticker : textStickers) {
            sticker.hideHandles();
        }
        hideKeyboard();
    }
    
    public void loadCategories() {
        RequestGetCategory body = new RequestGetCategory(getAuthenticated());
        // Sends the current page field, which the scroll listener advances before it calls this
        // method again.
        body.setPage(page);
        body.setPage_count(pageCount);
        new GetCategoryStickerTask(this, this).execute(body);
    }
    
    public void loadStickers() {
        RequestGetSticker body = new RequestGetSticker(getAuthenticated());
        // Stickers are always requested from page 1 of the selected category, with the same page
        // size as categories.
        body.setPage(1);
        body.setCateId(selectedCategoryId);
        body.setPage_count(pageCount);
        new StickerTask(this, this).execute(body);
    }
    
    
    @Override
    public void onFrameSelected(int cateId) {
        // The argument is used as an adapter position, and the category's own id becomes the
        // sticker filter.
        selectedCategoryId = categoryAdapter.getCategory(cateId).getId();
        loadStickers();
    }
    
    @Override
    public void onCategoryReceived(ResponseGetCategory data) {
        if (data != null) {
            // The first page replaces the adapter's list and adds the scroll listener. Later pages
            // are appended, and empty pages are ignored.
            if (page == 1) {
                List<Category> resultObj = null;
                resultObj = data.getData();
                
                if (resultObj == null || resultObj.size() < 1) {
                    resultObj = new ArrayList<>();
                }
                categoryTotal = data.getTotal();
                categoryAdapter.setCategories(resultObj);
                
                scrollListener = new EndlessLinearScrollListener((LinearLayoutManager) categoryList.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // More pages are requested only while the adapter holds fewer items than
                        // the server total. With a total of 25 and 10 items it loads more; at 30
                        // items it stops.
                        if (categoryTotal > totalItemsCount) {
                            HomeEditActivitys.this.page = page;
                            loadCategories();
                        }
                    }
                };
                // Added only when a page-1 response is handled.
                categoryList.addOnScrollListener(scrollListener);
            } else {
                if (data.getData() != null && data.getData().size() > 0) {
                    categoryAdapter.addCategories(data.getData());
                }
            }
        }
    }
    
    @Override
    public void onCategoryEmpty() {
    
    }
    
    public void sharePhoto() {
        ShareImageTask shareImageTask = new ShareImageTask();
        shareImageTask.execute();
    }
    
    public class ShareImageTask extends AsyncTask<Void, Void, Void> {
        
    
        /**
         * Captured on the main thread in onPreExecute, so that doInBackground works only on the
         * bitmap.
         */
        Bitmap bitmap = null;
        
        /**
         * Set on the worker thread and read in onSharePrepared after the task finishes. When true,
         * no share intent is started.
         */
        boolean failed = false;
        
        @Override
        protected void onPreExecute() {
            if (selectedImageSticker != null) {
                selectedImageSticker.deselect();
            }
            if (selectedTextSticker != null) {
                selectedTextSticker.hideHandles();
            }
            bitmap =  ((CaptureView) findViewById(R.id.gc)).captureBitmap();
        }
        
        @Override
        protected Void doInBackground (Void ...params){
            try {
                File directory = Environment.getExternalStorageDirectory();
                File folder = new File(directory, "Share Frame Selfie");
                folder.mkdirs();
                String filename = System.currentTimeMillis() + ".png";
                File bitmapFile = new File(folder, filename);
                int quality = 100;
                // A width or height above 1200 px lowers quality from 100 to 50. A 1080x1920
                // screen gets 50.
                if (ScreenUtils.getScreenWidth(HomeEditActivitys.this) > 1200 || ScreenUtils.getScreenHeight(HomeEditActivitys.this) > 1200) {
                    quality = 50;
                }
                
                FileOutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(bitmapFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, ostream);
                    ostream.flush();
                } catch (Exception e) {
                    failed = true;
                    // A failed write returns early, so the previous share file is kept and
                    // sharePath is not changed.
                    return null;
                } finally {
                    if (ostream != null) {
                        try {
                            ostream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                // drop the previously shared file
                if (sharePath != null && !sharePath.isEmpty()) {
                    File file = new File(sharePath);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
                // Written on the worker thread; onSharePrepared reads it on the main thread after
                // the task completes.
                sharePath = bitmapFile.getAbsolutePath();
                requestGc();
            } catch (Exception e) {
                failed = true;
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void aVoid) {
            onSharePrepared(aVoid);
        }
    
        protected void onSharePrepared(Void success) {
            // Loading is hidden on failure as well as on success. Only success goes on to build
            // the intent.
            showLoading(false);
            if (failed) {
                return;
            }
            File fileShare = new File(sharePath);
            // The send intent carries the PNG as a file Uri and the same resource string as text,
            // title and subject.
            Intent targetShareIntent = new Intent();
            targetShareIntent.setAction(Intent.ACTION_SEND);
            targetShareIntent.setType("image/*");
            targetShareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.gv));
            targetShareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.gv));
            targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.gv));
            targetShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileShare));
            // The chooser wraps a copy of the intent, and EXTRA_INITIAL_INTENTS lists the original
            // intent as well.
            Intent intentShare = new Intent(targetShareIntent);
            intentShare.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntent);
            startActivity(Intent.createChooser(intentShare, getResources().getString(R.string.gv)));
        }
    }
    
    
    @Override
    public void onEmpty() {
        // Replaces any earlier dialog reference with a new picker for the selected category.
        // onImageLoaded dismisses it.
        loadingDialog = new StickerPickerDialog(this, this, selectedCategoryId);
        loadingDialog.show();
    }
    
    @Override
    public void onLoadStarted() {
    }
    
    @Override
    public void onImageLoaded(Bitmap image, String url, int imageId) {
        // A recycled bitmap is ignored. Otherwise the new sticker is added to both the list and
        // stickerLayer, then selected through onItemSelected, which clears all other selections.
        if (!image.isRecycled()) {
            if (selectedImageSticker != null) {
                selectedImageSticker.deselect();
            }
            if (selectedTextSticker != null) {
                selectedTextSticker.hideHandles();
            }
            final StickerImageView stickerImageView = new StickerImageView(
                    this, this, image,
                    this, url, imageId);
            
            imageStickers.add(stickerImageView);
            stickerLayer.addView(stickerImageView);
            
            onItemSelected(stickerImageView);
            
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // If ko was hidden, every panel that could replace it is closed and ko is shown again,
            // as in onItemChanged.
            if (findViewById(R.id.ko).getVisibility() == View.GONE) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                findViewById(R.id.h3).setVisibility(View.GONE);
                findViewById(R.id.gj).setVisibility(View.GONE);
                findViewById(R.id.kl).setVisibility(View.GONE);
                
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
            }
        }
    }
    
    private void startCrop(Uri source) {
        // Free aspect ratio, guidelines on and no auto zoom. The cropped result comes back through
        // onActivityResult.
        CropImage.activity(source)
                .setGuidelines(CropImageView.Guidelines.ON).setAutoZoomEnabled(false)
                .setFixAspectRatio(false).start(HomeEditActivitys.this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // A picker result is decoded on a new thread and handed to the main thread through
        // messageHandler.
        if (resultCode == RESULT_OK && requestCode == SELECT_PHOTO_REQUEST_CODE) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Message 0 first makes the main thread clear the slot and show loading before
                    // the slow decode begins.
                    messageHandler.sendEmptyMessage(0);
                    
                    if (data.getStringExtra("path") != null && !data.getStringExtra("path").isEmpty()) {
                        try {
                            int width, height;
                            imagePath = data.getExtras().getString("path", "");
                            width = ScreenUtils.getScreenWidth(HomeEditActivitys.this);
                            height = ScreenUtils.getScreenWidth(HomeEditActivitys.this);
                            int rotate = 0;
                            // The EXIF orientation of the file is turned into degrees for a
                            // rotation matrix, and the slot records the same degrees.
                            ExifInterface exif = new ExifInterface(data.getStringExtra("path"));
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            rotate = getRotationDegrees(orientation);
                            Matrix matrix = new Matrix();
                            if (orientation != 0) {
                                matrix.preRotate(rotate);
                            }
                            
                            if (selectedItem != null) {
                                selectedItem.setRotatedImg(rotate);
                            }
                            
                            BitmapFactory.Options optionsBound = new BitmapFactory.Options();
                            optionsBound.inJustDecodeBounds = true;
                            // With inJustDecodeBounds set, only the image size is read, and no
                            // pixels are decoded.
                            BitmapFactory.decodeFile(imagePath, optionsBound);
                            
                            // The sample size is computed against a 640x960 target from the bounds
                            // just read, then cast to an int.
                            float ratio = DisplayUtils.calculateInSampleSize(optionsBound, 640, 960);
                            
                            BitmapFactory.Options optionsRoot = new BitmapFactory.Options();
                            optionsRoot.inSampleSize = (int)ratio;
                            
                            // A sample size of 1 or less decodes at full size. pendingCount is
                            // added only when already subsampling, so a ratio of 2 becomes 2 +
                            // pendingCount.
                            if (optionsRoot.inSampleSize > 1) {
                                optionsRoot.inSampleSize = optionsRoot.inSampleSize + pendingCount;
                            }
                            Bitmap picture = BitmapFactory.decodeFile(imagePath, optionsRoot);
                            // Applies the EXIF rotation. The source is recycled only when
                            // createBitmap returned a new bitmap, so the bitmap that is sent on
                            // has not been recycled.
                            Bitmap picture1 = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
                            if (picture1 != picture) {
                                picture.recycle();
                                picture = picture1;
                            }
                            // Code 1 takes the bitmap in obj to the main thread, where
                            // messageHandler places it in selectedItem.
                            Message message = messageHandler.obtainMessage();
                            message.what = 1;
                            message.obj = picture;
                            messageHandler.sendMessage(message);
                        } catch (Exception e) {
                            Logger.error("error", e.toString());
                            // Any decode or EXIF failure, like a missing path, ends with code 3,
                            // which hides loading and shows a toast.
                            messageHandler.sendEmptyMessage(3);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(3);
                    }
                }
            });
            thread.start();
        } else if (requestCode == 203) {
            // crop result
            showLoading(true);
            // Posting with a 50 ms delay lets the loading overlay draw before the crop decode runs
            // on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleCropResult(resultCode, data);
                }
            }, 50);
        }
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                // Old slots and their views are cleared before the new frame's mask is loaded, and
                // selectedItem is reset with them.
                frameLayout.removeAllViews();
                Frame frame = data.getParcelableExtra("FRAME");
                extraFrameId = frame.getId();
                linkUri = frame.getSource();
                extraMaskId = frame.getMaskId();
                selectedItem = null;
                // A switch to the horizontal style needs the other activity. Its extras use the
                // same keys initViews reads. The return skips both the mask reload and the super
                // call.
                if (frameStyle != frame.getPos() && frame.getPos() == ConfigType.FRAMESTY_HORIZON.value) {
                    Intent intent = new Intent(this, HomeEditActivitysHorizontal.class);
                    intent.putExtra("KEY_LINK_URI", frame.getSource());
                    intent.putExtra("KEY_CATE_ID", frame.getCate_id());
                    intent.putExtra("KEY_FRAME_STYLE", frame.getPos());
                    intent.putExtra("KEY_FRAME_ID", frame.getId());
                    intent.putExtra("KEY_MASK_ID", frame.getMaskId());
                    startActivity(intent);
                    finish();
                    return;
                }
                // For any other style the frame is swapped in place: the style is stored, any
                // overlay is removed and loadMask rebuilds the slots.
                frameStyle = frame.getPos();
                if (overlayImage != null) {
                    CaptureView captureView = (CaptureView) findViewById(R.id.gc);
                    if (overlayImage != null) {
                        captureView.removeView(overlayImage);
                        overlayImage = null;
                    }
                }
                loadMask();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void handleCropResult(int resultCode, Intent data) {
        // The crop library reads its result from the intent. The steps below run only when
        // resultCode is RESULT_OK.
        final CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            try {
                Uri resultUri = result.getUri();
                int width, height;
                width = ScreenUtils.getScreenWidth(HomeEditActivitys.this);
                height = ScreenUtils.getScreenHeight(HomeEditActivitys.this);
                
                BitmapFactory.Options optionsBound = new BitmapFactory.Options();
                optionsBound.inJustDecodeBounds = true;
                InputStream boundStream = getContentResolver().openInputStream(resultUri);
                // A bounds-only decode is made first to compute the sample size against 640x960.
                // The stream is then reopened for the real decode.
                BitmapFactory.decodeStream(boundStream, null, optionsBound);
                boundStream.close();
                
                float ratio = DisplayUtils.calculateInSampleSize(optionsBound, 640, 960);
                
                BitmapFactory.Options optionsRoot = new BitmapFactory.Options();
                
                optionsRoot.inSampleSize = (int) ratio;
                
                InputStream pictureStream = getContentResolver().openInputStream(resultUri);
                Bitmap picture = BitmapFactory.decodeStream(pictureStream, null, optionsRoot);
                pictureStream.close();
                
                // The cropped image is written as a timestamped PNG in the public Pictures folder,
                // which is created if it is missing. If it cannot be created, path stays empty.
                String wStr = Environment.DIRECTORY_PICTURES;
                File wallpaperDirectory = Environment.getExternalStoragePublicDirectory(wStr);
                String path;
                if (!wallpaperDirectory.exists()) {
                    path = "";
                    if (wallpaperDirectory.mkdirs()) {
                        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/"
                                + System.currentTimeMillis() + ".png";
                    }
                } else {
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/"
                            + System.currentTimeMillis() + ".png";
                }
                File myWallpaper = new File(path);
                OutputStream fos = new BufferedOutputStream(new FileOutputStream(myWallpaper));
                picture.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                
                // The written file becomes imagePath, so addImage and the EXIF read below both
                // refer to it.
                imagePath = path;
                if (picture != null) picture.recycle();

                // The sample size is raised by pendingCount only after the file is written. The
                // file keeps the plain sample, and the bitmap shown in the slot may be decoded
                // smaller.
                if (optionsRoot.inSampleSize > 1) {
                    optionsRoot.inSampleSize = optionsRoot.inSampleSize + pendingCount;
                }
                InputStream imageStream = getContentResolver().openInputStream(resultUri);
                Bitmap image = BitmapFactory.decodeStream(imageStream, null, optionsRoot);
                imageStream.close();
                
                int rotate = 0;
                // An empty imagePath skips the slot update and sends code 3. Otherwise the EXIF
                // rotation is recorded on the slot and the image goes out as message 1.
                if (imagePath != null && !imagePath.isEmpty()) {
                    ExifInterface exif = new ExifInterface(imagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    rotate = getRotationDegrees(orientation);
                    Matrix matrix = new Matrix();
                    if (orientation != 0) {
                        matrix.preRotate(rotate);
                    }
                    
                    if (selectedItem != null) {
                        selectedItem.setRotatedImg(rotate);
                    }
                    
                    Message message = messageHandler.obtainMessage();
                    message.what = 1;
                    message.obj = image;
                    messageHandler.sendMessage(message);
                } else {
                    messageHandler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                Logger.error("error", e.toString());
                messageHandler.sendEmptyMessage(3);
            }
        }
        // Runs on every path, including a cancelled crop. A successful message 1 hides loading
        // again when it is handled.
        showLoading(false);
    }
    
    @Override
    public void onBackPressed() {
        // Back closes the first view found open, in this order: kj, kh, kd, bottomPanel, h6, gj,
        // kl. Closing h6 goes back to bottomPanel, and the others go back to ko. Only when none is
        // open does back finish the activity.
        if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else {
            if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
                findViewById(R.id.kh).setVisibility(View.GONE);
            } else {
                if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                } else {
                    if (bottomPanel.getVisibility() == View.VISIBLE) {
                        bottomPanel.setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                    } else {
                        if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.h6).setVisibility(View.GONE);
                            AnimationHelper.showWithAnimation(bottomPanel, HomeEditActivitys.this, null);
                        } else {
                            if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                                findViewById(R.id.gj).setVisibility(View.GONE);
                                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                            } else {
                                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                                    findViewById(R.id.kl).setVisibility(View.GONE);
                                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivitys.this, null);
                                } else {
                                    HomeEditActivitys.this.finish();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the last PNG written for sharing, so it does not outlive the screen. An empty or
        // missing path is skipped.
        if (sharePath != null && !sharePath.isEmpty()) {
            File file = new File(sharePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }
}
