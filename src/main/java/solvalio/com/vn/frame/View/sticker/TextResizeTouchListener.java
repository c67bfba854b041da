/*
 * Handles drags on a resize handle for a FontFitTextView, scaling the text view's box and text
 * size about its center and rotating it. It also moves the dragged handle and the container view
 * onto opposite corners. ACTION_DOWN first reports stateHolder to the ViewSelectListener. It then
 * caches the params of the handle, text view and container, the starting box, text size, rotation
 * and touch point, and fixes the center. Each ACTION_MOVE derives scale and angle from the current
 * touch against those cached values, so moves never compound.
 */
package solvalio.com.vn.frame.View.sticker;

import solvalio.com.vn.frame.View.FontFitTextView;
import solvalio.com.vn.frame.callback.ViewSelectListener;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drag handle that scales and rotates a text view around its center,
 * scales its text size with it and moves both handles along with it.
 */
public class TextResizeTouchListener implements View.OnTouchListener {

	private FontFitTextView textView;
	private View container;
	private FrameLayout.LayoutParams paramsView, paramsText, paramsContainer;
	private Point2 center;
	Point2 startPoint;
	int initialWidth, initialHeight;
	int initialRotation, initialLeftMargin, initialTopMargin;
	int initialParamLeft, initialParamTop, initialParamWidth, initialParamHeight;
	double lastAngle;
	float initialTextSize;
	float lastRawX = -1, lastRawY = -1;
	private ViewSelectListener touchHandler;
	private TextStickerView stateHolder;
	private Context context;

	public TextResizeTouchListener(Context context, FontFitTextView a,
			View container, ViewSelectListener touchHandler,
			TextStickerView stateHolder) {
		this.textView = a;
		this.container = container;
		this.context = context;
		this.touchHandler = touchHandler;
		this.stateHolder = stateHolder;
	}

