/*
 * Draws a stack of photos that the user drags, scales and rotates with multitouch gestures. Touch
 * events go to a MultiTouchController, which calls back hitTest, selectItem, dispatchTransform and
 * transformItem to find the photo under the finger, raise it and apply the new transform. List
 * order is stacking order: onDraw paints first to last, findItemAt searches last to first, and the
 * top-item getters read the last element. While drawing, each photo copies its bounds and rotation
 * into the optional ForeGroundView.
 */
package solvalio.com.vn.frame.multitouch;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.ForeGroundView;
import solvalio.com.vn.frame.callback.RefreshListener;
import solvalio.com.vn.frame.util.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PhotoSortViewPhoto extends View implements MultiTouchController.MultiTouchListener {

    public ForeGroundView foreGroundView;
    /**
     * Index 0 is drawn first (bottom); the last element is drawn on top and is what the getters
     * below treat as selected.
     */
    private ArrayList<PhotoItem> images = new ArrayList<PhotoItem>();
    private MultiTouchController<PhotoItem> touchController = new MultiTouchController<PhotoItem>(this);
    /**
     * Last pointer state handed over by the controller; only drawOverlay reads it.
     */
    private MultiTouchController.PointerState touchState = new MultiTouchController.PointerState();
    private RefreshListener handlerSelectImage;

    private boolean showOverlay = true;
    // Bit flags for the touch controller; bit 2 enables separate x/y scaling
    private int transformFlags = 1;
    private PhotoItem selectedItem = null;

    private Bitmap effectBitmap = null;

    /**
     * One photo: a drawable plus its center, per-axis scale, rotation in radians and the unrotated
     * bounds derived from them.
     */
    class PhotoItem {

        PhotoSortViewPhoto owner = PhotoSortViewPhoto.this;
        private int width;
        private int height;
        private int viewWidth;
        private int viewHeight;

        private Uri uri;

        private Drawable drawable;
        private float x;
        private float y;
        private float scaleX;
        private float scaleY;
        private float rotation;
        private float left;
        private float right;
        private float top;
        private float bottom;
        private Bitmap bitmap;
        public int brightness = 0;
        public int contrast = 0;

        /**
         * Derives bounds from the center and scaled half-sizes and commits all fields together
         * only if the placement passes the bounds check, so a refused move returns false and
         * leaves the photo unchanged. width / 2 is integer division: a width of 401 gives 200
         * before scaling. Example: width 400, scaleX 1.5 and x 500 give half-width 300, left 200
         * and right 800.
         */
        private boolean updateTransform(float x, float y, float scaleX, float scaleY, float rotation) {

            float rad_angle = (width / 2 * scaleX);
            float rad_height = (height / 2 * scaleY);

            float newLeft = x - rad_angle;
            float newTop = y - rad_height;
            float newRight = x + rad_angle;
            float newBottom = y + rad_height;
            // Keep at least 100px of the image inside the view
            if (newLeft > viewWidth - 100 || newRight < 100 || newTop > viewHeight - 100 || newBottom < 100) {
                // Example: with viewWidth 1080, a newLeft of 1000 exceeds 980, so the move is
                // refused.
                return false;
            }

            this.x = x;
            this.y = y;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotation = rotation;
            this.left = newLeft;
            this.top = newTop;
            this.right = newRight;
            this.bottom = newBottom;
            return true;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * The drawable gets the unrotated bounds and the canvas is rotated about their center
         * instead; rotation is stored in radians, so π/2 draws at 90°. save and restore keep the
         * rotation from reaching photos drawn later.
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
            // Every photo drawn overwrites these fields, so after onDraw the foreground view holds
            // the geometry of the top photo.
            if (owner.foreGroundView != null) {
                owner.foreGroundView.right = this.right;
                owner.foreGroundView.left = this.left;
                owner.foreGroundView.bottom = this.bottom;
                owner.foreGroundView.top = this.top;
                owner.foreGroundView.rotation = this.rotation;
                owner.foreGroundView.redraw();
            }

            canvas.restore();
        }

        /**
         * Tests the unrotated rectangle, so a rotated photo is hit through its bounds before
         * rotation, not its drawn shape.
         */
        public boolean containsPoint(float x, float y) {
            return (x >= left && x <= right && y >= top && y <= bottom);
        }

        /**
         * With bit 2 of transformFlags clear, as with the default 1, both axes take the
         * controller's single uniform scale.
         */
        public boolean updateFromTouch(MultiTouchController.TouchTransform touchTransform) {
            return updateTransform(
                    touchTransform.getX(),
                    touchTransform.getY(),
                    (owner.transformFlags & 2) != 0 ? touchTransform.getScaleX() : touchTransform.getScale(),
                    (owner.transformFlags & 2) != 0 ? touchTransform.getScaleY() : touchTransform.getScale(),
                    touchTransform.getAngle());
        }

        public Uri getUri() {
            return uri;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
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
    }

    public PhotoSortViewPhoto(Context context) {
        this(context, null);
    }

    public PhotoSortViewPhoto(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    public PhotoSortViewPhoto(Context context, AttributeSet attrSet, int defStyle) {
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
     * Removing then re-adding moves the touched photo to the end of the list, so it draws on top
     * and is hit first next time, and it stays in the list only once. handlerSelectImage must be
     * set before a photo is touched.
     */
    public void selectItem(PhotoItem item, MultiTouchController.PointerState touchPoint) {

        touchState.set(touchPoint);
        if (item != null) {
            images.remove(item);
            images.add(item);
            handlerSelectImage.onRefresh();
        }
        invalidate();
    }

    public void dispatchTransform(PhotoItem item, MultiTouchController.TouchTransform touchTransform) {

        // Seeds the controller with the photo's current state so a gesture continues from where
        // the photo already is. The single scale is the mean of both axes: 1.0 and 2.0 hand over
        // 1.5. Each boolean follows transformFlags, bit 1 going with rotation.
        touchTransform.set(item.getX(), item.getY(),
                (transformFlags & 2) == 0,
                ((item.getScaleX() + item.getScaleY()) / 2),
                (transformFlags & 2) != 0,
                item.getScaleX(),
                item.getScaleY(),
                (transformFlags & 1) != 0,
                item.getRotation());
    }

    @Override
    public void selectItem(Object item, MultiTouchController.PointerState touchPoint) {
        selectItem((PhotoItem) item, touchPoint);
    }

    @Override
    public void dispatchTransform(Object item, MultiTouchController.TouchTransform touchTransform) {
        dispatchTransform((PhotoItem) item, touchTransform);
    }

    /**
     * Redraws only when the photo accepted the move; false tells the controller the transform was
     * refused.
     */
    public boolean transformItem(PhotoItem item, MultiTouchController.TouchTransform touchTransform, MultiTouchController.PointerState touchPoint) {
        touchState.set(touchPoint);
        boolean ret = item.updateFromTouch(touchTransform);
        if (ret) {
            invalidate();
        }
        return ret;
    }

    @Override
    public boolean transformItem(Object item, MultiTouchController.TouchTransform touchTransform, MultiTouchController.PointerState touchPoint) {
        return transformItem((PhotoItem) item, touchTransform, touchPoint);
    }

    /**
     * Searches from the top of the stack down so the visible photo under the finger wins. For
     * every photo that misses, the foreground view is reset before the next is tried, so
     * foreGroundView must be set before touches reach a non-empty list.
     */
    public PhotoItem findItemAt(MultiTouchController.PointerState touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        PhotoItem hit = null;
        for (int i = images.size() - 1; i >= 0; i--) {
            PhotoItem item = images.get(i);
            if (item.containsPoint(x, y)) {
                return item;
            }
            foreGroundView.reset();
        }
        return hit;
    }

    /**
     * Like the getters below, this also makes the top photo the selectedItem; on an empty list it
     * returns null.
     */
    public Bitmap getBmForEffect() {
        Bitmap bitmap = null;
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            bitmap = selectedItem.getBitmap();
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

    public int getContrast() {
        int contrast = 0;
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            contrast = selectedItem.contrast;
        }
        return contrast;
    }

    public Uri getUriSelect() {
        Uri uri = null;
        // Logs the list size and the chosen URI on every call.
        Logger.error("SIZEEE", "" + images.size());
        if (images.size() > 0) {
            selectedItem = images.get(images.size() - 1);
            Logger.error("URI", "" + selectedItem.getUri());
            uri = selectedItem.getUri();
        }
        return uri;
    }

    public ArrayList<PhotoItem> getmImages() {
        return images;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paints in list order, so later photos cover earlier ones.
        int n = images.size();
        for (int i = 0; i < n; i++) {
            PhotoItem item = images.get(i);
            item.draw(canvas);
        }

        if (showOverlay) {
            drawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The refresh listener fires on every touch event, before the controller handles it, so it
        // must be set before the view receives touches.
        handlerSelectImage.onRefresh();
        return touchController.onTouchEvent(event);
    }

    public void setForeGroundView(ForeGroundView foreGroundView) {
        this.foreGroundView = foreGroundView;
    }

    public void setHandlerSelectImage(RefreshListener handlerSelectImage) {
        this.handlerSelectImage = handlerSelectImage;
    }
}
