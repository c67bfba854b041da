/*
 * Shared base for the app's screens. onCreate applies the saved language, starts a background
 * service, sets up analytics and, for the editing and preview screens, fullscreen window flags. It
 * then builds the UI through initContent, which runs setContentView, the subclass's initViews and
 * loadData in that order, and only afterwards checks storage and camera permissions; a denial
 * reported to onRequestPermissionsResult finishes the screen. The remaining members form a toolkit
 * for subclasses: launchers that start other screens with extras and fixed request codes,
 * preference getters and setters through PrefUtils, a GPUImage filter list builder, and empty
 * listener callbacks to override. A push token posted to pushHandler is sent by PushTokenTask and
 * saved in onChangePassUpdated when the response code is 200.
 */
package solvalio.com.vn.frame.base;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.View.sticker.PhotoSortView;
import solvalio.com.vn.frame.View.sticker.StickerImageView;
import solvalio.com.vn.frame.View.sticker.TextStickerView;
import solvalio.com.vn.frame.activity.Capture_Activity;
import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.activity.ChangePassActivity;
import solvalio.com.vn.frame.activity.ChooseCountry;
import solvalio.com.vn.frame.activity.EditCoverFB;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.activity.Gallery_Activity;
import solvalio.com.vn.frame.activity.HomeEditActivity;
import solvalio.com.vn.frame.activity.HomeEditActivitys;
import solvalio.com.vn.frame.activity.HomeEditActivitysHorizontal;
import solvalio.com.vn.frame.activity.HtmlActivity;
import solvalio.com.vn.frame.activity.LoginActivity;
import solvalio.com.vn.frame.activity.PrintTypeActivity;
import solvalio.com.vn.frame.activity.RegisterActivity;
import solvalio.com.vn.frame.activity.SelfieActivitys;
import solvalio.com.vn.frame.activity.SplashScreenActivity;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar2;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar2H;
import solvalio.com.vn.frame.activity.calendar.DemoCalendarH;
import solvalio.com.vn.frame.activity.calendar.EditCalendarH;
import solvalio.com.vn.frame.activity.calendar.EditCalendarV;
import solvalio.com.vn.frame.activity.calendar.ListSubCateActivity;
import solvalio.com.vn.frame.activity.photobook.BookPhotoBook;
import solvalio.com.vn.frame.activity.photobook.ListCatePhotoBookActivity;
import solvalio.com.vn.frame.activity.photobook.ListPhotoBookActivity;
import solvalio.com.vn.frame.activity.photobook.PhotobookEditActivity;
import solvalio.com.vn.frame.activity.photobook.ViewDemoActivity;
import solvalio.com.vn.frame.filter.AccentFilter;
import solvalio.com.vn.frame.filter.BlurFilter;
import solvalio.com.vn.frame.filter.ColorFadeFilter;
import solvalio.com.vn.frame.filter.CoolFilter;
import solvalio.com.vn.frame.filter.CrossProcessFilter;
import solvalio.com.vn.frame.filter.DocumentaryFilter;
import solvalio.com.vn.frame.filter.GrayscaleFilter;
import solvalio.com.vn.frame.filter.HighlightFilter;
import solvalio.com.vn.frame.filter.LomoFilter;
import solvalio.com.vn.frame.filter.NoFilter;
import solvalio.com.vn.frame.filter.OverlayFilter;
import solvalio.com.vn.frame.filter.PosterizeFilter;
import solvalio.com.vn.frame.filter.SepiaFilter;
import solvalio.com.vn.frame.filter.VignetteFilter;
import solvalio.com.vn.frame.filter.WarmFilter;
import solvalio.com.vn.frame.filter.WarmWashFilter;
import solvalio.com.vn.frame.filter.WashFilter;
import solvalio.com.vn.frame.dialog.DialogFrameCapture;
import solvalio.com.vn.frame.dialog.DialogFrameCoverFB;
import solvalio.com.vn.frame.dialog.DialogFrameSelfie;
import solvalio.com.vn.frame.dialog.DialogPickImage;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.dropbox.UserActivity;
import solvalio.com.vn.frame.callback.BooleanCallback;
import solvalio.com.vn.frame.callback.ChangePassUpdateCallback;
import solvalio.com.vn.frame.callback.TouchStartListener;
import solvalio.com.vn.frame.callback.TouchEndListener;
import solvalio.com.vn.frame.callback.ViewSelectListener;
import solvalio.com.vn.frame.callback.ItemSelectListener;
import solvalio.com.vn.frame.callback.ItemChangeListener;
import solvalio.com.vn.frame.callback.ViewChangeListener;
import solvalio.com.vn.frame.callback.EmptyCallback;
import solvalio.com.vn.frame.facebook.DownLoadFaceBook;
import solvalio.com.vn.frame.facebook.ListPhotoFB;
import solvalio.com.vn.frame.fetch.PushTokenTask;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.JsonMapperHolder;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.instagram.InstagramActivity;
import solvalio.com.vn.frame.model.Account;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestPushToken;
import solvalio.com.vn.frame.model.response.ResponseChangePass;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;
import solvalio.com.vn.frame.other.DeleteShareService;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Base activity for all screens in this application.
 */
