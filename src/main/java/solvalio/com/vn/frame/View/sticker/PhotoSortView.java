/*
 * Places a resizable image over the frame it belongs to, with a push handle and a delete handle,
 * all inside one inflated layout. The constructor sizes the image and wires the touch listeners.
 * On the first measure with layout params, unless fixedSize is set, layoutChildren centres the
 * image over the frame's centre. It then puts the push handle on the image's bottom-right corner
 * and the delete handle on its top-left corner. Pressing the delete handle hides the view and
 * hands it, with its frame, to the listener.
 */
package solvalio.com.vn.frame.View.sticker;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.MaskableFrameLayout;
import solvalio.com.vn.frame.activity.calendar.EditCalendarV;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;
import solvalio.com.vn.frame.util.Logger;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PhotoSortView extends LinearLayout {
    public Context context;
    public ImageView pushView;
    public ImageView imageView;
    public ImageView deleteView;
    /**
     * Image size in pixels; layoutChildren also uses it to put the push handle at the image's far
     * corner.
     */
    private float width;
    private float height;
    private PhotoSortListener listener;
    private ImageEditLayout target;
    private boolean selectable = false;
    private boolean calendarMode = true;
    private int offsetX = 0;
    private int offsetY = 0;
    public boolean fixedSize = false;
    /**
     * Size at construction, given to the rotate/scale listener as its starting size.
     */
    private float baseWidth;
    private float baseHeight;
    /**
     * Side length of both handles, read from the same dimension resource.
     */
    private float dw;
    private float dh;
    private float startX;
    private float startY;
    /**
     * Set by the first ensureLayout run with layout params, so the children are positioned at most
     * once.
     */
    private boolean sizeApplied = false;

    public PhotoSortView(final Activity context, int width, int height, ImageEditLayout frags, PhotoSortListener listener, float x, float y, boolean fixedSize) {
        super(context);
        this.context = context;
        this.calendarMode = true;
        this.height = height;
        this.target = frags;
        this.width = width;
        this.baseWidth = width;
        this.baseHeight = height;
        this.dw = getResources().getDimension(R.dimen.gq);
        this.fixedSize = fixedSize;
        this.dh = getResources().getDimension(R.dimen.gq);
        this.startX = x;
        this.startY = y;
        this.listener = listener;
        this.offsetX = 0;
        this.offsetY = 0;
        View child = View.inflate(context, R.layout.e6, null);
        addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pushView = (ImageView) child.findViewById(R.id.nc);
        imageView = (ImageView) child.findViewById(R.id.nb);
        deleteView = (ImageView) child.findViewById(R.id.nd);

        // Sized from the constructor arguments before any layout pass runs.
        imageView.getLayoutParams().height = (int) this.height;
        imageView.getLayoutParams().width = (int) this.width;


        // The listener receives the values as they stand here, so later changes to these fields do
        // not reach it.
        pushView.setOnTouchListener(new ImageRotateScaleListener(imageView, deleteView, target, baseWidth, baseHeight, startX, startY));
        deleteView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on the press, not the release; returning true consumes every event of
                // the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setVisibility(View.GONE);
                    listener.onDeleteRequested(frags, PhotoSortView.this);
                }
                return true;
            }
        });
        // With fixedSize, onMeasure never calls layoutChildren, so the handle size is applied here
        // instead.
        if (fixedSize) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pushView.getLayoutParams();
            lp.width = (int) dw;
            lp.height = (int) dh;

            lp = (FrameLayout.LayoutParams) deleteView.getLayoutParams();
            lp.width = (int) dw;
            lp.height = (int) dh;
        }
        init();
    }

    private void init() {
    }

    /**
     * Both arguments are ignored; placement comes from the target frame's layout params, not from
     * this view's size.
     */
    private void layoutChildren(int parentWidth, int parentHeight) {
        int left = 0, top = 0;
        prepare();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) height;
        if (calendarMode) {
            // center the view over the target frame, shifted by the canvas/mask size difference
            float x = 0, y = 0;
            int width = 0;
            int height = 0;
            int offsetWidth = 0;
            int offsetHeight = 0;
            // Half the size difference between the canvas and the mask, with integer division, so
            // the centre stays right when the mask is smaller than the canvas.
            if (context instanceof EditCalendarV) {
                offsetWidth = (((EditCalendarV) context).canvasView.getWidth() - ((EditCalendarV) context).maskFrame.getWidth()) / 2;
                offsetHeight = (((EditCalendarV) context).canvasView.getHeight() - ((EditCalendarV) context).maskFrame.getHeight()) / 2;
            }
            Logger.error("offset:", offsetWidth + "," + offsetHeight);
            // The frame's own margins give its position when its parent is a RelativeLayout.
            if (target.getParent() instanceof RelativeLayout) {
                Logger.error("mask db", "mask bt");
                width = target.getLayoutParams().width / 2;
                x = width + ((RelativeLayout.LayoutParams) target.getLayoutParams()).leftMargin + offsetWidth;
                height = target.getLayoutParams().height / 2;
                y = height + ((RelativeLayout.LayoutParams) target.getLayoutParams()).topMargin + offsetHeight;
            }
            // For a FrameLayout parent, the margins of that parent are used, which must be a
            // MaskableFrameLayout with RelativeLayout params. If neither branch matches, x and y
            // stay 0 and the image is centred on the origin.
            if (target.getParent() instanceof FrameLayout) {
                width = target.getLayoutParams().width / 2;
                x = width + ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) target.getParent()).getLayoutParams()).leftMargin + offsetWidth;
                height = target.getLayoutParams().height / 2;
                y = height + ((RelativeLayout.LayoutParams) ((MaskableFrameLayout) target.getParent()).getLayoutParams()).topMargin + offsetHeight;
            }
            // Example: a frame 200 wide and 100 high, margins 10 and 20, zero offset, gives a
            // centre of (110, 70); an 80x60 image then gets left 70 and top 40.
            left = (int) x - lp.width / 2;
            top = (int) y - lp.height / 2;
            Logger.error("left+top", left + "," + top);

        } else {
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
        lpp.width = (int) dw;
        lpp.height = (int) dh;
        // Here width and height are the float fields, since the local ints went out of scope, so
        // the handle is centred on the image's bottom-right corner.
        lpp.leftMargin = (int) (lp.leftMargin + width - dw / 2f);
        lpp.topMargin = (int) (lp.topMargin + height - dh / 2f);
        pushView.setLayoutParams(lpp);

        FrameLayout.LayoutParams lpd = (FrameLayout.LayoutParams) deleteView.getLayoutParams();
        lpd.width = (int) dw;
        lpd.height = (int) dh;
        // The delete handle is centred on the image's top-left corner, so half of it can lie
        // outside the image.
        lpd.leftMargin = (int) (left-dw/2f);
        lpd.topMargin = (int) (top-dh/2f);
        deleteView.setLayoutParams(lpd);

    }

    private void ensureLayout(int widthMeasureSpec, int heightMeasureSpec) {
        // Without layout params no size is known yet, so nothing happens and a later measure pass
        // tries again.
        if (getLayoutParams() == null) {

        } else if (!sizeApplied) {
            sizeApplied = true;
            // A MATCH_PARENT dimension becomes the size offered by the measure spec; any other
            // value is passed through as it is.
            layoutChildren(
                    getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.getSize(widthMeasureSpec) : getLayoutParams().width,
                    getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.getSize(heightMeasureSpec) : getLayoutParams().height
            );

        }
    }

    public void prepare() {

    }

    public ImageEditLayout getPhotoSortViewPhotoBook() {
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fixed-size view keeps the child positions it was inflated with.
        if (!fixedSize) {
            ensureLayout(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setPhotoSortViewPhotoBook(ImageEditLayout frame) {
        this.target = frame;
    }

    public static interface PhotoSortListener {
        public void onDeleteRequested(ImageEditLayout frame, PhotoSortView view);
    }

}
