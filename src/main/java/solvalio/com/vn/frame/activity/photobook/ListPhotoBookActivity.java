/*
 * Fills a grid with photo books one page at a time and handles being offline. loadData sends a
 * GetCategoryTask for the current page. For page 1, onCategoryDetailReceived replaces the
 * adapter's data, records the total count and only then attaches a scroll listener; later pages
 * are appended. The listener's onLoadMore sets page and calls loadData again until the grid holds
 * total items. The banner layout is added to its container in onResume and removed in onPause, and
 * the AdView is paused, resumed and destroyed with the activity.
 */
package solvalio.com.vn.frame.activity.photobook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.View.EndlessListScrollListener;
import solvalio.com.vn.frame.adapter.CategoryAdapter2;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.ShareCallback;
import solvalio.com.vn.frame.callback.CategoryDetailCallback;
import solvalio.com.vn.frame.fetch.GetCategoryTask;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a paged grid of photo books under the category in KEY_CATE_ID, laid out by
 * KEY_FRAME_STYLE; tapping one passes its position, id and the item to openBookPhotoBook.
 */
public class ListPhotoBookActivity extends BaseActivity2 implements
		ShareCallback, CategoryDetailCallback {
	private GridView gridView;
	private CategoryAdapter2 adapter;
	private List<Category> categories;
	protected ImageView loadingImage;
	private LinearLayout loadingLayout;
	private AnimationDrawable loadingAnimation;
	private int frameStyle = 0;
	/**
	 * Page to fetch next. Value 1 means a fresh load: it shows the loading view, and its response
	 * replaces the grid instead of appending to it.
	 */
	private int page = 1;
	/**
	 * total is set only from the page-1 response and is the bound for paging; cateId is the parent
	 * id sent with every request.
	 */
	private int total = 0, cateId;
	LinearLayout adContainer;
	View adLayout;
	AdView adView;
	private EndlessListScrollListener scrollListener = new PagingScrollListener();
	class PagingScrollListener extends EndlessListScrollListener {

		@Override
		public void onLoadMore(int page, int totalItemsCount) {

			// Example: with total 45 and 40 items loaded, the page passed in is fetched. At 45
			// items the test fails and paging stops. While total is 0, nothing is loaded.
			if (total > totalItemsCount) {

				ListPhotoBookActivity.this.page = page;
				loadData();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
		}

	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adContainer = (LinearLayout) findViewById(R.id.ey);
		// Inflated with no parent; it is attached only by showAdBanner.
		adLayout = inflater.inflate(R.layout.ad, null);
		adView = (AdView) adLayout.findViewById(R.id.go);

		// ------ Show banner ads ----
		if (checkPlayServices()) {

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		gridView = (GridView) findViewById(R.id.i5);
		loadingImage = (ImageView) findViewById(R.id.lq);
		loadingLayout = (LinearLayout) findViewById(R.id.lp);

		// getExtras() must be non-null here. getInt returns 0 for an absent key.
		frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
		cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
		categories = new ArrayList<Category>();

		adapter = new CategoryAdapter2(ListPhotoBookActivity.this, frameStyle);
		gridView.setAdapter(adapter);
		CustomFontTextView txtShop = (CustomFontTextView) findViewById(R.id.l3);
		txtShop.setText("M");
		findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListPhotoBookActivity.this.finish();
			}
		});

		// Only the horizontal style forces one column; other styles keep the layout's column
		// count.
		if (frameStyle == ConfigType.FRAMESTY_HORIZON.value) {
			gridView.setNumColumns(1);

		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the category's own position value, its id and the whole item.
				openBookPhotoBook(adapter.getCategory((int) position).getPosition(),
						adapter.getCategory((int) position).getId(),
						adapter.getCategory((int) position));

			}
		});

    }
    public void showLoading(boolean isShow) {
        if (isShow) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.loading);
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
    public int getLayoutId() {
        return R.layout.cm;
    }

    public void loadData() {
        // Only the first page shows the loading animation; later pages load beneath the existing
        // rows.
        if (page == 1) {
            showLoading(true);
        }
        if (isNetworkAvailable()) {
            if (page == 1) {
                findViewById(R.id.lp).setVisibility(View.VISIBLE);
            }
            if (isNetworkAvailable()) {
                findViewById(R.id.ls).setVisibility(View.GONE);
                RequestGetCategory request = new RequestGetCategory(
                        getAuthenticated());
                request.setParentId(cateId);
                request.setPage(page);
                new GetCategoryTask(ListPhotoBookActivity.this,
                        this).execute(request);
            }
        } else {
            // When offline, the loading view is hidden and view ls is shown. Tapping it reruns
            // loadData with the same page number.
            showLoading(false);
            findViewById(R.id.ls).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.ls).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            loadData();

                        }
                    });
        }
    }
	@Override
	public void onCategoryDetailReceived(ResponseGetCategory result) {
		if (!result.isError()) {
			if (page == 1) {
				categories = result.getData();
				// A null or empty first page becomes an empty list, so the adapter and the size
				// check below never get null.
				if (categories == null || categories.size() < 1) {
					categories = new ArrayList<Category>();
				}
				total = result.getTotal();
				adapter.setCategories(categories);

				// Attached only once the first page has arrived, so scroll-driven loads start with
				// total already set.
				PagingScrollListener scrollListener = new PagingScrollListener();
				if (categories.size() == 0) {
					 // An empty first page also opens an error dialog.
					 showErrorDialog(getResources().getString(
							solvalio.com.vn.frame.R.string.g7));
				}
				gridView.setOnScrollListener(scrollListener);
			} else {
				// append the next page
				if (result.getData() != null && result.getData().size() > 0) {
					// A response that arrives while page is above 1 is appended; an empty page
					// adds nothing.
					adapter.addCategories(result.getData());
				}

			}
		}
		// Hidden for every successful or failed result, including appended pages.
		showLoading(false);
	}

	@Override
	public void onCategoryDetailError() {
		
	}
	// METHODS FOR SHOW/HIDE BANNER ADS
	protected void hideAdBanner() {
		// Pairs with addView in onResume. The layout must be detached before it is added again, or
		// addView throws IllegalStateException.
		adContainer.removeView(adLayout);
		adContainer.invalidate();
	}

	public void showAdBanner() {
		adContainer.addView(adLayout);
		adContainer.invalidate();
	}

	@Override
	protected void onPause() {
		hideAdBanner();
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		showAdBanner();
	}

	@Override
	protected void onDestroy() {
		// Runs whether or not an ad was ever requested.
		adView.destroy();
		super.onDestroy();
	}

}
