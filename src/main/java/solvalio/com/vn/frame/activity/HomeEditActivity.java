/*
 * Runs a photo-editing screen: a photo is placed on a canvas sized by DisplayUtils.fitSize16x9,
 * decorated with downloaded stickers and text stickers, adjusted for contrast, brightness and
 * effects, cropped, and then saved or shared as a rendered image. Photos are decoded at reduced
 * size, on a worker thread when picked, and reach photoView through messageHandler on the main
 * thread; stickers come back through onImageLoaded after category and sticker requests. The
 * selection handlers share selectedItem and selectedText, deselecting every sticker and text item
 * before setting one of them. Bottom panels are swapped by visibility, usually bringing ko back
 * when another closes, and onBackPressed closes them one at a time. Saving and sharing render the
 * capture view on the main thread in onPreExecute and write the file in the background.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CaptureView;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.View.EndlessLinearScrollListener;
import solvalio.com.vn.frame.View.ForeGroundView;
import solvalio.com.vn.frame.View.FrameEdiText;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.View.sticker.PhotoSortView;
import solvalio.com.vn.frame.View.sticker.StickerImageView;
import solvalio.com.vn.frame.View.sticker.TextStickerView;
import solvalio.com.vn.frame.adapter.CategoryAdapter3;
import solvalio.com.vn.frame.adapter.FontAdapter;
import solvalio.com.vn.frame.adapter.FontColorAdapter;
import solvalio.com.vn.frame.adapter.FrameSelectAdapter;
import solvalio.com.vn.frame.adapter.ThumbAdapter;
import solvalio.com.vn.frame.dialog.DialogCate;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.dialog.StickerPickerDialog;
import solvalio.com.vn.frame.callback.BooleanCallback;
import solvalio.com.vn.frame.callback.CategoryListCallback;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.callback.ItemChangeListener;
import solvalio.com.vn.frame.callback.ItemSelectListener;
import solvalio.com.vn.frame.callback.MarkerCallback;
import solvalio.com.vn.frame.callback.RefreshListener;
import solvalio.com.vn.frame.callback.ViewSelectListener;
import solvalio.com.vn.frame.fetch.GetCategoryStickerTask;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.util.AnimationHelper;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageFileUtils;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.ImageSaver;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.request.RequestGetSticker;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;
import solvalio.com.vn.frame.multitouch.PhotoSortrView;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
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
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for photoView, the adapters, the sticker views, the dialogs and
 * the network tasks, so most behavior is entered through the callback methods below rather than
 * called directly.
 */
