/*
 * Hosts a selfie editor in which a photo, picked (request 10001) or cropped (request 203), is
 * decoded, downsampled and posted to the handler as message 1. The handler places it in viewItem
 * inside a mask layout and shows a blurred copy in mainImage behind it. The mask follows the chain
 * loadMask, onMaskReceived, refreshPreview, ImageDownloadTask and onBitmapReceived; that last step
 * also loads the frame image from linkUri. Image and text stickers are stacked in
 * stickerContainer, and the current pick is tracked in selectedSticker or selectedText, which many
 * touch and click handlers clear. Saving builds a JsonView through captureView, writes the capture
 * with SaveImageTask and records it in FrameDataStore before finishing; sharing writes a PNG with
 * ShareImageTask and opens a chooser.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CaptureView;
import solvalio.com.vn.frame.View.EndlessLinearScrollListener;
import solvalio.com.vn.frame.View.FrameEdiText;
import solvalio.com.vn.frame.View.MaskableFrameLayout;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.View.sticker.StickerImageView;
import solvalio.com.vn.frame.View.sticker.TextStickerView;
import solvalio.com.vn.frame.adapter.CategoryAdapter3;
import solvalio.com.vn.frame.adapter.FontAdapter;
import solvalio.com.vn.frame.adapter.FontColorAdapter;
import solvalio.com.vn.frame.adapter.FrameSelectAdapter;
import solvalio.com.vn.frame.adapter.ThumbAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.BitmapCallback;
import solvalio.com.vn.frame.callback.CategoryListCallback;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.callback.MarkerCallback;
import solvalio.com.vn.frame.callback.MaskCallback;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.dialog.StickerPickerDialog;
import solvalio.com.vn.frame.fetch.BitmapDownloadTask;
import solvalio.com.vn.frame.fetch.GetCategoryStickerTask;
import solvalio.com.vn.frame.fetch.ImageDownloadTask;
import solvalio.com.vn.frame.fetch.MaskTask;
import solvalio.com.vn.frame.fetch.StickerTask;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.DataMask;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.Mask;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.request.RequestGetMask;
import solvalio.com.vn.frame.model.request.RequestGetSticker;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseMask;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;
import solvalio.com.vn.frame.util.AnimationHelper;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ImageFileUtils;
import solvalio.com.vn.frame.util.ImageSaver;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements six callback interfaces so the activity can pass itself as the listener to tasks,
 * adapters, viewItem and sticker views, and their results land in the methods below.
 */
