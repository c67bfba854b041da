/*
 * Offers two actions for a frame in a transparent, titleless dialog whose panel is the screen
 * width minus 30 dp. Capture reports the frame through onFrameSelected, and edit reports it
 * through onFrameDeselected; each then dismisses, as does the close view. Square-style frames hide
 * the capture button, leaving only edit.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.FrameSelectionCallback;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.Frame;

import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class FrameOptionDialog extends Dialog {
	private BaseActivity activity;
	
	public Button editButton;
	public Button captureButton;

	public FrameOptionDialog(BaseActivity activity, final Frame frame, final FrameSelectionCallback callback) {
		super(activity);
		
		this.activity = activity;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCancelable(true);
		
		Display display = activity.getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    int screenWidth = size.x;
	    int screenHeight = size.y;
		
		setContentView(R.layout.b4);
		
		editButton = (Button)findViewById(R.id.i4);
		captureButton = (Button)findViewById(R.id.i3);

		// Square-style frames get no capture button.
		if (frame.getPos() == ConfigType.FRAMESTY_SQUARE.value) {
			captureButton.setVisibility(View.GONE);
		}
		
		findViewById(R.id.i1).getLayoutParams().width = screenWidth - (int) ScreenUtils.dpToPx(activity, 30);
		
		findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onFrameSelected(frame);
				dismiss();
			}
		});
		
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit choice reaches the callback as onFrameDeselected; the callback has no
				// separate edit method in the code shown.
				callback.onFrameDeselected(frame);
				dismiss();
			}
		});
	}
}