public abstract class BaseActivity extends FragmentActivity implements
        BooleanCallback, ChangePassUpdateCallback,
        TouchStartListener, TouchEndListener, ViewSelectListener, ItemSelectListener,
        ItemChangeListener, ViewChangeListener, EmptyCallback {

    public static String twitterConsumerKey = "YOUR_TWITTER_CONSUMER_KEY";
    public static String twitterConsumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
    public static String twitterOauthPrefsName = "twitter_oauth";
    /**
     * Permission groups requested in onCreate: the storage pair goes out with request code 1 and
     * the camera alone with code 8, and onRequestPermissionsResult switches on those same codes.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    }, PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    /**
     * Tag of application using for debugging.
     */
    protected String tag = this.getClass().getSimpleName();
    /**
     * Starts as Sepia and is not reassigned anywhere in this class; FilterType is the
     * package-private enum declared at the bottom.
     */
    FilterType currentFilter = FilterType.Sepia;
    String gcmSenderId = "YOUR_GCM_SENDER_ID";
    public String pushToken;
    public com.google.firebase.analytics.FirebaseAnalytics firebaseApp;
    public int pendingCount = 0;
    /**
     * Created on the thread that constructs the activity, so handleMessage runs there. The sender
     * must put the token string in msg.obj, because it is read with toString() and would throw if
     * null. The token is kept in the pushToken field, and this activity is handed to PushTokenTask
     * as both context and callback, so the saved copy is written later by onChangePassUpdated.
     */
    Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.toString() != null && !(msg.toString().isEmpty())) {
                RequestPushToken pushToken = new RequestPushToken("");
                pushToken.setPush_token(msg.obj.toString());
                BaseActivity.this.pushToken = msg.obj.toString();
                new PushTokenTask(BaseActivity.this, BaseActivity.this).execute(pushToken);
            }
        }
    };
    /**
     * The nine filter names, assigned near the end of onCreate. When a permission request makes
     * onCreate return early, it is not assigned and stays null.
     */
    private List<String> filterNames;

    /**
     * Login and register both use request code 222. onActivityResult reloads data on RESULT_OK for
     * that code and finishes this screen on any other result.
     */
    public void startLoginForResult() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, 222);
    }

    public void startPrintType() {
        Intent printTypeIntent = new Intent(this, PrintTypeActivity.class);
        this.startActivity(printTypeIntent);
    }

    public void startChangePass() {
        Intent printTypeIntent = new Intent(this, ChangePassActivity.class);
        this.startActivity(printTypeIntent);
    }

    /**
     * The isFinishing guard, repeated in most launchers below, avoids starting a screen or result
     * request from an activity that is already closing.
     */
    public void startRegisterForResult() {
        if (!isFinishing()) {
            Intent registerIntent = new Intent(this, RegisterActivity.class);
            startActivityForResult(registerIntent, 222);
        }
    }

    public void startLoginIfRunning() {
        if (!isFinishing()) {
            startActivityForResult(new Intent(this, LoginActivity.class), 222);
        }
    }

    public void requestGc() {
        System.gc();
    }

    /**
     * Reads the favourites JSON saved by saveFavourites. When nothing was saved or the text cannot
     * be parsed, Jackson throws an IOException subtype and a new empty list is returned. The list
     * is parsed again on every call, so changes to it are not saved until saveFavourites runs.
     */
    public List<Frame> getFavouriteFrames() {
        ObjectMapper objectMapper = JsonMapperHolder.getMapper();
        List<Frame> frames = null;
        try {
            frames = objectMapper.readValue(PrefUtils.getString2(this, "KEY_LIST_FAVOURITE", ""), new TypeReference<List<Frame>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
            frames = new ArrayList<Frame>();
        }
        return frames;
    }

    public int getCountryId() {
        // Returns -1 when saveCountryId has never run, because the stored default string is "-1".
        // Integer.valueOf throws NumberFormatException if the stored text is not a number.
        return Integer.valueOf(PrefUtils.getString2(this, "KEY_COUNTRY_ID", "-1"));
    }

    public String getAuthenticated() {
        // Reads the same "token" key that both saveAuthenticated and saveToken write, so whichever
        // of them ran last decides the value.
        return PrefUtils.getString2(this, "token", "");
    }

    /**
     * Precondition: saveWidthScreen must have run. Without it, the empty default makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getWidthScreen() {
        return Integer.valueOf(PrefUtils.getString2(this, "KEY_WIDTH_SCREEN", ""));
    }

    public int getHeightListNew() {
        // Defaults to 0 when saveHeightListNew has never stored a value.
        return Integer.valueOf(PrefUtils.getString2(this, "KEY_HEIGHT_LIST_NEW", "0"));
    }

    public void openCountryChooser() {
        Intent countryChooserIntent = new Intent(this, ChooseCountry.class);
        // When launched from the splash screen, the new chooser replaces the whole task and
        // becomes its root, so Back does not return to the splash. From any other screen it is
        // simply pushed on top.
        if (this instanceof SplashScreenActivity) {
            // Clear stack and recreate
            countryChooserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(countryChooserIntent);
    }

    /**
     * Builds a new list of 51 "#RRGGBB" strings on each call, starting with black, so a caller may
     * change its copy freely. The format suits Color.parseColor.
     */
    public List<String> getColorPalette() {
        List<String> result = new ArrayList<String>();
        result.add("#000000");
        result.add("#ED1C24");
        result.add("#FFF100");
        result.add("#00A550");
        result.add("#00ADEF");
        result.add("#2E3092");
        result.add("#EC008B");
        result.add("#BE1E2D");
        result.add("#EF4036");
        result.add("#F05A28");
        result.add("#F7931D");
        result.add("#FBAF3F");
        result.add("#F8ED31");
        result.add("#D6DF23");
        result.add("#8CC63E");
        result.add("#38B449");
        result.add("#009344");
        result.add("#006738");
        result.add("#2AB573");
        result.add("#00A79D");
        result.add("#27A9E1");
        result.add("#1B75BB");
        result.add("#2A388F");
        result.add("#262261");
        result.add("#652C90");
        result.add("#91268F");
        result.add("#9E1E62");
        result.add("#D91B5B");
        result.add("#ED2A7B");
        result.add("#C2B49A");
        result.add("#9A8478");
        result.add("#716558");
        result.add("#594A41");
        result.add("#C39A6B");
        result.add("#A87B4F");
        result.add("#8A5D3B");
        result.add("#744C28");
        result.add("#603813");
        result.add("#3B2314");
        result.add("#404041");
        result.add("#58585B");
        result.add("#6D6E70");
        result.add("#808284");
        result.add("#939597");
        result.add("#65C8D0");
        result.add("#838BC5");
        result.add("#BA9BC9");
        result.add("#C2922D");
        result.add("#CCA349");
        result.add("#5D6A68");
        result.add("#848D8C");


        return result;
    }

    public int getScaledScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // Divides the display width in pixels by the fixed factor and truncates. For example, a
        // 1080-pixel-wide display gives 1080 / 2.064516 ≈ 523.1, returned as 523.
        return (int) ((size.x) / 2.064516f);
    }

    public void openGallery() {
        if (!isFinishing()) {
            // Gallery uses request code 12345. The user, Instagram and album pickers below share
            // 555, so a subclass's onActivityResult cannot tell those three apart by request code
            // alone.
            startActivityForResult(new Intent(this, Gallery_Activity.class), 12345);
        }
    }

    public void openUserPicker() {
        if (!isFinishing()) {
            startActivityForResult(new Intent(this, UserActivity.class), 555);
        }
    }

    public void openInstagram() {
        if (!isFinishing()) {
            startActivityForResult(new Intent(this, InstagramActivity.class), 555);
        }
    }

    public void openFacebookAlbums() {
        if (!isFinishing()) {
            startActivityForResult(new Intent(this, DownLoadFaceBook.class), 555);
        }
    }

    protected boolean isTwitterLoggedIn() {
        // Reads the flag straight from the "MyPref" preferences in private mode rather than
        // through PrefUtils, and returns false when it was never set.
        return getApplicationContext().getSharedPreferences("MyPref", 0).getBoolean("isTwitterLogedIn", false);
    }

    /**
     * Returns true only when the availability check returns 0. For a user-resolvable error it
     * shows the Play services dialog with request code 9000, and otherwise it logs and finishes
     * the activity; both paths return false. onCreate sends the analytics screen view only on
     * true.
     */
    public boolean checkPlayServices() {
        com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // 0 means Play services are available
        if (result != 0) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        9000).show();
            } else {
                Logger.info(tag, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Compares the default display's current width and height. Equal sides give SQUARE, width <
     * height gives PORTRAIT (e.g. 1080×1920), and anything else gives LANDSCAPE. UNDEFINED is only
     * the initial value and is never returned.
     */
    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    public void restartApp() {
        // NEW_TASK with CLEAR_TOP, followed by finishing this screen, sends the user back through
        // the splash screen as a fresh start.
        Intent i = new Intent(this, SplashScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Called by initContent after setContentView, so subclasses can look up views from their
     * layout here.
     */
    public abstract void initViews(Bundle savedInstanceState);

    /**
     * Called once by initContent after initViews, and again by onActivityResult when login or
     * register (code 222) returns RESULT_OK.
     */
    public abstract void loadData();

    /**
     * Calculate ratio to scale image according original image
     */
    public float getScaleRatio(Bitmap bitmap, ImageEditLayout layout) {
        // Takes the shorter side of the layout's params, caps the sticker at half of it, and
        // scales only when the bitmap's longer side exceeds that cap. For example, a 1000×800
        // layout gives a cap of 400, so a 1200×600 bitmap gets 400 / 1200 ≈ 0.333, while a 300×200
        // bitmap keeps 1. The layout params must already have explicit pixel sizes.
        int mainWidth = layout.getLayoutParams().width;
        if (layout.getLayoutParams().height < mainWidth) {
            mainWidth = layout.getLayoutParams().height;
        }
        int stickerMaxSize = (int) (mainWidth * 50f / 100f);
        int sourceMaxSize = bitmap.getWidth();
        if (bitmap.getHeight() > sourceMaxSize) {
            sourceMaxSize = bitmap.getHeight();
        }
        float ratio = 1;
        if (sourceMaxSize > stickerMaxSize) {
            ratio = stickerMaxSize * 1.0f / sourceMaxSize;
        }
        Logger.error("ratio:", "" + ratio);
        return ratio;
    }

    /**
     * Save Facebook access token to device memory for later use
     */
    public void saveFbAccessToken(String instagramToken) {
        // Stored under the same key that getFbAccessToken reads.
        PrefUtils.putString(this, "FBACCESSTOKEN", instagramToken);
    }

    /**
     * Each callback from here through onPageChanged has an empty body, so a subclass overrides
     * only the events it handles and ignores the rest.
     */
    @Override
    public void onResult(boolean value) {

    }

    /**
     * Callback for sticker changes
     */
    public void onStickerChanged(int l, int t, int r, int b, float scale, PhotoSortView stickerView, ImageEditLayout mainParent) {

    }

    public void onFrameSelected(int index) {

    }

    public void onColorSelected(int color) {

    }

    public void onViewItemSelected(ViewItem view) {

    }

    @Override
    public void onItemSelected(StickerImageView stickerImageView) {

    }

    @Override
    public void onViewSelected(TextStickerView stickerImageView) {

    }

    @Override
    public void onItemChanged(StickerImageView stickerImageView) {

    }

    @Override
    public void onViewChanged(TextStickerView stickerImageView) {

    }

    public void onTextChanged(int l, int t, String text, int textColor) {

    }

    public void onPageChanged(int page) {

    }

    @Override
    public void onChangePassUpdated(ResponseChangePass response) {
        // A null response or any code other than 200 leaves the saved push token unchanged. pushToken
        // is null until pushHandler has handled a message.
        if (response != null) {
            if (response.getCode() == 200) {
                PrefUtils.putString(this, GcmKeys.REGISTRATION_ID.toString(), pushToken);
            }
        }
    }

    /**
     * The link travels under the key "a2" and the title under KEY_TITLE, and the slide transition
     * is applied right after the start.
     */
    public void openHtml(String link, String title) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("a2", link);
            intent.putExtra("KEY_TITLE", title);
            startActivity(intent);
            DisplayUtils.overrideSlideOutTransition(this);
        }
    }

    /**
     * Open edit screen
     */
    public void openHomeEdit(String linkUri, int cateId, int position) {
        // The route depends on the pair of values: cateId 0 with position 5 opens
        // HomeEditActivity, and every other pair, such as cateId 0 with position 4, opens
        // HomeEditActivitys. The linkUri argument is not put in the intent.
        if (!isFinishing()) {
            Intent intent = new Intent(this, HomeEditActivitys.class);
            if (cateId == 0 && position == 5) {
                intent = new Intent(this, HomeEditActivity.class);
            }
            intent.putExtra("KEY_CATE_ID", cateId);
            intent.putExtra("KEY_POSITION", position);
            startActivity(intent);
        }
    }

    @Override
    public void onTouchStart(ImageEditLayout layout) {

    }

    @Override
    public void onTouchEnd(ImageEditLayout layout) {

    }

    public void onFailure() {

    }

    /**
     * The position argument is sent under KEY_FRAME_STYLE, not KEY_POSITION.
     */
    public void openPhotoBookList(int cateId, int position) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, ListPhotoBookActivity.class);
            intent.putExtra("KEY_CATE_ID", cateId);
            intent.putExtra("KEY_FRAME_STYLE", position);
            startActivity(intent);
            DisplayUtils.overrideSlideOutTransition(this);
        }
    }

    /**
     * Save list of favourite frames
     */
    public void saveFavourites(List<Frame> favourites) {
        // Uses a new ObjectMapper instead of the shared one from JsonMapperHolder. A serialization
        // failure is only logged, and the previously saved list stays in place.
        ObjectMapper objectMapper = new ObjectMapper();
        String json = "";
        try {
            json = objectMapper.writeValueAsString(favourites);
            PrefUtils.putString(this, "KEY_LIST_FAVOURITE", json);
        } catch (Exception e) {
            Logger.error("ERROR", e.toString());
        }
    }

    /**
     * Check whether a frame is in the favourite list
     */
    public boolean isFavourite(int frameId) {
        // A linear scan that re-reads and re-parses the stored JSON on every call. An empty or
        // unreadable store yields false.
        for (Frame frame : getFavouriteFrames()) {
            if (frame.getId() == frameId) {
                return true;
            }
        }
        return false;
    }

    /**
     * List asset names under the given path, empty if it cannot be read
     */
    public String[] listAssets(String path) {
        // AssetManager.list returns the entry names under the path, and a read error gives an
        // empty array, so callers only need to handle an empty result.
        String[] list;
        try {
            list = getAssets().list(path);
        } catch (IOException e) {
            list = new String[0];
        }
        return list;
    }

    public void openBookPhotoBook(int avatarId, int frameId, Category cate) {
        // avatarId is sent as KEY_FRAME_STYLE and frameId as KEY_CATE_ID. The Category is added as
        // an extra, so it must be serializable or parcelable for putExtra to accept it.
        if (!isFinishing()) {
            Intent intent = new Intent(this, BookPhotoBook.class);
            intent.putExtra("KEY_FRAME_STYLE", avatarId);
            intent.putExtra("KEY_CATE_ID", frameId);
            intent.putExtra("IMG_CATE_SAVE", cate);
            startActivity(intent);
        }
    }

    public void openSubCateList(int catId, int id, String title) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, ListSubCateActivity.class);
            intent.putExtra("KEY_CATE_ID", catId);
            intent.putExtra("KEY_POSITION", id);
            intent.putExtra("KEY_TITLE", title);
            startActivity(intent);
            DisplayUtils.overrideSlideOutTransition(this);
        }
    }

    public void saveAuthenticated(String authenticated) {
        PrefUtils.putString(this, "token", authenticated);
    }

    /**
     * Sends the category's id, type and name, then applies the slide transition.
     */
    public void openFrameHome(int cateId, String cateName, int cateType) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, FrameHomeActivity.class);
            intent.putExtra("KEY_CATE_ID", cateId);
            intent.putExtra("KEY_CATE_TYPE", cateType);
            intent.putExtra("KEY_CATE_NAME", cateName);
            startActivity(intent);
            DisplayUtils.overrideSlideOutTransition(this);
        }
    }

    public void openCatePhotoBook(int cateId) {
        // Any exception thrown while building or starting the intent is caught and dropped, so a
        // failed launch leaves the user on the current screen with no message.
        try {
            if (!isFinishing()) {
                if (!isFinishing()) {
                    Intent intent = new Intent(this, ListCatePhotoBookActivity.class);
                    intent.putExtra("KEY_CATE_ID", cateId);
                    startActivity(intent);
                    DisplayUtils.overrideSlideOutTransition(this);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Open capture screen
     */
    public void openCapture(String linkUri, int cateId, int position, boolean fromMenu, boolean isFavorite) {
        // The isFavorite flag goes under KEY_FAVOURITE and fromMenu under "from_menu", next to the
        // link, category and position.
        if (!isFinishing()) {
            Intent intent = new Intent(this, Capture_Activity.class);
            intent.putExtra("KEY_LINK_URI", linkUri);
            intent.putExtra("KEY_CATE_ID", cateId);
            intent.putExtra("from_menu", fromMenu);
            intent.putExtra("KEY_FAVOURITE", isFavorite);
            intent.putExtra("KEY_POSITION", position);
            startActivity(intent);
        }
    }

    /**
     * Show error dialog
     *
     * @param message
     */
    public void showErrorDialog(String message) {
        // Skipping the dialog while finishing avoids attaching it to a window that is being torn
        // down.
        if (!isFinishing()) {
            MessageDialog dialog = new MessageDialog(this, message);
            dialog.show();
        }
    }

    /**
     * Open frame and position to capture
     *
     * @param frame
     */
    public void openCaptureForFrame(Frame frame) {
        // frame must not be null, because its source, category id, position and id are read
        // directly into the extras.
        if (!isFinishing()) {
            Intent intent = new Intent(this, Capture_Activity.class);
            intent.putExtra("KEY_LINK_URI", frame.getSource());
            intent.putExtra("KEY_CATE_ID", frame.getCate_id());
            intent.putExtra("KEY_FRAME_STYLE", frame.getPos());
            intent.putExtra("KEY_FRAME_ID", frame.getId());
            startActivity(intent);
        }
    }

    /**
     * All three frame dialog launchers below use request code 111, so the result handler has to
     * tell them apart by the returned data rather than by code.
     */
    public void openFrameCaptureDialog(int cateId) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, DialogFrameCapture.class);
            intent.putExtra("KEY_CATE_ID", cateId);
            startActivityForResult(intent, 111);
        }
    }

    public void openFrameCoverFbDialog(int cateId) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, DialogFrameCoverFB.class);
            intent.putExtra("KEY_CATE_ID", cateId);
            startActivityForResult(intent, 111);
        }
    }

    public void openFrameSelfieDialog(int cateId) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, DialogFrameSelfie.class);
            intent.putExtra("KEY_CATE_ID", cateId);
            startActivityForResult(intent, 111);
        }
    }

    /**
     * save user account
     *
     * @param user
     */
    public void saveAccount(Account user) {
        // A serialization failure is rethrown as an unchecked RuntimeException, so the caller's
        // thread fails instead of saving a partial account.
        ObjectMapper objectMapper = JsonMapperHolder.getMapper();
        try {
            String userString = objectMapper.writeValueAsString(user);
            PrefUtils.putString(this, "user", userString);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Save token to local storage
     *
     * @param token
     */

    public void saveToken(String token) {
        PrefUtils.putString(this, "token", token);
    }

    /**
     * Default layout passed to setContentView by initContent. Subclasses override it to supply
     * their own layout.
     */
    public int getLayoutResId() {
        return R.layout.e_;
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Builds 22 new filters on every call, in a fixed order: the plain GPUImageFilter first, then
     * an overlay blend, the app's filter classes, and finally the library's sepia, vignette and
     * tone-curve filters. Each call decodes the overlay bitmap and reads the curve resource again.
     * The btmp argument is not used.
     */
    public List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> buildFilterList(Bitmap btmp) {
        List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> filters = new ArrayList<jp.co.cyberagent.android.gpuimage.GPUImageFilter>();
        filters = new ArrayList<jp.co.cyberagent.android.gpuimage.GPUImageFilter>();

        filters.add(new jp.co.cyberagent.android.gpuimage.GPUImageFilter());

        // The overlay blend needs its second image set before it is rendered, so the drawable is
        // decoded and attached here.
        jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter before = new jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter();
        before.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.z));
        filters.add(before);

        GrayscaleFilter beforeAfterFilter = new GrayscaleFilter(this);
        filters.add(beforeAfterFilter);

        DocumentaryFilter documentaryAfterFilter = new DocumentaryFilter(this);
        filters.add(documentaryAfterFilter);

        SepiaFilter sepiaFilter = new SepiaFilter(this);
        filters.add(sepiaFilter);

        PosterizeFilter posterizeFilter = new PosterizeFilter(this);
        filters.add(posterizeFilter);

        NoFilter noFilter = new NoFilter(this);
        filters.add(noFilter);

        LomoFilter lomoFilter = new LomoFilter(this);
        filters.add(lomoFilter);

        CoolFilter coolFilter = new CoolFilter(this);
        filters.add(coolFilter);

        WarmFilter warmFilter = new WarmFilter(this);
        filters.add(warmFilter);

        VignetteFilter vignetteFilter = new VignetteFilter(this);
        filters.add(vignetteFilter);

        BlurFilter blurFilter = new BlurFilter(this);
        filters.add(blurFilter);


        AccentFilter ac = new AccentFilter(this);
        filters.add(ac);

        HighlightFilter higfilter = new HighlightFilter(this);
        filters.add(higfilter);

        ColorFadeFilter cf = new ColorFadeFilter(this);
        filters.add(cf);

        CrossProcessFilter cfq = new CrossProcessFilter(this);
        filters.add(cfq);

        OverlayFilter o = new OverlayFilter(this);
        filters.add(o);

        WashFilter w = new WashFilter(this);
        filters.add(w);

        WarmWashFilter wq = new WarmWashFilter(this);
        filters.add(wq);

        jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter gf = new jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter();
        filters.add(gf);


        // The vignette is centred at the middle of the image, (0.5, 0.5) in normalized
        // coordinates, with black colour. The darkening starts at 0.3 and is full at 0.75 of the
        // distance from the centre.
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter bulgeFilter = new jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter(centerPoint, new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
        filters.add(bulgeFilter);
        // The tone curve is loaded from a raw resource stream rather than set point by point.
        jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter amCurve = new jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter();
        amCurve.setFromCurveFileInputStream(getResources().openRawResource(R.raw.b));
        filters.add(amCurve);


        return filters;
    }

    /**
     * Initial default views
     */
    protected void initContent(Bundle savedInstanceState) {
        // Order matters: the layout must be inflated before initViews looks up its views, and
        // loadData runs last so the views exist when data arrives.
        setContentView(this.getLayoutResId());

        initViews(savedInstanceState);

        // Open country chooser on click
        if (findViewById(R.id.nk) != null) {
            // The view is optional: only layouts that contain it get the click listener that opens
            // the country chooser.
            findViewById(R.id.nk).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openCountryChooser();
                }
            });
        }

        loadData();
    }

    public void openPhotoFbAlbum(String albumId) {
        if (!isFinishing()) {
            Intent intent = new Intent(BaseActivity.this, ListPhotoFB.class);
            intent.putExtra("albumid", albumId);
            // Shares request code 555 with the other photo-source pickers.
            startActivityForResult(intent, 555);
        }
    }

    public void openCate() {
        Intent mainIntent = new Intent(this, CateActivity.class);
        // CLEAR_TOP brings an existing CateActivity to the front and removes the screens above it
        // instead of stacking a second copy.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    /**
     * Save screen width to device memory
     */
    public void saveWidthScreen(int width) {
        // Stored as a string, which is why getWidthScreen parses it back with Integer.valueOf.
        PrefUtils.putString(this, "KEY_WIDTH_SCREEN", Integer.toString(width));
    }

    /**
     * Save height of the new list to device memory
     */
    public void saveHeightListNew(int height) {
        PrefUtils.putString(this, "KEY_HEIGHT_LIST_NEW", Integer.toString(height));
    }

    public void onEmptyHook() {

    }

    public int getRotationDegrees(int value) {
        // Maps an EXIF orientation value to clockwise degrees. ROTATE_90 gives 90, ROTATE_180
        // gives 180 and ROTATE_270 gives 270. Anything else, including ORIENTATION_NORMAL and the
        // flip or transpose values, gives 0.
        int degrees = 0;
        if (value == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else {
            if (value == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else {
                if (value == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            }
        }
        return degrees;
    }

    /**
     * Save country id to device memory
     *
     * @param id
     */
    public void saveCountryId(int id) {
        // Concatenation stores the id as text, e.g. 84 becomes "84", matching the string
        // getCountryId parses.
        PrefUtils.putString(this, "KEY_COUNTRY_ID", "" + id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 222 covers both login and register: success reloads the screen's data, and
        // cancelling finishes the screen that asked for it.
        if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                loadData();
            } else {
                finish();
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 12345) {
            showErrorDialog("You dont have any image in gallery");
        }
        // Calling super last still lets the fragments hosted by this activity receive their own
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale comes from the saved "language" value, "en" by default, lowercased. It is
        // applied to the resources before any layout is inflated, so inflated strings use that
        // language.
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = new Locale(PrefUtils.getString2(this, "language", "en").toLowerCase());
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        // These run on every screen creation: the service start, the foreground tracker init on
        // the Application, and the Firebase Analytics instance kept in firebaseApp.
        startService(new Intent(this, DeleteShareService.class));
        com.sjl.foreground.Foreground.init(this.getApplication());
        firebaseApp = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);


        Logger.error(tag, "Name: " + this.getClass().getSimpleName());
        if (checkPlayServices()) {
            FrameApplication application = (FrameApplication) getApplication();
            application.getTracker().setScreenName(this.getClass().getSimpleName());
            application.getTracker().send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }

        // The window flags must be set before setContentView inside initContent. Only the listed
        // editing and preview screens go fullscreen.
        if (this instanceof Capture_Activity || this instanceof HomeEditActivity || this instanceof SelfieActivitys || this instanceof EditCalendarV || this instanceof EditCalendarH || this instanceof PhotobookEditActivity || this instanceof BookPhotoBook || this instanceof ViewDemoActivity || this instanceof HomeEditActivitys || this instanceof HomeEditActivitysHorizontal || this instanceof DemoCalendar || this instanceof DemoCalendar2 || this instanceof DemoCalendarH || this instanceof DemoCalendar2H || this instanceof EditCoverFB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        // requestWindowFeature has to come before any content is added, which is why it precedes
        // both super.onCreate and initContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // Views and data are set up before permissions are checked, so loadData has already run
        // even when a permission request follows.
        initContent(savedInstanceState);
        // Editing screens need storage access, the capture screen also needs the camera
        if (!(this instanceof HomeEditActivity || this instanceof SelfieActivitys || this instanceof HomeEditActivitys || this instanceof HomeEditActivitysHorizontal || this instanceof PhotobookEditActivity || this instanceof EditCalendarH || this instanceof EditCalendarV || this instanceof CateActivity)
                || android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // The capture screen checks the camera first (code 8), then storage (code 1), and asks
            // for only one permission per pass. A granted camera restarts the activity, so the
            // storage check happens on the next onCreate.
            if (this instanceof Capture_Activity) {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_CAMERA,
                            8
                    );
                    return;
                }
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_STORAGE,
                            1
                    );
                    return;
                }
            }

            String[] filterNames = new String[]{"grayscale", "documentary", "sepia", "posterize", "noFilter", "lomo", "cool", "warm", "vignette"};
            this.filterNames = Arrays.asList(filterNames);
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
    }

    /**
     * Only grantResults[0] is checked, so for the storage pair only the first entry, the read
     * permission, decides the outcome. An empty array, which is what a cancelled request gives,
     * finishes the screen just like a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A storage grant just breaks out without restarting, so this instance keeps
                    // going after the early return in onCreate.
                    break;
                }
                finish();
                break;
            }
            case 8: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (this instanceof Capture_Activity) {
                        // The restart reruns onCreate, where the camera check now passes and the
                        // storage check comes next.
                        restartActivity();
                    }
                    break;
                }
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time any screen comes to the foreground, the stored "num_push" count is reset to
        // "0".
        PrefUtils.putString(this, "num_push", "0");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true whenever an active network entry exists. It does not call isConnected, so a
        // network that is still connecting also counts.
        return activeNetworkInfo != null;
    }

    public String getAppVersion() {
        Context context = this.getApplicationContext();
        PackageManager manager = context.getPackageManager();
        String name = context.getPackageName();

        // Falls back to the fixed string "1.1" if the package lookup fails, so the caller always
        // gets a non-null version when the lookup path is taken.
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(name, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "1.1";
        }
        return version;
    }

    public void showListFrameFooter(View anchor) {

    }

    /**
     * Hide keyboard
     */
    public void hideKeyboard() {
        // Does nothing when no view has focus, because the window token needed to hide the
        // keyboard comes from the focused view.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getRegistryId() {
        // Reads ANDROID_ID twice, once to log it and once to return it.
        Logger.debug("registryId", Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Restart current activity
     */
    public void restartActivity() {
        // Finishing and then starting getIntent() recreates the screen with the same extras, so
        // onCreate runs again from the start.
        this.finish();
        startActivity(getIntent());
    }

    /**
     * @return saved user account, or the default user if none can be read
     */
    public Account getAccount() {
        // The result is never null: a missing or unparsable stored value, or a JSON null, falls
        // back to Account.defaultUser().
        Account user = new Account();
        ObjectMapper objectMapper = JsonMapperHolder.getMapper();

        try {
            user = objectMapper.readValue(PrefUtils.getString2(this,
                    "user", ""), Account.class);
            if (user == null) {
                user = Account.defaultUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
            user = Account.defaultUser();
        }
        return user;
    }

    /**
     * Get Facebook access token from device memory
     */
    public String getFbAccessToken() {
        return PrefUtils.getString2(this, "FBACCESSTOKEN", "");
    }

    /**
     * Open image picker screen
     */
    public void openPickImage() {
        if (!isFinishing()) {
            Intent intent = new Intent(this, DialogPickImage.class);
            // Uses request code 10001 for the picked image.
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * Used to open cate activity with clear task
     */
    public void openCateClearTask() {
        if (!isFinishing()) {
            Intent mainIntent = new Intent(this, CateActivity.class);
            // Clears the whole task so that CateActivity becomes its only screen and Back leaves
            // the app.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
        }
    }

    enum FilterType {Normal, Sepia, Gray, Sharp, Edge, Gamma, Brightness, BulgeDistortion, Shapen, Emboss, GaussianBlur, HighLightShadow, Saturation, Exposure, Contrast, Opacity, Threshold}

}
