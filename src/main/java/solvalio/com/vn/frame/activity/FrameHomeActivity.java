/*
 * Lists one category's frames in a staggered grid, loading them page by page from the server.
 * loadData sends a FrameHomeTask2 request for the current page, and onFrameHomeReceived either
 * replaces the list (page 1) or appends to it. Page 1 also installs an endless scroll listener
 * that moves page forward and calls loadData again while the server total exceeds the loaded
 * count. The adapter and the column count depend on the intent's category type and id. Tapping a
 * frame opens a selfie, horizontal or calendar editor. A banner ad view is detached on pause and
 * attached again on resume.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.View.EndlessStaggeredScrollListener;
import solvalio.com.vn.frame.activity.calendar.EditCalendarV;
import solvalio.com.vn.frame.adapter.BaseFrameAdapter;
import solvalio.com.vn.frame.adapter.FrameAdapter;
import solvalio.com.vn.frame.adapter.FrameHomeAdapter;
import solvalio.com.vn.frame.adapter.FrameRecyclerAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.fetch.FrameHomeTask2;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FrameHomeActivity extends BaseActivity2 implements FrameHomeCallback {
	private int categoryId = -1;
	private RecyclerView recyclerView;
	private BaseFrameAdapter adapter;
	private TextView titleText;
	private CustomFontTextView headerText;
	/**
	 * Starts at 1; after that, only the endless scroll listener assigns it.
	 */
	private int page = 1;
	public Frame selectedFrame;
	LinearLayout adContainer;
	View adView;
	AdView adView2;
	private LinearLayout loadingLayout;

	protected ImageView loadingImage;
	private AnimationDrawable loadingAnimation;

	/**
	 * Passed to the adapter on page 1; later pages are appended to this same list.
	 */
	private List<Frame> frames;
	private EndlessStaggeredScrollListener scrollListener; //for recyclerView
	
	public void openSelfie(int cateId, int maskId, String linkUri, int frameId) {
		Intent intentMain = new Intent(FrameHomeActivity.this, SelfieActivitys.class);

		intentMain.putExtra("KEY_LINK_URI", linkUri);
		intentMain.putExtra("KEY_MASK_ID", maskId);
		intentMain.putExtra("KEY_FRAME_ID", frameId);
		intentMain.putExtra("KEY_CATE_ID", cateId);
		startActivity(intentMain);
	}
	/**
	 * Runs in onPause before the matching addAdView in onResume, so the view has no parent when it
	 * is added again; adding a view that still has a parent throws IllegalStateException.
	 */
	protected void removeAdView(){

		adContainer.removeView(adView);
		adContainer.invalidate();



	}
	public void addAdView(){

		adContainer.addView(adView);
		adContainer.invalidate();


	}

	public void openFrame(Frame frame) {
		// Needs the intent extras to be present; getExtras() returning null would throw here.
		if(getIntent().getExtras().getInt("KEY_CATE_TYPE") != ConfigType.CATETYPE_CALENDAR.value) {
			selectedFrame = frame;
			Intent intentMain = new Intent(this,
					HomeEditActivitys.class);
			// Frames with the horizontal style go to a separate editor; every other style uses
			// HomeEditActivitys.
			if (frame.getPos() == ConfigType.FRAMESTY_HORIZON.value)
				intentMain = new Intent(this,
						HomeEditActivitysHorizontal.class);
			intentMain.putExtra("KEY_LINK_URI", frame.getSource());
			intentMain.putExtra("KEY_CATE_ID", frame.getCate_id());
			intentMain.putExtra("KEY_FRAME_STYLE", frame.getPos());
			intentMain.putExtra("KEY_FRAME_ID", frame.getId());
			intentMain.putExtra("KEY_MASK_ID", frame.getMaskId());


			startActivity(intentMain);
		}else{
			// In calendar categories, only vertical frames open the calendar editor; taps on other
			// styles do nothing.
			if(frame.getPos() == ConfigType.FRAMESTY_VER.value){
				Intent i = new Intent(FrameHomeActivity.this,
						EditCalendarV.class);
				i.putExtra("KEY_FRAME_STYLE", ConfigType.FRAMESTY_VER.value);
				i.putExtra("KEY_CATE_ID", frame.getCate_id());
				i.putExtra("KEY_FRAME_ID", frame.getId());
				i.putExtra("url", frame.getSource());
				// The editor saves the album header from this category.
				solvalio.com.vn.frame.model.Category category = new solvalio.com.vn.frame.model.Category();
				category.setSource(frame.getSource());
				category.setEn_name(frame.getEn_name());
				category.setVn_name(frame.getVn_name());
				i.putExtra("IMG_CATE_SAVE", category);
				startActivityForResult(i,500);
			}
		}
		}

	/**
	 * Server-reported total of frames in the category, compared with the loaded count to decide
	 * whether another page is requested.
	 */
	public int totalCount = 0;

	@Override
	public void onFrameHomeReceived(ResponseGetFrameHome response) {
		if (!response.isError()) {
			if (page == 1) {
				// init data
				List<Frame> frames = response.getData();
				// A null or empty result becomes an empty list, so the adapter and later addAll
				// calls get a non-null list.
				if (frames == null || frames.size() < 1) {
					frames = new ArrayList<Frame>();
				}
				this.frames = frames;
				totalCount = response.getTotal();
				adapter.setFrames(frames);
				// end init data
				if (scrollListener != null) {
					recyclerView.removeOnScrollListener(scrollListener);
				}
				scrollListener = new EndlessStaggeredScrollListener(
						(StaggeredGridLayoutManager) recyclerView.getLayoutManager()) {
					@Override
					public void onLoadMore(int currentPage, int totalItemsCount) {
						// Example: total 45 with 40 items loaded requests currentPage; once 45 are
						// loaded, the condition fails and no further requests are sent.
						if (totalCount > totalItemsCount) {
							page = currentPage;
							loadData();
						}
					}
				};
				recyclerView.addOnScrollListener(scrollListener);
				if(frames.size() == 0){
					showErrorDialog(getResources().getString(R.string.g7));
				}
			} else {
				// A later page with no data leaves the list and the adapter unchanged.
				if (response.getData() != null && response.getData().size() > 0) {
					frames.addAll(response.getData());
					adapter.setFrames(frames);
				}
			}
		}
		// Runs for error responses too, so the overlay never stays up after a reply.
		setLoading(false);
	}

	@Override
	public void onFrameHomeDone() {

	}

	@Override
	public void onFailure() {

	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adContainer=(LinearLayout) findViewById(R.id.ey);
		adView = inflater.inflate(R.layout.ad, null);
		adView2 = (AdView) adView.findViewById(R.id.go);

		// The ad is requested only when checkPlayServices passes; the view is still attached and
		// detached on resume and pause either way.
		if(checkPlayServices()){
			AdRequest adRequest2 = new AdRequest.Builder().build();

			adView2.loadAd(adRequest2);
		}
		
		// getInt returns 0 when the key is missing.
		categoryId = getIntent().getExtras().getInt("KEY_CATE_ID");
		recyclerView = (RecyclerView) findViewById(R.id.id);

		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);
		titleText = (TextView) findViewById(R.id.l4);
		titleText.setText(getIntent().getExtras()
				.getString("KEY_CATE_NAME"));

		headerText = (CustomFontTextView) findViewById(R.id.l3);
		headerText.setText("M");
		loadingImage = (ImageView) findViewById(R.id.lq);
		loadingLayout = (LinearLayout) findViewById(R.id.lp);
		// The selfie category type uses FrameRecyclerAdapter and every other type
		// FrameHomeAdapter; category id 169 then overrides both with a single-column layout and
		// FrameAdapter.
		if(getIntent().getExtras()
				.getInt("KEY_CATE_TYPE") !=ConfigType.CATETYPE_SELFIE.value) {
			adapter = new FrameHomeAdapter(this);
		}else{
			adapter = new FrameRecyclerAdapter(this);
		}
		if(getIntent().getExtras()
				.getInt("KEY_CATE_ID") ==169) {
			StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(
					1, StaggeredGridLayoutManager.VERTICAL);

			recyclerView.setLayoutManager(layoutManager1);
			adapter = new FrameAdapter(this);
		}
		findViewById(R.id.kx).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.lt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadData();
			}
		});
		findViewById(R.id.l5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(FrameHomeActivity.this,
						FrameFavouriteActivity.class);
				// Opened for result 333, which onActivityResult handles when the favourites screen
				// returns.
				startActivityForResult(i, 333);
			}
		});

		// Set only after the adapter has been chosen, so the list uses the final adapter and
		// layout manager.
		recyclerView.setAdapter(adapter);
		findViewById(R.id.eq).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				super.onScrollStateChanged(view, newState);
				final Context context = view.getContext();
				final Picasso picasso = ImageLoader2.INSTANCE.getLoader(context);

				// resume image loading shortly after scrolling stops, pause it while scrolling
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							picasso.resumeTag(context);
						}
					}, 20);
				} else {
					picasso.pauseTag(view.getContext());
				}
			}
		});

	}

	public void setLoading(boolean visible) {
		if (visible) {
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
	public int getLayoutId() {
		return R.layout.c0;
	}

	@Override
	public void loadData() {
		// Only the first page shows the overlay; later pages load without it.
		if (page == 1) {
			setLoading(true);
		}

		if (isNetworkAvailable()) {
			if(page == 1)
				findViewById(R.id.lp).setVisibility(View.VISIBLE);
			if(isNetworkAvailable()){
				findViewById(R.id.ls).setVisibility(View.GONE);
				RequestGetFrameHome request = new RequestGetFrameHome(
						getAuthenticated());
				request.setCateId(categoryId);
				request.setPage(page);
				FrameHomeTask2 task = new FrameHomeTask2(this, this);
				task.execute(request);
			}
		} else {
			setLoading(false);
			findViewById(R.id.ls).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from favourites with RESULT_OK gives the already loaded list to the adapter
		// again; a null or empty list is skipped.
		if (requestCode == 333
				&& resultCode == RESULT_OK) {
			if(frames != null && frames.size() > 0){
				adapter.setFrames(frames);
			}
		}
	}
	/**
	 * The ad view is detached and paused before the activity pauses, and onResume reverses the two
	 * steps after super.onResume.
	 */
	@Override
	protected void onPause() {
		removeAdView();
		adView2.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView2.resume();
		addAdView();
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view before the activity is destroyed.
		adView2.destroy();
		super.onDestroy();
	}

}
