/*
 * Drives a handle drag that scales and rotates viewA about its center and moves the dragged handle
 * and viewB onto opposite corners. It then mirrors the result onto the first image held by the
 * ImageEditLayout controller. ACTION_DOWN caches the layout params, viewA's size, margins and
 * rotation, the start point and the center. Each later ACTION_MOVE recomputes everything from
 * those cached values rather than from the previous move. The new width and height become image
 * scale factors through the base and target values given to the constructor, and the rotation is
 * passed on in radians.
 */
package solvalio.com.vn.frame.View.sticker;

import solvalio.com.vn.frame.multitouch.ImageEditLayout;
import solvalio.com.vn.frame.multitouch.ImageEditLayout.EditImage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ImageRotateScaleListener implements View.OnTouchListener {

	private View viewA, viewB;
	private FrameLayout.LayoutParams paramsA, paramsB, paramsView;
	private Point2 center;
	Point2 startPointA, startPointB;
	int initialWidth, initialHeight;
	int initialRotation, initialLeftMargin, initialTopMargin;
	int initialParamLeft, initialParamTop, initialParamWidth, initialParamHeight;
	double lastAngle;
	float lastRawX = -1, lastRawY = -1;
	private ImageEditLayout controller;
	/**
	 * Used as a divisor for viewA's new width; together with targetScaleX it maps a width to the
	 * image's x scale, and the Y pair does the same for height.
	 */
	private float baseScaleX;
	private float baseScaleY;
	private float targetScaleX;
	private float targetScaleY;

	public ImageRotateScaleListener(View a, View b,
			ImageEditLayout controller, float baseScaleX, float baseScaleY,
			float targetScaleX, float targetScaleY) {
		this.viewA = a;
		this.viewB = b;
		this.controller = controller;
		this.baseScaleX = baseScaleX;
		this.baseScaleY = baseScaleY;
		this.targetScaleX = targetScaleX;
		
		this.targetScaleY = targetScaleY;
	}
	/**
	 * Distance truncated to two decimals, so 1.41421 becomes 1.41.
	 */
	private float distance(Point2 p1, Point2 p2) {
		return ((int) (Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y)) * 100)) / 100f;
	}

	// rotates p1 around po by angle degrees
	private Point2 rotatePoint(Point2 po, Point2 p1, float angle) {
		float distance = distance(po, p1);
		double angleRadian = angle * 3.14159265359 / 180;
		// Keeps the radius and adds the angle, in radians, to p1's polar angle; the int casts
		// truncate toward zero.
		return new Point2(
				(int) (distance * Math.cos(Math.atan2(p1.y - po.y, p1.x - po.x)
						+ angleRadian) + po.x),
				(int) (distance * Math.sin(angleRadian + Math.atan2(p1.y - po.y,
						p1.x - po.x)) + po.y));
	}

	/**
	 * Adds the handle's margins to its local touch point, giving parent coordinates.
	 */
	private Point2 pointFromEvent(FrameLayout.LayoutParams p, MotionEvent e) {
		return new Point2((int) e.getX() + (int) p.leftMargin, (int) e.getY()
				+ (int) p.topMargin);
	}

	private void updateCenter() {
		// With no viewA, center keeps its previous value.
		if(viewA != null){
			int centerx = viewA.getLeft() + viewA.getWidth() / 2;
			int centery = viewA.getTop() + viewA.getHeight() / 2;
			center = new Point2(centerx, centery);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getPointerCount() == 0)
			return true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// view is the dragged handle; viewA is resized and rotated; viewB is the handle on the
			// opposite corner.
			paramsA = (FrameLayout.LayoutParams) view.getLayoutParams();
			paramsView = (FrameLayout.LayoutParams) viewA.getLayoutParams();
			paramsB = (FrameLayout.LayoutParams) viewB.getLayoutParams();

			startPointA = pointFromEvent(paramsA, event);
			startPointB = pointFromEvent(paramsB, event);
			initialWidth = paramsView.width;
			initialHeight = paramsView.height;
			initialLeftMargin = paramsView.leftMargin;
			initialTopMargin = paramsView.topMargin;

			initialRotation = (int) viewA.getRotation();
			initialParamLeft = paramsA.leftMargin;
			initialParamTop = paramsA.topMargin;
			initialParamWidth = (int) paramsA.width;
			initialParamHeight = (int) paramsA.height;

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
			Point2 startPoint1 = startPointA;
			Point2 endPoint1 = pointFromEvent(paramsA, event);
			float startDistance = distance(midPoint, startPoint1);
			float endDistance = distance(midPoint, endPoint1);
			// Ratio to the ACTION_DOWN distance, so sizes always derive from the initial size: 100
			// then 120 gives 1.2.
			float scale = endDistance / startDistance;
			int newWidth = (int) (initialWidth * scale);
			int newHeight = (int) (initialHeight * scale);
			// Maps the view size to an image scale: newWidth 300 with baseScaleX 200 and
			// targetScaleX 1 gives 1.5.
			float currentScaleX = ((float) newWidth) / baseScaleX * targetScaleX;
			float currentScaleY = ((float) newHeight) / baseScaleY * targetScaleY;

			// Moves the margins by half the growth so viewA's center stays in place.
			paramsView.leftMargin = initialLeftMargin
					- ((newWidth - initialWidth) / 2);
			paramsView.topMargin = initialTopMargin
					- ((newHeight - initialHeight) / 2);
			paramsView.width = newWidth;
			paramsView.height = newHeight;
			viewA.setLayoutParams(paramsView);

			double angle = Math.acos((((startPoint1.x - midPoint.x)
					* (endPoint1.x - midPoint.x) + (startPoint1.y - midPoint.y)
					* (endPoint1.y - midPoint.y)) / (startDistance * endDistance)))
					* 180 / 3.14159265359;
			// NaN arises when a distance is zero, or when truncation pushes the cosine just past 1
			// in size; the previous angle then picks 0 or 180.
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
			// Drag angle plus the starting rotation, wrapped to below 360.
			float f = (float) (angle + initialRotation);
			float rotationpoint = f % 360;
			viewA.setRotation(rotationpoint);

			// Unrotated bottom-right corner from the last layout. Rotating it by the view's angle
			// gives the dragged handle's position, and 180 degrees more gives viewB's.
			Point2 stickerBottomPoint = new Point2(viewA.getLeft()
					+ viewA.getWidth(), viewA.getTop() + viewA.getHeight());
			Point2 newA = rotatePoint(midPoint, stickerBottomPoint,
					rotationpoint);
			Point2 newB = rotatePoint(midPoint, stickerBottomPoint,
					(180 + f) % 360);
			paramsA.leftMargin = (int) (newA.x - initialParamWidth / 2);
			paramsA.topMargin = (int) (newA.y - initialParamHeight / 2);
			view.setLayoutParams(paramsA);

			paramsB.leftMargin = (int) (newB.x - initialParamWidth / 2);
			paramsB.topMargin = (int) (newB.y - initialParamHeight / 2);
			viewB.setLayoutParams(paramsB);

			// Expects the controller's image list to hold an element at index 0. That image keeps
			// its own center and receives the new scales and the rotation in radians, with 90
			// degrees becoming about 1.5708.
			EditImage background = controller.getmImages().get(0);
			
			controller.getmImages()
					.get(0)
					.setTransform(
							controller.getmImages()
									.get(0)
									.getCenterX(),
							controller.getmImages()
									.get(0)
									.getCenterY(), currentScaleX, currentScaleY,
							(float) (rotationpoint * 3.14159265359 / 180), true);

			break;
		}
		return false;
	}
}
