/*
 * Shows a calendar photobook as a page-curl preview and offers two actions, printing and sharing a
 * link on Facebook. initViews reads the frame style and category from the intent, loads that
 * category's photos, sizes the layout and fills the curl view with the photos followed by blank
 * pages. Sharing runs as a chain: the share click requests an album id, onAlbumIdReceived requests
 * photo ids, onPhotoIdReceived uploads each photo, and the upload receiver opens the share dialog.
 * photoPrints and filePosts are built in the same order as the photos, and that shared order is
 * how returned photo ids are matched to files.
 */
package solvalio.com.vn.frame.activity.calendar;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.AlbumIdCallback;
import solvalio.com.vn.frame.callback.BlankCurlProvider;
import solvalio.com.vn.frame.callback.PhotoIdCallback;
import solvalio.com.vn.frame.fetch.GetAlbumIdTask;
import solvalio.com.vn.frame.fetch.PhotoIdTask;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.model.FilePost;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.PhotoPrint;
import solvalio.com.vn.frame.model.request.RequestGetAlbumId;
import solvalio.com.vn.frame.model.request.RequestGetPhotoId;
import solvalio.com.vn.frame.model.response.ResponseAlbumId;
import solvalio.com.vn.frame.model.response.ResponsePhotoId;
import solvalio.com.vn.frame.pagecurl.CurlImageAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bf.fc.page.curl.view.CurlView;

