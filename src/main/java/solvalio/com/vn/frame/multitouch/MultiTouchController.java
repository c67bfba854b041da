/*
 * Turns a stream of MotionEvents into drag, pinch-scale and rotate updates for one item that the
 * listener picks. onTouchEvent first folds each event into the shared PointerState, then on the
 * first finger asks the listener to hit-test and select, and on each finger-count change
 * re-anchors. Re-anchoring means the listener writes the item's current transform into start while
 * the finger midpoint, span and angle are recorded. Each move derives the new transform as start
 * plus the change since that anchor and hands it to transformItem; lifting the last finger or a
 * cancel deselects.
 */
package solvalio.com.vn.frame.multitouch;

import android.view.MotionEvent;

/**
 * Drags, pinch-zooms and rotates the item under the touch. The listener finds the item, gives its
 * current transform when a gesture (re)starts and receives the new one on every move.
 */
public class MultiTouchController<T> {
    // Below this finger distance the span is too small to scale from.
    private static final float MIN_SPAN = 30f;

    private MultiTouchListener<T> listener;
    /**
     * Reused for every event and overwritten by update, so a listener holding this reference sees
     * it change; set copies a snapshot.
     */
    private PointerState current = new PointerState();
    /**
     * Every move is computed against this anchored transform, not the previous move, so successive
     * steps do not compound.
     */
    private TouchTransform start = new TouchTransform();
    private TouchTransform transform = new TouchTransform();
    private T dragged;
    /**
     * Finger midpoint, span, per-axis spans and angle at the last anchor; startCount lets move
     * notice a finger-count change.
     */
    private float startX, startY, startSpan, startSpanX, startSpanY, startAngle;
    private int startCount;

    public MultiTouchController(MultiTouchListener<T> listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting pointer is still in the event, so its index is passed
        // as skip and left out of the count; UP and CANCEL mark the state as not down.
        current.update(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1,
                action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // hitTest may return null; selectItem is still called, and anchor and move then do
                // nothing until the next ACTION_DOWN.
                dragged = listener.hitTest(current);
                listener.selectItem(dragged, current);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchoring when a finger joins or leaves keeps the jump in midpoint and span
                // from moving or scaling the item; the new fingers become the baseline.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                move();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                listener.selectItem(null, current);
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    private void anchor() {
        if (dragged == null)
            return;
        // The listener must fill start with the item's present transform, including the flags that
        // decide which properties move may change.
        listener.dispatchTransform(dragged, start);
        startX = current.x;
        startY = current.y;
        startSpan = current.getSpan();
        startSpanX = Math.abs(current.dx);
        startSpanY = Math.abs(current.dy);
        startAngle = current.getAngle();
        startCount = current.count;
    }

    private void move() {
        if (dragged == null)
            return;
        // Covers a finger-count change that reaches move without a pointer event; re-anchoring
        // keeps this step relative to the current fingers.
        if (current.count != startCount)
            anchor();
        // Properties not driven in this step keep their anchored values, so one finger only
        // translates.
        float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
        if (current.count > 1) {
            // Example: fingers 100 px apart at the anchor and 150 px now, with start.scale 1, give
            // scale 1.5; a start span at or below MIN_SPAN leaves scale as anchored instead of
            // dividing by a tiny distance.
            if (start.updateScale && startSpan > MIN_SPAN)
                scale = start.scale * current.getSpan() / startSpan;
            // Horizontal and vertical finger distances scale each axis on its own, so an axis
            // whose fingers started nearly aligned is left unscaled.
            if (start.updateScaleXY) {
                if (startSpanX > MIN_SPAN)
                    scaleX = start.scaleX * Math.abs(current.dx) / startSpanX;
                if (startSpanY > MIN_SPAN)
                    scaleY = start.scaleY * Math.abs(current.dy) / startSpanY;
            }
            // Adds the change in angle of the line from first to second finger, in radians, to the
            // anchored angle.
            if (start.updateAngle)
                angle = start.angle + current.getAngle() - startAngle;
        }
        // Example: anchored centre x 200 with fingers at x 50, fingers now at x 80, gives x 230.
        transform.set(start.x + current.x - startX, start.y + current.y - startY, start.updateScale, scale,
                start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
        // The boolean that transformItem returns is not used here.
        listener.transformItem(dragged, transform, current);
    }

    /**
     * Midpoint of the first two fingers (or the single finger) and their distance.
     */
    public static class PointerState {
        private float x, y, dx, dy;
        private int count;
        private boolean down;

        /**
         * Takes at most the first two pointers other than skip: one gives that finger's point and
         * zero offset, two give their midpoint and the vector from first to second. Example:
         * (100,100) and (200,300) give centre (150,200), dx 100, dy 200, span about 223.6. With no
         * pointer left, count is 0 and x, y, dx and dy keep their earlier values.
         */
        void update(MotionEvent event, int skip, boolean down) {
            this.down = down;
            count = 0;
            float x0 = 0, y0 = 0;
            for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
                if (i == skip)
                    continue;
                if (count == 0) {
                    x0 = event.getX(i);
                    y0 = event.getY(i);
                    x = x0;
                    y = y0;
                    dx = dy = 0;
                } else {
                    dx = event.getX(i) - x0;
                    dy = event.getY(i) - y0;
                    x = x0 + dx / 2;
                    y = y0 + dy / 2;
                }
                count++;
            }
        }

        public void set(PointerState other) {
            x = other.x;
            y = other.y;
            dx = other.dx;
            dy = other.dy;
            count = other.count;
            down = other.down;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isDown() {
            return down;
        }

        float getSpan() {
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        float getAngle() {
            return (float) Math.atan2(dy, dx);
        }
    }

    /**
     * Centre, uniform scale, per-axis scale and angle (radians) of an item; the flags say which
     * of them a gesture may change.
     */
    public static class TouchTransform {
        /**
         * Scales start at 1 and all flags at false, so a listener whose dispatchTransform never
         * calls set gets translation only.
         */
        private float x, y, scale = 1f, scaleX = 1f, scaleY = 1f, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY, float scaleX,
                        float scaleY, boolean updateAngle, float angle) {
            this.x = x;
            this.y = y;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }

    /**
     * hitTest picks the item at ACTION_DOWN, null for none; dispatchTransform must write that
     * item's state into the given transform; transformItem receives the reused transform on each
     * move.
     */
    public interface MultiTouchListener<T> {
        T hitTest(PointerState touchPoint);

        void selectItem(T item, PointerState touchPoint);

        void dispatchTransform(T item, TouchTransform transform);

        boolean transformItem(T item, TouchTransform transform, PointerState touchPoint);
    }
}
