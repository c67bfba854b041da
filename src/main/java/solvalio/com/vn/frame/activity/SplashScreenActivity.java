/*
 * Plays a splash animation and stores the screen width and one seventh of its height. After a
 * 2-second delay it either starts a config request (when online) or routes straight on. Online,
 * the chain is ConfigTask, then onConfigReceived, then RegisterUdidTask with the stored push
 * token, then onUdidsRegistered, which saves the token and routes. Routing opens openCateClearTask
 * when a country id is stored and openCountryChooser otherwise. Offline, both tasks are skipped
 * and routing is the same. Both config error callbacks show the R.string.ck message.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.ConfigCallback;
import solvalio.com.vn.frame.callback.RegisterUdidCallback;
import solvalio.com.vn.frame.drawable.FrameAnimationDrawable;
import solvalio.com.vn.frame.fetch.ConfigTask;
import solvalio.com.vn.frame.fetch.RegisterUdidTask;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.model.request.RequestFrameSelfie;
import solvalio.com.vn.frame.model.request.RequestRegisterUDID;
import solvalio.com.vn.frame.model.response.ConfigResponse;
import solvalio.com.vn.frame.model.response.ResponseRegisterUDIDs;

import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.ImageView;

public class SplashScreenActivity extends BaseActivity2 implements RegisterUdidCallback, ConfigCallback {

    private ImageView logoView;
    private FrameAnimationDrawable splashAnimation;
    /**
     * Created with the activity, so posted runnables run on the UI thread. It is cleared in
     * onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    public void onConfigReceived(ConfigResponse config) {
        RequestRegisterUDID request = new RequestRegisterUDID(getRegistryId());
        request.setOs_name("Android");
        // The push token falls back to an empty string when none is stored.
        request.setPush_token(PrefUtils.getString2(SplashScreenActivity.this, GcmKeys.REGISTRATION_ID.toString(), ""));
        RegisterUdidTask task = new RegisterUdidTask(SplashScreenActivity.this, SplashScreenActivity.this);
        task.execute(request);
    }

    @Override
    public void onFailure() {
        showErrorDialog(getResources().getString(R.string.ck));
    }

    @Override
    public void onUdidsRegistered(ResponseRegisterUDIDs responseRegisterUDIDs) {//register udid finish

        // The animation stops before the error check. When isError() is true no navigation happens
        // and the splash stays on screen.
        splashAnimation.stop();
        if (!responseRegisterUDIDs.isError()) {
            saveToken(responseRegisterUDIDs.getToken());

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // A country id of -1 means none has been chosen yet.
            if (getCountryId() != -1) {
                //mở màn hình home
                openCateClearTask();
            } else { //chọn nước
                openCountryChooser();
            }
        }

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        //lưu kích thước của màn hình để lấy thumb image
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Stores width and height divided by 7 with integer division. For example, a height of
        // 1920 stores 274.
        saveWidthScreen(size.x);
        saveHeightListNew(size.y / 7);

        logoView = (ImageView) findViewById(R.id.fd);

        // Wraps the animation-list resource. The end callback is overridden to do nothing.
        splashAnimation = new FrameAnimationDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.dj)) {

            @Override
            public void onAnimationEnd() {
            }

        };
        logoView.setImageDrawable(splashAnimation);
        splashAnimation.start();

        // Waits 2000 ms before checking the network, so the splash is shown at least that long.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(isNetworkAvailable()){//có internet
                    ConfigTask configTask = new ConfigTask(SplashScreenActivity.this, SplashScreenActivity.this);
                    RequestFrameSelfie requestTracking = new RequestFrameSelfie(getAuthenticated());
                    configTask.execute(requestTracking);
                }else{ //không có internet

                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    if (getCountryId() != -1) {
                        //mở màn hình home
                        openCateClearTask();
                    } else { //chọn nước
                        openCountryChooser();
                    }
                }
            }
        }, 2000L);

    }

    @Override
    public int getLayoutId() {
        return R.layout.e_;
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed runnable so the network check and routing cannot run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onConfigError() { //failed
        showErrorDialog(getResources().getString(R.string.ck));
    }
}