public class SelfieActivitys extends BaseActivity2 implements
		MaskCallback, FrameHomeUpdateCallback, MarkerCallback,
		ImageLoadCallback, BitmapCallback, CategoryListCallback {

	/**
	 * Reports a SaveImageTask result: onSaved gets the captured bitmap, the path ImageSaver
	 * returned and the URI string ImageSaver exposed after that save.
	 */
	public interface SaveCallback {
		void onSaved(Bitmap bitmap, String absolutePath, String uriString);

		void onFailure();
	}

	/**
	 * Captures captureView in onPreExecute, writes it with ImageSaver in doInBackground, then
	 * hands the path to the callback in onPostExecute. Any exception during the write leaves the
	 * path null, which ends in onFailure.
	 */
	public class SaveImageTask extends AsyncTask<Void, Void, String> {

		/**
		 * Stays null until onPreExecute fills it with the capture, so the task must be run with
		 * execute() and not by calling saveImage directly.
		 */
		Bitmap bitmap = null;
		SaveCallback callback;

		public SaveImageTask(SaveCallback callback) {
			super();
			this.callback = callback;
		}

		/**
		 * Both name arguments to ImageSaver.saveBitmap are the current time in milliseconds.
		 * requestGc runs only when saveBitmap returns without throwing, and the caught exception
		 * is dropped with path still null.
		 */
		protected String saveImage(Void... params) {

			String path = null;
			try
			{
			path = ImageSaver.saveBitmap(SelfieActivitys.this, bitmap,
					System.currentTimeMillis() + "",
					System.currentTimeMillis() + "");
			requestGc();
			}
			catch(Exception e)
			{}
			return path;
		}

		/**
		 * A null or empty path counts as failure. Otherwise the URI is read from the static
		 * ImageSaver.lastSavedImageUri at this moment, so it holds whatever the latest save stored
		 * there.
		 */
		protected void notifyResult(String path) {
			// check is saved success
			if (path == null || path.isEmpty()) {
				callback.onFailure();
			} else {
				callback.onSaved(bitmap, path, ImageSaver.lastSavedImageUri);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return saveImage(params);
		}

		@Override
		protected void onPreExecute() {
			// The capture reads the view hierarchy, so it is done here on the UI thread before the
			// background write begins.
			bitmap = captureView.captureBitmap();
		}

		@Override
		protected void onPostExecute(String result) {
			notifyResult(result);
		}
	}

	protected ImageView loadingIcon;
	public ImageView mainImage;
	public ViewItem viewItem;
	public MaskableFrameLayout maskLayout;
	public LinearLayout maskContainer, frameContainer;
	public ImageView frameImage;
	private RecyclerView categoryList, frameList, toolList;
	/**
	 * Null until the first successful mask response. onMaskReceived uses that null to open the
	 * image picker only once, so later mask reloads only refresh the preview.
	 */
	private String maskUrl = null;
	public CaptureView captureView;
	public PopupWindow optionsPopup;
	public SeekBar contrastBar, brightnessBar;
	private CategoryAdapter3 categoryAdapter;
	private FrameSelectAdapter frameAdapter;
	/**
	 * Address of the frame overlay, first from the launching intent, later replaced by a request
	 * 111 result; onBitmapReceived displays it in frameImage.
	 */
	private String linkUri;
	/**
	 * Replaced each time the loader is shown; hiding stops it only if it is running.
	 */
	private AnimationDrawable loadingAnimation;
	private LinearLayout loadingLayout;

	/**
	 * The mask scaled to a screen-width square. While it is null, refreshPreview downloads the
	 * mask again; onActivityResult forces that by recycling and nulling it when the mask id
	 * changes.
	 */
	public Bitmap scaledBitmap = null;
	public FrameLayout stickerContainer;
	/**
	 * Image stickers added by onImageLoaded; onItemChanged removes one and recycles its bitmap.
	 */
	public List<StickerImageView> stickers = new ArrayList<StickerImageView>();
	/**
	 * Text stickers created by the i_ click handler; onViewChanged removes one.
	 */
	public List<TextStickerView> textStickers = new ArrayList<TextStickerView>();
	/**
	 * The image sticker whose handles are showing. Touches on captureView, on viewItem, and the
	 * save click set it back to null.
	 */
	public StickerImageView selectedSticker;
	public TextStickerView selectedText;
	private FrameEdiText textInput;
	/**
	 * The default 14 is replaced in initViews by KEY_CATE_ID; Bundle.getInt gives 0 when that
	 * extra is missing.
	 */
	private int categoryId = 14;
	/**
	 * Set from the tapped category in onFrameSelected, then sent with loadStickers and to
	 * StickerPickerDialog in onEmpty.
	 */
	private int stickerCategoryId = 0;
	public GridView fontGrid, colorGrid;
	public FontAdapter fontAdapter;
	/**
	 * Hex string given to Color.parseColor on textInput and passed to every new TextStickerView.
	 */
	public String textColor = "#000000";

	/**
	 * Page that loadCategories asks for. Page 1 makes onCategoryReceived replace the list and
	 * attach the endless scroll listener; higher pages append.
	 */
	private int categoryPage = 1;
	/**
	 * Page size used by both the category and sticker requests.
	 */
	public int pageCount = 10;

	/**
	 * Created by onEmpty; onImageLoaded dismisses it once a sticker has been added.
	 */
	StickerPickerDialog stickerDialog;

	/**
	 * Read from KEY_MASK_ID in initViews and compared with the mask id from a request 111 result
	 * to decide whether the mask must be reloaded.
	 */
	public int maskId;
	private int frameId = 0;
	/**
	 * The decoded photo now shown. The handler recycles the old one before storing the new one,
	 * and refreshPreview draws it into mainImage.
	 */
	private Bitmap sourceBitmap;
	private EndlessLinearScrollListener scrollListener;
	/**
	 * Total count reported with the first category page; the scroll listener compares it with the
	 * number of items loaded.
	 */
	private int categoryTotal;
	/**
	 * Path of the last shared PNG. saveCapture deletes the file it replaces, and onDestroy deletes
	 * the last one.
	 */
	private String savedPath;
	public int maskItemId;
	/**
	 * Path of the current photo on disk. refreshPreview does nothing while it is null or empty, so
	 * both photo paths set it before sending message 1.
	 */
	public String imagePath;

	/**
	 * Takes results from the crop and picker paths: what 1 carries a decoded Bitmap in obj, what 3
	 * reports failure, and any other value (the picker thread sends 0) shows the loader. The
	 * no-argument constructor binds it to the looper of the thread that creates the activity, so
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// add image to view
				if (viewItem != null && viewItem.getmImages().size() > 0)
					viewItem.removeAll();

				// Both target sizes are half the screen width, e.g. a 1080 px wide screen gives
				// 540 x 540.
				int widthScaleSize = ScreenUtils.getScreenWidth(SelfieActivitys.this) / 2;
				int heightScaleSize = ScreenUtils.getScreenWidth(SelfieActivitys.this) / 2;

				// Only one decoded photo is kept: the previous one is recycled before the new
				// bitmap from msg.obj takes its place.
				if (sourceBitmap != null) {
					sourceBitmap.recycle();
					sourceBitmap = null;
				}

				sourceBitmap = (Bitmap) msg.obj;

				// The ratio is worked out from the new bitmap and viewItem before addImage, which
				// also receives imagePath and the half-width sizes.
				float rate = getScaleRatio((Bitmap) msg.obj, viewItem);
				
				viewItem.addImage(SelfieActivitys.this,
						sourceBitmap, widthScaleSize,
						heightScaleSize, imagePath, rate);

				if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
					if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
						findViewById(R.id.kl).setVisibility(View.GONE);
						AnimationHelper.showWithAnimation(
								findViewById(R.id.ko), SelfieActivitys.this,
								null);
					}
				}
				// A new photo clears every sticker and text selection, so no handles are left over
				// from the earlier image.
				for (StickerImageView sticker : stickers) {
					sticker.deselect();
				}

				for (TextStickerView sticker : textStickers) {
					sticker.hideHandles();
				}

				selectedSticker = null;
				selectedText = null;

				// Redraws the blurred background from the new sourceBitmap and, if no scaled mask
				// is cached yet, starts the mask download.
				refreshPreview();
				showLoading(false);
			} else if (msg.what == 3) {
				// Failure from either decode path: the loader is hidden and string ga is shown as
				// a long toast.
				showLoading(false);
				Toast.makeText(
						SelfieActivitys.this,
						getResources().getString(
								R.string.ga), Toast.LENGTH_LONG)
						.show();
			} else {

				showLoading(true);
			}
		}
	};

	/**
	 * Runs on the UI thread from a 50 ms post. The crop result is decoded once for bounds, then
	 * with a sample size, written as a PNG into the public Pictures folder, and that copy becomes
	 * imagePath. Any exception reports a failure through the handler; loading is hidden at the end
	 * either way.
	 */
	private void handleCropResult(int resultCode, Intent result) {
		final CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
		if (resultCode == Activity.RESULT_OK) {
			try {
				Uri resultUri = cropResult.getUri();

				int maxScaledImageWih = ScreenUtils.getScreenWidth(this);
				int maxScaledImageHeight = ScreenUtils.getScreenHeight(this);

				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = true;
				// Decode just the boundaries
				InputStream boundsStream = getContentResolver()
						.openInputStream(resultUri);
				// inJustDecodeBounds makes this pass fill only outWidth and outHeight without
				// allocating pixels.
				BitmapFactory.decodeStream(boundsStream, null, bmOptions);
				boundsStream.close();

				// calculateInSampleSize measures the bounds against 640 x 960, and the float
				// result is truncated to the int inSampleSize.
				float rate = DisplayUtils.calculateInSampleSize(bmOptions,
						640, 960);

				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inSampleSize = (int) rate;

				InputStream testStream = getContentResolver()
						.openInputStream(resultUri);
				// The second decode needs a fresh stream because the first one was consumed and
				// closed; this bitmap is only written out as the PNG copy.
				Bitmap bmTest = BitmapFactory.decodeStream(testStream, null, o);
				testStream.close();
				String storePathTem = "";
				File file;
				// The copy goes into the public Pictures folder, named by the current millis. If
				// the folder is missing and mkdirs fails, storePathTem stays empty, opening the
				// stream fails, and the catch sends message 3.
				File dir1 = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				if (!dir1.exists()) {
					if (dir1.mkdirs() == true) {
						storePathTem = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								.getAbsolutePath()
								+ "/"
								+ System.currentTimeMillis() + ".png";
					}
				} else {
					storePathTem = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							.getAbsolutePath()
							+ "/"
							+ System.currentTimeMillis() + ".png";
				}
				file = new File(storePathTem);
				OutputStream fOut = new BufferedOutputStream(
						new FileOutputStream(file));
				bmTest.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.close();

				// From here imagePath names the PNG copy, not the crop URI, and refreshPreview and
				// the handler's addImage call read it.
				imagePath = storePathTem;

				if (bmTest != null)
					bmTest.recycle();

				// pendingCount is added only to sample sizes above 1, so a full-size decode keeps
				// 1; for example a size of 2 becomes 2 plus pendingCount.
				if (o.inSampleSize > 1) {
					o.inSampleSize += pendingCount;
				}

				// The bitmap that is actually displayed is decoded a third time from the crop URI
				// with the adjusted options; the PNG copy supplies only the path and the EXIF
				// data.
				InputStream bitmapStream = getContentResolver().openInputStream(resultUri);
				Bitmap bitmap = BitmapFactory.decodeStream(
						bitmapStream, null,
						o);
				bitmapStream.close();

				if (imagePath != null && !imagePath.isEmpty()) {
					// Orientation is read from the PNG copy; when the tag is absent, the
					// ORIENTATION_NORMAL default is returned.
					ExifInterface ei = new ExifInterface(imagePath);
					int orientation = ei.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					int rotationAngle = getRotationDegrees(orientation);
					Matrix matrix = new Matrix();
					if (orientation != 0) {
						matrix.preRotate(rotationAngle);
					}

					// The angle reaches viewItem through setRotatedImg, while message 1 carries
					// the bitmap decoded just above.
					if (viewItem != null)
						viewItem.setRotatedImg(rotationAngle);

					// The bitmap goes through the handler so that placement happens in
					// handleMessage, the same path the picker thread uses.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = bitmap;
					handler.sendMessage(msg);

				} else {
					handler.sendEmptyMessage(3);
				}

			} catch (Exception e) {
				handler.sendEmptyMessage(3);
			}
		}
		// Runs for every result code, so a cancelled crop also hides the loader. A successful one
		// hides it again in handleMessage after the image is placed.
		showLoading(false);
	}

	/**
	 * Opens the crop screen with guidelines on, auto zoom off and a free aspect ratio;
	 * onActivityResult treats request code 203 as its result.
	 */
	private void startCrop(Uri uri) {
		CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON)
				.setAutoZoomEnabled(false).setFixAspectRatio(false)
				.start(this);

	}

	@Override
	public void onLoadStarted() {
	}

	/**
	 * Takes a position in categoryAdapter, stores that category's id in stickerCategoryId and
	 * requests the first page of its stickers.
	 */
	@Override
	public void onFrameSelected(int categoryPos) {
		stickerCategoryId = categoryAdapter.getCategory(categoryPos).getId();
		loadStickers();
	}

	/**
	 * Hides kl and animates ko in only when a different sticker is tapped while kl is showing. It
	 * then clears every image and text selection and selects the given sticker.
	 */
	@Override
	public void onItemSelected(StickerImageView sticker) {
		if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
			if (sticker != selectedSticker) {
				if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
					findViewById(R.id.kl).setVisibility(View.GONE);
					AnimationHelper.showWithAnimation(
							findViewById(R.id.ko), SelfieActivitys.this, null);
				}
			}
		}

		for (StickerImageView s : stickers) {
			s.deselect();
		}

		for (TextStickerView sticker2 : textStickers) {
			sticker2.hideHandles();
		}

		selectedSticker = sticker;
		selectedText = null;
		sticker.select();
	}

	/**
	 * Hides ko, shows kd if it was gone, and loads the sticker's text into textInput so edits
	 * start from it. If kl is visible it is swapped for ko, and finally the text sticker becomes
	 * the selection with its handles shown.
	 */
	@Override
	public void onViewSelected(TextStickerView sticker) {
		if (findViewById(R.id.ko).getVisibility() == View.VISIBLE) {
			findViewById(R.id.ko).setVisibility(View.GONE);
		}

		if (findViewById(R.id.kd).getVisibility() == View.GONE)
			AnimationHelper.showWithAnimation(findViewById(R.id.kd),
					SelfieActivitys.this, null);

		textInput.setText(sticker.getmView().getText());

		if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kl).setVisibility(View.GONE);
			AnimationHelper.showWithAnimation(findViewById(R.id.ko),
					SelfieActivitys.this, null);
		}

		for (StickerImageView s : stickers) {
			s.deselect();
		}

		for (TextStickerView s : textStickers) {
			s.hideHandles();
		}

		selectedSticker = null;
		selectedText = sticker;
		selectedText.showHandles();
	}

	@Override
	public void onCategoryEmpty() {

	}

	/**
	 * A null response changes nothing. Page 1 replaces the adapter contents (with an empty list
	 * when no data came), records the total and attaches the scroll listener; later pages append
	 * only non-empty data.
	 */
	@Override
	public void onCategoryReceived(ResponseGetCategory response) {
		if (response != null) {
			if (categoryPage == 1) {
				List<Category> categories = response.getData();
				if (categories == null || categories.size() < 1)
					categories = new ArrayList<Category>();

				categoryTotal = response.getTotal();

				categoryAdapter.setCategories(categories);

				// onLoadMore asks for another page only while categoryTotal is greater than the
				// loaded count. For example, a total of 25 with 20 loaded stores the listener's
				// page and calls loadCategories, while 25 loaded stops.
				scrollListener = new EndlessLinearScrollListener(
						(LinearLayoutManager) categoryList.getLayoutManager()) {
					@Override
					public void onLoadMore(int page, int totalItemsCount) {
						if (categoryTotal > totalItemsCount) {
							categoryPage = page;
							loadCategories();
						}
					}
				};
				categoryList.addOnScrollListener(scrollListener);
			} else {
				if (response.getData() != null && response.getData().size() > 0) {
					categoryAdapter.addCategories(response.getData());
				}
			}
		}
	}

	@Override
	public void onMaskReceived(ResponseMask response) {
		// On error the method only hides the loader. Otherwise the first mask of the first data
		// entry supplies maskUrl and maskItemId.
		if (!response.isError()) {
			if (maskUrl == null)
				openPickImage();

			// Only with Logger.enabled, this toasts how many masks came in the first data entry.
			if (Logger.enabled) {
				Toast.makeText(this, "" + ((DataMask) response.getData().get(0)).getMasks().size(), Toast.LENGTH_LONG).show();
			}

			maskUrl = ((Mask) ((DataMask) response.getData().get(0)).getMasks()
					.get(0)).getSpecialImageUrl();
			
			maskItemId = ((Mask) ((DataMask) response.getData().get(0)).getMasks()
					.get(0)).getMaskItemId();

			// refreshPreview needs imagePath. On the first response no photo is placed yet, so the
			// mask download waits until message 1 calls refreshPreview again.
			refreshPreview();

		}

		showLoading(false);

	}

	/**
	 * A touch on an image in viewItem clears the sticker and text selection and swaps kl or gj for
	 * ko. It then closes only the first visible panel of kj, kh and kd, in that order; only
	 * closing kd brings ko back.
	 */
	@Override
	public void onTouchStart(ImageEditLayout imageEditLayout) {

		if (selectedSticker != null) {
			selectedSticker.deselect();
		}

		if (selectedText != null) {
			selectedText.hideHandles();
		}
		selectedSticker = null;
		selectedText = null;

		if (findViewById(R.id.kl).getVisibility() == View.VISIBLE
				|| findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kl).setVisibility(View.GONE);
			findViewById(R.id.gj).setVisibility(View.GONE);
			AnimationHelper.showWithAnimation(
					findViewById(R.id.ko), SelfieActivitys.this, null);
		}

		if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kj).setVisibility(View.GONE);
		} else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kh).setVisibility(View.GONE);
		} else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kd).setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(
					findViewById(R.id.ko), SelfieActivitys.this, null);
		}

	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String path, int rotatedDegrees) {
		// A recycled bitmap cannot be drawn, so it is ignored and no sticker is created.
		if (bitmap.isRecycled())
			return;

		if (selectedSticker != null) {
			selectedSticker.deselect();
		}

		if (selectedText != null) {
			selectedText.hideHandles();
		}

		// This activity is passed both as the context and as the callback, so later selection and
		// removal events come back to onItemSelected and onItemChanged.
		StickerImageView sticker = new StickerImageView(this, SelfieActivitys.this,
				bitmap, this, path, rotatedDegrees);
		stickers.add(sticker);

		stickerContainer.addView(sticker);

		// Selection goes through onItemSelected, so every other item is deselected first.
		onItemSelected(sticker);

		// The picker dialog is closed once its sticker is placed.
		if (stickerDialog != null && stickerDialog.isShowing()) {
			stickerDialog.dismiss();
		}

		// If ko is hidden, h6, h3, gj and kl are all hidden before ko is animated back.
		if (findViewById(R.id.ko).getVisibility() == View.GONE) {
			findViewById(R.id.h6).setVisibility(View.GONE);
			findViewById(R.id.h3).setVisibility(View.GONE);
			findViewById(R.id.gj).setVisibility(View.GONE);
			findViewById(R.id.kl).setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(
					findViewById(R.id.ko), SelfieActivitys.this, null);
		}
	}

	/**
	 * Showing the loader sets drawable cx again and casts it to AnimationDrawable, so that
	 * resource must be an animation list. Hiding stops the animation only if it is running.
	 */
	public void showLoading(boolean isShowing) {
		if (isShowing) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIcon.setImageResource(R.drawable.cx);
			loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
			loadingAnimation.start();
		} else {
			loadingLayout.setVisibility(View.GONE);
			if (loadingAnimation != null && loadingAnimation.isRunning()) {
				loadingAnimation.stop();
			}
		}
	}

	/**
	 * Reads KEY_MASK_ID, KEY_LINK_URI, KEY_FRAME_ID and KEY_CATE_ID from the launching intent, so
	 * its extras must not be null. It then binds views, adapters and click handlers, requests the
	 * first category page and sizes the two horizontal lists.
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		loadingIcon = (ImageView) findViewById(R.id.lq);
		loadingLayout = (LinearLayout) findViewById(R.id.lp);

		maskId = getIntent().getExtras().getInt("KEY_MASK_ID");
		linkUri = getIntent().getExtras().getString("KEY_LINK_URI");
		frameId = getIntent().getExtras().getInt("KEY_FRAME_ID");
		categoryId = getIntent().getExtras().getInt("KEY_CATE_ID");

		mainImage = (ImageView) findViewById(R.id.ge);
		viewItem = (ViewItem) findViewById(R.id.gf);
		maskLayout = (MaskableFrameLayout) findViewById(R.id.e8);
		captureView = ((CaptureView) findViewById(R.id.gc));
		frameImage = (ImageView) findViewById(R.id.gg);
		contrastBar = (SeekBar) findViewById(R.id.gl);
		brightnessBar = (SeekBar) findViewById(R.id.gk);
		maskContainer = (LinearLayout) findViewById(R.id.kp);
		frameContainer = (LinearLayout) findViewById(R.id.h3);

		viewItem.setBaseActivity(this);

		categoryAdapter = new CategoryAdapter3(SelfieActivitys.this);
		frameAdapter = new FrameSelectAdapter(SelfieActivitys.this, this);
		// Stays effectively final because the color button and color grid listeners below capture
		// it.
		FontColorAdapter fontColorAdapter = new FontColorAdapter(
				SelfieActivitys.this, getColorPalette());

		fontGrid = (GridView) findViewById(R.id.ki);
		colorGrid = (GridView) findViewById(R.id.kk);

		colorGrid.setNumColumns(3);
		fontGrid.setNumColumns(3);

		categoryList = (RecyclerView) findViewById(R.id.h4);
		stickerContainer = (FrameLayout) findViewById(R.id.gh);
		textInput = (FrameEdiText) findViewById(R.id.ke);

		categoryList.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));

		frameList = (RecyclerView) findViewById(R.id.h7);
		frameList.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		toolList = (RecyclerView) findViewById(R.id.km);
		toolList.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		categoryList.setAdapter(categoryAdapter);
		frameList.setAdapter(frameAdapter);
		// Tapping the mask area opens the image picker again.
		maskContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openPickImage();
			}
		});

		findViewById(R.id.k8).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrameSelfieDialog(categoryId);

			}
		});

		// The tool row is 50 dp high and as wide as the screen, and ThumbAdapter receives that
		// height in pixels.
		toolList.getLayoutParams().height = (int) ScreenUtils.dpToPx(this, 50);
		toolList.getLayoutParams().width = ScreenUtils.getScreenWidth(this);

		ThumbAdapter thumbAdapter = new ThumbAdapter(this, this,
				toolList.getLayoutParams().height);

		toolList.setAdapter(thumbAdapter);

		findViewById(R.id.ja).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.ko).setVisibility(View.GONE);
				AnimationHelper.showWithAnimation(findViewById(R.id.kd),
						SelfieActivitys.this, null);
			}
		});

		// Adds a text sticker only when the input is not empty. The new sticker uses the current
		// textColor and textInput.fontFileName; kj, kh and kd close, ko shows, and the new view
		// becomes selectedText.
		findViewById(R.id.i_).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();

				if (((FrameEdiText) textInput).getText().toString() != null
						&& !((FrameEdiText) textInput).getText().toString().isEmpty()) {
					if (selectedSticker != null) {
						selectedSticker.deselect();
					}
					if (selectedText != null) {
						selectedText.hideHandles();
					}

					TextStickerView view = new TextStickerView(SelfieActivitys.this, SelfieActivitys.this, textInput
							.getText().toString(), textColor,
							((FrameEdiText) textInput).fontFileName);

					// Registers this activity with the new text sticker so that onViewChanged and
					// onViewSelected hear about it.
					view.setHandlerDeleteSingleFingerViewText(SelfieActivitys.this);
					stickerContainer.addView(view);

					textStickers.add(view);

					findViewById(R.id.kj).setVisibility(View.GONE);
					findViewById(R.id.kh).setVisibility(View.GONE);
					findViewById(R.id.kd).setVisibility(View.GONE);

					findViewById(R.id.ko).setVisibility(View.VISIBLE);

					selectedText = view;
				}
			}
		});

		findViewById(R.id.l2).setVisibility(View.GONE);

		findViewById(R.id.jn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shows the loader, then runs shareImage 50 ms later through a new Handler on the UI
		// thread.
		findViewById(R.id.ep).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading(true);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						shareImage();
					}
				}, 50);
			}
		});

		// Disables the save button so repeat taps are ignored until onSaved or onFailure enables
		// it again. Clearing the selection first hides handles and frames before captureView is
		// captured.
		findViewById(R.id.jg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading(true);
				findViewById(R.id.jg).setEnabled(false);

				if (selectedText != null) {
					selectedText.hideHandles();
				}
				if (selectedSticker != null) {
					selectedSticker.deselect();
				}
				selectedSticker = null;
				selectedText = null;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// captureView builds a JsonView from frameId, the sticker lists, the text
						// stickers and viewItem in FRAMESTY_SQUARE mode; once it is ready,
						// SaveImageTask writes the capture.
						captureView
								.buildSelfieJson(
										SelfieActivitys.this, frameId, stickers,
										 textStickers, viewItem,
										ConfigType.FRAMESTY_SQUARE.value,
										
										new CaptureView.OnJsonReadyListener() {

											@Override
											public void onJsonReady(
													final JsonView jsonView) {

												new SaveImageTask(
														new SaveCallback() {

															@Override
															public void onSaved(
																	Bitmap bitmap,
																	String absolutePath,
																	String uriString) {
																// The saved path goes into jsonView and fills three
																// of the path arguments to FrameDataStore.saveImage,
																// together with the URI string and 1. Database or
																// JSON errors are only printed, and the flow goes on
																// to finish.
																jsonView.setLinkSDCard(absolutePath);

																try {
																	FrameDataStore
																			.getInstance(
																					getApplicationContext())
																			.saveImage(
																					jsonView.getLinkSDCard(),
																					jsonView.getLinkSDCard(),
																					jsonView,
																					jsonView.getLinkSDCard(),
																					uriString,
																					1);

																} catch (SQLException e) {
																	e.printStackTrace();
																} catch (JsonProcessingException e) {
																	e.printStackTrace();
																}

																Toast.makeText(
																		getApplicationContext(),
																		absolutePath,
																		Toast.LENGTH_LONG)
																		.show();

																showLoading(false);

																findViewById(
																		R.id.jg)
																		.setEnabled(
																				true);

																// After a successful save, the path is toasted and
																// the activity closes.
																SelfieActivitys.this
																		.finish();


															}

															@Override
															public void onFailure() {
																// On failure the loader hides and the button is
																// enabled again; the editor stays open.
																showLoading(false);
																findViewById(
																		R.id.jg)
																		.setEnabled(
																				true);

															}
														}).execute();

											}
										});
					}
				}, 50);
			}
		});

		// Font panel toggle, which works only with non-empty text. Opening it hides kj and builds
		// a new FontAdapter that previews the current text with the files listed under the
		// fontsList assets folder; a second tap hides kh.
		findViewById(R.id.kf).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!((FrameEdiText) textInput).getText().toString().isEmpty()) {
					if (findViewById(R.id.kh).getVisibility() == View.GONE) {
						if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
							findViewById(R.id.kj).setVisibility(View.GONE);
						}
						findViewById(R.id.kh).setVisibility(View.VISIBLE);

						fontAdapter = new FontAdapter(SelfieActivitys.this,
								textInput.getText().toString());

						fontAdapter.setFontFiles(listAssets("fontsList"));
						fontGrid.setAdapter(fontAdapter);
					} else {
						findViewById(R.id.kh).setVisibility(View.GONE);
					}
				}
			}
		});

		// Color panel toggle, also only with non-empty text. Opening it attaches the color adapter
		// and hides kh, and a second tap hides kj.
		findViewById(R.id.kg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!((FrameEdiText) textInput).getText().toString().isEmpty()) {
					if (findViewById(R.id.kj).getVisibility() == View.GONE) {
						colorGrid.setAdapter(fontColorAdapter);
						if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
							findViewById(R.id.kh).setVisibility(View.GONE);
						}
						findViewById(R.id.kj).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.kj).setVisibility(View.GONE);
					}
				}
			}
		});

		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked color is applied to textInput, kept in textColor for later stickers,
				// and applied to the selected text sticker if there is one.
				textInput.setTextColor(Color.parseColor((String) fontColorAdapter
						.getColors().get(position)));
				textColor = (String) fontColorAdapter.getColors().get(position);
				if (selectedText != null)
					selectedText.setTextColor(textColor);
			}
		});

		fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The typeface is loaded from assets/fontsList for textInput, and the selected
				// text sticker gets only the file name. fontAdapter is created by the font toggle
				// that shows this grid.
				Typeface tf = Typeface.createFromAsset(getApplicationContext()
						.getAssets(), "fontsList/"
						+ fontAdapter.getFontFiles()[position]);
				textInput
						.setFont(tf, fontAdapter.getFontFiles()[position]);

				if (selectedText != null)
					selectedText
							.setFontName(fontAdapter.getFontFiles()[position]);

			}
		});

		// Inserts viewItem's selected image path into the gallery and opens the crop screen on the
		// URI that comes back; with no image it shows message bz. The button is hidden straight
		// after it is set up.
		findViewById(R.id.ku).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewItem != null && viewItem.getmImages().size() > 0) {
					Uri uri = ImageFileUtils.insertImageToGallery(
							getApplicationContext(),
							viewItem.getPathSelect());

					startCrop(uri);

				} else {
					MessageDialog dialog = new MessageDialog(
							SelfieActivitys.this, getResources()
									.getString(R.string.bz));
					dialog.show();
				}
			}
		});

		findViewById(R.id.ku).setVisibility(View.GONE);

		findViewById(R.id.jc).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the selected sticker by redrawing its original bitmap through an x scale
				// of -1; for example, the leftmost column of a 200 px wide bitmap becomes its
				// rightmost column. It then closes any visible gj, h3 or h6 and animates ko in;
				// with no selection, error c0 is shown.
				if (selectedSticker != null) {
					// mirror the selected sticker horizontally
					Matrix m = new Matrix();
					m.preScale(-1, 1);
					Bitmap dst = Bitmap.createBitmap(
							selectedSticker.getBmOrigin(), 0, 0, selectedSticker
									.getBmOrigin().getWidth(), selectedSticker
									.getBmOrigin().getHeight(), m, false);
					selectedSticker.setBmOrigin(dst);

					if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
						findViewById(R.id.gj).setVisibility(View.GONE);

						AnimationHelper.showWithAnimation(
								findViewById(R.id.ko), SelfieActivitys.this, null);
					}

					if (findViewById(R.id.h3).getVisibility() == View.VISIBLE) {
						findViewById(R.id.h3).setVisibility(View.GONE);

						AnimationHelper.showWithAnimation(
								findViewById(R.id.ko), SelfieActivitys.this, null);
					}

					if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
						findViewById(R.id.h6).setVisibility(View.GONE);
						AnimationHelper.showWithAnimation(
								findViewById(R.id.ko), SelfieActivitys.this, null);
					}
				} else {
					showErrorDialog(getResources()
							.getString(
									R.string.c0));
				}
			}

		});

		// Every touch on captureView is consumed by returning true. It clears the selection, hides
		// the keyboard, swaps kd for ko when kd is visible, and hides kh and kj.
		captureView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (selectedText != null) {
					selectedText.hideHandles();
				}
				if (selectedSticker != null) {
					selectedSticker.deselect();
				}
				selectedSticker = null;
				selectedText = null;

				hideKeyboard();

				if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
					findViewById(R.id.kd).setVisibility(View.GONE);

					AnimationHelper.showWithAnimation(
							findViewById(R.id.ko), SelfieActivitys.this, null);
				}

				findViewById(R.id.kh).setVisibility(View.GONE);
				findViewById(R.id.kj).setVisibility(View.GONE);

				return true;
			}

		});

		// Closes kl and brings ko back.
		findViewById(R.id.kn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				findViewById(R.id.kl).setVisibility(View.GONE);

				AnimationHelper.showWithAnimation(findViewById(R.id.ko),
						SelfieActivitys.this, null);

			}
		});

		findViewById(R.id.gm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.gj).setVisibility(View.GONE);

				AnimationHelper.showWithAnimation(
						findViewById(R.id.ko), SelfieActivitys.this, null);
			}
		});

		// Steps back from h6 to frameContainer.
		findViewById(R.id.h8).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.h6).setVisibility(View.GONE);
				AnimationHelper.showWithAnimation(frameContainer,
						SelfieActivitys.this, null);
			}
		});

		findViewById(R.id.h5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				frameContainer.setVisibility(View.GONE);

				AnimationHelper.showWithAnimation(
						findViewById(R.id.ko), SelfieActivitys.this, null);

			}
		});

		// Opens the adjustment popup at the button's on-screen position only when viewItem holds
		// an image; otherwise error bz is shown.
		findViewById(R.id.j3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewItem != null && viewItem.getmImages().size() > 0) {
					int[] pos = new int[2];
					findViewById(R.id.j3).getLocationOnScreen(pos);
					Point p = new Point();
					p.x = pos[0];
					p.y = pos[1];
					showOptionsPopup(SelfieActivitys.this, p);
				} else {
					showErrorDialog(getResources()
							.getString(R.string.bz));
				}
			}
		});

		findViewById(R.id.j9).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Frame browsing needs the network; without it, message dx is shown and ko stays
				// visible.
				if (isNetworkAvailable()) {
					findViewById(R.id.ko).setVisibility(View.GONE);

					AnimationHelper.showWithAnimation(frameContainer,
							SelfieActivitys.this, null);
				} else {
					MessageDialog dialog = new MessageDialog(
							SelfieActivitys.this, getResources().getString(R.string.dx));
					dialog.show();
				}
			}
		});

		// The first category page is requested once all views and adapters are bound.
		loadCategories();

		// Both lists are one 5.5th of the screen width high, e.g. 1080 / 5.5 gives 196 px after
		// truncation.
		categoryList.getLayoutParams().height = (int) (ScreenUtils
				.getScreenWidth(this) / 5.5f);

		frameList.getLayoutParams().height = (int) (ScreenUtils
				.getScreenWidth(this) / 5.5f);

		// Registers this activity for four viewItem handlers so its image touch and selection
		// events come back here.
		viewItem.setHandlerSelectImage(this);

		viewItem.setHandlerLockImg(this);

		viewItem.setHandlerDoubleTap(this);

		viewItem.setHandlerSelectPhotoSortView(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ab;
	}

	/**
	 * Makes mainImage, captureView, maskLayout and viewItem squares of the screen width, so all
	 * four layers line up.
	 */
	public void loadData() {
		mainImage.getLayoutParams().width = ScreenUtils
				.getScreenWidth(this);
		mainImage.getLayoutParams().height = ScreenUtils
				.getScreenWidth(this);
		captureView.getLayoutParams().width = ScreenUtils
				.getScreenWidth(this);
		captureView.getLayoutParams().height = ScreenUtils
				.getScreenWidth(this);
		maskLayout.getLayoutParams().width = ScreenUtils
				.getScreenWidth(this);
		maskLayout.getLayoutParams().height = ScreenUtils
				.getScreenWidth(this);

		viewItem.getLayoutParams().width = ScreenUtils
				.getScreenWidth(this);
		viewItem.getLayoutParams().height = ScreenUtils
				.getScreenWidth(this);

		// The mask request follows the sizing, so it runs every time loadData is called.
		loadMask();
	}

	@Override
	public void onColorSelected(int index) {
		// Shows the loader and applies the filter 50 ms later on the UI thread.
		showLoading(true);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// index picks one filter from buildFilterList and must be within that list;
				// viewItem also stores the index.
				List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> list = buildFilterList(
						(Bitmap) null);
				viewItem.applyEffect(SelfieActivitys.this, list.get(index), index);
				showLoading(false);

				// Reads the first edit image's bitmap for the blurred background, so viewItem must
				// already hold an image. The blur uses radius 15 and a 500 ms fade.
				mainImage.setImageBitmap(((BitmapDrawable) ((ImageEditLayout.EditImage) viewItem.getmImages()
						.get(0)).getDrawable()).getBitmap());

				jp.wasabeef.blurry.Blurry.with(SelfieActivitys.this).radius(15).sampling(1)
						.async().animate(500).capture(mainImage).into(mainImage);
			}
		}, 50);
	}

	/**
	 * Removes the sticker from stickers, clears selectedSticker and recycles the sticker when it
	 * still has a bitmap. If ko is hidden, h6, h3, gj and kl are hidden and ko is animated back.
	 */
	@Override
	public void onItemChanged(StickerImageView sticker) {
		stickers.remove(sticker);
		selectedSticker = null;

		if (sticker.getBmOrigin() != null)
			sticker.recycle();

		if (findViewById(R.id.ko).getVisibility() == View.GONE) {
			findViewById(R.id.h6).setVisibility(View.GONE);
			findViewById(R.id.h3).setVisibility(View.GONE);
			findViewById(R.id.gj).setVisibility(View.GONE);
			findViewById(R.id.kl).setVisibility(View.GONE);
			AnimationHelper.showWithAnimation(findViewById(R.id.ko),
					SelfieActivitys.this, null);
		}
	}

	/**
	 * Same clean-up for a text sticker, without recycling anything.
	 */
	@Override
	public void onViewChanged(TextStickerView sticker) {
		textStickers.remove(sticker);
		selectedText = null;

		if (findViewById(R.id.ko).getVisibility() == View.GONE) {
			findViewById(R.id.h6).setVisibility(View.GONE);
			findViewById(R.id.h3).setVisibility(View.GONE);
			findViewById(R.id.gj).setVisibility(View.GONE);
			findViewById(R.id.kl).setVisibility(View.GONE);
			AnimationHelper.showWithAnimation(findViewById(R.id.ko),
					SelfieActivitys.this, null);
		}
	}

	/**
	 * A null response changes nothing. Otherwise frameAdapter is filled (with an empty list when
	 * no frames came), frameContainer is hidden and h6 is animated in.
	 */
	@Override
	public void onFrameHomeUpdated(ResponseGetFrameHome home) {
		if (home != null) {
			List<Frame> frames = home.getData();
			if (frames == null || frames.size() < 1)
				frames = new ArrayList<Frame>();
			frameAdapter.setFrames(frames);
			frameContainer.setVisibility(View.GONE);
			AnimationHelper.showWithAnimation(findViewById(R.id.h6),
					SelfieActivitys.this, null);
		}
	}

	@Override
	public void onFrameHomeUpdateDone() {
	}

	/**
	 * Ends a viewItem touch with the same clearing as onTouchStart: selection off, kl and gj
	 * swapped for ko, then only the first visible of kj, kh and kd closed.
	 */
	@Override
	public void onTouchEnd(ImageEditLayout imageEditLayout) {
		if (selectedSticker != null) {
			selectedSticker.deselect();
		}

		if (selectedText != null) {
			selectedText.hideHandles();
		}
		selectedSticker = null;
		selectedText = null;

		if (findViewById(R.id.kl).getVisibility() == View.VISIBLE
				|| findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kl).setVisibility(View.GONE);
			findViewById(R.id.gj).setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(findViewById(R.id.ko),
					SelfieActivitys.this, null);

		}

		if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kj).setVisibility(View.GONE);
		} else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kh).setVisibility(View.GONE);
		} else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kd).setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(
					findViewById(R.id.ko), SelfieActivitys.this, null);

		}
	}

	/**
	 * Shows the loader, which onMaskReceived hides, and requests the mask for the current maskId.
	 */
	public void loadMask() {
		showLoading(true);
		RequestGetMask request = new RequestGetMask(getAuthenticated());
		request.setMaskId(maskId);
		new MaskTask(this, this).execute(request);
	}

	/**
	 * Requests the page held in categoryPage; onCategoryReceived decides whether to replace or
	 * append.
	 */
	public void loadCategories() {
		RequestGetCategory request = new RequestGetCategory(getAuthenticated());
		request.setPage(categoryPage);
		request.setPage_count(pageCount);
		new GetCategoryStickerTask(this, this).execute(request);
	}

	/**
	 * Always requests the first page of stickers for stickerCategoryId.
	 */
	public void loadStickers() {
		RequestGetSticker request = new RequestGetSticker(getAuthenticated());
		request.setPage(1);
		request.setCateId(stickerCategoryId);
		request.setPage_count(pageCount);
		new StickerTask(this, this).execute(request);
	}

	/**
	 * Works only once imagePath is set. It shows sourceBitmap in mainImage, blurs it in place and,
	 * when scaledBitmap is null, downloads maskUrl, sending the result to onBitmapReceived.
	 * Exceptions from starting the download are dropped.
	 */
	public void refreshPreview() {
		if (imagePath != null && !imagePath.isEmpty()) {
			mainImage.setImageBitmap( sourceBitmap);

			jp.wasabeef.blurry.Blurry.with(SelfieActivitys.this).radius(15).sampling(1)
					.async().animate(500).capture(mainImage).into(mainImage);

			try {

				if (scaledBitmap == null) {
					// The download reports through an anonymous callback: it shows the loader when
					// it starts and passes the image to onBitmapReceived.
					new ImageDownloadTask(this, new ImageLoadCallback() {
						@Override
						public void onLoadStarted() {
							showLoading(true);
						}

						@Override
						public void onImageLoaded(Bitmap bitmap, String path,
								int rotatedDegrees) {
							onBitmapReceived(bitmap);
						}
					}).execute(maskUrl);
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Opens the sticker picker for the current stickerCategoryId.
	 */
	@Override
	public void onEmpty() {
		stickerDialog = new StickerPickerDialog(this, this, stickerCategoryId);
		stickerDialog.show();
	}

	public void shareImage() {
		new ShareImageTask().execute();
	}

	/**
	 * Hides handles and captures the view in onPreExecute, writes a PNG into a Share Frame Selfie
	 * folder in external storage in the background, then opens a share chooser. saved stays false
	 * on any failure, and that shows toast ga instead.
	 */
	public class ShareImageTask extends AsyncTask<Void, Void, Void> {

		Bitmap bitmap = null;
		boolean saved = false;

		protected Void saveCapture(Void... params) {
			try {
				File file = Environment.getExternalStorageDirectory();
				File directoryFile = new File(file, "Share Frame Selfie");
				directoryFile.mkdirs();

				String filename = System.currentTimeMillis() + ".png";
				File mediaFile = new File(directoryFile, filename);

				int quality = 100;

				// Quality drops to 50 when either screen side is over 1200 px, e.g. 1440 x 2560.
				if (ScreenUtils.getScreenWidth(SelfieActivitys.this) > 1200
						|| ScreenUtils.getScreenHeight(SelfieActivitys.this) > 1200) {
					quality = 50;
				}

				FileOutputStream out = null;
				boolean written = false;
				try {
					out = new FileOutputStream(mediaFile);
					// PNG is lossless, so the quality value is ignored
					written = bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
					out.flush();
				} catch (Exception e) {
					written = false;
				} finally {
					try {
						if (out != null)
							out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// A failed write deletes the partial file and returns before savedPath changes, so
				// the previous share file is kept.
				if (!written) {
					mediaFile.delete();
					return null;
				}

				// Keeps only one share file: the previous one is deleted once the new one has been
				// written.
				if (savedPath != null && !savedPath.isEmpty()) {
					File file2 = new File(savedPath);
					if (file2.exists() && file2.isFile()) {
						file2.delete();
					}
				}

				savedPath = mediaFile.getAbsolutePath();
				saved = true;
				requestGc();
			} catch (Exception ee) {

			}

			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {

			return saveCapture(params);

		}

		protected void shareSavedImage(Void v) {
			showLoading(false);
			if (!saved) {
				Toast.makeText(SelfieActivitys.this,
						getResources().getString(R.string.ga), Toast.LENGTH_LONG)
						.show();
				return;
			}
			File imgFile = new File(savedPath);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");

			intent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.gv));

			intent.putExtra(Intent.EXTRA_TITLE,
					getResources().getString(R.string.gv));

			intent.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.gv));

			Uri uri = Uri.fromFile(imgFile);
			intent.putExtra(Intent.EXTRA_STREAM, uri);

			Intent shareIntent = new Intent(intent);
			shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intent);

			SelfieActivitys.this.startActivity(Intent.createChooser(shareIntent,
					getResources().getString(R.string.gv)));
		}

		@Override
		protected void onPreExecute() {
			if (selectedSticker != null) {
				selectedSticker.deselect();
			}
			if (selectedText != null) {
				selectedText.hideHandles();
			}

			bitmap = ((CaptureView) findViewById(R.id.gc)).captureBitmap();
		}

		@Override
		protected void onPostExecute(Void v) {
			shareSavedImage(v);
		}

	}

	/**
	 * The loader is hidden first. A null bitmap retries with BitmapDownloadTask, given this
	 * activity as its callback. A non-null bitmap becomes the new mask, and the frame overlay is
	 * then loaded.
	 */
	@Override
	public void onBitmapReceived(Bitmap bitmap) {

		showLoading(false);

		if (bitmap != null) {
			// The mask is scaled to a square of the screen width, e.g. 1080 x 1080, matching the
			// square views sized in loadData.
			Bitmap bitmapTem = Bitmap.createScaledBitmap(bitmap,
					ScreenUtils.getScreenWidth(this),
					ScreenUtils
							.getScreenWidth(this), true);

			// createScaledBitmap can return its input when the size already matches, so the source
			// is recycled only when a new bitmap was made.
			if (bitmap != bitmapTem)
				bitmap.recycle();

			// The previous mask is recycled before it is replaced, so only one scaled mask is
			// held.
			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}

			scaledBitmap = bitmapTem;
			BitmapDrawable d = new BitmapDrawable(getResources(), scaledBitmap);

			maskLayout.setMask(d);

			// The frame from linkUri is displayed in frameImage at captureView's width and height
			// once the mask is set.
			ImageDisplayUtils.displayUrl(frameImage, linkUri,
					R.drawable.kg, 1,
					captureView.getLayoutParams().width,
					captureView.getLayoutParams().height);
		} else {
			new BitmapDownloadTask(this, this).execute(maskUrl);
		}
	}

	@Override
	public void onMaskDone() {
	}


	/**
	 * Each press closes one panel, checked in the order kj, kh, kd, frameContainer, h6, gj, kl.
	 * Closing h6 shows frameContainer and the others bring ko back; with nothing open, the
	 * activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if (findViewById(R.id.kj).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kj).setVisibility(View.GONE);
		} else if (findViewById(R.id.kh).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kh).setVisibility(View.GONE);
		} else if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kd).setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(
					findViewById(R.id.ko), SelfieActivitys.this, null);
		} else if (frameContainer.getVisibility() == View.VISIBLE) {
			frameContainer.setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(
					findViewById(R.id.ko), SelfieActivitys.this, null);
		} else if (findViewById(R.id.h6).getVisibility() == View.VISIBLE) {
			findViewById(R.id.h6).setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(frameContainer,
					SelfieActivitys.this, null);
		} else if (findViewById(R.id.gj).getVisibility() == View.VISIBLE) {
			findViewById(R.id.gj).setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(
					findViewById(R.id.ko), SelfieActivitys.this, null);

		} else if (findViewById(R.id.kl).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kl).setVisibility(View.GONE);

			AnimationHelper.showWithAnimation(
					findViewById(R.id.ko), SelfieActivitys.this, null);

		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Deletes the last shared PNG, so a share file lives only until the activity is destroyed.
		if (savedPath != null && !savedPath.isEmpty()) {
			File file = new File(savedPath);
			if (file.exists() && file.isFile())
				file.delete();
		}
	}

	/**
	 * Hides kl and builds a 120 dp popup from layout dg whose j3 and j5 entries open the contrast
	 * and brightness bars; j7 opens kl. Each call also installs a new click listener on
	 * captureView.
	 */
	public void showOptionsPopup(Activity context, Point p) {
		findViewById(R.id.kl).setVisibility(View.GONE);

		int popupHeight = (int) ScreenUtils.dpToPx(this, 120);

		View layout = ((LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dg, null);

		layout.findViewById(R.id.j3).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The contrast entry needs an image in viewItem. It shows gj with only
						// contrastBar visible and closes the popup.
						if (viewItem.getmImages().size() > 0) {
							findViewById(R.id.ko).setVisibility(View.GONE);

							AnimationHelper.showWithAnimation(
									findViewById(R.id.gj), SelfieActivitys.this,
									null);

							optionsPopup.dismiss();
							contrastBar.setVisibility(View.VISIBLE);
							brightnessBar.setVisibility(View.GONE);
							findViewById(R.id.kl).setVisibility(View.GONE);

							// The range is 0 to 1000, and the start is viewItem's contrast
							// truncated to int; each change writes progress straight back as a
							// float.
							contrastBar.setMax(1000);
							float f = viewItem.getContrast();
							contrastBar.setProgress((int) f);

							contrastBar
									.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

										@Override
										public void onProgressChanged(
												SeekBar seekBar, int progress,
												boolean fromUser) {
											viewItem.setContrast((float) progress);
										}

										@Override
										public void onStartTrackingTouch(
												SeekBar seekBar) {

										}

										@Override
										public void onStopTrackingTouch(
												SeekBar seekBar) {
											// On release, mainImage takes the edited first image's
											// bitmap and is blurred again, so the background
											// follows the adjustment.
											mainImage.setImageBitmap(((BitmapDrawable) ((ImageEditLayout.EditImage) viewItem
													.getmImages().get(0))
													.getDrawable()).getBitmap());
											jp.wasabeef.blurry.Blurry.with(SelfieActivitys.this)
													.radius(15)
													.sampling(1).async().animate(500)
													.capture(mainImage).into(mainImage);
										}
									});
						}
					}
				});
		layout.findViewById(R.id.j7).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens kl only when viewItem has an effect bitmap and kl is not already
						// showing.
						if (viewItem.getBmForEffect() != null
								&& findViewById(R.id.kl).getVisibility() == View.GONE) {
							optionsPopup.dismiss();

							findViewById(R.id.ko)
									.setVisibility(View.GONE);
							
							AnimationHelper.showWithAnimation(
									findViewById(R.id.kl), SelfieActivitys.this,
									null);

							findViewById(R.id.gj).setVisibility(View.GONE);
						}
					}
				});

		// Replaced each time the popup is built. It does the same clearing as the captureView
		// touch listener set in initViews.
		findViewById(R.id.gc).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (selectedText != null) {
							selectedText.hideHandles();
						}
						if (selectedSticker != null) {
							selectedSticker.deselect();
						}
						selectedSticker = null;
						selectedText = null;

						hideKeyboard();

						if (findViewById(R.id.kd).getVisibility() == View.VISIBLE) {
							findViewById(R.id.kd).setVisibility(View.GONE);
							AnimationHelper.showWithAnimation(
									findViewById(R.id.ko), SelfieActivitys.this,
									null);
						}

						findViewById(R.id.kh).setVisibility(View.GONE);
						findViewById(R.id.kj).setVisibility(View.GONE);

					}
				});

		layout.findViewById(R.id.j5).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (viewItem.getmImages().size() > 0) {
							findViewById(R.id.ko).setVisibility(View.GONE);

							AnimationHelper.showWithAnimation(
									findViewById(R.id.gj), SelfieActivitys.this,
									null);
							optionsPopup.dismiss();
							brightnessBar.setVisibility(View.VISIBLE);
							contrastBar.setVisibility(View.GONE);
							findViewById(R.id.kl).setVisibility(View.GONE);

							// getBright() is shifted by 255 to fit the 0 to 510 bar; for example,
							// a stored 0 starts the thumb at 255, the middle.
							brightnessBar.setMax(510);
							brightnessBar.setProgress(viewItem.getBright()
									+ 255);
							brightnessBar
									.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

										@Override
										public void onProgressChanged(
												SeekBar seekBar, int progress,
												boolean fromUser) {
											// The raw progress, from 0 to 510, is what goes to
											// setBright.
											viewItem.setBright(progress);
										}

										@Override
										public void onStartTrackingTouch(
												SeekBar seekBar) {

										}

										@Override
										public void onStopTrackingTouch(
												SeekBar seekBar) {
											mainImage.setImageBitmap(((BitmapDrawable) ((ImageEditLayout.EditImage) viewItem
													.getmImages().get(0))
													.getDrawable()).getBitmap());
											jp.wasabeef.blurry.Blurry.with(SelfieActivitys.this)
													.radius(15)
													.sampling(1).async().animate(500)
													.capture(mainImage).into(mainImage);
										}
									});
						}
					}
				});
		// Focusable and shown at the raw point with no gravity. y is moved up by 100 dp; if that
		// converts to 300 px, an anchor at y 1500 opens at 1200.
		optionsPopup = new PopupWindow(this);
		optionsPopup.setContentView(layout);
		optionsPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		optionsPopup.setHeight(popupHeight);
		optionsPopup.setFocusable(true);
		optionsPopup.setBackgroundDrawable(new BitmapDrawable());
		optionsPopup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y
				- (int) ScreenUtils.dpToPx(this, 100));
	}

	/**
	 * Handles three request codes. 111 returns a chosen frame, 10001 a picked photo path decoded
	 * on a worker thread, and 203 the crop result, which is handled 50 ms later on the UI thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// linkUri and frameId are replaced on every request 111 result, but the mask is reloaded
		// only when its id changed.
		if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
			linkUri = data.getExtras().getString("KEY_LINK_URI");
			frameId = data.getExtras().getInt("KEY_FRAME_ID");

			int maskId2 = data.getExtras().getInt("KEY_MASK_ID");

			if (maskId2 != maskId) {
				maskId = data.getExtras().getInt("KEY_MASK_ID");

				// Dropping the cached mask makes refreshPreview download the new one.
				if (scaledBitmap != null) {
					scaledBitmap.recycle();
					scaledBitmap = null;
				}
				loadMask();
			}
		}

		if (resultCode == RESULT_OK && requestCode == 10001) {
			// The decode runs on a plain thread and reports through the handler: 0 shows the
			// loader, 1 delivers the bitmap and 3 reports failure. A missing or empty path sends
			// 3.
			new Thread(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(0);
					if (data.getStringExtra("path") != null
							&& !data.getStringExtra("path").isEmpty()) {
						try {
							imagePath = data.getStringExtra("path");

							int maxScaledImageWih = ScreenUtils
									.getScreenWidth(SelfieActivitys.this);
							int maxScaledImageHeight = ScreenUtils
									.getScreenHeight(SelfieActivitys.this);

							BitmapFactory.Options bmOptions = new BitmapFactory.Options();
							bmOptions.inJustDecodeBounds = true;
							// Decode just the boundaries
							BitmapFactory.decodeFile(
									data.getStringExtra("path"), bmOptions);

							ExifInterface ei = new ExifInterface(data
									.getStringExtra("path"));
							int orientation = ei.getAttributeInt(
									ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL);
							// Here the rotation is applied to the pixels by createBitmap below,
							// and the angle is also given to viewItem.
							int rotationAngle = getRotationDegrees(orientation);
							Matrix matrix = new Matrix();
							if (orientation != 0) {
								matrix.preRotate(rotationAngle);
							}

							viewItem.setRotatedImg(rotationAngle);

							// Same sampling as the crop path: the bounds are measured against 640
							// x 960, then pendingCount is added when the result is above 1.
							float rate = DisplayUtils
									.calculateInSampleSize(bmOptions,
											640, 960);

							BitmapFactory.Options o = new BitmapFactory.Options();
							o.inSampleSize = (int) rate;

							if (o.inSampleSize > 1) {
								o.inSampleSize += pendingCount;
							}

							Bitmap decodedBitmap = BitmapFactory.decodeFile(
									data.getStringExtra("path"), o);

							Bitmap finalBitmap = Bitmap.createBitmap(decodedBitmap, 0,
									0, decodedBitmap.getWidth(),
									decodedBitmap.getHeight(), matrix, true);

							// With an identity matrix, createBitmap can return its source, so the
							// decoded bitmap is recycled only when a new one was made.
							if (decodedBitmap != finalBitmap) {
								decodedBitmap.recycle();
							}

							Message msg = handler.obtainMessage();

							Logger.error("width+height",
									finalBitmap.getWidth()
											+ ","
											+ finalBitmap.getHeight());
							msg.what = 1;
							msg.obj = finalBitmap;
							handler.sendMessage(msg);
						} catch (Exception e) {
							handler.sendEmptyMessage(3);

							Logger.error("exception", e.toString());
						}

					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		}

		// result of the crop screen
		if (requestCode == 203) {
			// Shows the loader at once; handleCropResult runs after a 50 ms delay and hides it.
			showLoading(true);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					handleCropResult(resultCode, data);
				}
			}, 50);
		}
	}
}
