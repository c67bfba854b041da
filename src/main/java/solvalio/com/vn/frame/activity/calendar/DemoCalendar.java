/*
 * Shows the frames of one category as pages in a page-curl view and opens a calendar editor for
 * the first frame. loadData hands a request for up to 100 frames of the category to
 * FrameHomeTask2, with this activity as its callback. Half a second after onFrameHomeReceived gets
 * data, it interleaves each frame image with a blank page, reorders them, builds the page adapter
 * and shows the page saved under "index". initViews reads the style, category id and category from
 * the intent and sizes the gallery and banner for vertical or horizontal frames.
 */
package solvalio.com.vn.frame.activity.calendar;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.pagecurl.CurlImageAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.callback.ImageCurlProvider;
import solvalio.com.vn.frame.fetch.FrameHomeTask2;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.ImageFileUtils;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bf.fc.page.curl.view.CurlView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DemoCalendar extends BaseActivity2 implements	FrameHomeCallback {
	private CurlView curlView;
	private int frameStyle;
	private int cateId;
	private CurlImageAdapter pageAdapter;
	private ImageCurlProvider curlProvider;
	protected ImageView frameImage;
	private LinearLayout loadingLayout;
	private AnimationDrawable loadingAnimation;
	private ImageView bannerImage;
	private int pageIndex = 0;
	private Category category;
	public List<String> pageImages = new ArrayList<String>();

	// Places the entries from index 1 on alternately at the end and at the
	// front of the list
	public List<String> reorderPages(List<String> onBind) {
		String[] finalArr = new String[onBind.size()];
		for (int i = 0; i < onBind.size(); i++) {
			finalArr[i] = onBind.get(i);
		}

		// n1 starts at 1 and n2 at the last index; index 0 stays put and the list is rewritten in
		// place from a copy. With [A, blank, B, blank, C, blank] the result is [A, B, C, blank,
		// blank, blank], so the images come first, and lists of length 0 or 1 come back unchanged.
		int n2 = finalArr.length - 1;
		int n1 = finalArr.length - n2;
		for (int i = 1; i < finalArr.length; i++) {
			if (i % 2 == 0) {
				onBind.set(n1, finalArr[i]);
				n1++;
			} else {
				onBind.set(n2, finalArr[i]);
				n2--;
			}
		}
		return onBind;
	}

	private int frameId = 0;
	private String frameUrl = "";

	@Override
	public void onFrameHomeReceived(final ResponseGetFrameHome response) {
		if (!response.isError() &&response.getData()!=null) {
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Each frame adds two entries, its image and then "blank", so three frames
					// give six entries; the list is appended to, not cleared, before reordering.
					for (int i = 0; i < response.getData().size() * 2; i++) {
						if (i == 0 || i % 2 == 0) {
							pageImages.add(response.getData().get(i / 2).getAva());
						} else {
							pageImages.add("blank");
						}

					}
					// The edit button later sends the first frame's id and source; with no frames,
					// both keep their initial values.
					if (!response.getData().isEmpty()) {
						frameId = response.getData().get(0).getId();
						frameUrl = response.getData().get(0).getSource();
					}
					pageAdapter = new CurlImageAdapter();

					pageImages = reorderPages(pageImages);
					// Both branches size the provider with the height from
					// calculateFitSizeForMode, from a 320x480 base for vertical frames and
					// 1080x720 otherwise, matching the gallery sizing in initViews.
					if (frameStyle == ConfigType.FRAMESTY_VER.value) {

						curlProvider = new ImageCurlProvider(DemoCalendar.this,
								curlView, DisplayUtils.calculateFitSizeForMode(DemoCalendar.this, 320, 480, frameStyle)[1],
								frameStyle);
					} else {
						curlProvider = new ImageCurlProvider(DemoCalendar.this,
								curlView, DisplayUtils.calculateFitSizeForMode(DemoCalendar.this, 1080, 720, frameStyle)[1],
								frameStyle);
					}
					pageAdapter.setBitmapCache(curlProvider);
					pageAdapter.setImageUrls(pageImages);

					curlView.setPageProvider(pageAdapter);

					curlView.setViewMode(1);
					// pageIndex is the page restored from the saved state, or 0.
					curlView.setCurrentIndex(pageIndex);
				}
			}, 500);
					
		}
		// Runs at once rather than after the delayed page setup, and also when the response is an
		// error or has no data.
		setLoading(false);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {

		super.initViews(savedInstanceState);
		// Restores the page index that onSaveInstanceState stored under "index".
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("index")) {
				pageIndex = savedInstanceState.getInt("index");
			}
		}

		File dest = Environment
				.getExternalStoragePublicDirectory(AppConfig.getFramePb());

		// mkdirs creates the public frame directory together with a .nomedia directory inside it,
		// which is then handed to deleteRecursive.
		File noMedia = new File(dest, ".nomedia");
		noMedia.mkdirs();
		ImageFileUtils.deleteRecursive(noMedia);
		// The intent must carry extras, since KEY_FRAME_STYLE and KEY_CATE_ID are read from
		// getExtras without a null check.
		frameStyle = getIntent().getExtras().getInt("KEY_FRAME_STYLE");
		cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
		category = (Category) getIntent().getSerializableExtra("IMG_CATE_SAVE");

		LinearLayout gal = (LinearLayout) findViewById(R.id.en);
		Bitmap bmBack = BitmapFactory.decodeResource(getResources(),
				R.drawable.kv);
		curlView = (CurlView) findViewById(R.id.ek);
		frameImage = (ImageView) findViewById(R.id.lq);
		loadingLayout = (LinearLayout) findViewById(R.id.lp);
		bannerImage = (ImageView) findViewById(R.id.gs);
		if (frameStyle == ConfigType.FRAMESTY_VER.value) {
			gal.getLayoutParams().width = DisplayUtils
					.calculateFitSizeForMode(this, 320, 480, frameStyle)[0];
			gal.getLayoutParams().height = DisplayUtils
					.calculateFitSizeForMode(this, 320, 480, frameStyle)[1];

			Bitmap scaled = null;
			// The banner is scaled to the gallery height by 57/659 of it, so a 659 px tall gallery
			// gives a 659x57 bitmap and a 28 px wide gr view; rotating by -90 then makes it
			// 57x659.
			scaled = Bitmap.createScaledBitmap(bmBack,
					gal.getLayoutParams().height, gal.getLayoutParams().height
							* 57 / 659, true);
			findViewById(R.id.gr).getLayoutParams().width = (int) (scaled
					.getHeight() / 2);

			Matrix matrix = new Matrix();

			matrix.postRotate(-90);

			Bitmap scaledBitmap = Bitmap.createBitmap(scaled, 0, 0,
					scaled.getWidth(), scaled.getHeight(), matrix, true);
			// createBitmap may return its source, so the scaled copy is recycled only when a new
			// bitmap was made.
			if (scaled != scaledBitmap) {
				scaled.recycle();
				scaled = scaledBitmap;
			}
			bannerImage.setImageBitmap(scaled);
		} else {
			gal.getLayoutParams().width = DisplayUtils
					.calculateFitSizeForMode(this, 1080, 720, frameStyle)[0];
			gal.getLayoutParams().height = DisplayUtils
					.calculateFitSizeForMode(this,1080, 720, frameStyle)[1];

			Bitmap scaled = null;
			scaled = Bitmap.createScaledBitmap(bmBack,
					gal.getLayoutParams().height, gal.getLayoutParams().height
							* 57 / 659, true);
			findViewById(R.id.gr).getLayoutParams().width = (int) (scaled
					.getHeight() / 2);

			Matrix matrix = new Matrix();

			matrix.postRotate(-90);
			Bitmap scaledBitmap = Bitmap.createBitmap(scaled, 0, 0,
					scaled.getWidth(), scaled.getHeight(), matrix, true);
			if (scaled != scaledBitmap) {
				scaled.recycle();
				scaled = scaledBitmap;
			}
			// For horizontal frames the rotated bitmap is built, but the banner is hidden.
			bannerImage.setVisibility(View.GONE);
		}

		// Lets content behind the curl surface show through its transparent parts.
		curlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		findViewById(R.id.gp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading view is shown and then hidden again within this click, once
				// startActivityForResult with request code 500 returns.
				setLoading(true);
				if (frameStyle == ConfigType.FRAMESTY_VER.value) {
					Intent intent = new Intent(DemoCalendar.this,
							EditCalendarV.class);
					intent.putExtra("KEY_FRAME_STYLE", frameStyle);
					intent.putExtra("KEY_CATE_ID", cateId);
					intent.putExtra("KEY_FRAME_ID", frameId);
					intent.putExtra("url", frameUrl);
					intent.putExtra("IMG_CATE_SAVE", category);
					startActivityForResult(intent, 500);
				} else {
					Intent intent = new Intent(DemoCalendar.this,
							EditCalendarH.class);
					intent.putExtra("KEY_FRAME_STYLE", frameStyle);
					intent.putExtra("KEY_CATE_ID", cateId);
					intent.putExtra("KEY_FRAME_ID", frameId);
					intent.putExtra("url", frameUrl);
					intent.putExtra("IMG_CATE_SAVE", category);
					startActivityForResult(intent, 500);
				}
				setLoading(false);
			}
		});

	}

	/**
	 * The cx drawable has to be an AnimationDrawable for the cast to succeed. Stopping checks for
	 * null because hiding can come before any showing.
	 */
	public void setLoading(boolean isLoading) {
		if (isLoading) {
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

	@Override
	public int getLayoutId() {
		return R.layout.ek;
	}

	@Override
	public void loadData() {
		super.loadData();
		setLoading(true);

		// Asks for page 1, with 100 frames per page, for the category id read in initViews.
		RequestGetFrameHome request = new RequestGetFrameHome(getAuthenticated());
		request.setCateId(cateId);
		request.setPage_count(100);
		request.setPage(1);
		FrameHomeTask2 task = new FrameHomeTask2(this, this);
		task.execute(request);
	}

	@Override
	public void onFrameHomeDone() {
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// curlView is set in initViews, so this relies on initViews having run.
		bundle.putInt("index", curlView.getCurrentIndex());
	}

}
