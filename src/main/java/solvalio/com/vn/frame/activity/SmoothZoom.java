/*
 * Moves a camera to a target zoom and runs an optional action when it gets there; instances come
 * from CameraPreview.zoomTo and do nothing until startZoom is called.
 */
package solvalio.com.vn.frame.activity;

import android.hardware.Camera;

public class SmoothZoom implements Camera.OnZoomChangeListener {
	
	
	private Camera camera;
	private int targetZoom;
	private Runnable endAction = null;
	
	private Camera.OnZoomChangeListener zoomListener = null;

	SmoothZoom(Camera camera, int targetZoom) {
		this.camera = camera;
		this.targetZoom = targetZoom;
	}

	public SmoothZoom setEndAction(Runnable action) {
		endAction = action;
		return this;
	}

	public void startZoom() {
		Camera.Parameters parameters = camera.getParameters();

		// Without smooth zoom support, the zoom is set at once and onZoomChange is called directly
		// with stopped true, so the end action runs in both paths.
		if (parameters.isSmoothZoomSupported()) {
			camera.setZoomChangeListener(this);
			camera.startSmoothZoom(targetZoom);
		} else {
			parameters.setZoom(targetZoom);
			camera.setParameters(parameters);
			onZoomChange(targetZoom, true, camera);
		}
	}

	@Override
	public void onZoomChange(int zoomNow, boolean stopped, Camera camera) {

		if (zoomListener != null) {
			zoomListener.onZoomChange(zoomNow, stopped, camera);
		}

		if (stopped) {
			if (endAction != null) {
				endAction.run();
			}
		}

	}
}