import com.alexbbb.uploadservice.UploadNotificationConfig;
import com.alexbbb.uploadservice.UploadServiceBroadcastReceiver;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DemoCalendar2 extends BaseActivity2 implements PhotoIdCallback, AlbumIdCallback {
    private CurlView curlView;
    /**
     * Page to show in the curl view, restored from saved state in initViews and applied at the end
     * of it.
     */
    private int pageIndex = 0;
    private CurlImageAdapter pageProvider;
    private BlankCurlProvider pageAdapter;
    private int frameStyle;
    private int cateId;
    private LinearLayout loadingLayout;
    protected ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    /**
     * Page paths in curl order, filled by arrangeThumbnails and handed to the page provider.
     */
    private List<String> thumbPaths = new ArrayList<>();
    /**
     * Stays -1 until onAlbumIdReceived reads it from the first entry of the album response.
     */
    int albumId = -1;
    List<PhotoPrint> photoPrints = new ArrayList<>();
    /**
     * One entry per photo, at the same index as in photoPrints; onPhotoIdReceived sets photo ids
     * on these by position before uploading.
     */
    private List<FilePost> filePosts = new ArrayList<>();
    /**
     * Both counters are reset in onPhotoIdReceived for each share attempt and read by
     * uploadListener to decide when to hide the overlay.
     */
    private int uploadedCount = 0;
    private int failedCount = 0;
    /**
     * Taken from the album response and used as the URL of the shared link.
     */
    private String shareLink;
    private ImageView previewImage;

    @Override
    public int getLayoutResId() {
        return R.layout.ek;
    }

    private void uploadPhoto(FilePost filePost) {
        Logger.debug("File post", filePost.getSdCard());
        // A fresh random id per upload, so the receiver callbacks can tell the uploads apart.
        final String uploadId = UUID.randomUUID().toString();
        String url = AppConfig.getApiEndpoint() + "/uploadPhotoToShare";

        uploadFile(filePost, url, "uploaded_file", uploadId);

    }

    @Override
    public void onPhotoIdDone() {

    }

    private void uploadFile(FilePost filePost, String url, String uploadParam, String uploadId) {
        final String filePath = filePost.getSdCard();
         /* Create a new upload request */
        try {
            // Sends the file as a multipart field named uploadParam, with the auth header and the
            // photoId set in onPhotoIdReceived, and lets the library retry up to two times. Errors
            // thrown while building the request are only shown as a toast here.
            new com.alexbbb.uploadservice.MultipartUploadRequest(this, uploadId, url)
                    .addFileToUpload(filePath, uploadParam)
                    .addHeader("Authorization", getAuthenticated())
                        .addParameter("photoId", filePost.getPhotoId() + "")
                    .setNotificationConfig(buildUploadConfig())
                    .setCustomUserAgent("Solvalio/1.2.1")
                    .setMaxRetries(2)
                    .startUpload();
        } catch (FileNotFoundException exc) {
            showToast(exc.getMessage());
        } catch (IllegalArgumentException exc) {
            showToast(exc.getMessage());
        } catch (MalformedURLException exc) {
            showToast(exc.getMessage());
        }
    }

    /**
     * Receives upload events by upload id. It is registered in onResume and unregistered in
     * onPause, so events are handled only while the activity is in the foreground.
     */
    private final UploadServiceBroadcastReceiver uploadListener = new UploadServiceBroadcastReceiver() {
        @Override
        public void onProgress(final String uploadId, final int progress) {
            Log.i(tag, "The progress of the upload with ID "
                    + uploadId + " is: " + progress);
        }

        @Override
        public void onCompleted(final String uploadId, final int progress,
                                         final String serverResponse) {
            // uploadedCount is only raised in this branch, so the share dialog opens once per share,
            // on the first upload that completes, not after all of them.
            if (uploadedCount == 0) {
                showLoading(false);
                uploadedCount++;
                Logger.debug("link share", shareLink);
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(getResources().getString(R.string.gv))
                        .setContentDescription(getResources().getString(R.string.gd))
                        .setContentUrl(Uri.parse(shareLink))
                        .build();
                shareDialog.show(content);
            }else if(uploadedCount == filePosts.size()){
                showLoading(false);
            }
            Log.i(tag, "Upload with ID " + uploadId +
                    " is completed: " + progress + ", " + serverResponse);
        }

        @Override
        public void onError(final String uploadId, final Exception exception) {
            Log.e(tag, "Error in upload with ID: "
                    + uploadId + ". " + exception.getLocalizedMessage(), exception);
            // The error toast appears only when every upload has failed and none has completed.
            // For example, with 3 files it needs failedCount of 3 and uploadedCount still 0.
            failedCount++;
            if (uploadedCount == 0 && failedCount == filePosts.size()) {
                showLoading(false);
                showToast(getString(R.string.fz));
            }
        }
    };

    /**
     * Notification shown for each upload. Tapping it opens Print_Activity, and it stays after
     * success because auto-clear is off.
     */
    private UploadNotificationConfig buildUploadConfig() {
        return new UploadNotificationConfig()
                .setIcon(2130837766)
                .setTitle(getString(R.string.gv))
                .setInProgressMessage(getString(R.string.g5))
                .setRingToneEnabled(false)
                .setErrorMessage(getString(R.string.g2))
                .setCompletedMessage(getString(R.string.fz))
                .setAutoClearOnSuccess(false)
                .setClickIntent(new Intent(this, Print_Activity.class))
                .setClearOnAction(true);
    }

    private void showToast(String message) {
        Toast.makeText(DemoCalendar2.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadListener.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uploadListener.register(this);

    }

    /**
     * Interleaves each photo with a blank page, then orders the pages so that
     * even slots fill from the front and odd slots fill from the back.
     */
    public List<String> arrangeThumbnails(List<JsonView> photoList) {
        int flag = 0;
        // Photo k goes to slot 2k and every odd slot gets "blank". flag counts the photos used, so
        // the array holds exactly twice as many slots as photos.
        String[] thumbPath = new String[photoList.size() * 2];
        for (int i = 0; i < photoList.size() * 2; i++) {
            if (i == 0 || i % 2 == 0) {
                Logger.debug("image thumb" + i, photoList.get(flag).getLinkSDCard());
                thumbPath[i] = photoList.get(flag).getLinkSDCard();
                flag++;
            } else {
                thumbPath[i] = "blank";
            }
        }
        Logger.debug("image thumb", "blank");

        // Pads the thumbPaths field with one placeholder per slot so that set can reach each
        // index. The method returns that same field list.
        for (int i = 0; i < thumbPath.length; i++) {
            thumbPaths.add("");
        }
        Logger.debug("image thumb", "blank");


        // Trace with photos A, B, C: thumbPath is A,b,B,b,C,b, startF starts at 5 and startS at 1.
        // Odd i writes the blanks to slots 5, 4, 3 and even i writes B and C to slots 1 and 2,
        // giving A,B,C,b,b,b, so all photos come first and the blanks follow. An empty photo list
        // throws here because thumbPath[0] does not exist.
        thumbPaths.set(0, thumbPath[0]);
        int startF, startS, last = thumbPath.length - 1;
        startF = last;
        startS = thumbPath.length - startF;
        for (int i = 1; i < thumbPath.length; i++) {
            if (i % 2 == 0) {
                thumbPaths.set(startS, thumbPath[i]);
                startS++;
            } else {
                thumbPaths.set(startF, thumbPath[i]);
                startF--;
            }
        }
        Logger.debug("image thumb", "blank");
        for (int i = 0; i < thumbPaths.size(); i++) {
            Logger.debug("LIST DATA", "" + thumbPaths.get(i));
        }
        return thumbPaths;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("index")) {
            pageIndex = savedInstanceState.getInt("index");
        }

        // The intent must carry extras. A missing key reads as 0.
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.en);

        loadingImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.kv);


        previewImage = (ImageView) findViewById(R.id.gs);
        List<JsonView> photoList = FrameDataStore.getInstance(DemoCalendar2.this).getPhotoBookViews(cateId);

        // One PhotoPrint and one FilePost are built per photo in the same loop, which keeps both
        // lists index-aligned for the photo-id step.
        for (JsonView photo : photoList) {
            PhotoPrint prnt = new PhotoPrint();
            prnt.setFrameId(photo.getFrameId());
            prnt.setFrameHeight(photo.getHeightParent());
            prnt.setFrameWidth(photo.getWidthParent());
            prnt.setFrameType(photo.getTypePrint());
            prnt.setFramePosition(frameStyle);
            photoPrints.add(prnt);

            FilePost filePost = new FilePost();
            filePost.setSdCard(photo.getLinkSDCard());
            filePosts.add(filePost);
        }

        curlView = (CurlView) findViewById(R.id.ek);
        findViewById(R.id.gq).setVisibility(View.VISIBLE);
        findViewById(R.id.gp).setVisibility(View.GONE);

        // The vertical style fits a 320x480 frame and every other style fits 1080x720. Element [0]
        // of the result is the width and [1] is the height.
        if (frameStyle == ConfigType.FRAMESTY_VER.value) {
            layout.getLayoutParams().width = DisplayUtils.calculateFitSizeForMode(this, 320, 480, frameStyle)[0];
            layout.getLayoutParams().height = DisplayUtils.calculateFitSizeForMode(this, 320, 480, frameStyle)[1];

            // The strip is as wide as the layout is tall and 57/659 of that as high, using integer
            // division. For a height of 659 it is 659x57, gr becomes 28 wide, and after the -90
            // rotation it is a 57-wide, 659-tall strip.
            bmp = Bitmap.createScaledBitmap(bmp, layout.getLayoutParams().height, layout.getLayoutParams().height * 57 / 659, true);
            findViewById(R.id.gr).getLayoutParams().width = bmp.getHeight() / 2;
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            // createBitmap can return the same object. The original is recycled only when a new
            // bitmap was made, so the bitmap being displayed is never recycled.
            if (bmp != scaledBitmap) {
                bmp.recycle();
                bmp = scaledBitmap;
            }
            previewImage.setImageBitmap(bmp);
        } else {
            layout.getLayoutParams().width = DisplayUtils.calculateFitSizeForMode(this, 1080, 720, frameStyle)[0];
            layout.getLayoutParams().height = DisplayUtils.calculateFitSizeForMode(this, 1080, 720, frameStyle)[1];

            bmp = Bitmap.createScaledBitmap(bmp, layout.getLayoutParams().height, layout.getLayoutParams().height * 57 / 659, true);
            findViewById(R.id.gr).getLayoutParams().width = bmp.getHeight() / 2;
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            if (bmp != scaledBitmap) {
                bmp.recycle();
            }
            // In this style the preview strip is hidden and nothing is set on it.
            previewImage.setVisibility(View.GONE);
        }

        thumbPaths = arrangeThumbnails(photoList);
        pageProvider = new CurlImageAdapter();
        if (frameStyle == ConfigType.FRAMESTY_VER.value) {
            // The blank page provider gets the same fitted height as the layout above, chosen by
            // the same style test.
            pageAdapter = new BlankCurlProvider(this, curlView, DisplayUtils.calculateFitSizeForMode(this, 320, 480, frameStyle)[1], frameStyle);
        } else {
            pageAdapter = new BlankCurlProvider(this, curlView, DisplayUtils.calculateFitSizeForMode(this, 1080, 720, frameStyle)[1], frameStyle);
        }
        pageProvider.setBitmapCache(pageAdapter);

        pageProvider.setImageUrls(thumbPaths);
        curlView.setPageProvider(pageProvider);
        curlView.setViewMode(1);
        findViewById(R.id.ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An account id of 0 sends the user to log in. Otherwise the overlay is shown and
                // the album request starts 500 ms later, but only if the share dialog can show
                // link content.
                if (getAccount().getId() == 0) {
                    startLoginForResult();
                } else {
                    showLoading(true);
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                final RequestGetAlbumId request = new RequestGetAlbumId(getAuthenticated());
                                request.setCustomerId(getAccount().getId());
                                new GetAlbumIdTask(DemoCalendar2.this, DemoCalendar2.this).execute(request);
                            } else {
                                showErrorDialog(getResources().getString(R.string.fk));
                            }
                        }
                    }, 500);
                }
            }
        });

        findViewById(R.id.eq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language preference defaults to "vi". That value opens Print_Activity and
                // any other value opens WorldPrintActivity. Both get the same extras, with the
                // page count and the quantity each set to the number of photos.
                if (PrefUtils.getString2(DemoCalendar2.this, "language", "vi").equals("vi")) {
                    Intent print = new Intent(DemoCalendar2.this, Print_Activity.class);
                    print.putExtra("isPhotobook", true);
                    print.putExtra("KEY_CATE_ID", cateId);
                    print.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
                    print.putExtra("frame_position", frameStyle);
                    print.putExtra("maximum_page", filePosts.size());
                    print.putExtra("print_quantity", filePosts.size());
                    startActivity(print);
                } else {
                    Intent print = new Intent(DemoCalendar2.this, WorldPrintActivity.class);
                    print.putExtra("isPhotobook", true);
                    print.putExtra("KEY_CATE_ID", cateId);
                    print.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
                    print.putExtra("frame_position", frameStyle);
                    print.putExtra("maximum_page", filePosts.size());
                    print.putExtra("print_quantity", filePosts.size());
                    startActivity(print);
                }

            }
        });

        // The SDK is initialized before the CallbackManager and ShareDialog are created.
        // onActivityResult forwards results to callbackManager so that this callback fires.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Logger.debug("cancel", "cancel");
                showLoading(false);
            }

            @Override
            public void onError(FacebookException error) {
            }

            // A successful share closes the activity. A cancel only hides the overlay.
            @Override
            public void onSuccess(Sharer.Result result) {
                showLoading(false);
                DemoCalendar2.this.finish();
            }
        });
        curlView.setCurrentIndex(pageIndex);
    }

    /**
     * The drawable is set again on each show and cast to AnimationDrawable, so R.drawable.cx must
     * be an animation drawable. Hiding stops the animation only if it is running.
     */
    public void showLoading(boolean flag) {
        if (flag) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public void onAlbumIdReceived(ResponseAlbumId json) {
        if (!json.isError()) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // Only the first data entry is used. Its share link is kept for the receiver,
                // which builds the share content once an upload completes.
                albumId = json.getData().get(0).getAlbumId();
                shareLink = json.getData().get(0).getShareLink();
                final RequestGetPhotoId request = new RequestGetPhotoId(getAuthenticated());
                request.setAlbumId(albumId);
                request.setPhotoPrints(photoPrints);
                new PhotoIdTask(this, this).execute(request);
            } else {
                showErrorDialog(getResources().getString(R.string.fk));
            }
        } else {
            showLoading(false);
        }
    }

    public void onUploadFinished() {

    }

    @Override
    public void onPhotoIdReceived(ResponsePhotoId json) {
        // Only a 200 code with data starts the uploads. Anything else hides the overlay.
        if (json.getCode() == 200) {
            uploadedCount = 0;
            failedCount = 0;
            if(json.getData() != null){
                // Id i goes to filePosts i, which relies on the response listing ids in photo
                // order and having no more entries than there are files.
                for(int i = 0 ; i < json.getData().size(); i++){
                    filePosts.get(i).setPhotoId(json.getData().get(i));
                    uploadPhoto(filePosts.get(i));
                }
            } else {
                showLoading(false);
            }
        } else {
            showLoading(false);
        }
    }

    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the share dialog's result would never reach the callback
        // registered in initViews.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "index" key that initViews reads back.
        outState.putInt("index", curlView.getCurrentIndex());
    }
}
