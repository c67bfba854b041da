/*
 * Shows a stack of bitmap images that can be dragged, scaled and rotated by touch and recoloured
 * with contrast, brightness and GPU filters. Images live in a list drawn in order by onDraw, so
 * the last entry is topmost. selectItem moves a touched image to the end, and the contrast,
 * brightness, effect and path methods all act on that last entry. Touch events go to a
 * MultiTouchController that has this layout as its listener, and the layout answers through
 * hitTest, selectItem, dispatchTransform and transformItem. Each inner EditImage keeps its centre,
 * scales, rotation and an unrotated box, and can report its placement to the host activity while
 * drawing.
 */
package solvalio.com.vn.frame.multitouch;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.sticker.PhotoSortView;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BooleanCallback;
import solvalio.com.vn.frame.callback.EmptyCallback;
import solvalio.com.vn.frame.callback.TouchEndListener;
import solvalio.com.vn.frame.callback.TouchStartListener;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

public class ImageEditLayout extends RelativeLayout implements MultiTouchController.MultiTouchListener {
    /**
     * Draw order: index 0 is drawn first and the last index is topmost, which is also the image
     * that the edit methods and findImageAt work on.
     */
    private ArrayList<EditImage> images = new ArrayList<>();
    /**
     * Built with this layout as its listener; onTouchEvent hands every event to it.
     */
    private MultiTouchController<EditImage> touchController = new MultiTouchController<>(this);
    /**
     * Copy of the latest pointer state passed to selectItem or transformItem.
     */
    private MultiTouchController.PointerState touchPoint = new MultiTouchController.PointerState();
    private BooleanCallback handlerLockImg;
    /**
     * clearOverlay turns this off, and nothing in this class turns it back on.
     */
    private boolean showOverlay = true;
    /**
     * Told by findImageAt when a touch misses the topmost image, and by onTouchEvent when the
     * layout holds no images.
     */
    private TouchEndListener handlerSelectPhotoSortView;
    /**
     * Told by findImageAt when a touch lands inside the topmost image's unrotated box.
     */
    private TouchStartListener handlerSelectImage;

    /**
     * Passed to onStickerChanged in EditImage.draw; draw skips that call while this is null.
     */
    private PhotoSortView singleFingerViewEmpty;
    /**
     * Must be set, together with singleFingerViewEmpty, before EditImage.draw calls
     * onStickerChanged; only the BaseActivity constructor or setBaseActivity sets it.
     */
    private BaseActivity baseActivity;
    private EmptyCallback handlerDoubleTap;
    // Bit 1 enables rotation, bit 2 enables independent x/y scaling.
    private int touchFlags = 1;
    /**
     * Most edit methods reassign this to the topmost image, and selectItem sets it to the touched
     * image.
     */
    private EditImage selectedImage = null;
    private EditImage tempImage;
    private Bitmap cachedBitmap = null;
    long delayMillis = 300L;

    public ImageEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The only constructor that sets baseActivity; a layout inflated from XML needs
     * setBaseActivity before it makes sticker callbacks.
     */
    public ImageEditLayout(BaseActivity context) {
        this(context, null);
        this.baseActivity = context;
    }


    /**
     * Adds a copy rather than tempImage itself, so the list entry gets its own edited bitmap and
     * transform; the copy goes last and is drawn on top. Nothing happens if setImgTemp was never
     * called.
     */
    public void addTempImage() {
        if (tempImage != null) {
            images.add(new EditImage(tempImage));
            invalidate();
        }
    }

