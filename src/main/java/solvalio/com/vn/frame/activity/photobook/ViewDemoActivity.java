/*
 * Shows a photo book as a page-curl preview and lets the user share it online or go on to print
 * it. initViews reads the frame style and category from the intent and loads the book's views for
 * that category. From them it builds two parallel lists, photoPrints and filePosts, plus the
 * pageLinks order for the curl view. Sharing runs as a chain of callbacks. The share button
 * requests an album id, onAlbumIdReceived requests photo ids, and onPhotoIdReceived uploads each
 * file. The first finished upload then opens the Facebook share dialog with the album's link. A
 * loading overlay is shown while this chain runs, and the callbacks that end it hide the overlay.
 */
package solvalio.com.vn.frame.activity.photobook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.AlbumIdCallback;
import solvalio.com.vn.frame.callback.FrameStyleCurlProvider;
import solvalio.com.vn.frame.callback.PhotoIdCallback;
import solvalio.com.vn.frame.callback.SquareFrameCurlProvider;
import solvalio.com.vn.frame.fetch.GetAlbumIdTask;
import solvalio.com.vn.frame.fetch.PhotoIdTask;
import solvalio.com.vn.frame.pagecurl.CurlImageAdapter;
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

import android.content.Intent;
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
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ViewDemoActivity extends BaseActivity2 implements PhotoIdCallback, AlbumIdCallback {
    /**
     * Receives the Facebook share result. onActivityResult must forward to it, or the ShareDialog
     * callback registered in initViews is never called.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Read from the KEY_FRAME_STYLE extra. Comparing it with ConfigType.FRAMESTY_HORIZON.value
     * picks the page order in arrangePhotos and the bitmap provider in initViews. It is also sent
     * as each PhotoPrint's frame position and as the print screen's frame_position extra.
     */
    private int frameStyle;
    /**
     * Read from KEY_CATE_ID. It selects which views FrameDataStore returns, and it is passed on to
     * the print screen.
     */
    private int cateId;

    private CurlView curlView;
    private CurlImageAdapter pageProvider;
    private FrameStyleCurlProvider curlPageProvider;

    /**
     * Set from the first album entry in onAlbumIdReceived and used as the content URL when the
     * first upload completes.
     */
    private String shareLink;
    protected ImageView loadingImage;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * The curl page to open at. It starts at 0 and is restored from the "index" key that
     * onSaveInstanceState writes.
     */
    private int currentIndex = 0;
    private String label = "";
    /**
     * One entry per curl page; only arrangePhotos fills it.
     */
    private List<String> pageLinks = new ArrayList<>();

    /**
     * Stays -1 until onAlbumIdReceived stores the first entry's album id.
     */
    int albumId = -1;
    /**
     * photoPrints and filePosts are built in the same loop in initViews, one entry per view. Index
     * i in each list therefore refers to the same view, and onPhotoIdReceived relies on that
     * pairing.
     */
    List<PhotoPrint> photoPrints = new ArrayList<>();
    private List<FilePost> filePosts = new ArrayList<>();

    /**
     * The share button resets this to 0. The first completed upload raises it to 1, so the share
     * dialog opens once per share.
     */
    private int uploadedCount = 0;
    /**
     * Each upload gets a fresh random id, which the listener's callbacks report back. The URL is
     * the stored DOMAIN preference followed by the endpoint path. If no domain is stored, the URL
     * is just the path.
     */
    private void uploadPhoto(FilePost filePost){
        String uploadId = UUID.randomUUID().toString();
        String url  = PrefUtils.getString2(ViewDemoActivity.this, "DOMAIN", "") + "/uploadPhotoToShare";
        uploadFile(filePost, url, "uploaded_file", uploadId);
    }

    /**
     * This receiver gets upload events only between onResume and onPause, where it is registered
     * and unregistered.
     */
    private final UploadServiceBroadcastReceiver uploadListener = new UploadServiceBroadcastReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            Log.i(tag, "The progress of the upload with ID " + uploadId + " is: " + progress);
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode,
                                  String serverResponseMessage) {
            // Only the first completion of a share hides the overlay and opens the dialog. Raising
            // the counter sends later completions to the else branch.
            if(uploadedCount == 0) {
                showLoading(false);
                uploadedCount++;
                Logger.error("link share", shareLink);
                ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(getResources().getString(R.string.gv)).setContentDescription(getResources().getString(R.string.gd)).setContentUrl(Uri.parse(shareLink)).build();
                shareDialog.show(content);

            }else {
                if(uploadedCount == filePosts.size()){
                    showLoading(false);
                }
            }



            Log.i(tag, "Upload with ID " + uploadId + " is completed: " + serverResponseCode + ", " + serverResponseMessage);
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            Log.e(tag, "Error in upload with ID: " + uploadId + ". "
                    + exception.getLocalizedMessage(), exception);
            // The visibility check means only the first failing upload shows the toast while the
            // overlay is up. Later errors find the overlay hidden and show nothing.
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                showLoading(false);
                showToast(getString(R.string.fz));
            }
        }
    };

    /**
     * Uploads the file at filePost's SD-card path under the given form field. The request carries
     * the account's Authorization header, the photo id as a form parameter, and a retry limit of
     * 2. The photo id must already be set, as onPhotoIdReceived does before it calls uploadPhoto.
     * Each of the three caught exceptions only shows its message as a toast, and the overlay is
     * left as it is.
     */
    private void uploadFile(FilePost filePost, String url, String parameterName, String uploadId) {

        String path = filePost.getSdCard();
        try {
            new com.alexbbb.uploadservice.MultipartUploadRequest(this, uploadId, url)
                    .addFileToUpload(path, parameterName)
                    .addHeader("Authorization", getAuthenticated())
                    .addParameter("photoId", ""+filePost.getPhotoId())
                    .setNotificationConfig(createUploadConfig())
                    .setCustomUserAgent("PhotoFrame/1.2.1")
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
     * Builds the notification shown while files upload. Its texts come from string resources, it
     * is not cleared automatically on success, and tapping it opens Print_Activity.
     */
    private UploadNotificationConfig createUploadConfig() {
        return new UploadNotificationConfig()
                .setIcon(R.drawable.ic_application)
                .setTitle(getString(R.string.gv))
                .setInProgressMessage(getString(R.string.g5))
                .setRingToneEnabled(false)
                .setErrorMessage(getString((R.string.g2)))
                .setCompletedMessage(getString(R.string.fz))
                .setAutoClearOnSuccess(false)
                .setClickIntent(new Intent(this, Print_Activity.class))
                .setClearOnAction(true);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onAlbumIdReceived(ResponseAlbumId responseAlbumId) {
        // On an error response the overlay is hidden and a toast is shown.
        if(!responseAlbumId.isError()){
            if(ShareDialog.canShow(ShareLinkContent.class)) {
                // Only the first entry of the response data is read, so the data must hold at
                // least one entry.
                albumId = responseAlbumId.getData().get(0).getAlbumId();
                shareLink = responseAlbumId.getData().get(0).getShareLink();
                // The photo id request carries the album id and every PhotoPrint built in
                // initViews. Passing this activity as the callback routes the reply to
                // onPhotoIdReceived.
                RequestGetPhotoId requestGetPhotoId = new RequestGetPhotoId(getAuthenticated());
                requestGetPhotoId.setAlbumId(albumId);
                requestGetPhotoId.setPhotoPrints(photoPrints);
                new PhotoIdTask(this,this).execute(requestGetPhotoId);
            }
            else
                showErrorDialog(getResources().getString(R.string.fk));
        } else {
            showLoading(false);
            showToast(getString(R.string.fz));
        }
    }

    public void onAlbumIdDone() {

    }

    @Override
    public void onPhotoIdReceived(ResponsePhotoId responsePhotoId) {
        // Any code other than 200, or null data, ends the flow here: the overlay is hidden, a
        // toast is shown and nothing is uploaded.
        if(responsePhotoId.getCode() == 200) {
            if(responsePhotoId.getData() != null){
                // The i-th returned id goes to the i-th FilePost, and that file starts uploading
                // at once. Uploads therefore start in view order, but their completions may arrive
                // in any order.
                for (int i=0;i<responsePhotoId.getData().size();i++){
                    filePosts.get(i).setPhotoId(responsePhotoId.getData().get(i));
                    uploadPhoto(filePosts.get(i));
                }
            } else {
                showLoading(false);
                showToast(getString(R.string.fz));
            }
        } else {
            showLoading(false);
            showToast(getString(R.string.fz));
        }
    }


    @Override
    public void onPhotoIdDone() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // After recreation, a saved page index replaces the default of 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("index")) {
            currentIndex = savedInstanceState.getInt("index");
        }
        // getExtras() must not be null. If a key is missing, getInt returns 0 for it.
        frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        loadingImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        LinearLayout frameLayout = (LinearLayout) findViewById(R.id.en);
        // Each JsonView produces one PhotoPrint (frame id, parent height and width, print type and
        // frame style). It also produces one FilePost that holds only the SD-card path, because
        // the photo id is filled in later by onPhotoIdReceived.
        List<JsonView> photoBookView = FrameDataStore.getInstance(this).getPhotoBookViews(cateId);

        for (JsonView jv : photoBookView) {
            PhotoPrint photoPrint = new PhotoPrint();
            photoPrint.setFrameId(jv.getFrameId());
            photoPrint.setFrameHeight(jv.getHeightParent());
            photoPrint.setFrameWidth(jv.getWidthParent());
            photoPrint.setFrameType(jv.getTypePrint());
            photoPrint.setFramePosition(frameStyle);
            photoPrints.add(photoPrint);
            FilePost filePost = new FilePost();
            filePost.setSdCard(jv.getLinkSDCard());
            filePosts.add(filePost);
        }
        // The frame layout takes both returned values. Each page provider below gets half of
        // screenSize[0].
        int[] screenSize = DisplayUtils.calculateScreenSizeForMode(this, frameStyle);
        curlView = (CurlView) findViewById(R.id.ek);
        frameLayout.getLayoutParams().width = screenSize[0];
        frameLayout.getLayoutParams().height = screenSize[1];

        // Fills pageLinks before setImageUrls hands that list to the page adapter.
        arrangePhotos(photoBookView);

        pageProvider = new CurlImageAdapter();
        // Every style except FRAMESTY_HORIZON uses FrameStyleCurlProvider, which also receives the
        // style. FRAMESTY_HORIZON uses SquareFrameCurlProvider. Either provider becomes the bitmap
        // cache of the same CurlImageAdapter.
        if (frameStyle != ConfigType.FRAMESTY_HORIZON.value) {
            curlPageProvider = new FrameStyleCurlProvider(this, curlView, screenSize[0] / 2, frameStyle);
            pageProvider.setBitmapCache(curlPageProvider);
            pageProvider.setImageUrls(pageLinks);
            curlView.setPageProvider(pageProvider);
            curlView.setViewMode(2);
        } else {
            SquareFrameCurlProvider squareFrameCurlProvider = new SquareFrameCurlProvider(this, curlView, (screenSize[0] / 2));
            pageProvider.setBitmapCache(squareFrameCurlProvider);
            pageProvider.setImageUrls(pageLinks);
            curlView.setPageProvider(pageProvider);
            curlView.setViewMode(2);

        }
        findViewById(R.id.em).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewDemoActivity.this.finish();
            }
        });
        // A user with account id 0 is sent to log in. Otherwise the counter is reset and the
        // overlay shown. 500 ms later, on a Handler created in this click, the album id request
        // starts if the share dialog can show link content.
        findViewById(R.id.ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAccount().getId() == 0) {
                    startLoginForResult();
                } else {
                    uploadedCount = 0;
                    showLoading(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                // GetAlbumIdTask reports its result to onAlbumIdReceived through
                                // this activity.
                                RequestGetAlbumId requestGetAlbumId = new RequestGetAlbumId(getAuthenticated());
                                requestGetAlbumId.setCustomerId(getAccount().getId());
                                new GetAlbumIdTask(ViewDemoActivity.this, ViewDemoActivity.this).execute(requestGetAlbumId);
                            } else
                                showErrorDialog(getResources().getString(R.string.fk));

                        }
                    }, 500);
                }
            }
        });
        findViewById(R.id.eq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language preference defaults to "vi", so Print_Activity opens when none is
                // stored. Both branches send the same extras, and maximum_page is the number of
                // views.
                if(PrefUtils.getString2(ViewDemoActivity.this, "language", "vi").equals("vi")) {
                    Intent intent = new Intent(ViewDemoActivity.this, Print_Activity.class);
                    intent.putExtra("isPhotobook", true);
                    intent.putExtra("frame_type", ConfigType.CATETYPE_PHOTOBOOK.value);
                    intent.putExtra("frame_position", frameStyle);
                    intent.putExtra("KEY_CATE_ID", cateId);
                    intent.putExtra("maximum_page", filePosts.size());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(ViewDemoActivity.this, WorldPrintActivity.class);
                    intent.putExtra("isPhotobook", true);
                    intent.putExtra("frame_type", ConfigType.CATETYPE_PHOTOBOOK.value);
                    intent.putExtra("frame_position", frameStyle);
                    intent.putExtra("KEY_CATE_ID", cateId);
                    intent.putExtra("maximum_page", filePosts.size());
                    startActivity(intent);
                }
            }
        });
        // The Facebook SDK is initialized here, before the CallbackManager and ShareDialog are
        // created.
        com.facebook.FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                // Cancelling hides the overlay and keeps the preview open. Success hides the
                // overlay and closes the activity.
                showLoading(false);
                Logger.error("cancel", "cancel");

            }

            @Override
            public void onError(FacebookException error) {

            }

            @Override
            public void onSuccess(Sharer.Result result) {
                showLoading(false);
                finish();
            }
        });
        // Opens the book at currentIndex: the saved page, or 0. This happens after the page
        // provider and view mode have been set.
        curlView.setCurrentIndex(currentIndex);


    }

    /**
     * Builds pageLinks, the page order given to the curl view. Both branches read fixed positions
     * and make at least 20 slots: the pages of views a short book lacks stay empty strings, and
     * any further views only add empty slots at the end. It
     * appends to pageLinks without clearing it, so a second call adds another set of slots.
     */
    public void arrangePhotos(List<JsonView> photoBookView) {
        Logger.error("!horizontal", "" + frameStyle);
        if (frameStyle != ConfigType.FRAMESTY_HORIZON.value) {
            // Two slots per view, one for the left link and one for the right. With 10 or fewer
            // views this is 20; with 12 views it is 24, and only the first 20 get filled.
            String[] imageLinks = new String[Math.max(photoBookView.size() * 2, 20)];
            // Views 1 to 9 fill positions 1 to 18 as left/right pairs. View 0's left link goes at
            // 0 and its right link at 19. pageLink returns "" for a view the list lacks.
            imageLinks[0] = pageLink(photoBookView, 0, true);
            imageLinks[1] = pageLink(photoBookView, 1, true);
            imageLinks[2] = pageLink(photoBookView, 1, false);
            imageLinks[3] = pageLink(photoBookView, 2, true);
            imageLinks[4] = pageLink(photoBookView, 2, false);
            imageLinks[5] = pageLink(photoBookView, 3, true);
            imageLinks[6] = pageLink(photoBookView, 3, false);
            imageLinks[7] = pageLink(photoBookView, 4, true);
            imageLinks[8] = pageLink(photoBookView, 4, false);
            imageLinks[9] = pageLink(photoBookView, 5, true);
            imageLinks[10] = pageLink(photoBookView, 5, false);
            imageLinks[11] = pageLink(photoBookView, 6, true);
            imageLinks[12] = pageLink(photoBookView, 6, false);
            imageLinks[13] = pageLink(photoBookView, 7, true);
            imageLinks[14] = pageLink(photoBookView, 7, false);
            imageLinks[15] = pageLink(photoBookView, 8, true);
            imageLinks[16] = pageLink(photoBookView, 8, false);
            imageLinks[17] = pageLink(photoBookView, 9, true);
            imageLinks[18] = pageLink(photoBookView, 9, false);
            imageLinks[19] = pageLink(photoBookView, 0, false);
            for (int i = 0; i < Math.max(photoBookView.size() * 2, 20); i++) {
                pageLinks.add("");
            }
            // Right pages fill the front half in order, left pages fill the back half in reverse
            pageLinks.set(0, imageLinks[19]);
            pageLinks.set(19, imageLinks[1]);

            pageLinks.set(1, imageLinks[2]);
            pageLinks.set(18, imageLinks[3]);

            pageLinks.set(2, imageLinks[4]);
            pageLinks.set(17, imageLinks[5]);

            pageLinks.set(3, imageLinks[6]);
            pageLinks.set(16, imageLinks[7]);

            pageLinks.set(4, imageLinks[8]);
            pageLinks.set(15, imageLinks[9]);

            pageLinks.set(5, imageLinks[10]);
            pageLinks.set(14, imageLinks[11]);

            pageLinks.set(6, imageLinks[12]);
            pageLinks.set(13, imageLinks[13]);

            pageLinks.set(7, imageLinks[14]);
            pageLinks.set(12, imageLinks[15]);

            pageLinks.set(8, imageLinks[16]);
            pageLinks.set(11, imageLinks[17]);

            pageLinks.set(9, imageLinks[18]);
            // Example: view 3's right link lands in slot 3 and its left link in slot 17. View 0's
            // right link takes slot 0 and its left link takes slot 10.
            pageLinks.set(10, imageLinks[0]);
        } else {
            // One slot per view here, since each view gives a single SD-card path.
            String[] imageLinks = new String[Math.max(photoBookView.size(), 20)];
            imageLinks[0] = sdCardLink(photoBookView, 0);
            imageLinks[1] = sdCardLink(photoBookView, 2);
            imageLinks[2] = sdCardLink(photoBookView, 3);
            imageLinks[3] = sdCardLink(photoBookView, 4);
            imageLinks[4] = sdCardLink(photoBookView, 5);
            imageLinks[5] = sdCardLink(photoBookView, 6);
            imageLinks[6] = sdCardLink(photoBookView, 7);
            imageLinks[7] = sdCardLink(photoBookView, 8);
            imageLinks[8] = sdCardLink(photoBookView, 9);
            imageLinks[9] = sdCardLink(photoBookView, 10);
            imageLinks[10] = sdCardLink(photoBookView, 11);
            imageLinks[11] = sdCardLink(photoBookView, 12);
            imageLinks[12] = sdCardLink(photoBookView, 13);
            imageLinks[13] = sdCardLink(photoBookView, 14);
            imageLinks[14] = sdCardLink(photoBookView, 15);
            imageLinks[15] = sdCardLink(photoBookView, 16);
            imageLinks[16] = sdCardLink(photoBookView, 17);
            imageLinks[17] = sdCardLink(photoBookView, 18);
            imageLinks[18] = sdCardLink(photoBookView, 19);
            imageLinks[19] = sdCardLink(photoBookView, 1);
            for (int i = 0; i < Math.max(photoBookView.size(), 20); i++) {
                pageLinks.add("");
            }
            // Slot 0 takes view 0, the front cover. Front slots 1 to 9 take views 3, 5, ..., 19,
            // back slots 19 down to 11 take views 2, 4, ..., 18, and slot 10 takes view 1, the back
            // cover. For example, view 7 lands in slot 3 and view 8 in slot 16.
            pageLinks.set(0, imageLinks[0]);
            pageLinks.set(19, imageLinks[1]);

            pageLinks.set(1, imageLinks[2]);
            pageLinks.set(18, imageLinks[3]);

            pageLinks.set(2, imageLinks[4]);
            pageLinks.set(17, imageLinks[5]);

            pageLinks.set(3, imageLinks[6]);
            pageLinks.set(16, imageLinks[7]);

            pageLinks.set(4, imageLinks[8]);
            pageLinks.set(15, imageLinks[9]);

            pageLinks.set(5, imageLinks[10]);
            pageLinks.set(14, imageLinks[11]);

            pageLinks.set(6, imageLinks[12]);
            pageLinks.set(13, imageLinks[13]);

            pageLinks.set(7, imageLinks[14]);
            pageLinks.set(12, imageLinks[15]);

            pageLinks.set(8, imageLinks[16]);
            pageLinks.set(11, imageLinks[17]);

            pageLinks.set(9, imageLinks[18]);
            pageLinks.set(10, imageLinks[19]);
        }


    }

    /**
     * Returns "" for an index past the end, so a book with fewer than 10 views still fills every
     * fixed position. left picks getLinkLeft, otherwise getLinkRight.
     */
    private String pageLink(List<JsonView> views, int index, boolean left) {
        if (index >= views.size()) {
            return "";
        }
        return left ? views.get(index).getLinkLeft() : views.get(index).getLinkRight();
    }

    /**
     * Does the same for the horizontal order, which reads views 0 to 19.
     */
    private String sdCardLink(List<JsonView> views, int index) {
        return index < views.size() ? views.get(index).getLinkSDCard() : "";
    }

    /**
     * Showing sets the image resource again and casts its drawable, which throws unless that
     * drawable is an AnimationDrawable. Hiding stops the animation only if one was started and is
     * still running, so hiding before any show does nothing beyond the visibility change.
     */
    public void showLoading(boolean isshow) {
        if (isshow) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cx);

            // Get the image drawable as an AnimationDrawable object.
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            // Start the animation.
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.a3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets the Facebook share dialog deliver its result to the callback
        // registered in initViews.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so upload events reach this activity only
        // while it is in the foreground.
        uploadListener.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uploadListener.register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the curl view's current page; initViews reads it back when the activity is
        // recreated.
        outState.putInt("index", curlView.getCurrentIndex());

    }

}
