/*
 * Caches the application context, the display size in pixels and whether the display is landscape
 * at its natural rotation, all in static fields set by init.
 */
package solvalio.com.vn.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;

enum DisplayHelper {
    INSTANCE;

    static Context appContext;
    static Point screenSize;
    private static boolean isLandscape;

    /**
     * Returns false and leaves the size untouched when act is null, though the context is still
     * stored. For rotation 90 or 270 the test is flipped, so a 1080x1920 size reported at rotation
     * 90 sets isLandscape true, describing the display as it would be at rotation 0.
     */
    static boolean init(Context appContext, Activity act) { // Application context
        DisplayHelper.appContext = appContext.getApplicationContext();
        
        if (act != null) {

            //Get screen size
            Display disp = act.getWindowManager().getDefaultDisplay();
            screenSize = new Point();
            Point size = screenSize;
            disp.getSize(size);


            //Get if portrait or landscape
            int ttt = disp.getRotation();
            switch (ttt) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                if (screenSize.x > screenSize.y) {
                    isLandscape = true;
                } else {
                    isLandscape = false;
                }
                break;
                case Surface.ROTATION_270:
                case Surface.ROTATION_90:
                    if (screenSize.x < screenSize.y) {
                        isLandscape = true;
                    } else {
                        isLandscape = false;
                    }
                    break;
                default:
                    isLandscape = (screenSize.x > screenSize.y);
            }
        } else {
            return false;
        }
        return true;
    }
}
