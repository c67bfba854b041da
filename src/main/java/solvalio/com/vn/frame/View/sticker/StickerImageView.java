/*
 * Shows a sticker image with a push handle and a delete handle, built either from saved sticker
 * data or from a bitmap in memory. The saved-data constructor restores each child's size and
 * margins as stored, loads the image in the background, mirrors it if the saved flip flag is set,
 * and never runs the measure-time layout. The bitmap constructor shrinks the image to fit a third
 * of the screen width and leaves placement to the first measure pass, which centres it and shows
 * the handles. Both constructors give the same touch listeners, with eraseData shared with the
 * image's listener. The delete handle hides the sticker, clears its image and notifies the change
 * listener.
 */
package solvalio.com.vn.frame.View.sticker;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.callback.ItemChangeListener;
import solvalio.com.vn.frame.callback.ItemSelectListener;
import solvalio.com.vn.frame.fetch.ImageDownloadTask;
import solvalio.com.vn.frame.model.DataEarse;
import solvalio.com.vn.frame.model.JsonStickerImage;
import solvalio.com.vn.frame.util.Logger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class StickerImageView extends LinearLayout {
    public Context context;
    public ImageView pushView;
    public ImageView imageView;
    public ImageView deleteView;
    /**
     * Displayed image size; layoutChildren uses it to place the push handle at the far corner.
     */
    private float imgWidth;
    private float imgHeight;
    /**
     * Size of the push handle; layoutChildren gives the delete handle the same size.
     */
    private float pushWidth;
    private float pushHeight;
    public ItemChangeListener listener;
    private boolean centered = true;
    private boolean flipped = false;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * The bitmap as first received, before any flip; layoutChildren shows it. bitmap holds the
     * current, possibly mirrored, one.
     */
    private Bitmap originalBitmap;
    private DataEarse eraseData = new DataEarse();
    public String path;

    /**
     * When true, onMeasure skips ensureLayout, so stored or earlier geometry is not overwritten.
     */
    public boolean measured;
    private Bitmap bitmap = null;

    /**
     * Identifier from the caller or the saved data; it is also the position handed to the download
     * task.
     */
    public int stickerId;

    private boolean sizeApplied;


    // sticker restored from its saved description, image loaded from its path
    public StickerImageView(final Activity context, ItemSelectListener listener, JsonStickerImage jsonSticker, ItemChangeListener callback) {

        super(context);
        // Restored stickers already carry their margins, so measure-time layout is turned off for
        // them.
        measured = true;
        View child = View.inflate(context, R.layout.eb, null);
        addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerId = 0;
        pushView = (ImageView) child.findViewById(R.id.nc);
        imageView = (ImageView) child.findViewById(R.id.nb);
        deleteView = (ImageView) child.findViewById(R.id.nd);
        this.flipped = jsonSticker.isFlip();
        this.imgHeight = jsonSticker.getImgHeight();
        this.stickerId = jsonSticker.getStickerId();
        this.imgWidth = jsonSticker.getImgWidth();
        this.pushHeight = jsonSticker.getJsonStickerPush().getPushHeight();
        this.pushWidth = jsonSticker.getJsonStickerPush().getPushWidth();
        this.context = context;

        // Image size and margins come straight from the saved data; the rotation is applied as
        // well.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = jsonSticker.getImgWidth();
        lp.height = jsonSticker.getImgHeight();
        lp.leftMargin = jsonSticker.getLeftMargin();
        lp.topMargin = jsonSticker.getTopMargin();
        final ProgressBar progressBar = (ProgressBar) child.findViewById(R.id.ne);
        Logger.error("imgHeight+With", jsonSticker.getImgHeight() + "," + jsonSticker.getImgWidth());
        imageView.setRotation(jsonSticker.getRotation());
        imageView.setLayoutParams(lp);

        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) pushView.getLayoutParams();
        llp.width = jsonSticker.getJsonStickerPush().getPushWidth();
        llp.height = jsonSticker.getJsonStickerPush().getPushHeight();
        llp.leftMargin = jsonSticker.getJsonStickerPush().getLeftMargin();
        llp.topMargin = jsonSticker.getJsonStickerPush().getTopMargin();
        pushView.setLayoutParams(llp);

        // The delete handle has its own saved size, unlike the bitmap path, where both handles
        // share pushWidth and pushHeight.
        FrameLayout.LayoutParams dlp = (FrameLayout.LayoutParams) deleteView.getLayoutParams();
        dlp.width = jsonSticker.getJsonStickerDelete().getDeleteWidth();
        dlp.height = jsonSticker.getJsonStickerDelete().getDeleteHeight();
        dlp.leftMargin = jsonSticker.getJsonStickerDelete().getLeftMargin();
        dlp.topMargin = jsonSticker.getJsonStickerDelete().getTopMargin();
        deleteView.setLayoutParams(dlp);

        this.listener = callback;
        pushView.setOnTouchListener(new DualHandleTouchListener(imageView, deleteView));

        // eraseData is the same instance in both constructors, so the erase listener keeps working
        // on this sticker's object.
        imageView.setOnTouchListener(new EraseDragTouchListener(context, pushView, deleteView, listener, this, eraseData));
        deleteView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setVisibility(View.GONE);
                    imageView.setImageDrawable(null);
                    StickerImageView.this.listener.onItemChanged(StickerImageView.this);
                }
                return true;
            }
        });
        // The image arrives in a callback after the constructor returns, and until then the
        // progress bar is shown. A null bitmap leaves the spinner visible and path unset.
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask((BaseActivity) context, new ImageLoadCallback() {
            @Override
            public void onLoadStarted() {
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onImageLoaded(final Bitmap bitmap, final String filePath, int position) {
                if (bitmap != null) {
                    path = filePath;
                    StickerImageView.this.bitmap = bitmap;
                    originalBitmap = bitmap;
                    if (flipped == true) {
                        Logger.error("is flip", "true");
                        Matrix matrix = new Matrix();
                        // A scale of -1 on x mirrors the image horizontally, which rebuilds the
                        // saved flip from the unflipped file.
                        matrix.preScale(-1.0f, 1.0f);
                        Bitmap b2 = Bitmap.createBitmap(StickerImageView.this.bitmap, 0, 0, StickerImageView.this.bitmap.getWidth(),
                                StickerImageView.this.bitmap.getHeight(), matrix, false);
                        // createBitmap may hand back its source unchanged; the source is recycled
                        // only when a separate copy was made, so the displayed bitmap stays valid.
                        if (b2 != StickerImageView.this.bitmap) {
                            StickerImageView.this.bitmap.recycle();
                            StickerImageView.this.bitmap = b2;
                        }
                    }
                    imageView.setImageBitmap(StickerImageView.this.bitmap);
                    progressBar.setVisibility(GONE);
                }
            }
        });
        imageDownloadTask.setPosition(jsonSticker.getStickerId());
        imageDownloadTask.execute(new String[]{jsonSticker.getPath()});


        // Restored stickers start unselected, with both handles hidden.
        this.deselect();
        init();
    }

    // sticker built from a bitmap already in memory
    public StickerImageView(Activity context, ItemSelectListener listener, Bitmap bm, ItemChangeListener callback, String path, int stickerId) {

        super(context);
        int scale = 1;
        this.centered = true;
        this.bitmap = bm;
        this.path = path;
        this.context = context;
        this.centered = true;
        this.originalBitmap = bm;
        this.stickerId = stickerId;
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        /** shrink until the width fits into a third of the screen width */
        while ((bm.getWidth() / scale) > (width / 3)) {

            scale++;
        }
        // Example: on a 1080-pixel-wide screen the limit is 360, and a 1000-pixel bitmap goes
        // through scale 2 (500) to 3 (333). The height is divided by the same factor, so the
        // aspect ratio holds up to integer rounding.
        this.imgHeight = bm.getHeight() / scale;
        this.imgWidth = bm.getWidth() / scale;
        // Both handles use one dimension resource, so they are square and the same size.
        this.pushWidth = getResources().getDimension(R.dimen.gq);
        this.pushHeight = getResources().getDimension(R.dimen.gq);

        this.offsetX = 0;
        this.offsetY = 0;
        View child = View.inflate(context, R.layout.eb, null);
        addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pushView = (ImageView) child.findViewById(R.id.nc);
        imageView = (ImageView) child.findViewById(R.id.nb);
        deleteView = (ImageView) child.findViewById(R.id.nd);
        imageView.getLayoutParams().height = (int) imgHeight;
        imageView.getLayoutParams().width = (int) imgWidth;


        this.listener = callback;

        pushView.setOnTouchListener(new DualHandleTouchListener(imageView, deleteView));
        imageView.setOnTouchListener(new EraseDragTouchListener(context, pushView, deleteView, listener, this, eraseData));
        deleteView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setVisibility(View.GONE);
                    imageView.setImageDrawable(null);
                    StickerImageView.this.listener.onItemChanged(StickerImageView.this);
                }
                return true;
            }
        });
        init();

    }

    /**
     * Runs once on the first measure with layout params. It shows originalBitmap and selects the
     * sticker, so a new sticker appears with its handles visible.
     */
    private void layoutChildren(int parentWidth, int parentHeight) {
        int top = 0, left = 0;
        if (originalBitmap != null) {
            imageView.setImageBitmap(originalBitmap);
            select();
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = (int) imgWidth;
        lp.height = (int) imgHeight;
        // Centring uses the parent size from ensureLayout: an image 300 wide in a 1080-wide parent
        // gets left 540 - 150 = 390.
        if (centered) {

            left = parentWidth / 2 - lp.width / 2;
            top = parentHeight / 2 - lp.height / 2;
        } else {

            // Offsets are used only when positive; otherwise that side stays at 0.
            if (offsetX > 0) {
                left = offsetX;
            }

            if (offsetY > 0) {
                top = offsetY;
            }
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        imageView.setLayoutParams(lp);

        FrameLayout.LayoutParams lpp = (FrameLayout.LayoutParams) pushView.getLayoutParams();
        lpp.width = (int) pushWidth;
        lpp.height = (int) pushHeight;
        // The push handle is centred on the image's bottom-right corner.
        lpp.leftMargin = (int) (lp.leftMargin + imgWidth - pushWidth / 2f);
        lpp.topMargin = (int) (lp.topMargin + imgHeight - pushHeight / 2f);
        pushView.setLayoutParams(lpp);

        FrameLayout.LayoutParams lpd = (FrameLayout.LayoutParams) deleteView.getLayoutParams();
        lpd.width = (int) pushWidth;
        lpd.height = (int) pushHeight;
        // The delete handle is centred on the image's top-left corner.
        lpd.leftMargin = (int) (left - pushWidth / 2f);
        lpd.topMargin = (int) (top - pushHeight / 2f);
        deleteView.setLayoutParams(lpd);
    }

    public boolean isFlipped() {
        return flipped;
    }

    private void init() {
    }

    /**
     * Expects bitmap to be set. Afterwards getBmOrigin returns null and the whole sticker is
     * hidden.
     */
    public synchronized void recycle() {
        bitmap.recycle();
        bitmap = null;
        setVisibility(GONE);
    }

    /**
     * Unselected look: a different background, with both handles gone, so they can no longer be
     * touched.
     */
    public void deselect() {
        imageView.setBackgroundResource(R.drawable.bp);
        deleteView.setVisibility(GONE);
        pushView.setVisibility(GONE);

    }

    public void select() {
        imageView.setBackgroundResource(R.drawable.cv);
        deleteView.setVisibility(VISIBLE);
        pushView.setVisibility(VISIBLE);

    }

    /**
     * Returns the current, possibly mirrored, bitmap rather than originalBitmap.
     */
    public Bitmap getBmOrigin() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            ensureLayout(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Runs layoutChildren at most once, and only after layout params exist. MATCH_PARENT
     * dimensions are taken from the measure spec.
     */
    private void ensureLayout(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams() == null) {
        } else if (!sizeApplied) {
            sizeApplied = true;
            layoutChildren(
                    getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.getSize(widthMeasureSpec) : getLayoutParams().width,
                    getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.getSize(heightMeasureSpec) : getLayoutParams().height
            );

        }
    }

    /**
     * Each call toggles flipped, so isFlipped follows how many times a replacement was set. The
     * given bitmap replaces the displayed one.
     */
    public void setBmOrigin(Bitmap bmOrigin) {
        if (flipped == true) {
            flipped = false;
        } else {
            flipped = true;
        }


        Bitmap bm = this.bitmap;
        this.bitmap = bmOrigin;
        imageView.setImageBitmap(this.bitmap);
        // The old bitmap is recycled only when a different one came in, so passing the current
        // bitmap back leaves it usable.
        if (bm != bmOrigin) {
            bm.recycle();

        }

    }
}
