/*
 * Shows the home screen: a grid of categories headed by a banner pager, a horizontal frame strip
 * and an ad, plus buttons that open other screens. When the network is available, loadData starts
 * asynchronous tasks for device registration, the version check, banners, the first frame page and
 * the first category page. Each task reports back through one of this activity's callback methods,
 * which fill the adapters. Category paging is driven by currentPage and totalCount: the first
 * response sets the total and installs the endless scroll listener, which then asks for further
 * pages. The ad view and the token broadcast receiver are attached in onResume and detached in
 * onPause.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.EndlessListScrollListener;
import solvalio.com.vn.frame.View.HeaderGridView;
import solvalio.com.vn.frame.adapter.BannerPagerAdapter;
import solvalio.com.vn.frame.adapter.CategoryAdapter;
import solvalio.com.vn.frame.adapter.FrameListAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.BannerCallback;
import solvalio.com.vn.frame.callback.CategoryDetailCallback;
import solvalio.com.vn.frame.callback.CheckVersionCallback;
import solvalio.com.vn.frame.callback.FrameHomeListCallback;
import solvalio.com.vn.frame.callback.RegisterUdidCallback;
import solvalio.com.vn.frame.dialog.UpdateDialog;
import solvalio.com.vn.frame.fetch.CheckVersionTask;
import solvalio.com.vn.frame.fetch.FrameHomeTask;
import solvalio.com.vn.frame.fetch.GetBannerTask;
import solvalio.com.vn.frame.fetch.GetCategoryTask;
import solvalio.com.vn.frame.fetch.RegisterUdidTask;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.Banner;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestCheckVerSion;
import solvalio.com.vn.frame.model.request.RequestGetBanner;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.request.RequestRegisterUDID;
import solvalio.com.vn.frame.model.response.ResponseCheckVersion;
import solvalio.com.vn.frame.model.response.ResponseGetBanner;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseRegisterUDIDs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.List;

public class CateActivity extends BaseActivity2 implements FrameHomeListCallback, RegisterUdidCallback, CheckVersionCallback,
        BannerCallback, CategoryDetailCallback {

    private HeaderGridView gridView;
    private CategoryAdapter categoryAdapter;
    private ViewPager bannerPager;
    /**
     * Total number of categories reported by the first-page response; compared with the adapter's
     * count to decide whether the endless listener may fetch another page.
     */
    private int totalCount;
    public SlidingLayer slidingMenu;
    protected CirclePageIndicator pageIndicator;
    private RecyclerView frameRecycler;
    private FrameListAdapter frameAdapter;
    /**
     * Frame list taken from the first frame-home response; reapplied to frameAdapter when the
     * favourites screen returns RESULT_OK.
     */
    private List<Frame> frames;
    LinearLayout adContainer;
    LinearLayout contentLayout;
    View adLayout;
    private LinearLayout accountButton;
    private LinearLayout createFrameButton;
    private LinearLayout placeholderButton;
    private LinearLayout menuButton;
    private LinearLayout chatButton;
    /**
     * Registered in onResume and unregistered in onPause through LocalBroadcastManager, so it only
     * receives broadcasts while the activity is in the foreground.
     */
    private BroadcastReceiver tokenReceiver;
    /**
     * Path of the first image returned for request code 444; used as the sdcard link extra for the
     * editor.
     */
    private String selectedImagePath;
    /**
     * Frame chosen in openFrameEditor; onActivityResult reads its getters for request 444, so it
     * must be set before that result arrives.
     */
    public Frame selectedFrame;
    AdView adView;

    /**
     * Page number sent by loadCategories. Starting at 1, onCategoryDetailReceived treats page 1 as
     * a replace and any other page as an append, and onFrameHomeListReceived only accepts data
     * while it is 1.
     */
    private int currentPage = 1;
    /**
     * Only attached to the grid once the first category page has arrived.
     */
    private EndlessListScrollListener endlessListener = new EndlessScrollListener();

    @Override
    public int getLayoutId() {
        return R.layout.ag;
    }

    class EndlessScrollListener extends EndlessListScrollListener {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            Logger.error("Endless", "Endless");
            // More pages are requested only while the server's total exceeds the categories already
            // loaded. The listener's page number becomes currentPage, which loadCategories sends.
            if(totalCount > categoryAdapter.getCount()) {
                // Example: totalCount 45 with 40 categories in the adapter loads the listener's
                // page; once all 45 are shown, further calls do nothing.
                currentPage = page;
                loadCategories();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int newState) {
            super.onScrollStateChanged(view, newState);
        }
    }

    /**
     * Sends the device's registry id with the stored push token, or an empty token when none is
     * saved; onUdidsRegistered saves the token the server returns.
     */
    private void registerUdid() {
        RequestRegisterUDID registerUDID = new RequestRegisterUDID(getRegistryId());
        registerUDID.setOs_name("Android");
        registerUDID.setPush_token(PrefUtils.getString2(this, GcmKeys.REGISTRATION_ID.toString(), ""));
        RegisterUdidTask registerUdidTask = new RegisterUdidTask(this, this);
        registerUdidTask.execute(registerUDID);
    }

    /**
     * Chooses the horizontal editor when the frame's pos equals FRAMESTY_HORIZON and the default
     * editor for any other style, then passes source, category id, style, frame id and mask id as
     * extras.
     */
    public void openFrameEditor(Frame frame) {
        selectedFrame = frame;
        Intent intent = new Intent(this, HomeEditActivitys.class);
        if (frame.getPos() == ConfigType.FRAMESTY_HORIZON.value) {
            intent = new Intent(this, HomeEditActivitysHorizontal.class);
        }
        intent.putExtra("KEY_LINK_URI", frame.getSource());
        intent.putExtra("KEY_CATE_ID", frame.getCate_id());
        intent.putExtra("KEY_FRAME_STYLE", frame.getPos());
        intent.putExtra("KEY_FRAME_ID", frame.getId());
        intent.putExtra("KEY_MASK_ID", frame.getMaskId());
        startActivity(intent);
    }

    @Override
    public void onVersionChecked(ResponseCheckVersion responseCheckVersion) {
        // Versions are compared as plain strings, so any difference, newer or older, shows the
        // dialog; isReq is handed to the dialog unchanged.
        if (!getAppVersion().equals(responseCheckVersion.getData().getVersion())) {
            // Country 2 (Vietnam) gets the message from getMessage; every other country gets the
            // English text.
            if (getCountryId() == 2) {
                new UpdateDialog(this, responseCheckVersion.getData().getMessage(), responseCheckVersion.getData().isReq()).show();
            } else {
                new UpdateDialog(this, responseCheckVersion.getData().getMessageEn(), responseCheckVersion.getData().isReq()).show();
            }
        }
    }

    @Override
    public void onBannerReceived(ResponseGetBanner responseGetBanner) {
        if (!responseGetBanner.isError()) {
            // Keeps every GLOBAL_ALL banner, keeps GLOBAL_VIETNAM banners only when the boolean
            // resource R.bool.c is true and GLOBAL_GLOBAL banners only when it is false; banners
            // with any other globalization value are dropped.
            List<Banner> contents = new ArrayList<Banner>();
            for (Banner item : responseGetBanner.getData()) {
                if (item.getGlobalization() == ConfigType.GLOBAL_ALL.value) {
                    contents.add(item);
                } else if (item.getGlobalization() == ConfigType.GLOBAL_VIETNAM.value && getResources().getBoolean(R.bool.c)) {
                    contents.add(item);
                }
                if (item.getGlobalization() == ConfigType.GLOBAL_GLOBAL.value && !getResources().getBoolean(R.bool.c)) {
                    contents.add(item);
                }
            }
            Logger.error(TAG, "BANNERS: " + contents.size());
            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getSupportFragmentManager(), contents);
            bannerPager.setAdapter(bannerPagerAdapter);
            pageIndicator.setViewPager(bannerPager);
        }
    }

    @Override
    public void onCategoryDetailReceived(ResponseGetCategory responseGetCategory) {
        // An error response leaves the grid and the adapter untouched.
        if (!responseGetCategory.isError()) {
            gridView.setVisibility(View.VISIBLE);
            // The first page replaces the adapter's contents and stores the server total; a null
            // or empty list becomes an empty list so the adapter is never handed null.
            if (currentPage == 1) {
                List<Category> categories = responseGetCategory.getData();
                if (categories == null || categories.size() < 1) {
                    categories = new ArrayList<Category>();
                }
                this.totalCount = responseGetCategory.getTotal();
                categoryAdapter.setCategories(categories);
                // Attaching the endless listener here, after the first page, keeps further pages
                // from being requested before totalCount is known.
                gridView.setOnScrollListener(endlessListener);
            } else {
                // Later pages are appended only when they contain categories; a null or empty page
                // changes nothing.
                if (responseGetCategory.getData() != null && responseGetCategory.getData().size() > 0) {
                    categoryAdapter.addCategories(responseGetCategory.getData());
                }
            }
        }
    }

    @Override
    public void onCategoryDetailError() {

    }

    @Override
    public void onFrameHomeListReceived(ResponseGetFrameHome responseGetFrameHome) {
        // Frame data is applied only on a non-error response while currentPage is 1; currentPage
        // is the same counter that category paging advances.
        if (!responseGetFrameHome.isError() && currentPage == 1) {
            List<Frame> frames = responseGetFrameHome.getData();
            if (frames == null || frames.size() < 1) {
                frames = new ArrayList<Frame>();
            }
            this.frames = frames;
            frameAdapter.setFrames(this.frames);
        }
    }

    @Override
    public void onFrameHomeListDone() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onUdidsRegistered(ResponseRegisterUDIDs responseRegisterUDIDs) {
        // The token is saved only when the response reports no error.
        if (!responseRegisterUDIDs.isError()) {
            saveToken(responseRegisterUDIDs.getToken());
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // The header view holds the banner pager, the content layout, the frame strip and the page
        // indicator, which are looked up inside it rather than in the activity layout.
        View headerView = layoutInflater.inflate(R.layout.c7, null);
        gridView = (HeaderGridView) findViewById(R.id.ex);
        gridView.addHeaderView(headerView);

        bannerPager = (ViewPager) headerView.findViewById(R.id.ev);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.l6);
        // Pager height is set from getScaledScreenWidth, so the banner's height follows the screen
        // width.
        bannerPager.getLayoutParams().height = getScaledScreenWidth();

        frameRecycler = (RecyclerView) headerView.findViewById(R.id.l_);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(linearLayoutManager);
        adContainer = (LinearLayout) findViewById(R.id.ey);
        // The ad layout is inflated without a parent; showAdView and hideAdView add it to and
        // remove it from adContainer.
        adLayout = layoutInflater.inflate(R.layout.ad, null);
        adView = (AdView) adLayout.findViewById(R.id.go);
        accountButton = (LinearLayout) findViewById(R.id.ni);
        createFrameButton = (LinearLayout) findViewById(R.id.i3);
        placeholderButton = (LinearLayout) findViewById(R.id.ng);
        menuButton = (LinearLayout) findViewById(R.id.nh);
        chatButton = (LinearLayout) findViewById(R.id.n4);
        // An ad is requested only when checkPlayServices passes; the listener below only logs ad
        // events.
        if (checkPlayServices()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.error("Ads", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Logger.error("Ads", "onAdFailedToLoad: " + i);
                }

                @Override
                public void onAdOpened() {
                    Logger.error("Ads", "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    Logger.error("Ads", "onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    Logger.error("Ads", "onAdClosed");
                }
            });

        }
        pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.l8);
        // Strip height is getHeightListNew plus 40 dp converted to pixels, e.g. 200 plus a 40 dp
        // value of 80 px gives 280 px.
        frameRecycler.getLayoutParams().height = getHeightListNew()
                + (int) ScreenUtils.dpToPx(this, 40.0F);
        categoryAdapter = new CategoryAdapter(this);
        frameAdapter = new FrameListAdapter(this);
        frameRecycler.setAdapter(frameAdapter);

        slidingMenu = (SlidingLayer) findViewById(R.id.nf);
        slidingMenu.setStickTo(-2);

        findViewById(R.id.l5).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CateActivity.this,
                                FrameFavouriteActivity.class);
                        // Request code 333 is matched in onActivityResult to reapply the stored
                        // frames.
                        startActivityForResult(intent, 333);
                    }
                });

        findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("open menu", "open menu");
                slidingMenu.openLayer(true);
            }
        });
        bannerPager.getLayoutParams().height = getScaledScreenWidth();
        findViewById(R.id.lt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry control: reruns the whole loadData sequence.
                loadData();
            }
        });

        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CateActivity.this, AccountInfoActivity.class);
                startActivity(intent);
            }
        });

        createFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank frame with an empty source, ids of -1 and the vertical style is handed
                // to openCaptureForFrame.
                Frame createFrame = new Frame();
                createFrame.setSource("");
                createFrame.setCate_id(-1);
                createFrame.setPos(ConfigType.FRAMESTY_VER.value);
                createFrame.setId(-1);
                createFrame.setMaskId(-1);
                openCaptureForFrame(createFrame);
            }
        });

        placeholderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHomeEdit("solvalio", 0, 5);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPrintType();
            }
        });

        findViewById(R.id.eq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Reads SENT_TOKEN_TO_SERVER from the default shared preferences (false when absent) and
        // only logs the outcome; no state changes here.
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean(GcmKeys.SENT_TOKEN_TO_SERVER.toString(), false);
                if (sentToken) {
                    Logger.debug("token:", "gcm send message");
                } else {
                    Logger.debug("token:", "token_error_message");
                }
            }
        };

        // Pauses Picasso requests tagged with the strip's context while it scrolls, and resumes
        // them 20 ms after scrolling becomes idle, so image loading does not compete with a fling.
        frameRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final Context context = recyclerView.getContext();
                final Picasso picasso = ImageLoader2.INSTANCE.getPicasso(context);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            picasso.resumeTag(context);
                        }
                    }, 20);
                } else {
                    picasso.pauseTag(recyclerView.getContext());
                }
            }
        });

        findViewById(R.id.h0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlAndroid = "fb://messaging/123456789012345";
                // The fb scheme URI is opened with ACTION_VIEW; startActivity throws
                // ActivityNotFoundException when no installed app handles it.
                Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAndroid));
                startActivity(facebook);

            }
        });
    }

    @Override
    public void loadData() {

        // Without a network, only an error dialog is shown and none of the requests are made.
        if (isNetworkAvailable()) {
            // The topic subscription happens only when a registration id has been stored.
            if (!PrefUtils.getString2(this, GcmKeys.REGISTRATION_ID.toString(), "").isEmpty()) {
                FirebaseMessaging.getInstance().subscribeToTopic("/topics/solvalio-frameselfie-android");
            }
            registerUdid();
            RequestCheckVerSion requestCheckVerSion = new RequestCheckVerSion(getAuthenticated());
            requestCheckVerSion.setOsName("Android");
            CheckVersionTask checkVersionTask = new CheckVersionTask(this, this);
            checkVersionTask.execute(requestCheckVerSion);
            // Content is shown and the R.id.ls view hidden before any response arrives.
            contentLayout.setVisibility(View.VISIBLE);
            gridView.setAdapter(categoryAdapter);
            findViewById(R.id.ls).setVisibility(View.GONE);
            RequestGetBanner requestGetBanner = new RequestGetBanner(getAuthenticated());
            requestGetBanner.setPosition(ConfigType.FRAME_HOME.value);
            GetBannerTask getBannerTask = new GetBannerTask(this, this);
            getBannerTask.execute(requestGetBanner);

            RequestGetFrameHome requestGetFrameHome = new RequestGetFrameHome(getAuthenticated());
            requestGetFrameHome.setAuthorization(getAuthenticated());
            // The frame strip always requests page 1 with 20 items; it is not paged further.
            requestGetFrameHome.setPage(1);
            requestGetFrameHome.setPage_count(20);
            FrameHomeTask frameHomeTask = new FrameHomeTask(this, this);
            frameHomeTask.execute(requestGetFrameHome);
            // Uses the current value of currentPage, which is 1 on the first load.
            loadCategories();

            // The click listener is set again on each loadData call, replacing the previous one.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (checkPlayServices()) {
                        // The clicked grid position minus two is the category index, so position 5
                        // opens the category at index 3; when getCategory returns null the click
                        // is ignored.
                        if (categoryAdapter.getCategory(position - 2) != null) {
                            Bundle params = new Bundle();
                            params.putString("item_id", "" + categoryAdapter.getCategory(position - 2).getId());
                            params.putString("item_name", "cate_click");
                            // The analytics event is logged before the network check, so it is
                            // recorded even when the category cannot be opened.
                            firebaseApp.logEvent("select_content", params);

                            if (isNetworkAvailable()) {
                                Category category = categoryAdapter.getCategory(position - 2);
                                String title = category.getEn_name();
                                // Country 2 (Vietnam) shows the Vietnamese name, and any other country
                                // the English name.
                                if (getCountryId() == 2) {
                                    title = category.getVn_name();
                                }
                                // Photobook type is checked first; otherwise a category with child
                                // ids opens a sub-list, and one without opens its frames.
                                if (category.getType() == ConfigType.CATETYPE_PHOTOBOOK.value) {
                                    openCatePhotoBook(category.getId());
                                } else if (category.getChildIds() != null && !category.getChildIds().isEmpty()) {
                                    openSubCateList(category.getId(), category.getPosition(), title);
                                } else {
                                    openFrameHome(category.getId(), title, category.getType());
                                }
                            } else {
                                showErrorDialog(getResources().getString(R.string.dx));
                            }
                        }
                    }
                }
            });
        } else {
            showErrorDialog(getResources().getString(R.string.dx));
        }
    }

    /**
     * Requests top-level categories (parent id 0) for currentPage, sending the stored push token
     * and registry id; the result arrives in onCategoryDetailReceived.
     */
    public void loadCategories() {
        RequestGetCategory requestGetCategory = new RequestGetCategory(getAuthenticated());
        requestGetCategory.setPage(currentPage);
        requestGetCategory.setPush_token(PrefUtils.getString2(this, GcmKeys.REGISTRATION_ID.toString(), ""));
        requestGetCategory.setOs_name("Android");
        requestGetCategory.setParentId(0);
        requestGetCategory.setUdid(getRegistryId());
        GetCategoryTask getCategoryTask = new GetCategoryTask(this, this);
        getCategoryTask.execute(requestGetCategory);
    }

    protected void hideAdView() {
        adContainer.removeView(adLayout);
        adContainer.invalidate();
        adView.pause();
    }

    /**
     * Must alternate with hideAdView: adding adLayout while it already has a parent throws
     * IllegalStateException, and onResume and onPause keep the pair in order.
     */
    public void showAdView() {
        adView.resume();
        adContainer.addView(adLayout);
        adContainer.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from favourites with RESULT_OK reapplies the stored frame list if it holds any
        // frames.
        if (requestCode == 333 && resultCode == RESULT_OK) {
            if (frames != null && frames.size() > 0) {
                frameAdapter.setFrames(frames);
            }

        }

        // Result 444 carries picked images. Only the first image's path is used, and the editor
        // opens with selectedFrame's source, category and position plus that path; an empty
        // selection shows a toast instead.
        if (resultCode == RESULT_OK && requestCode == 444 && data != null) {
            if (data != null) {
                ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
                if (images != null && images.size() > 0) {
                    selectedImagePath = images.get(0).getPath();
                    if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
                        Intent intent;
                        intent = new Intent(this, HomeEditActivity.class);
                        intent.putExtra("KEY_LINK_URI",
                                selectedFrame.getSource());
                        intent.putExtra("KEY_CATE_ID",
                                selectedFrame.getCate_id());
                        intent.putExtra("KEY_POSITION",
                                selectedFrame.getPos());
                        intent.putExtra("KEY_LINK_SDCARD",
                                selectedImagePath);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.ga),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.ga), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void onBannerError() {

    }

    @Override
    public void onBackPressed() {
        // While slidingMenu.isOpened() reports true, Back closes the sliding layer instead of finishing.
        if (slidingMenu.isOpened()) {
            slidingMenu.closeLayer(true);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Detaches the ad and the receiver before super.onPause, mirroring onResume, which
        // attaches them.
        hideAdView();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {

        showAdView();
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver,
                new IntentFilter(GcmKeys.REGISTRATION_COMPLETE.toString()));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is destroyed.
        adView.destroy();
        super.onDestroy();
    }
}
