/*
 * Shows the child categories of one parent in a staggered grid, fetching them ten per page from
 * the server and fetching more as the user scrolls, with a banner ad in a container. initViews
 * reads the parent id, title and frame style from the intent, wires the header and ad, and sends
 * the first request if the network is up. GetCategoryTask answers through
 * onCategoryDetailReceived. Page 1 builds the layout manager, adapter and endless-scroll listener,
 * and later pages append to the adapter. The page and total fields are shared between the scroll
 * listener and loadCategories, and the ad view follows the activity's pause, resume and destroy
 * steps.
 */
package solvalio.com.vn.frame.activity.calendar;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.View.EndlessStaggeredScrollListener;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.CategoryDetailCallback;
import solvalio.com.vn.frame.fetch.GetCategoryTask;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ListSubCateActivity extends BaseActivity2 implements CategoryDetailCallback {
    /**
     * Holds the frame style read from KEY_POSITION; it picks the column count and is passed to
     * CategoryAdapter.
     */
    int position;
    int cateId;
    String title;
    @Override
    public void onCategoryDetailReceived(ResponseGetCategory category) {

        // An error response skips straight to hiding the loading indicator.
        if (!category.isError()) {
            if (page == 1) {
                List<Category> arrayCategory = category.getData();
                // Null or empty data becomes an empty list, which then triggers the error dialog
                // and builds no grid.
                if (arrayCategory == null || arrayCategory.size() < 1) {
                    arrayCategory = new ArrayList<>();
                }
                if (arrayCategory.size() == 0) {
                    showErrorDialog(getResources().getString(R.string.g7));
                }
                if (arrayCategory.size() > 0) {
                    StaggeredGridLayoutManager layoutManager;
                    // One column for the horizontal style and two otherwise; the second argument,
                    // 1, is StaggeredGridLayoutManager.VERTICAL.
                    if ( position== ConfigType.FRAMESTY_HORIZON.value)
                    {
                        layoutManager = new StaggeredGridLayoutManager(1, 1);

                    }else {
                        layoutManager = new StaggeredGridLayoutManager(2, 1);

                    }
                    recyclerView.setLayoutManager(layoutManager);
                    // total is the server's item count, which onLoadMore compares with how many
                    // items are already loaded.
                    total = category.getTotal();
                    adapter = new CategoryAdapter(this, position);

                    recyclerView.setAdapter(adapter);
                    // update categories
                    adapter.replaceCategories(arrayCategory);
                    // Removing the previous listener first keeps a reloaded first page from
                    // leaving two listeners that both request more pages.
                    if (scrollListener != null) {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    // event on load more
                    scrollListener = new EndlessStaggeredScrollListener((StaggeredGridLayoutManager) recyclerView.getLayoutManager()) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            // check total each time load more
                            if (total > totalItemsCount) {
                                // The page has to be stored on the activity first, because
                                // loadCategories reads this field when it builds the request.
                                ListSubCateActivity.this.page = page;
                                loadCategories();
                            }
                        }
                    };
                    // Adds the scroll listener to RecyclerView
                    recyclerView.addOnScrollListener(scrollListener);
                }
            }
            else {
                // Later pages only append; an empty or null page changes nothing.
                if (category.getData() != null && category.getData().size() > 0) {
                    adapter.addCategories(category.getData());
                }
            }
        }
        // Runs for every response, including error and empty ones.
        showLoading(false);
    }
    CategoryAdapter adapter;
    /**
     * Starts at 1, so the first response takes the branch that creates the adapter and the
     * listener.
     */
    int page = 1;
    int total;
    protected ImageView loadingImage;
    RecyclerView recyclerView;

    LinearLayout adContainer; // layout for ad view
    View adLayout; // new ad layout
    AdView adView;

    /**
     * Each request asks for ten children of cateId at the current page, along with the push token,
     * OS name and device id.
     */
    private void loadCategories() {
        RequestGetCategory request = new RequestGetCategory(getAuthenticated());
        request.setPage(page);
        request.setPage_count(10);
        // If no registration id is stored, an empty string is sent.
        request.setPush_token(PrefUtils.getString2(this, GcmKeys.REGISTRATION_ID.toString(), ""));
        request.setOs_name("Android");
        request.setParentId(cateId);
        request.setUdid(getRegistryId());

        new GetCategoryTask(this, this).execute(request);
    }

    @Override
    public void onCategoryDetailError() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // initialize ad and ad container

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adContainer = (LinearLayout) this.findViewById(R.id.ey);
        // Inflated without a parent; showAd and hideAd attach it to adContainer and detach it.
        adLayout = (View) inflater.inflate(R.layout.ad, null);
        adView = (AdView) adLayout.findViewById(R.id.go);
        // Without Play Services no ad is requested, but the ad view is still added, paused,
        // resumed and destroyed.
        if (checkPlayServices()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // getExtras() must not be null; the parent id, title and style all come from the caller's
        // intent.
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
        title = getIntent().getExtras().getString("KEY_TITLE");
        position =getIntent().getExtras().getInt("KEY_POSITION");
        recyclerView = (RecyclerView) findViewById(R.id.ex);


        TextView titlee = (TextView) findViewById(R.id.l4);
        titlee.setText(title);
        TextView l3 = (CustomFontTextView) findViewById(R.id.l3);
        l3.setText("M");
        // The header button closes this screen.
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        loadingImage = (ImageView) this.findViewById(R.id.lq);
        loadingLayout = (LinearLayout) this.findViewById(R.id.lp);
        if (isNetworkAvailable()) {
            findViewById(R.id.ls).setVisibility(View.GONE);
            loadCategories();
            showLoading(true);
        } else {
            // While offline, tapping the notice restarts the app instead of retrying the request.
            findViewById(R.id.ls).setVisibility(View.VISIBLE);
            findViewById(R.id.ls).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restartApp();
                }
            });
        }
    }


    public void showLoading(boolean isLoading) {
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Drawable cx must be an AnimationDrawable, or the cast on the next line throws.
            loadingImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            // The null check covers a hide that happens before any show.
            if (loadingAnimation != null && loadingAnimation.isRunning())
                loadingAnimation.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a7;
    }

    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;


    private EndlessStaggeredScrollListener scrollListener;


    @Override
    public void loadData() {
        super.loadData();

    }

    /**
     * hideAd in onPause and showAd in onResume are paired so adLayout has at most one parent;
     * addView throws if the view is already attached.
     */
    protected void hideAd() {
        // remove the ad from layout
        adContainer.removeView(adLayout);
        adContainer.invalidate();
    }

    public void showAd() {
        adContainer.addView(adLayout);
        adContainer.invalidate();
    }

    @Override
    protected void onPause() {
        //remove the current ad
        hideAd();
        // ad pause
        adView.pause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // resume ad
        adView.resume();

        // show the ad
        showAd();
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }
}
