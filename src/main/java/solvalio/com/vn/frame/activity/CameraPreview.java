/*
 * Shows a live camera preview in a SurfaceView and sizes it against the surface it is given. The
 * constructor opens the camera into the static camera field and reads its supported sizes. The
 * surface callbacks then drive the rest: surfaceCreated attaches the holder, surfaceChanged runs
 * startPreview, and surfaceDestroyed releases the camera. startPreview picks a preview size by
 * aspect ratio and a matching picture size, then resizes the view through layoutSurface; it may
 * stop there, and on the next surfaceChanged it applies the parameters and starts the preview. The
 * static camera and zoomLevel fields are shared with zoomTo and SmoothZoom.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.callback.SizeChangeListener;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	 /**
	  * Static, so zoomTo and every instance share one camera; each constructor overwrites it, and
	  * release and a failed surfaceCreated set it back to null.
	  */
	 public static Camera  camera;
	
	private SurfaceHolder holder;
	private int cameraId;
	/**
	 * The list is changed in place: startPreview removes a size that failed to start, so later
	 * passes choose only among the rest.
	 */
	protected List<Camera.Size> supportedPreviewSizes;

	protected List<Camera.Size> supportedPictureSizes;

	protected Camera.Size previewSize;
	protected Camera.Size pictureSize;
	/**
	 * Nesting depth of surfaceChanged calls. It is 1 for a call from the surface and 2 when
	 * startPreview retries through surfaceChanged, and at that depth the early return after a
	 * layout change is skipped.
	 */
	private int layoutDepth = 0;
	/**
	 * Rotation last passed to setDisplayOrientation by applyParameters; it stays 0 below API level
	 * 8.
	 */
	public int displayAngle;

	/**
	 * Opens the requested camera (or the first one) and reads its supported
	 * preview and picture sizes.
	 */
	public CameraPreview(Capture_Activity context, int cameraId,
			PreviewFit previewFit, SizeChangeListener size, int zoom) {
		super(context);

		activity = context;
		this.previewFit = previewFit;
		this.sizeListener = size;
		zoomLevel = zoom;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// determine camera id
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// A requested id at or beyond the number of cameras falls back to 0, so with two
			// cameras an id of 2 opens camera 0.
			if (Camera.getNumberOfCameras() > cameraId)
				this.cameraId = cameraId;
			else
				this.cameraId = 0;
		} else {// Less then 2.3 only one camera is possible
			this.cameraId = 0;
		}
		// prepare
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			camera = Camera.open(this.cameraId);
		} else {
			camera = Camera.open();
		}
		// The size lists are read once here and kept for findPreviewSize and findPictureSize to
		// search.
		Camera.Parameters parameters = camera.getParameters();

		supportedPreviewSizes = parameters.getSupportedPreviewSizes();

		supportedPictureSizes = parameters.getSupportedPictureSizes();
	}

	/**
	 * Set zoom level for camera
	 * 
	 * @param zoomLevel
	 *            Zoom level
	 * @return Smooth zoom instance
	 */
	public static SmoothZoom zoomTo(int zoomLevel) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();

			// Valid levels run from 0 to getMaxZoom inclusive. The level is stored for later
			// applyParameters passes, and the returned SmoothZoom does nothing until startZoom is
			// called.
			if (zoomLevel < 0 || zoomLevel > parameters.getMaxZoom()) {
				throw new IllegalArgumentException(String.format(
						"Invalid zoom level: %d", zoomLevel));
			} else {
				CameraPreview.zoomLevel = zoomLevel;
				return new SmoothZoom(camera, zoomLevel);
			}
		} else {
			throw new IllegalStateException(
					"Yes, we have no camera, we have no camera today");
		}
	}

	/**
	 * When the first pass changes the layout params and the depth is 1, it returns with
	 * sizeChanged still true. The next surfaceChanged call then skips size selection and goes
	 * straight to applying parameters and starting the preview.
	 */
	private void startPreview(int desiredW, int desiredH) {

		// The preview is stopped first so that applyParameters can change the preview size.
		camera.stopPreview();
		Camera.Parameters parameters = camera.getParameters();

		boolean portrait = isPortrait();

		if (!sizeChanged) {
			// Precondition is that supportePreview and PictureSizes are already
			// probed.
			Camera.Size bestPreviewSize = findPreviewSize(portrait, desiredW,
					desiredH);

			Camera.Size bestPictureSize = findPictureSize(bestPreviewSize);
			Log.e("preview", bestPreviewSize.width + ","
					+ bestPreviewSize.height);
			Log.e("pic", bestPictureSize.width + "," + bestPictureSize.height);
			if (logEnabled) {
				Log.v(TAG, "Desired Preview Size - w: " + desiredW + ", h: "
						+ desiredH);
			}

			previewSize = bestPreviewSize;
			pictureSize = bestPictureSize;
			sizeChanged = layoutSurface(bestPreviewSize, portrait, desiredW,
					desiredH);

			if (sizeChanged && layoutDepth <= 1) {
				return;
			}
		}

		// Reached either right after a selection that left the layout unchanged, or on the pass
		// that follows a relayout; previewSize and pictureSize come from the last selection.
		applyParameters(parameters, portrait);

		sizeChanged = false;
		try {

			camera.startPreview();
			// Keeps only the latest raw frame in previewFrame. The public setPreviewCallback
			// replaces this callback, and release clears it.
			camera.setPreviewCallback(new PreviewCallback() {

				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					previewFrame = data;

				}
			});
			// Only the pass that started the preview notifies the listener.
			if (readyListener != null)
				readyListener.onPreviewReady();
		} catch (Exception ex) {
			// On failure the chosen size is removed and surfaceChanged re-enters with the same
			// surface size. Because sizeChanged was reset above, selection runs again over the
			// remaining sizes until one starts or the list is empty.
			Log.w(TAG, "Failed to start preview: " + ex.getMessage());

			// clean bad preview, if there are more available occur a new size
			// changed event
			supportedPreviewSizes.remove(previewSize);
			previewSize = null;

			if (supportedPreviewSizes.size() > 0) {
				surfaceChanged(null, 0, desiredW, desiredH);
			} else {
				Toast.makeText(activity, "Can't start preview",
						Toast.LENGTH_LONG).show();
				Log.w(TAG, "Gave up starting preview");
			}
		}

	}

	// Picture size equal to the preview size, else the one with the closest
	// aspect ratio
	protected Camera.Size findPictureSize(Camera.Size when) {

		Camera.Size bestPictureSize = null;

		// Camera.Size.equals compares width and height, so a picture size equal to the preview
		// size is returned at once.
		for (Camera.Size size : supportedPictureSizes) {
			if (size.equals(when))
				return size;

		}

		if (logEnabled) {
			Log.v(TAG, "Same picture size not found.");
		}

		// if the preview size is not supported as a picture size
		float reqRatio = ((float) when.width) / when.height;
		float curRatio, deltaRatio;
		float deltaRatioMin = Float.MAX_VALUE;
		for (Camera.Size size : supportedPictureSizes) {

			curRatio = ((float) size.width) / size.height;
			deltaRatio = Math.abs(reqRatio - curRatio);
			if (deltaRatio < deltaRatioMin) {

				deltaRatioMin = deltaRatio;
				bestPictureSize = size;
			}
		}

		return bestPictureSize;
	}

	protected Camera.Size findPreviewSize(boolean portrait, int desiredWidth,
			int desiredHeight) {
		Camera.Size bestSize = null;
		int desiredW;
		int desiredH;

		// In landscape, width and height are swapped, so a portrait 1080x1920 surface and a
		// landscape 1920x1080 surface both give reqRatio 1920/1080 = 1.778.
		if (portrait) {
			desiredW = desiredWidth;
			desiredH = desiredHeight;
		} else {
			desiredW = desiredHeight;
			desiredH = desiredWidth;
		}

		if (logEnabled) {
			Log.v(TAG, "Listing all supported preview sizes");
			for (Camera.Size size : supportedPreviewSizes) {
				Log.v(TAG, "  w: " + size.width + ", h: " + size.height);
			}
			Log.v(TAG, "Listing all supported picture sizes");
			for (Camera.Size size : supportedPictureSizes) {
				Log.v(TAG, "  w: " + size.width + ", h: " + size.height);
			}
		}

		// Picks the supported size whose width/height ratio is closest to reqRatio, keeping the
		// first one on ties. With 1.778 wanted, 1920x1080 beats 640x480 (1.333); an empty list
		// returns null.
		float reqRatio = ((float) desiredH) / desiredW;
		float curRatio, deltaRatio;
		float deltaRatioMin = Float.MAX_VALUE;
		for (Camera.Size size : supportedPreviewSizes) {
			curRatio = ((float) size.width) / size.height;
			deltaRatio = Math.abs(reqRatio - curRatio);
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				bestSize = size;
			}
		}

		return bestSize;
	}

	/**
	 * Initiate auto focus
	 */
	public void autoFocus() {
		if (camera != null) {
			try {
				// The focus result is ignored, and any exception thrown by autoFocus is swallowed.
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						// ignore result
					}
				});
			} catch (Exception ex) {
			}
		}
	}

	protected void applyParameters(Camera.Parameters parameters,
			boolean portrait) {

		// For android.os.Build.VERSION.SDK_INT >= 8 (API 2.2 Froyo) use the
		// SetDisplayOrientation method
		if (Build.VERSION.SDK_INT < 8) {
			if (portrait) {
				parameters.set("orientation", "portrait");
			} else {
				parameters.set("orientation", "landscape");
			}
		} else {
			int angle;
			Display display = activity.getWindowManager().getDefaultDisplay();

			switch (display.getRotation()) {
			case Surface.ROTATION_0: // This is display orientation
				angle = 90; // This is camera orientation
				break;
			case Surface.ROTATION_90:
				angle = 0;
				break;
			case Surface.ROTATION_180:
				angle = 270;
				break;
			case Surface.ROTATION_270:
				angle = 180;
				break;
			default:
				angle = 90;
				break;
			}
			Log.v(TAG, "angle: " + angle);
			// Recorded on every apply, and other classes can read it through the public field.
			displayAngle = angle;
			camera.setDisplayOrientation(angle);
		}

		parameters.setPreviewSize(previewSize.width, previewSize.height);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);

		if (logEnabled) {
			Log.v(TAG, "Preview Actual Size - w: " + previewSize.width
					+ ", h: " + previewSize.height);
			Log.v(TAG, "Picture Actual Size - w: " + pictureSize.width
					+ ", h: " + pictureSize.height);
		}

		// Apply the stored zoom level, if zoom is supported
		if (isZoomSupported2()) {
			parameters.setZoom(zoomLevel);
		}
		// The size and zoom edits above reach the camera only here, in a single setParameters
		// call.
		camera.setParameters(parameters);

	}

	/**
	 * Scales the chosen size to the parent; in portrait the camera width maps to the view height.
	 * With a 1080x1800 parent and a 1920x1080 preview in portrait, factorW = 1800/1920 = 0.9375
	 * and factorH = 1080/1080 = 1. FitToParent takes the smaller factor and gives a 1012x1800
	 * view, while NoBlank takes the larger and gives 1080x1920, which overflows the parent.
	 */
	protected boolean layoutSurface(Camera.Size bestPreviewSize,
			boolean portrait, int parentW, int parentH) {
		float factor;
		float previewSizeW;
		float previewSizeH;
		if (portrait) {
			previewSizeW = bestPreviewSize.width;
			previewSizeH = bestPreviewSize.height;
		} else {
			previewSizeW = bestPreviewSize.height;
			previewSizeH = bestPreviewSize.width;
		}

		float factorW = ((float) parentH) / previewSizeW;
		float factorH = ((float) parentW) / previewSizeH;

		if (previewFit == PreviewFit.FitToParent) {

			if (factorW < factorH) {
				factor = factorW;
			} else {
				factor = factorH;
			}

		} else {

			if (factorW > factorH) {
				factor = factorW;
			} else {
				factor = factorH;
			}
		}

		// The cast requires this view to sit inside a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		int layoutHeight = (int) (previewSizeW * factor);
		int layoutwidth = (int) (previewSizeH * factor);
		if (logEnabled) {
			Log.v(TAG, "Preview Layout Size - w: " + layoutwidth + ", h: "
					+ layoutHeight);
			Log.v(TAG, "Scale factor: " + factor);
		}

		// Center the child SurfaceView within the parent.
		boolean centered = false;
		// Layout params change only when the computed size differs from the current view size. The
		// return value tells startPreview whether a relayout is pending, while the size listener
		// is called in both cases.
		if (layoutwidth != getWidth() || layoutHeight != getHeight()) {

			layoutParams.height = layoutHeight;
			layoutParams.width = layoutwidth;
			// Margins are set only when centerX is non-negative, and it starts at -1.
			if (centerX >= 0) {
				layoutParams.topMargin = centerY - (layoutHeight / 2);
				layoutParams.leftMargin = centerX - (layoutwidth / 2);
			}
			setLayoutParams(layoutParams);
			centered = true;
		}

		sizeListener.onSizeChanged(layoutwidth, layoutHeight);
		return centered;
	}

	/**
	 * Verifies that current camera supports zoom, and zooming is possible
	 */

	public boolean isZoomSupported2() {
		// Reads the static camera, so the camera must be open.
		return camera.getParameters().isZoomSupported();
	}

	public void release() {
		if (camera != null) {
			try {
				// Any failure of stopSmoothZoom is ignored, so the preview is still stopped and
				// the camera released.
				camera.stopSmoothZoom();
			} catch (Exception ex) {
			}
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public boolean isPortrait() {
		// Based on the activity's configuration, not on the display rotation that applyParameters
		// uses.
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static final String TAG = "CameraPreviewSample";
	private int centerY;
	private int centerX = -1;
	protected Capture_Activity activity;
	public enum PreviewFit {
		FitToParent, NoBlank
	}

	private PreviewFit previewFit;

	SizeChangeListener sizeListener;
	private static boolean logEnabled = true;
	public interface PreviewReadyListener {
		void onPreviewReady();
	}

	PreviewReadyListener readyListener = null;

	public static int zoomLevel = 0;
	/**
	 * True between a layout change in startPreview and the next pass, which applies the
	 * parameters.
	 */
	protected boolean sizeChanged = false;
	public byte[] previewFrame;

	public Size getPreviewSize() {
		return previewSize;
	}

	public void setOnPreviewReady(PreviewReadyListener r) {
		readyListener = r;
	}

	public void setOneShotPreviewCallback(PreviewCallback readyListener2) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(readyListener2);
		}
	}

	public void setPreviewCallback(PreviewCallback previewCallback) {
		if (camera != null) {
			camera.setPreviewCallback(previewCallback);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Nothing to do once the camera has been released, for example after surfaceCreated
		// failed.
		if (camera == null)
			return;
		layoutDepth++;
		startPreview(w, h);
		layoutDepth--;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Uses the holder field, not the argument. On failure the shared camera is released
			// and nulled, so later surfaceChanged calls return early.
			camera.setPreviewDisplay(this.holder);
		} catch (IOException exception) {
			Log.e(TAG, "Failed to set preview display: " + exception.getMessage());
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

}