    public ImageEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.n));

    }

    private void drawOverlay(Canvas canvas) {


    }

    /**
     * One image on the layout: its original bitmap, an optional effect result, a colour-adjusted
     * edit, its colour settings, its lock state and its placement. The drawable shows whichever of
     * the edited or effect bitmaps was set last, or the original before either. draw renders it
     * inside the left/top/right/bottom box, rotated about the box centre.
     */
    public class EditImage {
        private Drawable drawable;
        private Bitmap originalBitmap, editedBitmap, effectBitmap;
        /**
         * Starts at -1; applyEffect sets it to its pos argument.
         */
        public int effectType = -1;
        public int brightness = 0;
        /**
         * Contrast 100 with brightness 0 is the neutral pair that applyEffect restores.
         */
        public float contrast = 100.0f;
        /**
         * transformItem checks this, so a locked image ignores drags, pinches and rotations but
         * can still be recoloured.
         */
        public boolean locked = false;
        private String path = "";

        public Bitmap getOriginalBitmap() {
            return originalBitmap;
        }

        public Bitmap getEffectBitmap() {
            return effectBitmap;
        }

        public Bitmap getEditedBitmap() {
            return editedBitmap;
        }

        public boolean isLocked() {
            return locked;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public String getPath() {
            return path;
        }

        public int getBrightness() {
            return brightness;
        }

        public float getContrast2() {
            return contrast;
        }

        /**
         * True only for images built from a bitmap; the first updateLayout call places them and
         * clears it.
         */
        private boolean pending;
        private int intrinsicWidth, intrinsicHeight, maxSide, minSide;
        /**
         * Axis-aligned box around the rotated image, filled in by draw; every value is zero until
         * the image has been drawn once.
         */
        private float minX, minY, maxX, maxY;
        private float centerX, centerY;
        /**
         * rotation is in radians; draw converts it to degrees with 180 * rotation / pi.
         */
        private float scaleX = 1, scaleY = 1, rotation;
        /**
         * Unrotated box computed by setTransform; containsPoint tests against it, so a rotated
         * image is hit-tested as if it were not rotated.
         */
        private float left, right, top, bottom;
        /**
         * When true, draw skips the onStickerChanged call; the most recent setTransform call
         * decides the value.
         */
        private boolean silent;

        public void setContrast(float contrast) {
            this.contrast = contrast;

        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;

        }

        public EditImage() {

        }

        /**
         * Copies share the original and effect Bitmaps with the source but get their own copy of
         * the edited Bitmap and its Drawable. Calling recycle() on either one therefore recycles
         * the shared pixels the other still draws. pending is cleared so that
         * updateLayout keeps the copied placement, and setTransform rebuilds the bounds from the
         * copied values.
         */
        public EditImage(EditImage orther) {
            brightness = orther.getBrightness();
            contrast = orther.getContrast2();
            originalBitmap = orther.getOriginalBitmap();
            Bitmap otherEdited = orther.getEditedBitmap();
            editedBitmap = otherEdited != null && !otherEdited.isRecycled()
                    ? otherEdited.copy(otherEdited.getConfig(), true) : null;
            effectBitmap = orther.getEffectBitmap();
            locked = orther.isLocked();
            // Falls back to the source's drawable when there is no usable edited bitmap, so a copy
            // of an effect-only image shares that drawable object.
            drawable = editedBitmap != null ? new BitmapDrawable(getResources(), editedBitmap) : orther.getDrawable();
            path = orther.path;
            effectType = orther.effectType;
            pending = false;
            intrinsicWidth = orther.getIntrinsicWidth();
            intrinsicHeight = orther.getIntrinsicHeight();
            maxSide = orther.getMaxSide();
            minSide = orther.getMinSide();
            centerX = orther.getCenterX();
            centerY = orther.getCenterY();
            scaleX = orther.getScaleX();
            scaleY = orther.getScaleY();
            rotation = orther.getRotation();
            left = orther.getLeft();
            top = orther.getTop();
            right = orther.getRight();
            bottom = orther.getBottom();
            Logger.error("IMG PATH", orther.getPath());
            setTransform(centerX, centerY, scaleX, scaleY, rotation, false);
        }


        /**
         * Leaves the drawable, intrinsic size and box unset, so updateLayout must run before draw,
         * which uses both the drawable and the box.
         */
        public EditImage(Bitmap origin, Resources res, String path) {
            this.originalBitmap = origin;
            pending = true;
            this.path = path;
            measureScreen(res);

        }

        /**
         * Landscape takes the larger screen side as maxSide, portrait takes the smaller. For
         * example, a 1080x1920 portrait screen gives maxSide 1080 and minSide 1920, while a
         * 1920x1080 landscape screen gives 1920 and 1080.
         */
        private void measureScreen(Resources res) {
            DisplayMetrics screen = res.getDisplayMetrics();
            maxSide = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
                    .max(screen.widthPixels, screen.heightPixels) : Math.min(
                    screen.widthPixels, screen.heightPixels);
            minSide = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
                    .min(screen.widthPixels, screen.heightPixels) : Math.max(
                    screen.widthPixels, screen.heightPixels);
        }

        /**
         * removeAll takes each image out of the list before calling this, so onDraw never reaches
         * an image whose drawable was cleared.
         */
        public void recycle() {
            drawable = null;
            if (originalBitmap != null)
                originalBitmap.recycle();
            if (editedBitmap != null)
                editedBitmap.recycle();
            if (effectBitmap != null)
                effectBitmap.recycle();
        }

        /**
         * addImage runs this for every image; it refreshes the screen sides and intrinsic size,
         * but only moves a pending image. w and h are used as the centre point, not as a size, and
         * scale becomes both scaleX and scaleY with rotation 0.
         */
        public void updateLayout(Resources res, int w, int h, float scale) {
            measureScreen(res);
            // A fresh image has no drawable yet, so it starts out showing its original bitmap.
            if (this.drawable == null)
                this.drawable = new BitmapDrawable(getResources(), originalBitmap);
            intrinsicWidth = this.drawable.getIntrinsicWidth();
            intrinsicHeight = this.drawable.getIntrinsicHeight();
            if (pending) {
                pending = false;
                float scaleX = scale;
                float scaleY = scale;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
                float fitScale = (float) ((float) Math.max(maxSide, minSide) / Math.max(intrinsicWidth, intrinsicHeight) * 0.5);
                // For a 400x300 bitmap at scale 0.5 with w, h of 500, 600, the box becomes x
                // 400..600 and y 525..675.
                setTransform(w, h, this.scaleX, this.scaleY, 0, false);
            }
        }

        /**
         * Recycles the previous edited bitmap and points the drawable at bm, so the caller gives
         * up ownership of bm. The effect and original bitmaps are left as they are.
         */
        public void setEditedBitmap(Bitmap bm) {
            if (editedBitmap != null)
                editedBitmap.recycle();
            editedBitmap = bm;
            this.drawable = new BitmapDrawable(getResources(), editedBitmap);

        }

        /**
         * Recycles the old effect bitmap and the edited bitmap, while editedBitmap still refers to
         * the recycled one; the copy constructor's isRecycled check covers that case. The drawable
         * then shows the effect without any contrast or brightness applied.
         */
        public void setEffectBitmap(Bitmap bm) {
            if (this.effectBitmap != null)
                this.effectBitmap.recycle();
            if (editedBitmap != null)
                editedBitmap.recycle();
            this.effectBitmap = bm;
            this.drawable = new BitmapDrawable(getResources(), effectBitmap);
        }

        public void setOriginalBitmap(Bitmap bm) {
            this.originalBitmap = bm;
        }

        /**
         * Draws with the canvas rotated about the box centre, then rebuilds minX..maxY and may
         * notify the host activity.
         */
        public void draw(Canvas canvas) {
            canvas.save();
            // Box centre; it matches centerX/centerY unless the box was changed through the
            // separate setters.
            float cx = (right + left) / 2;
            float cy = (bottom + top) / 2;

            drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);

            canvas.translate(cx, cy);
            // Converts radians to degrees; for example, rotation 1.5707964 gives 90.
            canvas.rotate(180 * rotation / 3.1415927f);
            canvas.translate(-cx, -cy);

            float rotate = 180 * rotation / 3.1415927f;
            drawable.draw(canvas);

            canvas.restore();

            // Corners of the unrotated box, mapped through a rotation about centerX, centerY to
            // get the rotated extent.
            float points[] = new float[8];
            points[0] = drawable.getBounds().left;
            points[1] = drawable.getBounds().top;
            points[2] = drawable.getBounds().left;
            points[3] = drawable.getBounds().bottom;
            points[4] = drawable.getBounds().right;
            points[5] = drawable.getBounds().top;
            points[6] = drawable.getBounds().right;
            points[7] = drawable.getBounds().bottom;
            Matrix m = new Matrix();
            m.preRotate(rotate, centerX, centerY);
            m.mapPoints(points); // convert src in place

            // Runs after restore, so the rotated corner points are drawn on the untransformed
            // canvas with a default Paint.
            canvas.drawPoints(points, new Paint());

            // Sorting the four x values gives the extent; for example, a 200x100 box rotated 90
            // degrees about its centre spans 100 in x and 200 in y.
            List<Float> listx = new ArrayList<>();
            listx.add(points[0]);
            listx.add(points[2]);
            listx.add(points[4]);
            listx.add(points[6]);
            Collections.sort(listx);
            minX = listx.get(0);
            maxX = listx.get(3);
            listx.clear();

            List<Float> listY = new ArrayList<>();
            listY.add(points[1]);
            listY.add(points[3]);
            listY.add(points[5]);
            listY.add(points[7]);
            Collections.sort(listY);
            minY = listY.get(0);
            maxY = listY.get(3);
            listY.clear();
            // The cast needs getContext() itself to be a BaseActivity, not just the baseActivity
            // field. Each draw that is not silent reports the unrotated box as x, y, width and
            // height, plus the rotation in degrees.
            if (!silent && baseActivity != null && singleFingerViewEmpty != null) {
                ((BaseActivity) getContext()).onStickerChanged((int) left, (int) top, (int) (right - left), (int) (bottom - top), rotate, singleFingerViewEmpty, ImageEditLayout.this);
            }

        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }

        public void setIntrinsicWidth(int intrinsicWidth) {
            this.intrinsicWidth = intrinsicWidth;
        }

        public void setIntrinsicHeight(int intrinsicHeight) {
            this.intrinsicHeight = intrinsicHeight;
        }

        public void setMaxSide(int maxSide) {
            this.maxSide = maxSide;
        }

        public void setMinSide(int minSide) {
            this.minSide = minSide;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public void setCenterY(float centerY) {
            this.centerY = centerY;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public boolean isPending() {
            return pending;
        }

        public int getIntrinsicWidth() {
            return intrinsicWidth;
        }

        public int getIntrinsicHeight() {
            return intrinsicHeight;
        }

        public int getMaxSide() {
            return maxSide;
        }

        public int getMinSide() {
            return minSide;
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

        public float getScaleY() {
            return scaleY;
        }

        public float getRotation() {
            return rotation;
        }

        public float getMinX() {
            return minX;
        }

        public float getMinY() {
            return minY;
        }

        public float getMaxX() {
            return maxX;
        }

        public float getMaxY() {
            return maxY;
        }

        public float getLeft() {
            return left;
        }

        public float getRight() {
            return right;
        }

        public float getTop() {
            return top;
        }

        public float getBottom() {
            return bottom;
        }

        public boolean containsPoint(float x, float y) {
            return x >= left && x <= right && y >= top && y <= bottom;
        }

        /**
         * The half sizes use integer division before scaling, so 401 pixels wide at scale 1 gives
         * a box 400 wide. The method returns true on every call and invalidates the layout, so
         * each call schedules a redraw.
         */
        public boolean setTransform(float centerX, float centerY, float scaleX, float scaleY, float rotation, boolean silent) {
            float intrinsicWidth = this.intrinsicWidth / 2;
            float intrinsicHeight = this.intrinsicHeight / 2;
            float scaledWidth = intrinsicWidth * scaleX;
            float scaledHeight = intrinsicHeight * scaleY;
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotation = rotation;
            this.left = centerX - scaledWidth;
            this.top = centerY - scaledHeight;
            this.right = centerX + scaledWidth;
            this.bottom = centerY + scaledHeight;
            this.silent = silent;
            ImageEditLayout.this.invalidate();
            return true;
        }

        /**
         * With bit 2 of touchFlags set, the gesture's separate x and y scales are used; otherwise
         * its single scale goes to both axes. The angle goes straight into rotation, which draw
         * treats as radians.
         */
        public boolean applyTransform(MultiTouchController.TouchTransform touchTransform) {
            return setTransform(touchTransform.getX(), touchTransform.getY(), (touchFlags & 2) != 0 ? touchTransform.getScaleX() : touchTransform.getScale(), (touchFlags & 2) != 0 ? touchTransform.getScaleY() : touchTransform.getScale(), touchTransform.getAngle(), false);
        }
    }


    /**
     * Delegates to findImageAt, so only the topmost image can be picked up.
     */
    @Override
    public Object hitTest(MultiTouchController.PointerState touchPoint) {
        return findImageAt(touchPoint);
    }

    /**
     * Starts from the effect bitmap if there is one, else from the original, so repeated changes
     * replace each other instead of stacking. The stored brightness is reused, and the result
     * becomes the edited bitmap through setEditedBitmap.
     */
    public void setContrast(float value) {
        if (images.size() > 0) {
            selectedImage = images.get(images.size() - 1);
            selectedImage.setContrast(value);
            Bitmap bitmap = null;
            if (selectedImage.getEffectBitmap() != null) {
                bitmap = DisplayUtils.applyColorMatrix(selectedImage.getEffectBitmap(),
                        DisplayUtils.toPercent((int) selectedImage.contrast), selectedImage.brightness);
            } else
                bitmap = DisplayUtils.applyColorMatrix(selectedImage.getOriginalBitmap(),
                        DisplayUtils.toPercent((int) selectedImage.contrast), selectedImage.brightness);
            selectedImage.setEditedBitmap(bitmap);
            invalidate();

        }
    }

    /**
     * progress2 is shifted down by 255, so 255 gives brightness 0, 0 gives -255 and 510 gives 255.
     * Contrast goes through toScale, so the default 100 becomes 1.0.
     */
    public void setBright(int progress2) {
        if (images.size() > 0) {
            selectedImage = images.get(images.size() - 1);
            selectedImage.setBrightness(progress2 - 255);
            Bitmap bitmap = null;
            if (selectedImage.getEffectBitmap() != null) {
                bitmap = DisplayUtils.applyColorMatrix(selectedImage.getEffectBitmap(), toScale((int) selectedImage.contrast), selectedImage.brightness);
            } else
                bitmap = DisplayUtils.applyColorMatrix(selectedImage.getOriginalBitmap(), toScale((int) selectedImage.contrast), selectedImage.brightness);
            selectedImage.setEditedBitmap(bitmap);
            invalidate();
        }
    }

    @Override
    public void selectItem(Object obj, MultiTouchController.PointerState touchPoint) {
        selectItem((EditImage) obj, touchPoint);
    }

    /**
     * Removing and re-adding moves the image to the end of the list, making it topmost and the
     * target of later edits. A null img only records the pointer, and an img not yet in the list
     * is simply appended.
     */
    public void selectItem(EditImage img, MultiTouchController.PointerState touchPoint) {
        this.touchPoint.set(touchPoint);
        if (img != null) {
            images.remove(img);
            images.add(img);
            selectedImage = img;
        }
        invalidate();
    }

    @Override
    public void dispatchTransform(Object obj, MultiTouchController.TouchTransform touchTransform) {
        dispatchTransform((EditImage) obj, touchTransform);
    }

    /**
     * Loads the image's current state as the gesture's starting point. The single scale is the
     * mean of both axes, so scaleX 1.2 and scaleY 0.8 give 1.0. The flags carry touchFlags' choice
     * of uniform scale, separate x/y scale and rotation.
     */
    public void dispatchTransform(EditImage img, MultiTouchController.TouchTransform touchTransform) {
        touchTransform.set(img.getCenterX(), img.getCenterY(), (touchFlags & 2) == 0, (img.getScaleX() + img.getScaleY()) / 2, (touchFlags & 2) != 0, img.getScaleX(), img.getScaleY(), (touchFlags & 1) != 0, img.getRotation());
    }

    @Override
    public boolean transformItem(Object obj, MultiTouchController.TouchTransform touchTransform, MultiTouchController.PointerState touchPoint) {
        return transformItem((EditImage) obj, touchTransform, touchPoint);
    }

    /**
     * A locked image returns false without updating touchPoint.
     */
    public boolean transformItem(EditImage obj, MultiTouchController.TouchTransform touchTransform, MultiTouchController.PointerState touchPoint) {
        if (!obj.locked) {
            this.touchPoint.set(touchPoint);
            boolean moved = obj.applyTransform(touchTransform);
            if (moved)
                invalidate();
            return moved;
        }
        return false;
    }

    /**
     * Turns a percent value into a factor: 100 becomes 1.0 and 50 becomes 0.5.
     */
    public float toScale(int leftProgress) {
        return leftProgress * 0.01f;
    }

    // Only the topmost image is checked; it is returned whether or not it was hit.
    public EditImage findImageAt(MultiTouchController.PointerState touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        EditImage img = null;
        int last = images.size() - 1;
        // An empty list returns null and fires neither listener; otherwise handlerSelectImage or
        // handlerSelectPhotoSortView is called, so both have to be set by then.
        if (last >= 0) {
            img = images.get(last);
            if (img.containsPoint(x, y)) {
                handlerSelectImage.onTouchStart(this);
            } else {
                handlerSelectPhotoSortView.onTouchEnd(this);
            }
        }
        return img;
    }


    /**
     * The new image goes last, so it is drawn on top. Every image gets updateLayout, but only
     * pending ones, normally just the new one, are positioned; the others only refresh their
     * intrinsic size and screen sides.
     */
    public void addImage(Context context, Bitmap bitmap, int parentWidth, int parentHeight, String path, float scale) {
        Resources res = context.getResources();
        images.add(new EditImage(bitmap, res, path));
        int length = images.size();
        for (int i = 0; i < length; ++i)
            images.get(i).updateLayout(context.getResources(), parentWidth, parentHeight, scale);
        invalidate();
    }

    public void clearOverlay() {
        showOverlay = false;
        invalidate();
    }

    /**
     * Walks from the end and removes each image before recycling it, which also recycles bitmaps
     * that copies or callers may still hold.
     */
    public void removeAll() {
        if (images.size() > 0)
            for (int i = images.size() - 1; i >= 0; i--) {
                EditImage im = images.get(i);
                images.remove(im);
                im.recycle();
                invalidate();
            }
    }

    /**
     * Returns the topmost image's original bitmap, not its edited or effect bitmap, or null when
     * the list is empty.
     */
    public Bitmap getBmForEffect() {
        Bitmap bitmap = null;
        if (images.size() > 0) {
            selectedImage = images.get(images.size() - 1);
            bitmap = selectedImage.getOriginalBitmap();
        }
        return bitmap;
    }

    /**
     * Renders onto the topmost image's original bitmap, so effects never stack. When pos is 1, the
     * filter argument is ignored and an overlay blend with a decoded drawable resource is used
     * instead. The result replaces the effect bitmap, and contrast and brightness are reset to
     * neutral without building a new edited bitmap.
     */
    public void applyEffect(Activity context, GPUImageFilter filter, int pos) {
        if (images.size() > 0) {
            selectedImage = images.get(images.size() - 1);
            images.get(images.size() - 1).effectType = pos;
            GPUImage gp = new GPUImage(context);
            gp.setImage(selectedImage.originalBitmap);
            if (pos == 1) {
                GPUImageOverlayBlendFilter ger = new GPUImageOverlayBlendFilter();
                ger.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.z));
                gp.setFilter(ger);
                gp.requestRender();
            } else {
                gp.setFilter(filter);
                gp.requestRender();

            }
            Bitmap bitmap = gp.getBitmapWithFilterApplied();
            selectedImage.setEffectBitmap(bitmap);
            selectedImage.contrast = 100.0f;
            selectedImage.brightness = 0;
            selectedImage.effectType = pos;
            Logger.error("pos", pos + "");
            invalidate();
        }
    }

    /**
     * Reads the topmost image and returns 0 when the list is empty; because setBright stores a
     * shifted value, this equals the last setBright progress minus 255.
     */
    public int getBright() {
        int b = 0;
        if (images.size() > 0) {
            selectedImage = images.get(images.size() - 1);
            b = selectedImage.brightness;
        }
        return b;
    }

    /**
     * Returns 0 on an empty list, unlike the neutral 100 that a fresh image holds.
     */
    public float getContrast() {
        float b = 0.0f;
        if (images.size() > 0) {
            selectedImage = images.get(images.size() - 1);
            b = selectedImage.contrast;
        }
        return b;
    }

    /**
     * Returns the list field itself, so changes made by callers alter the draw order and edit
     * target directly.
     */
    public ArrayList<EditImage> getmImages() {
        return images;
    }


    public PhotoSortView getSingleFingerViewEmpty() {
        return singleFingerViewEmpty;
    }


    public void setHandlerLockImg(BooleanCallback handlerLockImg) {
        this.handlerLockImg = handlerLockImg;
    }


    public BooleanCallback getHandlerLockImg() {
        return handlerLockImg;
    }


    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setSingleFingerViewEmpty(PhotoSortView singleFingerViewEmpty) {
        this.singleFingerViewEmpty = singleFingerViewEmpty;
    }


    public void setHandlerDoubleTap(EmptyCallback handlerDoubleTap) {
        this.handlerDoubleTap = handlerDoubleTap;
    }


    public void setImgTemp(EditImage img) {
        this.tempImage = img;
    }


    /**
     * Path of the topmost image, or null when the list is empty.
     */
    public String getPathSelect() {
        String pathSeleted = null;
        if (images.size() > 0) {
            selectedImage = images.get(images.size() - 1);
            pathSeleted = selectedImage.getPath();
        }
        return pathSeleted;
    }


    public void setHandlerSelectPhotoSortView(TouchEndListener handlerSelectPhotoSortView) {
        this.handlerSelectPhotoSortView = handlerSelectPhotoSortView;
    }

    public void setHandlerSelectImage(TouchStartListener handlerSelectImage) {
        this.handlerSelectImage = handlerSelectImage;
    }

    /**
     * Draws in list order so later images cover earlier ones; drawOverlay runs only while
     * showOverlay is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        EditImage img;
        int length = images.size();
        for (int i = 0; i < length; ++i) {
            img = images.get(i);
            img.draw(canvas);

        }
        if (showOverlay) {
            drawOverlay(canvas);
        }
    }

    /**
     * On an empty layout the photo-sort listener, if set, is told about the touch first; the event
     * still goes to the controller, and its result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (images.size() == 0) {
            if (handlerSelectPhotoSortView != null)
                handlerSelectPhotoSortView.onTouchEnd(this);
        }
        return touchController.onTouchEvent(event);
    }


}