	/**
	 * Distance truncated to two decimals, for example 1.41421 to 1.41.
	 */
	private float distance(Point2 p1, Point2 p2) {
		return ((int) (Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y)) * 100)) / 100f;
	}

	// rotates p1 around po by angle degrees
	private Point2 rotatePoint(Point2 po, Point2 p1, float angle) {
		float distance = distance(po, p1);
		double angleRadian = angle * 3.14159265359 / 180;
		// Same radius, polar angle increased by the angle in radians, coordinates truncated to
		// int.
		return new Point2(
				(int) (distance * Math.cos(Math.atan2(p1.y - po.y, p1.x - po.x)
						+ angleRadian) + po.x),
				(int) (distance * Math.sin(angleRadian + Math.atan2(p1.y - po.y,
						p1.x - po.x)) + po.y));
	}

	/**
	 * Adds the handle's margins to its local touch point to get parent coordinates.
	 */
	private Point2 pointFromEvent(FrameLayout.LayoutParams p, MotionEvent e) {
		return new Point2((int) e.getX() + (int) p.leftMargin, (int) e.getY()
				+ (int) p.topMargin);
	}

	/**
	 * Center of the text view's current bounds, used as the pivot for the whole gesture.
	 */
	private void updateCenter() {
		int centerx = textView.getLeft() + textView.getWidth() / 2;
		int centery = textView.getTop() + textView.getHeight() / 2;
		center = new Point2(centerx, centery);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getPointerCount() == 0)
			return true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			// Reports stateHolder as selected on each new touch, before any params are cached.
			touchHandler.onViewSelected(stateHolder);

			// Here paramsView belongs to the dragged handle, while paramsText belongs to the text
			// view that gets resized.
			paramsView = (FrameLayout.LayoutParams) view.getLayoutParams();

			paramsText = (FrameLayout.LayoutParams) textView.getLayoutParams();
			paramsContainer = (FrameLayout.LayoutParams) container
					.getLayoutParams();
			startPoint = pointFromEvent(paramsView, event);

			initialWidth = paramsText.width;
			initialHeight = paramsText.height;
			initialLeftMargin = paramsText.leftMargin;
			initialTopMargin = paramsText.topMargin;
			// getTextSize returns pixels, which is why the move step sets the scaled size with
			// COMPLEX_UNIT_PX: 40px at scale 1.5 becomes 60px.
			initialTextSize = textView.getTextSize();

			initialRotation = (int) textView.getRotation();
			initialParamLeft = paramsView.leftMargin;
			initialParamTop = paramsView.topMargin;
			initialParamWidth = (int) paramsView.width;
			initialParamHeight = (int) paramsView.height;

			lastRawX = event.getRawX();
			lastRawY = event.getRawY();

			updateCenter();
			break;
		case MotionEvent.ACTION_MOVE:

			float rawX = event.getRawX();
			float rawY = event.getRawY();

			// ignore moves smaller than 5px
			if (lastRawX != -1 && Math.abs(lastRawX - rawX) < 5
					&& Math.abs(lastRawY - rawY) < 5) {
				return false;
			}
			lastRawX = rawX;
			lastRawY = rawY;

			Point2 midPoint = center;

			Point2 startPoint1 = startPoint;
			Point2 endPoint1 = pointFromEvent(paramsView, event);
			float startDistance = distance(midPoint, startPoint1);
			float endDistance = distance(midPoint, endPoint1);
			// Scale against the ACTION_DOWN distance: 80 then 120 gives 1.5, so a box 200 wide
			// becomes 300 and its leftMargin moves 50 to the left.
			float scale = endDistance / startDistance;
			int newWidth = (int) (initialWidth * scale);
			int newHeight = (int) (initialHeight * scale);

			paramsText.leftMargin = (int) (initialLeftMargin - ((newWidth - initialWidth) / 2));
			paramsText.topMargin = (int) (initialTopMargin - ((newHeight - initialHeight) / 2));
			paramsText.width = (int) newWidth;
			paramsText.height = (int) newHeight;

			textView.setLayoutParams(paramsText);
			// Text size follows the same scale, applied to the size at ACTION_DOWN.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					initialTextSize * scale);
			double angle = Math.acos((((startPoint1.x - midPoint.x)
					* (endPoint1.x - midPoint.x) + (startPoint1.y - midPoint.y)
					* (endPoint1.y - midPoint.y)) / (startDistance * endDistance)))
					* 180 / 3.14159265359;
			// NaN appears when a distance is zero, or when truncated distances push the cosine
			// just past 1 in size; the previous angle then picks 0 or 180.
			if (Double.isNaN(angle)) {
				if (lastAngle < 90 || lastAngle > 270) {
					angle = 0;
				} else {
					angle = 180;
				}
			} else if ((endPoint1.y - midPoint.y) * (startPoint1.x - midPoint.x) < (startPoint1.y - midPoint.y)
					* (endPoint1.x - midPoint.x)) {
				// clockwise turn
				angle = 360 - angle;
			}
			lastAngle = angle;
			// Drag angle added to the starting rotation, then wrapped: 300 plus 90 gives 30.
			float f = (float) (angle + initialRotation);
			float rotationpoint = f % 360;
			textView.setRotation(rotationpoint);
			// Unrotated bottom-right corner from the last completed layout. Rotated by the view's
			// angle it places the dragged handle, and 180 degrees further it places container on
			// the opposite corner.
			Point2 stickerBottomPoint = new Point2(textView.getLeft()
					+ textView.getWidth(), textView.getTop()
					+ textView.getHeight());
			Point2 newA = rotatePoint(midPoint, stickerBottomPoint,
					rotationpoint);
			Point2 newB = rotatePoint(midPoint, stickerBottomPoint,
					(180 + f) % 360);
			// Both handles are centered on their corners using the dragged handle's size from
			// ACTION_DOWN.
			paramsView.leftMargin = (int) (newA.x - initialParamWidth / 2);
			paramsView.topMargin = (int) (newA.y - initialParamHeight / 2);

			view.setLayoutParams(paramsView);
			paramsContainer.leftMargin = (int) (newB.x - initialParamWidth / 2);
			paramsContainer.topMargin = (int) (newB.y - initialParamHeight / 2);
			container.setLayoutParams(paramsContainer);

			break;
		}
		return false;
	}
}