public class HomeEditActivity extends BaseActivity2 implements PhotoSortView.PhotoSortListener,
        FrameHomeUpdateCallback, BooleanCallback, RefreshListener, ViewSelectListener, MarkerCallback, ItemSelectListener,
        ItemChangeListener, ImageLoadCallback, CategoryListCallback {
    Display display;
    Point screenSize;
    public FontAdapter fontAdapter;
    /**
     * Total count from the latest category or frame-home response; the endless scroll listener
     * compares it with the number of items already shown to decide whether another page exists.
     */
    private int totalItems;
    /**
     * Page size sent with every category and sticker request.
     */
    public int pageCount = 10;
    public int screenWidth;
    public int screenHeight;
    /**
     * Color string used for the next text sticker and pushed to the selected text when a palette
     * cell is clicked; it starts as the first palette entry and is only set from palette strings.
     */
    public String textColor = "#000000";
    /**
     * Path of the most recently added photo, set from the launch extra, the picker result or the
     * cropped file, and passed to photoView.addImage together with the bitmap.
     */
    public String imagePath;
    /**
     * Last file written for sharing; the next successful share deletes it before taking its place,
     * and onDestroy deletes it.
     */
    private String tempPath;
    public PopupWindow editPopup;
    /**
     * Width and height from fitSize16x9, applied in initViews to the capture view gc, the
     * foreground, the background image and photoView so all layers line up.
     */
    int[] canvasSize = new int[2];
    public PhotoSortrView photoView;
    /**
     * When true, k8 opens DialogCate for a result instead of calling openFrameCaptureDialog;
     * initViews sets it in the brandName branch.
     */
    public boolean useCateDialog = false;
    public LinearLayout bottomPanel;
    private FrameEdiText textInput;
    public GridView colorGrid;
    public GridView fontGrid;
    private RecyclerView categoryList;
    private RecyclerView frameList;
    private RecyclerView stickerList;

    private ForeGroundView foreground;
    private int accentColor = 0;
    /**
     * Sticker views currently inside canvasContainer; the selection handlers walk it to deselect,
     * onItemChanged removes an entry, and onDestroy empties it while recycling bitmaps.
     */
    public List<StickerImageView> imageItems = new ArrayList<>();
    /**
     * Text sticker views added by the i_ button; the selection handlers walk it to hide handles.
     */
    public List<TextStickerView> textItems = new ArrayList<>();
    public LinearLayout toolPanel;
    /**
     * The selection handlers set one of selectedText and selectedItem and null the other; canvas
     * touches, onRefresh and onEmptyHook null both.
     */
    public TextStickerView selectedText;
    public StickerImageView selectedItem;
    private ThumbAdapter stickerAdapter;
    private FontColorAdapter colorAdapter;
    private CategoryAdapter3 categoryAdapter;
    public CustomFontTextView statusText;
    private FrameSelectAdapter frameAdapter;
    private ImageView canvasBackground;
    public FrameLayout canvasContainer;
    public ImageView tipImage;
    /**
     * Replaced on each first-page category response, and the old one is removed first so only one
     * listener asks for more pages.
     */
    private EndlessLinearScrollListener scrollListener;
    /**
     * Category id from the KEY_CATE_ID extra, handed to openFrameCaptureDialog when the category
     * dialog is not used.
     */
    public int launchCateId = 0;
    private int initialPosition = 0;
    public SeekBar contrastBar;
    public SeekBar brightnessBar;
    protected ImageView loadingImage;
    private LinearLayout loadingLayout;
    StickerPickerDialog loadingDialog;
    private AnimationDrawable loadingAnimation;
    private String brandName = "solvalio";
    /**
     * Category whose stickers loadStickers requests; set in onFrameSelected and passed to the
     * sticker picker in onEmpty.
     */
    private int cateId = 0;
    public boolean isChanged = false;
    public boolean isSaved = false;
    private boolean isLoaded = false;
    /**
     * Opens the edit popup anchored to this view when photoView holds at least one photo;
     * otherwise shows an error.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.j3) {
                if (photoView.getmImages().size() > 0) {
                    // getLocationOnScreen gives the view's top-left corner in screen pixels, which
                    // showEditPopup uses as its anchor.
                    int[] location = new int[2];
                    findViewById(R.id.j3).getLocationOnScreen(location);
                    Point point = new Point();
                    point.x = location[0];
                    point.y = location[1];
                    showEditPopup(HomeEditActivity.this, point);
                }
                else {
                    showErrorDialog(getResources().getString(R.string.bz));
                }
            }

        }
    };
    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * picker thread are handled on the UI thread. what 1 carries a decoded bitmap to add, what 3
     * reports a failure, and any other value, such as the 0 sent when decoding starts, shows the
     * loading overlay.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The photo is placed at the center of the screen size, not of the canvas size.
                int x = screenSize.x / 2;
                int y = screenSize.y / 2;
                photoView.addImage(HomeEditActivity.this, (Bitmap) msg.obj, x, y, imagePath);

                // If panel kl is open it is closed and ko is shown with an animation in its place.
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.kl).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
                    }
                }

                // Deselects every sticker and hides every text handle, then clears both selection
                // fields, so nothing is selected once the photo is added.
                for (StickerImageView iv : imageItems) {
                    iv.deselect();
                }
                for (TextStickerView tv : textItems) {
                    tv.hideHandles();
                }

                selectedItem = null;
                selectedText = null;
                statusText.setVisibility(View.GONE);
                // Hides the overlay shown by the what 0 message or by the crop flow.
                showLoading(false);
            } else if (msg.what == 3) {
                showLoading(false);
                Toast.makeText(HomeEditActivity.this, HomeEditActivity.this.getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
            } else {
                showLoading(true);
            }
        }
    };
    private int currentPage = 1;

    /**
     * Replaces the top photo with the cropped image. The result URI is read twice, once for bounds
     * and once for pixels at the computed sample size; the bitmap is written as a PNG into the
     * public Pictures directory and then passed with its path to messageHandler. Runs on the main
     * thread from the delayed post in onActivityResult, whatever the result code.
     */
    private void handleCropResult(int resultCode, Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            try {
                // The top photo is removed before anything is decoded, so a failure below leaves
                // it removed and only the failure toast from message 3 is shown.
                this.photoView.removeTopImage();
                Uri resultUri = result.getUri();
                int reqWidth = ScreenUtils.getScreenWidth(this);
                int reqHeight = ScreenUtils.getScreenHeight(this);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds the decode only fills options with the image's width and
                // height and allocates no pixels.
                options.inJustDecodeBounds = true;
                InputStream boundsStream = getContentResolver().openInputStream(resultUri);
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();
                // The factor is truncated to int and used as inSampleSize, which shrinks each side
                // by that factor; for example 4 turns a 4000x3000 image into 1000x750.
                float rate = DisplayUtils.calculateInSampleSize(options, 640, 960);
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = (int) rate;
                // A second stream is opened because the bounds pass has consumed and closed the
                // first one.
                InputStream pixelStream = getContentResolver().openInputStream(resultUri);
                Bitmap bitmap = BitmapFactory.decodeStream(pixelStream, null, options2);
                pixelStream.close();

                // If the Pictures directory is missing and cannot be created, path stays empty.
                // Opening the stream then throws, and the catch below reports the failure.
                String path = "";
                File s = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!s.exists()) {
                    if (s.mkdirs()) {
                        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                    }

                } else {
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                }
                // The PNG copy gives the cropped photo a file path, which becomes imagePath and is
                // stored by photoView.addImage with the bitmap.
                File file = new File(path);
                final BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.close();

                imagePath = path;
                if (imagePath != null && !imagePath.isEmpty()) {
                    Message msg1 = messageHandler.obtainMessage();
                    msg1.what = 1;
                    msg1.obj = bitmap;
                    messageHandler.sendMessage(msg1);
                } else
                    messageHandler.sendEmptyMessage(3);
            } catch (Exception e) {
                messageHandler.sendEmptyMessage(3);
            }
        }
        // Runs after both the success and the cancelled case, hiding the overlay that
        // onActivityResult showed before posting this method.
        showLoading(false);
    }

    /**
     * Starts the cropper with guidelines shown, free aspect ratio and auto zoom off; its result
     * comes back to onActivityResult under request code 203 and is handled by handleCropResult.
     */
    private void cropImage(Uri uri) {
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAutoZoomEnabled(false)
                .setFixAspectRatio(false)
                .start(HomeEditActivity.this);
    }

    @Override
    public void onLoadStarted() {

    }

    /**
     * id is a position in categoryAdapter; the category at that position supplies cateId and its
     * stickers are requested. currentPage is reset to 1 as well, which the category paging also
     * reads.
     */
    @Override
    public void onFrameSelected(int id) {
        cateId = categoryAdapter.getCategory(id).getId();
        currentPage = 1;
        this.loadStickers();
    }


    @Override
    public void onItemSelected(StickerImageView item) {

        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            if (item != selectedItem) {
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
                }
            }

        }
        for (StickerImageView iv : imageItems) {
            iv.deselect();
        }
        for (TextStickerView tv : textItems) {
            tv.hideHandles();
        }


        selectedItem = item;
        selectedText = null;
        item.select();
        statusText.setVisibility(View.GONE);

    }

    @Override
    public void onViewSelected(TextStickerView item) {

        if (findViewById(R.id.ko).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ko).setVisibility(View.GONE);
        }
        if (findViewById(R.id.kd).getVisibility() == View.GONE) {
            AnimationHelper.showWithAnimation(findViewById(R.id.kd), HomeEditActivity.this, null);
        }
        // Loading the text lets colors and fonts be changed on selectedText, but a later i_ click
        // adds a new text sticker rather than changing item.
        textInput.setText(item.getmView().getText());

        if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
        }
        for (StickerImageView iv : imageItems) {
            iv.deselect();
        }
        for (TextStickerView tv : textItems) {
            tv.hideHandles();
        }

        selectedItem = null;
        selectedText = item;
        item.showHandles();
        statusText.setVisibility(View.GONE);
    }


    @Override
    public void onCategoryReceived(ResponseGetCategory response) {
        if (response != null) {

            if (currentPage == 1) {

                List<Category> data = response.getData();
                if (data == null || data.size() < 1) {
                    data = new ArrayList();
                }
                totalItems = response.getTotal();
                categoryAdapter.setCategories(data);

                if (scrollListener != null) {
                    categoryList.removeOnScrollListener(scrollListener);
                }

                scrollListener = new EndlessLinearScrollListener(((LinearLayoutManager) categoryList.getLayoutManager())) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // Another page is requested only while the server total exceeds the items
                        // shown: a total of 25 with 20 shown asks for more, 20 of 20 does not.
                        if (totalItems > totalItemsCount) {
                            // currentPage is set first because loadCategories reads it into the
                            // request, and onCategoryReceived uses it to choose between replacing
                            // and appending.
                            currentPage = page;
                            loadCategories();
                        }
                    }
                };

                categoryList.addOnScrollListener(scrollListener);

            } else {

                if (response.getData() != null && response.getData().size() > 0)
                    categoryAdapter.addCategories(response.getData());
            }
        }
    }


    @Override
    public void onDeleteRequested(ImageEditLayout image, PhotoSortView view) {

        image.clearOverlay();
        ImageView imgDelete = new ImageView(this);
        imgDelete.setBackgroundResource(R.drawable.h0);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(this, 30), (int) ScreenUtils.dpToPx(this, 30));

        deleteParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.addView(imgDelete, deleteParams);

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewItemSelected((ViewItem) v.getParent());
            }
        });
    }


    /**
     * Shows a popup of photo tools at p: j3 opens the contrast slider, j5 the brightness slider,
     * and j7 the thumbnail list kl built on stickerList. The slider buttons need a photo on
     * photoView and the list button needs photoView.getBmForEffect to be non-null. Each tool hides
     * ko and dismisses the popup.
     */
    public void showEditPopup(final Activity context, final Point p) {
        findViewById(R.id.kl).setVisibility(View.GONE);
        int popupHeight = (int) ScreenUtils.dpToPx(this, 120);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dg, null);

        layout.findViewById(R.id.j3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (photoView.getmImages().size() > 0) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), HomeEditActivity.this, null);
                    editPopup.dismiss();
                    contrastBar.setVisibility(View.VISIBLE);
                    brightnessBar.setVisibility(View.GONE);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    // The slider spans 0 to 1000; the stored contrast is truncated to an int for
                    // the starting position, and each move writes the progress back as a float.
                    contrastBar.setMax(1000);
                    float per = photoView.getContrast();
                    contrastBar.setProgress((int) per);
                    contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            photoView.setContrast((float) progress);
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
        layout.findViewById(R.id.j7).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (photoView.getBmForEffect() != null) {
                    // The list is built only while kl is hidden, so a second click does not
                    // rebuild an open list.
                    if (findViewById(R.id.kl).getVisibility() == View.GONE) {
                        editPopup.dismiss();
                        stickerList.getLayoutParams().height = (int) ScreenUtils.dpToPx(HomeEditActivity.this, 50);
                        findViewById(R.id.kl).getLayoutParams().height = (int) ScreenUtils.dpToPx(HomeEditActivity.this, 60);

                        // ThumbAdapter receives the 50dp row height set two lines above, so the
                        // height must be assigned before the adapter is created.
                        stickerAdapter = new ThumbAdapter(HomeEditActivity.this, HomeEditActivity.this, stickerList.getLayoutParams().height);
                        stickerList.setAdapter(stickerAdapter);
                        findViewById(R.id.ko).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.kl), HomeEditActivity.this, null);
                        findViewById(R.id.gj).setVisibility(View.GONE);
                    }
                }
            }
        });

        layout.findViewById(R.id.j5).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (photoView.getmImages().size() > 0) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.gj), HomeEditActivity.this, null);
                    editPopup.dismiss();
                    brightnessBar.setVisibility(View.VISIBLE);
                    contrastBar.setVisibility(View.GONE);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    brightnessBar.setMax(510);
                    // brightness runs from -255 to 255
                    brightnessBar.setProgress(photoView.getBright() + 255);
                    brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            photoView.setBright(progress);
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

        editPopup = new PopupWindow(this);
        editPopup.setContentView(layout);
        editPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        editPopup.setHeight(popupHeight);
        editPopup.setFocusable(true);
        editPopup.setBackgroundDrawable(new BitmapDrawable());

        // With NO_GRAVITY the coordinates give the popup's top-left corner, so the popup starts
        // 100dp above the anchor's top edge.
        editPopup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y - ((int) ScreenUtils.dpToPx(this, 100)));
        // The capture view and its layers are set to fitSize16x9 of the screen, the same size
        // initViews gives them.
        int size[] = DisplayUtils.fitSize16x9(screenSize.x, screenSize.y);

        findViewById(R.id.gc).getLayoutParams().width = size[0];
        findViewById(R.id.gc).getLayoutParams().height = size[1];
        photoView.getLayoutParams().width = size[0];
        photoView.getLayoutParams().height = size[1];
        canvasBackground.getLayoutParams().width = size[0];
        canvasBackground.getLayoutParams().height = size[1];
        canvasContainer.getLayoutParams().width = size[0];
        canvasContainer.getLayoutParams().height = size[1];

    }


    @Override
    public void onImageLoaded(Bitmap loadedBitmap, String localPath, int tagNo) {
        if (loadedBitmap.isRecycled())
            return;
        if (selectedItem != null) {
            selectedItem.deselect();
        }
        if (selectedText != null) {
            selectedText.hideHandles();
        }
        StickerImageView image = new StickerImageView(this, this, loadedBitmap, this, localPath, tagNo);
        // It joins imageItems before onItemSelected runs, so the deselect loop there includes it
        // just before it is selected.
        imageItems.add(image);

        canvasContainer.addView(image);
        onItemSelected(image);
        // loadingDialog is the sticker picker from onEmpty. It is closed once a sticker
        // arrives.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // If another panel replaced ko, the four panels that can do so are closed and ko is shown
        // again.
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {

            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);

            AnimationHelper.showWithAnimation(findViewById(R.id.ko), this, null);
        }
        statusText.setVisibility(View.GONE);
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        applyFullScreen();
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        // Bundle.getInt returns 0 for a missing key; a missing KEY_LINK_SDCARD gives null, which
        // sends the code below to the picker.
        initialPosition = getIntent().getExtras().getInt("KEY_POSITION");
        launchCateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        imagePath = getIntent().getExtras().getString("KEY_LINK_SDCARD");

        colorGrid = (GridView) findViewById(R.id.kk);
        fontGrid = (GridView) findViewById(R.id.ki);
        contrastBar = (SeekBar) findViewById(R.id.gl);
        brightnessBar = (SeekBar) findViewById(R.id.gk);
        textInput = (FrameEdiText) findViewById(R.id.ke);
        statusText = (CustomFontTextView) findViewById(R.id.l1);

        foreground = (ForeGroundView) findViewById(R.id.gn);
        accentColor = getResources().getColor(R.color.x);
        canvasBackground = (ImageView) findViewById(R.id.iq);
        tipImage = (ImageView) findViewById(R.id.ir);

        toolPanel = (LinearLayout) findViewById(R.id.h3);

        categoryAdapter = new CategoryAdapter3(this);
        frameAdapter = new FrameSelectAdapter(this, this);
        categoryList = (RecyclerView) findViewById(R.id.h4);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameList = (RecyclerView) findViewById(R.id.h7);
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerList = (RecyclerView) findViewById(R.id.km);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoView = (PhotoSortrView) findViewById(R.id.gf);
        photoView.setHandlerSelectImage(this);
        photoView.setHandlerLockImg(this);
        bottomPanel = (LinearLayout) findViewById(R.id.kp);
        canvasContainer = (FrameLayout) findViewById(R.id.gh);
        categoryList.setAdapter(categoryAdapter);
        frameList.setAdapter(frameAdapter);
        bottomPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFullScreen();
            }
        });

        // With brandName at its initial value, the category dialog is chosen for k8 and the tip
        // image is loaded to fill tipImage and shown.
        if (brandName.equals("solvalio")) {
            useCateDialog = true;
            ImageLoader2.INSTANCE.with(this).load(R.drawable.ip)
                    .fit().centerCrop().into(tipImage);
            tipImage.setVisibility(View.VISIBLE);
        }
        // Tapping the tip hides it; onBackPressed also hides it first when it is visible.
        tipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) v).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading overlay is shown first, and shareImage is posted 50 ms later so the
                // overlay can appear before the capture work starts on the main thread.
                showLoading(true);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareImage();
                    }
                }, 50);
            }
        });

        // A touch on the empty canvas clears both selections, hides the keyboard, closes the text
        // panel kd in favor of ko, hides both grids and the status text, and resets the
        // foreground.
        findViewById(R.id.gc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (selectedText != null) {
                    selectedText.hideHandles();
                }
                if (selectedItem != null) {
                    selectedItem.deselect();
                }
                selectedItem = null;
                selectedText = null;
                hideKeyboard();
                if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
                }
                findViewById(R.id.kh).setVisibility(View.GONE);
                findViewById(R.id.kj).setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                foreground.reset();
                // Returning true claims the gesture, so gc keeps receiving the rest of this touch
                // sequence.
                return true;
            }
        });

        // Mirrors the selected sticker: preScale(-1, 1) flips the x axis, and createBitmap applies
        // it to a full-size copy that replaces the sticker's bitmap. Any open panel among gj, h3
        // and h6 is then closed in favor of ko. With no sticker selected, an error is shown
        // instead.
        findViewById(R.id.jc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItem != null) {
                    // mirror the selected sticker horizontally
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1, 1);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(selectedItem.getBmOrigin(), 0, 0, selectedItem.getBmOrigin().getWidth(), selectedItem.getBmOrigin().getHeight(), matrix, false);
                    selectedItem.setBmOrigin(rotatedBitmap);
                    if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.gj).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
                    }
                    if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h3).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
                    }
                    if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.h6).setVisibility(View.GONE);
                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
                    }

                } else {
                    showErrorDialog(HomeEditActivity.this.getResources().getString(R.string.c0));
                }
            }
        });
        // Closes the tool panel and brings ko back.
        findViewById(R.id.h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolPanel.setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
            }
        });
        // Clears the selection so no handles are drawn into the saved image, then starts
        // SaveCaptureTask 50 ms later so the loading overlay can be drawn first.
        findViewById(R.id.jg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                if (selectedText != null) {
                    selectedText.hideHandles();
                }
                if (selectedItem != null) {
                    selectedItem.deselect();
                }
                selectedItem = null;
                selectedText = null;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SaveCaptureTask task = new SaveCaptureTask();
                        task.execute();
                    }
                }, 50);
            }
        });
        // Removes the topmost photo, closes whichever panel replaced ko, and resets the
        // foreground; with no photo an error is shown.
        findViewById(R.id.l2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoView.getmImages().size() > 0) {
                    photoView.removeTopImage();
                    selectedItem = null;
                    if (findViewById(R.id.ko).getVisibility() == View.GONE) {
                        findViewById(R.id.h6).setVisibility(View.GONE);
                        findViewById(R.id.h3).setVisibility(View.GONE);
                        findViewById(R.id.gj).setVisibility(View.GONE);
                        findViewById(R.id.kl).setVisibility(View.GONE);

                        AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
                    }
                    foreground.reset();
                } else {
                    showErrorDialog(HomeEditActivity.this.getResources().getString(R.string.bz));
                }
            }
        });
        // Tapping the status text toggles the lock on photoView, but only while it holds a photo.
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoView.getmImages().size() > 0)
                    photoView.toggleLock();
            }
        });
        // Chooses a frame: without the category dialog openFrameCaptureDialog is called; with it
        // DialogCate is started for a result under 5555, which onActivityResult turns into a new
        // editor.
        findViewById(R.id.k8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!useCateDialog) {
                    openFrameCaptureDialog(launchCateId);
                } else {
                    Intent intent = new Intent(HomeEditActivity.this, DialogCate.class);
                    startActivityForResult(intent, 5555);
                }
            }
        });
        // The tool panel opens only when the network is available, since its frame and sticker
        // lists are fetched; otherwise a message dialog is shown.
        findViewById(R.id.j9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    findViewById(R.id.ko).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(toolPanel, HomeEditActivity.this, null);
                } else {
                    MessageDialog mgDialog = new MessageDialog(HomeEditActivity.this,
                            getResources().getString(R.string.dx));

                    mgDialog.show();
                }

            }
        });

        // Crops the selected photo: ImageFileUtils.insertImageToGallery turns its path into the
        // Uri the cropper opens, and the cropped result later replaces the top photo in
        // handleCropResult.
        findViewById(R.id.ku).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoView == null || photoView.getmImages().size() <= 0) {
                    MessageDialog mgDialog = new MessageDialog(HomeEditActivity.this,
                            getResources().getString(R.string.bz));

                    mgDialog.show();
                } else {
                    cropImage(ImageFileUtils.insertImageToGallery(getApplicationContext(), photoView.getPathSelect()));
                }
            }
        });

        // Closes the frame list h6, which onFrameHomeUpdated opened, and returns to the tool
        // panel.
        findViewById(R.id.h8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.h6).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(toolPanel, HomeEditActivity.this, null);
            }
        });
        findViewById(R.id.kn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.kl).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
            }
        });
        findViewById(R.id.ja).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ko).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.kd), HomeEditActivity.this, null);
            }
        });

        // Toggles the font grid when the input holds text: opening it closes the color grid and
        // rebuilds the adapter with the current text and the file names from the fontsList asset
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
                        fontAdapter = new FontAdapter(HomeEditActivity.this, textInput.getText().toString());
                        // The same folder name is prefixed again at 913 when a font file is
                        // loaded, so the two must match.
                        fontAdapter.setFontFiles(listAssets("fontsList"));
                        fontGrid.setAdapter(fontAdapter);
                    } else {
                        findViewById(R.id.kh).setVisibility(View.GONE);
                    }
                }
            }
        });

        findViewById(R.id.gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.gj).setVisibility(View.GONE);
                AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
            }
        });

        findViewById(R.id.jn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the color grid when the input holds text: opening it builds the palette below,
        // closes the font grid and shows kj.
        findViewById(R.id.kg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textInput.getText().toString().isEmpty()) {
                    if (findViewById(R.id.kj).getVisibility() == View.GONE) {
                        List<String> colors = new ArrayList<>();
                        colors.add("#000000");
                        colors.add("#ED1C24");
                        colors.add("#FFF100");
                        colors.add("#00A550");
                        colors.add("#00ADEF");
                        colors.add("#2E3092");
                        colors.add("#EC008B");
                        colors.add("#BE1E2D");
                        colors.add("#EF4036");
                        colors.add("#F05A28");
                        colors.add("#F7931D");
                        colors.add("#FBAF3F");
                        colors.add("#F8ED31");
                        colors.add("#D6DF23");
                        colors.add("#8CC63E");
                        colors.add("#38B449");
                        colors.add("#009344");
                        colors.add("#006738");
                        colors.add("#2AB573");
                        colors.add("#00A79D");
                        colors.add("#27A9E1");
                        colors.add("#1B75BB");
                        colors.add("#2A388F");
                        colors.add("#262261");
                        colors.add("#652C90");
                        colors.add("#91268F");
                        colors.add("#9E1E62");
                        colors.add("#D91B5B");
                        colors.add("#ED2A7B");
                        colors.add("#C2B49A");
                        colors.add("#9A8478");
                        colors.add("#716558");
                        colors.add("#594A41");
                        colors.add("#C39A6B");
                        colors.add("#A87B4F");
                        colors.add("#8A5D3B");
                        colors.add("#744C28");
                        colors.add("#603813");
                        colors.add("#3B2314");
                        colors.add("#404041");
                        colors.add("#58585B");
                        colors.add("#6D6E70");
                        colors.add("#808284");
                        colors.add("#939597");
                        colors.add("#65C8D0");
                        colors.add("#838BC5");
                        colors.add("#BA9BC9");
                        colors.add("#C2922D");
                        colors.add("#CCA349");
                        colors.add("#5D6A68");
                        colors.add("#848D8C");

                        // Each palette string becomes one grid cell in order, so a click position
                        // indexes straight into colorAdapter.getColors().
                        colorAdapter = new FontColorAdapter(HomeEditActivity.this, colors);
                        colorGrid.setAdapter(colorAdapter);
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

        // A palette click recolors the input, stores the string in textColor for future text
        // stickers, and recolors the selected text sticker if there is one.
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                textInput.setTextColor(Color.parseColor((String) colorAdapter.getColors().get(position)));
                textColor = (String) colorAdapter.getColors().get(position);

                if (selectedText != null) {
                    selectedText.setTextColor(textColor);
                }
            }
        });
        // Loads the clicked font from assets into the input; the selected text sticker receives
        // only the file name.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fontsList/" + fontAdapter.getFontFiles()[position]);
                textInput.setFont(font, fontAdapter.getFontFiles()[position]);
                if (selectedText != null) {
                    selectedText.setFontName(fontAdapter.getFontFiles()[position]);
                }

            }
        });
        findViewById(R.id.j3).setOnClickListener(menuClickListener);
        // Adds the typed text as a new sticker: it needs non-empty input, clears the current
        // selection's handles, adds the view to canvasContainer and textItems, closes the text
        // panels, shows ko and makes the new sticker selectedText.
        findViewById(R.id.i_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (textInput.getText().toString() != null && !textInput.getText().toString().isEmpty()) {
                    if (selectedItem != null) {
                        selectedItem.deselect();
                    }
                    if (selectedText != null) {
                        selectedText.hideHandles();
                    }
                    // The sticker takes the input's current text, textColor and the font file name
                    // last chosen in the input.
                    TextStickerView text = new TextStickerView(HomeEditActivity.this, HomeEditActivity.this, textInput.getText().toString(), textColor, textInput.fontFileName);
                    canvasContainer.addView(text);
                    textItems.add(text);
                    findViewById(R.id.kj).setVisibility(View.GONE);
                    findViewById(R.id.kh).setVisibility(View.GONE);
                    findViewById(R.id.kd).setVisibility(View.GONE);
                    findViewById(R.id.ko).setVisibility(View.VISIBLE);
                    selectedText = text;
                }
            }
        });
        // consumes clicks so they do not fall through to the canvas
        findViewById(R.id.gj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loadingImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        // The first request uses currentPage 1, so onCategoryReceived replaces the list and
        // installs the scroll listener.
        loadCategories();

        // Screen size is read again; the local screenWidth shadows the field.
        display.getSize(screenSize);
        int screenWidth = screenSize.x;
        // Each horizontal list is one 5.5th of the screen width tall, truncated: 1080 / 5.5 =
        // 196.36, so 196 px.
        categoryList.getLayoutParams().height = (int) ((float) screenWidth / 5.5f);
        frameList.getLayoutParams().height = (int) ((float) screenWidth / 5.5f);

        // A photo handed on under KEY_LINK_SDCARD is shown; without one the picker opens
        // (request 10001).
        if (imagePath != null && !imagePath.isEmpty())
            reloadImage();
        else
            openPickImage();

        // The canvas layers all get fitSize16x9 of the screen, and photoView is given the
        // foreground view after it has been sized.
        canvasSize = DisplayUtils.fitSize16x9(screenSize.x, screenSize.y);
        findViewById(R.id.gc).getLayoutParams().width = canvasSize[0];
        findViewById(R.id.gc).getLayoutParams().height = canvasSize[1];
        foreground.getLayoutParams().width = canvasSize[0];
        foreground.getLayoutParams().height = canvasSize[1];
        photoView.setForeGroundView(foreground);
        canvasBackground.getLayoutParams().width = canvasSize[0];
        canvasBackground.getLayoutParams().height = canvasSize[1];
        photoView.getLayoutParams().width = canvasSize[0];
        photoView.getLayoutParams().height = canvasSize[1];
        foreground.getLayoutParams().width = canvasSize[0];
        foreground.getLayoutParams().height = canvasSize[1];
        photoView.setForeGroundView(foreground);
    }

    /**
     * Shows or hides the full-screen loading layer; showing sets the animation drawable again and
     * starts it, hiding stops it only if it is running.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.a1));
            loadingImage.setImageResource(R.drawable.cx);
            // The cast requires R.drawable.cx to be an AnimationDrawable, or showing the overlay
            // throws.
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
        return R.layout.bk;
    }

    /**
     * Renders the capture view on the main thread before the task runs, writes it through
     * ImageSaver on the worker thread, then records the result and closes the editor.
     */
    public class SaveCaptureTask extends AsyncTask<Void, Integer, Void> {
        Bitmap capturedBitmap = null;
        String savedPath = "";

        @Override
        protected void onPreExecute() {
            if (selectedItem != null) {
                selectedItem.deselect();
            }
            if (selectedText != null) {
                selectedText.hideHandles();
            }
            // Rendering is done here because view drawing must stay on the main thread; only the
            // file write runs in doInBackground.
            CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            // scale the capture so its longer side reaches about 3000px, never below 1x
            int defaultImageLength = 3000;
            int target = captureView.getLayoutParams().width > captureView.getLayoutParams().height ? captureView.getLayoutParams().width : captureView.getLayoutParams().height;
            // Both operands are int, so the quotient is truncated before it becomes a float: a
            // canvas whose longer side is 1080 gives 3000 / 1080 = 2, and one whose longer side is
            // 1600 gives 1.
            float rate = defaultImageLength / target;
            if (rate < 1)
                rate = 1;
            // Multiplying both sides by rate keeps the aspect ratio; with rate 2 a 608x1080 canvas
            // renders at 1216x2160.
            capturedBitmap = captureView.renderFrameBitmap((int) (captureView.getLayoutParams().width * rate), (int) (captureView.getLayoutParams().height * rate));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Timestamps are passed for both naming arguments; any exception is swallowed and
                // leaves savedPath empty for onPostExecute.
                savedPath = ImageSaver.saveBitmap(HomeEditActivity.this, capturedBitmap, System.currentTimeMillis() + "", System.currentTimeMillis() + "");
                requestGc();
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * If the save threw, savedPath is still empty here. An error message is then shown and
         * nothing is stored.
         */
        @Override
        protected void onPostExecute(Void result) {
            showLoading(false);
            if (savedPath == null || savedPath.isEmpty()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
                return;
            }
            // The toast is built before the database write and shown after it, whether or not the
            // record was stored; a failed write only prints its stack trace.
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.d0) + " " + savedPath, Toast.LENGTH_LONG);

            try {
                // The saved path fills three of the record's string fields, together with the
                // value ImageSaver.lastSavedImageUri holds after the save.
                FrameDataStore.getInstance(getApplicationContext()).saveImage(savedPath, savedPath, null, savedPath, ImageSaver.lastSavedImageUri, 0);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // The editor closes after every successful save.
            finish();
        }
    }

    /**
     * The 50 ms delay lets the overlay draw before the filter runs on the main thread. index must
     * be within the list buildFilterList returns.
     */
    @Override
    public void onColorSelected(final int index) {
        showLoading(true);
        final android.os.Handler spainHandler = new android.os.Handler();
        spainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> filters = buildFilterList((Bitmap) null);
                photoView.applyEffect(HomeEditActivity.this, filters.get(index), index);
                showLoading(false);
            }
        }, 50);

    }

    public void onReset() {
    }

    @Override
    public void onItemChanged(StickerImageView item) {
        imageItems.remove(item);
        selectedItem = null;
        if (item.getBmOrigin() != null) {
            item.getBmOrigin().recycle();
        }


        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);

            AnimationHelper.showWithAnimation(findViewById(R.id.ko), this, null);
        }

    }

    @Override
    public void onFrameHomeUpdated(ResponseGetFrameHome response) {
        if (response != null && !response.isError()) {
            totalItems = response.getTotal();

            if (currentPage == 1) {

                List<Frame> data = response.getData();
                if (data == null || data.size() < 1) {
                    data = new ArrayList();
                }
                frameAdapter.setFrames(data);
                toolPanel.setVisibility(View.GONE);

                AnimationHelper.showWithAnimation(findViewById(R.id.h6), this, null);
            } else {

                if (response.getData() != null && response.getData().size() > 0)
                    frameAdapter.addFrames(response.getData());
            }

        }
    }

    @Override
    public void onEmpty() {
        loadingDialog = new StickerPickerDialog(this, this, cateId);
        loadingDialog.show();
    }

    @Override
    public void onCategoryEmpty() {

    }

    /**
     * Sets one of two messages on the status text depending on the flag and makes it visible.
     */
    public void showStatus(boolean hasImage) {
        if (hasImage) {
            statusText.setText(getResources().getString(R.string.db));
        } else {
            statusText.setText(getResources().getString(R.string.fx));
        }
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a category request with the current credentials, currentPage and pageCount, and runs
     * it with this activity as both context and callback.
     */
    public void loadCategories() {
        RequestGetCategory requestGetCategory = new RequestGetCategory(getAuthenticated());
        requestGetCategory.setPage(currentPage);
        requestGetCategory.setPage_count(pageCount);

        new GetCategoryStickerTask(this, this).execute(requestGetCategory);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(boolean hasImage) {

        showStatus(hasImage);
    }


    /**
     * Requests stickers of cateId; the page is fixed at 1, unlike the category requests that
     * follow currentPage.
     */
    public void loadStickers() {
        RequestGetSticker requestGetSticker = new RequestGetSticker(getAuthenticated());
        requestGetSticker.setPage(1);
        requestGetSticker.setCateId(cateId);
        requestGetSticker.setPage_count(pageCount);
        new StickerTask(this, this).execute(requestGetSticker);
    }

    @Override
    public void onRefresh() {
        hideKeyboard();
        findViewById(R.id.kh).setVisibility(View.GONE);
        findViewById(R.id.kj).setVisibility(View.GONE);
        if (findViewById(R.id.ko).getVisibility() == View.GONE) {
            findViewById(R.id.kd).setVisibility(View.GONE);

            findViewById(R.id.h6).setVisibility(View.GONE);
            findViewById(R.id.h3).setVisibility(View.GONE);
            findViewById(R.id.gj).setVisibility(View.GONE);
            findViewById(R.id.kl).setVisibility(View.GONE);

            AnimationHelper.showWithAnimation(findViewById(R.id.ko), this, null);
        }
        if (selectedText != null) {
            selectedText.hideHandles();
        }
        if (selectedItem != null) {
            selectedItem.deselect();
        }
        selectedItem = null;
        selectedText = null;
        if (photoView.getmImages().size() > 0) {
            // The top photo is the last entry of getmImages, and its locked flag chooses the
            // status message.
            showStatus(((PhotoSortrView.ImageItem) photoView.getmImages().get(photoView.getmImages().size() - 1)).locked);
        }
    }

    @Override
    public void onFrameHomeUpdateDone() {

    }

    /**
     * Starts ShareImageTask; the caller has already shown the loading overlay.
     */
    public void shareImage() {
        ShareImageTask task = new ShareImageTask();
        task.execute();
    }

    /**
     * Captures the canvas on the main thread, writes it as a PNG under the external storage root,
     * swaps it in as the current temp file and opens the system chooser to share it.
     */
    public class ShareImageTask extends AsyncTask<Void, Integer, Void> {
        Bitmap bitmap = null;
        boolean failed = false;


        @Override
        protected void onPreExecute() {
            if (selectedItem != null) {
                selectedItem.deselect();
            }
            if (selectedText != null) {
                selectedText.hideHandles();
            }
            CaptureView captureView = (CaptureView) findViewById(R.id.gc);
            // Unlike SaveCaptureTask, no target size is passed, so the capture is not scaled up.
            bitmap = captureView.captureBitmap();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard, "Share Frame Selfie");
                // The return value is ignored. If the directory cannot be made, opening the stream
                // throws and the inner catch marks the share as failed.
                dir.mkdirs();
                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(dir, fileName);
                // Screens with either side above 1200 px pass 50 as the compress quality, all
                // others 100.
                int size = ScreenUtils.getScreenWidth(HomeEditActivity.this) > 1200 || ScreenUtils.getScreenHeight(HomeEditActivity.this) > 1200 ? 50 : 100;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, size, fos);
                    fos.flush();

                } catch (Exception e) {
                    failed = true;
                    // The partial file is deleted and tempPath is left unchanged, so the file from
                    // the previous share stays in place.
                    file.delete();
                    return null;
                } finally {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // drop the previously shared temp file
                if (tempPath != null && !tempPath.isEmpty()) {
                    File oldFile = new File(tempPath);
                    if (oldFile.exists() && oldFile.isFile()) {
                        oldFile.delete();
                    }
                }
                // Written on the worker thread and read in onPostExecute, which AsyncTask runs
                // after doInBackground has returned.
                tempPath = file.getAbsolutePath();
                requestGc();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showLoading(false);
            // A failed write shows the failure toast and skips the chooser.
            if (failed) {
                Toast.makeText(HomeEditActivity.this, getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(tempPath);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.gv));
            shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.gv));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.gv));
            // The stream is a file Uri that points to the PNG just written.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            Intent chooserIntent= new Intent(shareIntent);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntent);

            // createChooser wraps the send intent so the system shows an app picker titled with
            // the share string.
            startActivity(Intent.createChooser(chooserIntent, getResources().getString(R.string.gv)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Requests 111 and 5555 are handled alike: data must carry a FRAME parcelable, whose
        // source, category, style, id and mask id are forwarded to HomeEditActivitys before this
        // activity finishes.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            Frame frame = data.getParcelableExtra("FRAME");
            Intent intent = new Intent(this, HomeEditActivitys.class);
            intent.putExtra("KEY_LINK_URI", frame.getSource());
            intent.putExtra("KEY_CATE_ID", frame.getCate_id());
            intent.putExtra("KEY_FRAME_STYLE", frame.getPos());
            intent.putExtra("KEY_FRAME_ID", frame.getId());
            intent.putExtra("KEY_MASK_ID", frame.getMaskId());
            startActivity(intent);
            finish();
        } else if (requestCode == 5555 && resultCode == Activity.RESULT_OK) {
            Frame frame = data.getParcelableExtra("FRAME");
            Intent intent = new Intent(this, HomeEditActivitys.class);
            intent.putExtra("KEY_LINK_URI", frame.getSource());
            intent.putExtra("KEY_CATE_ID", frame.getCate_id());
            intent.putExtra("KEY_FRAME_STYLE", frame.getPos());
            intent.putExtra("KEY_FRAME_ID", frame.getId());
            intent.putExtra("KEY_MASK_ID", frame.getMaskId());
            startActivity(intent);
            finish();
        }

        // The crop result is handled for any result code; the overlay is shown first and
        // handleCropResult runs 50 ms later on the main thread.
        if (requestCode == 203) {
            showLoading(true);
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleCropResult(resultCode, data);
                }
            }, 50);

        } else if (resultCode == RESULT_OK && requestCode == 10001) {

            // Decoding runs off the main thread, and every outcome goes back through
            // messageHandler: 0 at the start shows the overlay, then 1 with the bitmap or 3 on
            // failure.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    messageHandler.sendEmptyMessage(0);
                    // A missing or empty path extra is reported as a failure with message 3 rather
                    // than decoding nothing.
                    if (data.getStringExtra("path") != null && !data.getStringExtra("path").isEmpty()) {
                        try {
                            imagePath = data.getExtras().getString("path", "");

                            int reqWidth = screenSize.x;
                            int reqHeight = screenSize.y;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            // Same two-pass decode as in handleCropResult: bounds first, then
                            // pixels at the truncated sample size.
                            float rate = DisplayUtils.calculateInSampleSize(options, 640, 960);
                            BitmapFactory.Options options2 = new BitmapFactory.Options();
                            options2.inSampleSize = (int) rate;
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options2);

                            Message msg1 = messageHandler.obtainMessage();
                            msg1.what = 1;
                            msg1.obj = bitmap;
                            messageHandler.sendMessage(msg1);
                        } catch (Exception e) {
                            messageHandler.sendEmptyMessage(3);
                        }
                    } else
                        messageHandler.sendEmptyMessage(3);
                }
            });
            t.start();
        }
        // The superclass is called for every request code after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes imagePath on the main thread with the same two-pass sampling, adds it at the screen
     * center and clears every selection. Any exception is swallowed, so a bad path leaves the
     * canvas without a photo and without a message.
     */
    public void reloadImage() {
        try {
            Logger.error("originalFilePath", imagePath);

            int reqWidth = screenSize.x;
            int reqHeight = screenSize.y;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            float rate = DisplayUtils.calculateInSampleSize(options, 640, 960);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = (int) rate;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options2);

            int x = screenSize.x / 2;
            int y = screenSize.y / 2;
            photoView.addImage(this, bitmap, x, y, imagePath);

            if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
                }
            }

            for (StickerImageView iv : imageItems) {
                iv.deselect();
            }
            for (TextStickerView tv : textItems) {
                tv.hideHandles();
            }

            selectedItem = null;
            selectedText = null;
            statusText.setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }

    /**
     * Closes one layer per press, innermost first: tip, color grid, font grid, text panel, tool
     * panel, frame list (which returns to the tool panel), popup, gj, kl; only when none is open
     * does the screen finish.
     */
    @Override
    public void onBackPressed() {
        if (tipImage.getVisibility() == View.VISIBLE) {
            tipImage.setVisibility(View.GONE);
        } else if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kj).setVisibility(View.GONE);
        } else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kh).setVisibility(View.GONE);
        } else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
        } else if (toolPanel.getVisibility() == View.VISIBLE) {
            toolPanel.setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
        } else if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
            findViewById(R.id.h6).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(toolPanel, HomeEditActivity.this, null);
        } else if (editPopup != null && editPopup.isShowing()) {
            editPopup.dismiss();
        } else if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
            findViewById(R.id.gj).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
        } else if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kl).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempPath != null && !tempPath.isEmpty()) {
            File file = new File(tempPath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        photoView.clearImages();
        // Walking backward lets each entry be removed without shifting the ones still to be
        // visited; remove is given the object, not the index.
        for (int i = imageItems.size() - 1; i >= 0; i--) {
            imageItems.get(i).setVisibility(View.GONE);
            imageItems.get(i).imageView.setImageDrawable(null);
            if(imageItems.get(i).getBmOrigin() != null)
            imageItems.get(i).getBmOrigin().recycle();
            imageItems.remove(imageItems.get(i));

        }
    }

    public void applyFullScreen() {
        // Hides the status and navigation bars in sticky immersive mode; tapping bottomPanel calls
        // this again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The placeholder left after a photo is deleted picks a new photo (request 10001).
     */
    @Override
    public void onViewItemSelected(ViewItem view) {
        openPickImage();
    }

    /**
     * Clears both selections, hides the keyboard, closes the text panel kd in favor of ko and
     * hides both grids, like a canvas touch but leaving the status text and foreground as they
     * are.
     */
    @Override
    public void onEmptyHook() {
        if (selectedText != null) {
            selectedText.hideHandles();
        }
        if (selectedItem != null) {
            selectedItem.deselect();
        }
        selectedItem = null;
        selectedText = null;
        hideKeyboard();
        if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kd).setVisibility(View.GONE);
            AnimationHelper.showWithAnimation(findViewById(R.id.ko), HomeEditActivity.this, null);
        }
        findViewById(R.id.kh).setVisibility(View.GONE);
        findViewById(R.id.kj).setVisibility(View.GONE);
    }

}
