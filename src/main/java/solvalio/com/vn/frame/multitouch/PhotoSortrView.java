/*
 * Multitouch photo editing view: it keeps a stack of ImageItem bitmaps that the user drags, scales
 * and rotates, and can lock, filter through GPUImage and adjust for brightness and contrast.
 * Touches go to a MultiTouchController, which calls back hitTest, selectItem, dispatchTransform
 * and transformItem. List order is stacking order, and most operations act on the last element,
 * the top image. Each item may hold three bitmaps: the original, a cached copy with the latest GPU
 * filter, and an effect copy with brightness and contrast applied over the cached or original one;
 * the drawable shows whichever was set most recently.
 */
package solvalio.com.vn.frame.multitouch;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.ForeGroundView;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BooleanCallback;
import solvalio.com.vn.frame.callback.RefreshListener;
import solvalio.com.vn.frame.util.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

public class PhotoSortrView extends View implements MultiTouchController.MultiTouchListener {

    public ForeGroundView foreGroundView;
    private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    private MultiTouchController<ImageItem> touchController = new MultiTouchController<ImageItem>(this);
    private MultiTouchController.PointerState touchState = new MultiTouchController.PointerState();
    private RefreshListener handlerSelectImage;
    /**
     * Receives the new lock state each time toggleLock flips it; must be set before toggleLock
     * runs on a non-empty list.
     */
    private BooleanCallback handlerLockImg;

    private boolean showOverlay = true;
    // Bit flags for the touch controller; bit 2 enables separate x/y scaling
    private int transformFlags = 1;
    private ImageItem selectedItem = null;

    private Bitmap effectBitmap = null;

    /**
     * One image in the stack, with its bitmaps, lock flag, adjustment values and a transform kept
     * as center, per-axis scale, radians and unrotated bounds.
     */
    public class ImageItem {
        private int intrinsicWidth;
        private int intrinsicHeight;
        private int screenWidth;
        private int screenHeight;

        /**
         * setBright stores its input minus 255, so 0 here means unchanged; contrast starts at 100.
         * locked blocks touch transforms but not selection.
         */
        public int brightness = 0;
        public float contrast = 100f;
        public boolean locked = false;

        /**
         * True until the first layout, which places the item at the given center at scale 1 with
         * no rotation; later layouts keep the user's transform.
         */
        private boolean needsFit;
        private Drawable drawable;

        /**
         * The item owns these bitmaps: setCachedBitmap and setEffectBitmap recycle what they
         * replace and release recycles all three, so a bitmap handed in must not be used elsewhere
         * afterwards.
         */
        private Bitmap originalBitmap;
        private Bitmap cachedBitmap;
        private Bitmap effectBitmap;

        private float centerX;
        private float centerY;
        private float scaleX;
        private float scaleY;
        private float rotation;
        private float left;
        private float right;
        private float top;
        private float bottom;
        /**
         * Path given when the image was added; getPathSelect returns it for the top image.
         */
        private String path = "";

        /**
         * Filter type last passed to applyEffect for this item; -1 until a filter is applied.
         */
        public int effectType = -1;

        public ImageItem(Bitmap bitmap, Resources res, String resPath) {
            originalBitmap = bitmap;
            needsFit = true;
            path = resPath;
            updateScreenSize(res);
        }

