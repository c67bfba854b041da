/*
 * Application entry point that prepares process-wide services. attachBaseContext installs
 * MultiDex. onCreate then starts Crashlytics, records the application context, configures
 * SimpleFacebook with four permissions, loads the AppConfig properties and obtains the
 * GoogleAnalytics instance. getTracker depends on that last step, so it must only be called after
 * onCreate has run.
 */
package solvalio.com.vn.frame;

import solvalio.com.vn.frame.util.AppConfig;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import io.fabric.sdk.android.Fabric;

public class FrameApplication extends MultiDexApplication {

    /**
     * Static handle assigned in onCreate; getAppContext returns null until then.
     */
    private static Context appContext;
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static Context getAppContext() {
        return FrameApplication.appContext;
    }

    /**
     * Builds the shared tracker from the R.xml.a configuration on the first call and returns that
     * same instance on later calls.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.a);
        }

        return tracker;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started before the other setup steps so that crashes in them are reported.
        Fabric.with(this, new Crashlytics());
        appContext = getApplicationContext();
        Permission[] permissions = new Permission[]{
                Permission.USER_PHOTOS,
                Permission.EMAIL,
                Permission.PUBLIC_PROFILE,
                Permission.USER_ABOUT_ME,
        };
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("YOUR_FACEBOOK_NAMESPACE")
                .setPermissions(permissions)
                .build();
        SimpleFacebook.setConfiguration(configuration);
        AppConfig.loadProperties(FrameApplication.this);
        analytics = GoogleAnalytics.getInstance(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
