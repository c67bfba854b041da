/*
 * Shows a calendar's pages in a page-curl view and lets the user share them or order prints.
 * initViews turns each stored view for the category into a PhotoPrint (frame data) and a FilePost
 * (local file path) at the same index, then sizes the frame views and builds the page list.
 * Sharing is a chain of callbacks: the share tap requests an album id, onAlbumIdReceived sends the
 * PhotoPrints for photo ids, onPhotoIdReceived copies each id onto the FilePost at its position
 * and starts its upload, and uploadListener opens the share dialog when an upload completes. The
 * loading overlay stays up across this chain and is hidden by several of its error branches, by
 * the upload listener or by the share dialog callback.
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
import solvalio.com.vn.frame.model.FilePost;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.PhotoPrint;
import solvalio.com.vn.frame.model.request.RequestGetAlbumId;
import solvalio.com.vn.frame.model.request.RequestGetPhotoId;
import solvalio.com.vn.frame.model.response.ResponseAlbumId;
import solvalio.com.vn.frame.model.response.ResponsePhotoId;
import solvalio.com.vn.frame.pagecurl.CurlImageAdapter;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Intent;
import android.graphics.PixelFormat;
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
import com.facebook.share.model.ShareLinkContent;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DemoCalendar2H extends BaseActivity2 implements PhotoIdCallback,
        AlbumIdCallback {
    protected ImageView frameImage;
    /**
     * Page shown by curlView, restored from the "index" key saved in onSaveInstanceState and
     * applied at the end of initViews.
     */
    private int pageIndex = 0;
    private int frameStyle;
    private int cateId;
    private CurlView curlView;
    private CurlImageAdapter pageProvider;
    private BlankCurlProvider pageAdapter;
    /**
     * Page sources for curlView, filled by buildThumbList with the local image paths first, then
     * one "blank" marker per image.
     */
    private List<String> thumbUrls = new ArrayList<>();
    com.facebook.share.widget.ShareDialog shareDialog;
    CallbackManager callbackManager;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * Taken from the first album entry; stays -1 until onAlbumIdReceived gets a response without
     * error.
     */
    int albumId = -1;
    /**
     * photoPrints and filePosts are filled together in initViews, one of each per stored view, so
     * index i of both lists refers to the same page; onPhotoIdReceived relies on this pairing.
     */
    List<PhotoPrint> photoPrints = new ArrayList<>();
    private List<FilePost> filePosts = new ArrayList<>();
    private String shareLink;
    /**
     * Counts finished uploads in the current share and is reset to 0 on each share tap.
     */
    private int uploadCount = 0;
    /**
     * Reference frame size in pixels that the layout code in initViews scales the frame and the
     * inner views against.
     */
    int frameWidth = 884;
    int frameHeight = 1176;

    /**
     * Makes 2n entries from n views. It first interleaves each view's local path with a "blank"
     * marker, then moves the even positions of that array forward from index 1 and the odd ones
     * backward from the end. For n = 3, [A, blank, B, blank, C, blank] becomes [A, B, C, blank,
     * blank, blank]. The result is written into the thumbUrls field, which is also returned; empty
     * data throws at index 0.
     */
    public List<String> buildThumbList(List<JsonView> data) {
        String[] arr = new String[data.size() * 2];
        int k = 0;
        for (int i = 0; i < data.size() * 2 ; i++) {
            if(i == 0  || i % 2 == 0){
                Logger.error("image thumb"+i, data.get(k).getLinkSDCard());
                arr[i] = data.get(k).getLinkSDCard();
                k++;
            }else{
                arr[i] = "blank";
            }
        }
        Logger.error("image thumb", "blank");
        // Pre-sizes thumbUrls so that the set calls below have valid indexes.
        for (int i = 0; i < arr.length; i++) {
            thumbUrls.add("");
        }
        Logger.error("image thumb", "blank");
        thumbUrls.set(0, arr[0]);
        // left starts at the last index and right at 1, so index 0 keeps arr[0].
        int left = arr.length - 1;
        int right = arr.length - left;

        for (int i = 1; i < arr.length; i++) {
            if (i % 2 == 0) {
                thumbUrls.set(right, arr[i]);
                right++;
            } else {
                thumbUrls.set(left, arr[i]);
                left--;
            }
        }
        Logger.error("image thumb", "blank");
        for (int i = 0; i < thumbUrls.size(); i++) {
            Logger.error("LIST DATA", thumbUrls.get(i)+"");
        }
        return thumbUrls;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.el;
    }


    @Override
    public void onAlbumIdReceived(final ResponseAlbumId response) {
        // Error responses only hide the loading overlay. Only the first album entry
        // is used, and its share link is kept for the dialog opened after upload.
        if (!response.isError()) {
            if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                albumId = response.getData().get(0).getAlbumId();
                shareLink = response.getData().get(0).getShareLink();
                // The request carries all photoPrints in the order initViews built them, which is
                // the order onPhotoIdReceived assumes for the returned ids.
                RequestGetPhotoId request = new RequestGetPhotoId(getAuthenticated());
                request.setAlbumId(albumId);
                request.setPhotoPrints(photoPrints);
                PhotoIdTask task = new PhotoIdTask(this, this);
                task.execute(request);
            } else {
                showErrorDialog(getResources().getString(R.string.fk));
            }
        } else {
            setLoading(false);
        }
    }

    @Override
    public void onPhotoIdReceived(final ResponsePhotoId response) {
        // Ids are matched to filePosts by position. The response must list them in request order
        // and have no more entries than filePosts, or get(i) throws. A code other than 200, or no
        // data, hides the overlay.
        if (response.getCode() == 200) {
            if (response.getData() != null) {
                for (int i = 0; i < response.getData().size(); i++) {
                    filePosts.get(i).setPhotoId(response.getData().get(i));
                    // The photo id must be set before uploading, since upload sends it as the
                    // photoId form parameter.
                    uploadPhoto(filePosts.get(i));
                }
            } else {
                setLoading(false);
            }
        } else {
            setLoading(false);
        }
    }

    @Override
    public void onPhotoIdDone() {
        // do nothing
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The restored page is applied only after the page provider is attached, at the end of
        // this method.
        if (savedInstanceState != null && savedInstanceState.containsKey("index")) {
            pageIndex = savedInstanceState.getInt("index");
        }
        // getExtras returns null when the intent has no extras, so the caller must pass
        // KEY_FRAME_STYLE and KEY_CATE_ID.
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        frameImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        List<JsonView> data = FrameDataStore.getInstance(this).getPhotoBookViews(cateId);
        for (JsonView json : data) {
            PhotoPrint photoPrint = new PhotoPrint();
            photoPrint.setFrameId(json.getFrameId());
            photoPrint.setFrameHeight(json.getHeightParent());
            photoPrint.setFrameWidth(json.getWidthParent());
            photoPrint.setFrameType(json.getTypePrint());
            // Every PhotoPrint gets the same position, the frame style from the intent.
            photoPrint.setFramePosition(frameStyle);
            photoPrints.add(photoPrint);
            FilePost fileRequest = new FilePost();
            fileRequest.setSdCard(json.getLinkSDCard());
            filePosts.add(fileRequest);
        }

        curlView = (CurlView) findViewById(R.id.ek);
        findViewById(R.id.gq).setVisibility(View.VISIBLE);
        findViewById(R.id.gp).setVisibility(View.GONE);

        curlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        final ImageView frameView = (ImageView) findViewById(R.id.gv);
        // calculateFitSize is called with frameHeight and then frameWidth; index 0 of its result
        // is used as the width and index 1 as the height, for both the frame view and gt.
        frameView.getLayoutParams().width = DisplayUtils.calculateFitSize(this, frameHeight, frameWidth)[0];
        frameView.getLayoutParams().height = DisplayUtils.calculateFitSize(this, frameHeight, frameWidth)[1];
        findViewById(R.id.gt).getLayoutParams().width = DisplayUtils.calculateFitSize(this, frameHeight, frameWidth)[0];
        findViewById(R.id.gt).getLayoutParams().height = DisplayUtils.calculateFitSize(this, frameHeight, frameWidth)[1];
        // gu is sized from gt, so gt must be sized first: 720 and 1080 are scaled by gt's size
        // plus 1dp, over the reference width and height. With gt at 440 by 586 and 1dp equal to
        // 2px, gu is 720 * 442 / 884 = 360 wide and 1080 * 588 / 1176 = 540 high.
        findViewById(R.id.gu).getLayoutParams().width = (int) (720.0F * (findViewById(R.id.gt).getLayoutParams().width + ScreenUtils.dpToPx(this, 1.0F)) / frameWidth);
        findViewById(R.id.gu).getLayoutParams().height = (int) (1080.0F * (findViewById(R.id.gt).getLayoutParams().height + ScreenUtils.dpToPx(this, 1.0F)) / frameHeight);
        thumbUrls = buildThumbList(data);
        pageProvider = new CurlImageAdapter();
        // BlankCurlProvider gets gu's computed height, so it has to be created after the sizing
        // above.
        pageAdapter = new BlankCurlProvider(this, curlView, findViewById(R.id.gu).getLayoutParams().height, frameStyle);
        pageProvider.setBitmapCache(pageAdapter);
        pageProvider.setImageUrls(thumbUrls);
        curlView.setPageProvider(pageProvider);
        curlView.setViewMode(1);
        findViewById(R.id.ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An account id of 0 sends the user to log in instead of starting a share.
                if (getAccount().getId() == 0) {
                    startLoginForResult();
                } else {
                    setLoading(true);
                    // Reset here so that the first upload to complete in this share opens the
                    // dialog.
                    uploadCount = 0;
                    // The Handler is created inside onClick, so the runnable runs on the same
                    // thread 500 ms later; canShow is checked before any network request is made.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                                RequestGetAlbumId request = new RequestGetAlbumId(getAuthenticated());
                                request.setCustomerId(getAccount().getId());
                                GetAlbumIdTask task = new GetAlbumIdTask(DemoCalendar2H.this, DemoCalendar2H.this);
                                task.execute(request);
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
                // The "language" preference, defaulting to "vi", picks Print_Activity or
                // WorldPrintActivity. Both receive the same extras, with the page limit and the
                // quantity both equal to the number of stored pages.
                if (PrefUtils.getString2(DemoCalendar2H.this, "language", "vi").equals("vi")) {
                    Intent intent = new Intent(DemoCalendar2H.this, Print_Activity.class);
                    intent.putExtra("isPhotobook", true);
                    intent.putExtra("KEY_CATE_ID", cateId);
                    intent.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
                    intent.putExtra("frame_position", frameStyle);
                    intent.putExtra("maximum_page", filePosts.size());
                    intent.putExtra("print_quantity", filePosts.size());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(DemoCalendar2H.this, WorldPrintActivity.class);
                    intent.putExtra("isPhotobook", true);
                    intent.putExtra("KEY_CATE_ID", cateId);
                    intent.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
                    intent.putExtra("frame_position", frameStyle);
                    intent.putExtra("maximum_page", filePosts.size());
                    intent.putExtra("print_quantity", filePosts.size());
                    startActivity(intent);
                }
            }
        });
        // The SDK is initialized before the CallbackManager and the ShareDialog are created.
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new com.facebook.share.widget.ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {
                setLoading(false);
                finish();
            }

            @Override
            public void onCancel() {
                Logger.error("cancel", "cancel");
                setLoading(false);
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                // do nothing
            }
        });
        // Applied last, once curlView has its page provider.
        curlView.setCurrentIndex(pageIndex);

    }

    /**
     * Showing puts the cx drawable on frameImage and starts it, so that resource must be an
     * AnimationDrawable or the cast throws. Hiding stops the animation only if one was started and
     * is running, so hiding before any show only changes visibility.
     */
    public void setLoading(boolean flag) {
        if (flag) {
            loadingLayout.setVisibility(View.VISIBLE);
            frameImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) frameImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    /**
     * Each upload gets a new random id, which the upload service reports back to uploadListener.
     * The target is the DOMAIN preference with /uploadPhotoToShare appended.
     */
    private void uploadPhoto(FilePost fileRequest) {
        String id = UUID.randomUUID().toString();
        upload(fileRequest, PrefUtils.getString2(this, "DOMAIN", "") + "/uploadPhotoToShare", "uploaded_file", id);
    }

    /**
     * Registered in onResume and unregistered in onPause, so upload events are handled only while
     * this activity is resumed.
     */
    private final UploadServiceBroadcastReceiver uploadListener = new UploadServiceBroadcastReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            Log.i(tag, "The progress of the upload with ID " + uploadId + " is: " + progress);
        }

        @Override
        public void onError(String uploadId, Exception exc) {
            Log.e(tag, "Error in upload with ID: " + uploadId + ". " +
                    exc.getLocalizedMessage(), exc);
            // A failed upload hides the overlay and shows a toast.
            setLoading(false);
            showToast(getString(R.string.fz));
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
            // uploadCount counts completions and is reset on each share tap. The share dialog
            // therefore opens once per share, on the first upload to complete, not after all of them.
            uploadCount++;
            if (uploadCount == 1) {
                setLoading(false);
                Logger.error("link share", shareLink);
                ShareLinkContent shareContent = new ShareLinkContent.Builder()
                        .setContentTitle(getResources().getString(R.string.gv))
                        .setContentDescription(getResources().getString(R.string.gd))
                        .setContentUrl(Uri.parse(shareLink))
                        .build();
                shareDialog.show(shareContent);
            } else if (uploadCount == filePosts.size()) {
                setLoading(false);
            }
            Log.i(tag, "Upload with ID " + uploadId + " is completed: " +
                    serverResponseCode + ", " + serverResponseMessage);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share dialog was registered with callbackManager in initViews, and its result
        // callbacks depend on this forwarding.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    public void onCancel() {
        // do nothing
    }


    /**
     * Sends one multipart request with the file at the FilePost's local path under fieldName, the
     * Authorization header and the photo id, with at most 2 retries. Each of the three caught
     * exceptions only shows a toast with its message.
     */
    private void upload(FilePost fileRequest, String path, String fieldName, String id) {
        String filePath = fileRequest.getSdCard();
        try {
            new com.alexbbb.uploadservice.MultipartUploadRequest(this, id, path)
                    .addFileToUpload(filePath, fieldName)
                    .addHeader("Authorization", getAuthenticated())
                    .addParameter("photoId", fileRequest.getPhotoId() + "")
                    .setNotificationConfig(createUploadConfig())
                    .setCustomUserAgent("FrameApp/1.2.1")
                    .setMaxRetries(2)
                    .startUpload();
        } catch (FileNotFoundException exc) {
            showToast(exc.getMessage());
        } catch (IllegalArgumentException exc) {
            showToast("Missing some arguments. " + exc.getMessage());
        } catch (MalformedURLException exc) {
            showToast(exc.getMessage());
        }
    }

    /**
     * Builds a silent upload notification that stays after success and opens Print_Activity when
     * tapped.
     */
    private UploadNotificationConfig createUploadConfig() {
        return new UploadNotificationConfig()
                .setIcon(2130837766)
                .setTitle(getString(R.string.gv))
                .setInProgressMessage(getString(R.string.g5))
                .setRingToneEnabled(Boolean.FALSE)
                .setErrorMessage(getString(R.string.g2))
                .setCompletedMessage(getString(R.string.fz))
                .setAutoClearOnSuccess(false)
                .setClickIntent(new Intent(this, Print_Activity.class))
                .setClearOnAction(true);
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

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current index within adapter
        outState.putInt("index", curlView.getCurrentIndex());
    }
}