        /**
         * Orders the display size by the configured orientation: the larger side is the width in
         * landscape and the height in portrait. A 1080×1920 display gives 1080 wide and 1920 high
         * in portrait, whichever way the metrics report it.
         */
        private void updateScreenSize(Resources res) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            screenWidth = (int) (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels));
            screenHeight = (int) (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels));
        }

        public Bitmap getOriginalBitmap() {
            return originalBitmap;
        }

        /**
         * Refreshes the screen size so the bounds check follows the current orientation, builds a
         * drawable from the original bitmap only when none exists yet, and reads the drawable's
         * intrinsic size, which BitmapDrawable scales by density.
         */
        public void layout(Resources res, int centerX, int centerY) {
            updateScreenSize(res);

            if (drawable == null) {
                drawable = new BitmapDrawable(getResources(), originalBitmap);
            }

            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();

            if (needsFit) {
                float minScale = (float) ((float) Math.max(screenWidth, screenHeight) / Math.max(intrinsicWidth, intrinsicHeight) * 0.5);
                needsFit = false;
                // First layout only: centers the item on the given point at its natural size.
                updateTransform(
                        centerX, centerY,
                        1.0f, 1.0f, (float) 0);
            }
        }

        /**
         * Recycles the old cached bitmap and the current effect bitmap, so a new filter drops any
         * brightness or contrast result; the drawable then shows the filtered image.
         */
        public void setCachedBitmap(Bitmap cachedBitmap) {
            if (this.cachedBitmap != null) {
                this.cachedBitmap.recycle();
            }
            if (effectBitmap != null) {
                effectBitmap.recycle();
            }
            this.cachedBitmap = cachedBitmap;
            drawable = new BitmapDrawable(getResources(), this.cachedBitmap);
        }


        /**
         * The canvas is rotated about the bounds' center with radians converted to degrees; save
         * and restore keep that rotation from reaching later items.
         */
        public void draw(Canvas canvas) {
            canvas.save();
            float centerX = (left + right) / 2;
            float centerY = (top + bottom) / 2;
            drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            canvas.translate(centerX, centerY);
            canvas.rotate(rotation * 180 / (float) Math.PI);
            canvas.translate(-centerX, -centerY);

            drawable.draw(canvas);
            canvas.restore();
        }

        /**
         * Tests the unrotated rectangle, so a rotated image is hit through its bounds before
         * rotation.
         */
        public boolean containsPoint(float x, float y) {

            return (x >= left && x <= right && y >= top && y <= bottom);

        }

        /**
         * Commits all fields only when the new bounds leave 100px inside the screen, so a refused
         * move returns false and changes nothing. Example: a centerY of 1900 with half-height 100
         * gives newTop 1800, under the 1820 limit for a 1920-high screen, so it passes. On success
         * the outer view is also invalidated.
         */
        public boolean updateTransform(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
            float rad_angle = (intrinsicWidth / 2 * scaleX);
            float rad_height = (intrinsicHeight / 2 * scaleY);

            float newLeft = centerX - rad_angle;
            float newTop = centerY - rad_height;
            float newRight = centerX + rad_angle;
            float newBottom = centerY + rad_height;
            // Keep at least 100px of the image inside the screen
            if (newLeft > screenWidth - 100 || newRight < 100 || newTop > screenHeight - 100 || newBottom < 100) {
                return false;
            }

            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotation = rotation;
            this.left = newLeft;
            this.top = newTop;
            this.right = newRight;
            this.bottom = newBottom;
            invalidate();
            return true;
        }

        /**
         * With bit 2 of transformFlags clear, as with the default 1, both axes take the single
         * uniform scale.
         */
        public boolean updateFromTouch(MultiTouchController.TouchTransform touchTransform) {
            return updateTransform(
                    touchTransform.getX(),
                    touchTransform.getY(),
                    (transformFlags & 2) != 0 ? touchTransform.getScaleX() : touchTransform.getScale(),
                    (transformFlags & 2) != 0 ? touchTransform.getScaleY() : touchTransform.getScale(),
                    touchTransform.getAngle());
        }

        public Bitmap getCachedBitmap() {
            return cachedBitmap;
        }

        /**
         * Recycles the previous adjustment result; the cached bitmap is kept so it stays the
         * source for the next adjustment.
         */
        public void setEffectBitmap(Bitmap bitmap) {
            if (effectBitmap != null) {
                effectBitmap.recycle();
            }
            effectBitmap = bitmap;
            drawable = new BitmapDrawable(getResources(), effectBitmap);
        }

        /**
         * The drawable is dropped too, so the item must be out of the list before the next draw;
         * removeTopImage and clearImages remove it first.
         */
        public void release() {
            drawable = null;
            if (originalBitmap != null) {
                originalBitmap.recycle();
            }
            if (effectBitmap != null) {
                effectBitmap.recycle();
            }
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }

        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public String getPath() {
            return path;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getRotation() {
            return rotation;
        }

    }


    public PhotoSortrView(Context context) {
        this(context, null);
    }

    public PhotoSortrView(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    public PhotoSortrView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.n));
    }

    private void drawOverlay(Canvas canvas) {
        if (touchState.isDown()) {
        }
    }

    @Override
    public Object hitTest(MultiTouchController.PointerState touchPoint) {
        return findItemAt(touchPoint);
    }

    /**
     * Flips the lock on the top image and reports the new state; does nothing on an empty list.
     */
    public void toggleLock() {
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            if (selectedItem.locked) {
                selectedItem.locked = false;
                handlerLockImg.onResult(selectedItem.locked);
            } else {
                selectedItem.locked = true;
                handlerLockImg.onResult(selectedItem.locked);
            }
        }
    }

    /**
     * Rebuilds brightness and contrast together from the filtered bitmap when there is one,
     * otherwise from the original, so repeated changes do not compound. Here contrast goes through
     * DisplayUtils.toPercent, while setBright converts the same stored value with toScale.
     */
    public void setContrast(float contrast) {
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            selectedItem.contrast = contrast;
            Bitmap bitmap = null;
            if (selectedItem.getCachedBitmap() != null) {
                bitmap = DisplayUtils.applyColorMatrix(selectedItem.getCachedBitmap(), DisplayUtils.toPercent((int) selectedItem.contrast), selectedItem.brightness);
            } else {
                bitmap = DisplayUtils.applyColorMatrix(selectedItem.getOriginalBitmap(), DisplayUtils.toPercent((int) selectedItem.contrast), selectedItem.brightness);
            }
            selectedItem.setEffectBitmap(bitmap);
            invalidate();
        }
    }

    public void setBright(int bright) {
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            // Example: input 255 stores 0, 300 stores 45 and 0 stores -255.
            selectedItem.brightness = bright - 255;
            Bitmap bitmap = null;
            if (selectedItem.getCachedBitmap() != null) {
                bitmap = DisplayUtils.applyColorMatrix(selectedItem.getCachedBitmap(), toScale((int) selectedItem.contrast), selectedItem.brightness);
            } else {
                bitmap = DisplayUtils.applyColorMatrix(selectedItem.getOriginalBitmap(), toScale((int) selectedItem.contrast), selectedItem.brightness);
            }
            selectedItem.setEffectBitmap(bitmap);
            invalidate();
        }
    }

    /**
     * Turns a percent into a factor: 100 gives 1.0 and 150 gives 1.5.
     */
    public float toScale(int value) {
        return (float) value * 0.01f;
    }

    /**
     * Moves the touched image to the end of the list, so it draws on top and is hit first, and
     * records it as selectedItem. handlerSelectImage must already be set.
     */
    public void selectItem(ImageItem item, MultiTouchController.PointerState touchPoint) {

        touchState.set(touchPoint);
        if (item != null) {
            images.remove(item);
            images.add(item);
            selectedItem = item;
            handlerSelectImage.onRefresh();
        }
        invalidate();
    }

    public void dispatchTransform(ImageItem item, MultiTouchController.TouchTransform touchTransform) {

        // Seeds the controller with the image's state so a gesture continues from there; the
        // single scale is the mean of both axes, so 1.0 and 2.0 give 1.5.
        touchTransform.set(item.getCenterX(), item.getCenterY(),
                (transformFlags & 2) == 0,
                ((item.getScaleX() + item.getScaleY()) / 2),
                (transformFlags & 2) != 0,
                item.getScaleX(),
                item.getScaleY(),
                (transformFlags & 1) != 0,
                item.getRotation());
    }

    /**
     * Filters always start from the original bitmap, so a new effect replaces an earlier one
     * instead of stacking. The result becomes the cached bitmap. Type 1 ignores the given filter
     * and uses the overlay blend set up with R.drawable.z.
     */
    public void applyEffect(Activity activity, GPUImageFilter filter, int type) {

        // The filter always renders from the top image's original bitmap.
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            images.get(images.size() - 1).effectType = type;
            GPUImage mGPUImage = new GPUImage(activity);
            mGPUImage.setImage(selectedItem.originalBitmap);
            if (type == 1) {
                GPUImageOverlayBlendFilter noiseFilter = new GPUImageOverlayBlendFilter();
                noiseFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.z));
                mGPUImage.setFilter(noiseFilter);
                mGPUImage.requestRender();
            } else {
                mGPUImage.setFilter(filter);
                mGPUImage.requestRender();
            }
            // The rendered bitmap becomes the cached one, which discards any brightness or
            // contrast bitmap; the stored values stay but are only re-applied when setBright or
            // setContrast runs again.
            Bitmap copy = mGPUImage.getBitmapWithFilterApplied();
            selectedItem.setCachedBitmap(copy);
            invalidate();
        }
    }

    /**
     * Appends the image on top, then lays out every item; only the new one still awaits its first
     * fit, so the others just refresh their screen size and keep their place.
     */
    public void addImage(Context context, Bitmap bitmap, int centerX, int centerY, String resPath) {
        Resources res = context.getResources();
        images.add(new ImageItem(bitmap, res, resPath));

        int n = images.size();
        for (int i = 0; i < n; i++) {
            ImageItem item = images.get(i);
            item.layout(context.getResources(), centerX, centerY);
        }

        invalidate();
    }

    @Override
    public void selectItem(Object item, MultiTouchController.PointerState touchPoint) {
        selectItem((ImageItem) item, touchPoint);
    }

    @Override
    public void dispatchTransform(Object item, MultiTouchController.TouchTransform touchTransform) {
        dispatchTransform((ImageItem) item, touchTransform);
    }

    public boolean transformItem(ImageItem item, MultiTouchController.TouchTransform touchTransform, MultiTouchController.PointerState touchPoint) {
        // A locked image returns false without updating touchState, so the controller treats the
        // move as refused; selectItem still raises a locked image.
        if (item.locked == false) {
            touchState.set(touchPoint);
            boolean ret = item.updateFromTouch(touchTransform);
            if (ret) {
                invalidate();
            }
            return ret;
        } else {
            return false;
        }
    }

    @Override
    public boolean transformItem(Object item, MultiTouchController.TouchTransform touchTransform, MultiTouchController.PointerState touchPoint) {
        return transformItem((ImageItem) item, touchTransform, touchPoint);
    }


    /**
     * Searches from the top of the stack down so the visible image under the finger wins. The
     * activity hook runs once for each image examined, before its test.
     */
    public ImageItem findItemAt(MultiTouchController.PointerState touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        ImageItem hit = null;
        for (int i = images.size() - 1; i >= 0; i--) {
            ImageItem item = images.get(i);
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).onEmptyHook();
            }
            if (item.containsPoint(x, y)) {
                return item;
            }
        }
        return hit;
    }

    //Delete top image only
    public void removeTopImage() {
        // The image leaves the list before release; selection then moves to the new top image when
        // one remains.
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            images.remove(selectedItem);
            selectedItem.release();
            if (images.size() > 0) {
                selectedItem = images.get(images.size() - 1);
            }
            invalidate();
        }
    }


    //Delete all
    public void clearImages() {
        // Walks from the end so each removal leaves the indices still to visit unchanged; each
        // image leaves the list before release.
        if (images.size() > 0) {
            for (int i = images.size() - 1; i >= 0; i--) {
                ImageItem item = images.get(i);
                images.remove(item);
                item.release();
                invalidate();
            }
        }
    }

    /**
     * Returns the top image's original bitmap, not its filtered or adjusted copy.
     */
    public Bitmap getBmForEffect() {
        Bitmap bitmap = null;
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            bitmap = selectedItem.getOriginalBitmap();
        }
        return bitmap;
    }

    public int getBright() {
        int bright = 0;
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            bright = selectedItem.brightness;
        }
        return bright;
    }

    /**
     * Gives 0 on an empty list, although an image's contrast starts at 100.
     */
    public float getContrast() {
        float contrast = 0;
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            contrast = selectedItem.contrast;
        }
        return contrast;
    }

    public BooleanCallback getHandlerLockImg() {
        return handlerLockImg;
    }

    public String getPathSelect() {
        String path = null;
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            path = selectedItem.getPath();
        }
        return path;
    }

    /**
     * Returns the live list, so changes made through it alter what is drawn and hit-tested.
     */
    public ArrayList<ImageItem> getmImages() {
        return images;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int n = images.size();
        for (int i = 0; i < n; i++) {
            ImageItem item = images.get(i);
            item.draw(canvas);
        }

        if (showOverlay) {
            drawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity hook runs on every touch event, before the controller handles it.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onEmptyHook();
        }
        return touchController.onTouchEvent(event);
    }

    public void setForeGroundView(ForeGroundView foreGroundView) {
        this.foreGroundView = foreGroundView;
    }

    public void setHandlerSelectImage(RefreshListener handlerSelectImage) {
        this.handlerSelectImage = handlerSelectImage;
    }

    public void setHandlerLockImg(BooleanCallback handlerLockImg) {
        this.handlerLockImg = handlerLockImg;
    }
}
