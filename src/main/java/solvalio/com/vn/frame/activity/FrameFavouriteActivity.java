/*
 * Shows the saved favourite frames in a two-column staggered grid and offers a sliding menu that
 * leads to account, scan, category, feed and gallery screens. Tapping a frame stores it as
 * selectedFrame and opens the editor. A broadcast receiver, registered only between onResume and
 * onPause, reloads the favourites when the "com.example.asynctaskcompleted" action arrives. The
 * image picker result (request 444) goes to the selfie screen when no frame is selected, or to the
 * editor with the chosen frame otherwise. Back closes the open menu first, then finishes with
 * RESULT_OK.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.FrameFavouriteAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.model.Frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.io.File;
import java.util.ArrayList;

public class FrameFavouriteActivity extends BaseActivity2 {
	public SlidingLayer slidingMenu;
	/**
	 * Not assigned in this class; the selfie route in onActivityResult requires both linkUri and
	 * cateId to be non-null and non-empty.
	 */
	public String linkUri;
	public  String cateId;
	private String sdcardPath;
	private LinearLayout accountLayout, scanLayout, categoryLayout,
			historyLayout, feedLayout;
	private RecyclerView recyclerView;
	private FrameFavouriteAdapter adapter;

	/**
	 * Decides the route taken by onActivityResult: null leads to the selfie screen, anything else
	 * to the editor with this frame.
	 */
	public Frame selectedFrame = null;

	/**
	 * Records the frame before starting the editor, and passes its local source path together with
	 * the favourite flag.
	 */
	public void openFrame(Frame frame) {
		selectedFrame = frame;
		Intent i = new Intent(FrameFavouriteActivity.this,
				HomeEditActivity.class);
		i.putExtra("KEY_LINK_URI", frame.getSourceLocal());
		i.putExtra("KEY_CATE_ID", frame.getCate_id());
		i.putExtra("KEY_POSITION", frame.getPos());
		i.putExtra("KEY_FAVOURITE", true);
		startActivity(i);
	}

	@Override
	public void loadData() {

	}




	@Override
	public void initViews(Bundle savedInstanceState) {
		recyclerView = (RecyclerView) findViewById(R.id.id);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new FrameFavouriteAdapter(this);

		// The list is read once here; after that only the refresh receiver loads it again.
		adapter.setFrames(getFavouriteFrames());
		recyclerView.setAdapter(adapter);
		slidingMenu = (SlidingLayer) findViewById(R.id.nf);
		slidingMenu.setStickTo(-2);
		accountLayout = (LinearLayout) findViewById(R.id.ni);
		scanLayout = (LinearLayout) findViewById(R.id.i3);
		categoryLayout = (LinearLayout) findViewById(R.id.ng);
		historyLayout = (LinearLayout) findViewById(R.id.e_);
		feedLayout = (LinearLayout) findViewById(R.id.n4);

		// The layout is shared with FrameHomeActivity, where this button goes back; here it
		// opens the menu.
		((Button) findViewById(R.id.kx)).setText("Menu");
		findViewById(R.id.kx).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slidingMenu.openLayer(true);
			}
		});
		accountLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(FrameFavouriteActivity.this,
						AccountInfoActivity.class);
				FrameFavouriteActivity.this.startActivity(i);
			}
		});
		scanLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(FrameFavouriteActivity.this,
						Capture_Activity.class);
				i.putExtra("from_menu", true);
				FrameFavouriteActivity.this.startActivity(i);
			}
		});
		categoryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(FrameFavouriteActivity.this,
						CateActivity.class);
				FrameFavouriteActivity.this.startActivity(i);
			}
		});
		feedLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openHomeEdit("solvalio",
						0, 5);
			}
		});
		historyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				openGallery();
			}
		});
		findViewById(R.id.eq).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only picker results with request code 444 are handled; every other result only reaches
		// super.
		if (resultCode == RESULT_OK && requestCode == 444) {
			if(data != null){
				ArrayList<String> pickPhotoList = new ArrayList<>();
				for (Image image : ImagePicker.getImages(data)) {
					pickPhotoList.add(image.getPath());
				}

				// Only the first picked path is used; get(0) throws if the picker returned no
				// images.
				sdcardPath = pickPhotoList.get(0);
				// File.length returns 0 for a missing file, which the selfie route treats as
				// invalid.
				long length2 = new File(pickPhotoList.get(0)).length();

				// Example: with linkUri and cateId set but length2 == 0, the inner check fails and
				// the toast shows instead of the selfie screen.
				if(selectedFrame == null){
					Intent i = new Intent(FrameFavouriteActivity.this, SelfieActivitys.class);
					i.putExtra("KEY_LINK_URI", linkUri);
					i.putExtra("KEY_LINK_SIZE",length2);
					i.putExtra("KEY_FAVOURITE",true);
					i.putExtra("KEY_LINK_SDCARD",sdcardPath);
					if(linkUri != null && cateId != null && sdcardPath != null){
						if(!linkUri.isEmpty() && !cateId.isEmpty() && !sdcardPath.isEmpty() && length2 > 0){
							startActivity(i);
						} else{
							Toast.makeText(this,getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this,getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
					}
				}else{

					// This route checks only that the path is non-null and non-empty, not the file
					// length.
					Intent intentMain = new Intent(this, HomeEditActivity.class);
					if(sdcardPath != null){
						if(sdcardPath.isEmpty()){
							Toast.makeText(this,getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
							return;
						}
					}else{
						Toast.makeText(this,getResources().getString(R.string.ga), Toast.LENGTH_LONG).show();
						return;
					}
					intentMain = new Intent(this, HomeEditActivity.class);
					intentMain.putExtra("KEY_LINK_URI", selectedFrame.getSourceLocal());
					intentMain.putExtra("KEY_CATE_ID", selectedFrame.getCate_id());
					intentMain.putExtra("KEY_POSITION", selectedFrame.getPos());
					intentMain.putExtra("KEY_FAVOURITE", true);
					intentMain.putExtra("KEY_LINK_SDCARD",sdcardPath);
					startActivity(intentMain);
				}

			}

		}

	}
	/**
	 * Empties the adapter's current list and then sets it again from getFavouriteFrames.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.getFrames().clear();
			adapter.setFrames(getFavouriteFrames());
		}
	};
	
	@Override
	public int getLayoutId() {
		return R.layout.c0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		 // Paired with the registration in onResume; unregistering a receiver that is not
		 // registered throws IllegalArgumentException, so the two calls must stay balanced.
		 unregisterReceiver(refreshReceiver);
		 
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.asynctaskcompleted");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(refreshReceiver, filter);

	}

	@Override
	public void onBackPressed() {
		// A back press closes an open menu; only with the menu closed does it finish with
		// RESULT_OK, which FrameHomeActivity checks for request 333.
		if (slidingMenu.isOpened())
			slidingMenu.closeLayer(true);
		else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onLowMemory() {
        super.onLowMemory();

    }

}
