/*
 * Lists the sub-categories of the category id passed in KEY_CATE_ID, with a banner ad, and opens
 * the photo book list for the tapped entry. initViews wires the views, the ad and the adapter.
 * loadData shows the loading animation and sends one page-1 GetCategoryTask. Its callback,
 * onCategoryDetailReceived, fills the adapter and hides the animation. The ad layout is inflated
 * detached, added to its container in onResume and removed in onPause.
 */
package solvalio.com.vn.frame.activity.photobook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.CategoryDetailCallback;
import solvalio.com.vn.frame.fetch.GetCategoryTask;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ListCatePhotoBookActivity extends BaseActivity2 implements CategoryDetailCallback{
	protected ImageView loadingImage;
	private LinearLayout loadingLayout;
	private AnimationDrawable loadingAnimation;
	/**
	 * Parent id sent with the request; stays 0 when the intent has no KEY_CATE_ID.
	 */
	private int cateId = 0;
	private ListView listView;
	private CategoryAdapter adapter;
	LinearLayout adContainer;
	View adLayout;
	AdView adView;

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adContainer = (LinearLayout) findViewById(R.id.ey);
		// Inflated with no parent, so nothing is attached here; showAdBanner in onResume adds it
		// to adContainer.
		adLayout = inflater.inflate(R.layout.ad, null);
		adView = (AdView) adLayout.findViewById(R.id.go);

		loadingImage = (ImageView) findViewById(R.id.lq);
		loadingLayout = (LinearLayout) findViewById(R.id.lp);
		// ------ Show banner ads ----
		if (checkPlayServices()) {

			// The ad is requested only when Play services are available, but pause, resume and
			// destroy below run on adView in either case.
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		cateId = getIntent().getIntExtra("KEY_CATE_ID", 0);
		listView = (ListView) findViewById(R.id.lo);
		CustomFontTextView txtShop = (CustomFontTextView) findViewById(R.id.l3);
		txtShop.setText("M");
		findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListCatePhotoBookActivity.this.finish();
			}
		});
		// onCategoryDetailReceived writes into this adapter, so it must exist before a response
		// arrives.
		adapter = new CategoryAdapter(ListCatePhotoBookActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the category's id and its own position value, not the row index.
				openPhotoBookList(adapter.getCategory((int) position).getId(),
						adapter.getCategory((int) position).getPosition());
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
			// loadingAnimation is still null if the view is hidden before it was ever shown.
			if (loadingAnimation != null && loadingAnimation.isRunning()) {
				loadingAnimation.stop();
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.co;
	}

	@Override
	public void loadData() {
		showLoading(true);
		loadCategories();
	}
	public void loadCategories() {
		// Always asks for page 1; this screen does no paging.
		RequestGetCategory mRequest = new RequestGetCategory(getAuthenticated());
		mRequest.setPage(1);
		// The key becomes a string by concatenation; with no stored value the token sent is empty.
		mRequest.setPush_token(PrefUtils.getString2(ListCatePhotoBookActivity.this, ""
				+ GcmKeys.REGISTRATION_ID, ""));
		mRequest.setOs_name("Android");
		mRequest.setParentId(cateId);
		mRequest.setUdid(getRegistryId());
		new GetCategoryTask(ListCatePhotoBookActivity.this, this)
				.execute(mRequest);
	}
	@Override
	public void onCategoryDetailReceived(ResponseGetCategory result) {
		// An error or an empty list leaves the adapter's rows unchanged, but the loading view is
		// hidden in every case.
		if (!result.isError()) {
			if (result.getData() != null && result.getData().size() > 0) {
				adapter.setCategories(result.getData());
			}
		}
		showLoading(false);
	}
	@Override
	public void onCategoryDetailError() {
		
	}
	
	// METHODS FOR SHOW/HIDE BANNER ADS
	protected void hideAdBanner() {
		// Pairs with addView in onResume. Adding a view that still has a parent throws
		// IllegalStateException, so every resume must follow a pause that detached the layout.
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
		adView.destroy();
		super.onDestroy();
	}

}
