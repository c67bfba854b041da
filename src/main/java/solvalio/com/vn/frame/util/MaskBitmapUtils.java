/*
 * Adds ViewItem children to a RelativeLayout at their stored margins and sizes. An item with a
 * mask link is wrapped in an inflated MaskableFrameLayout, and its mask bitmap is downloaded
 * asynchronously. Downloaded masks are scaled to the item's size and, in the rotated variant,
 * turned 90 degrees for horizontal frames. They are kept in a static list. Each call to either add
 * method first recycles every bitmap in that list, so views still showing earlier masks are left
 * holding recycled bitmaps.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.MaskableFrameLayout;
import solvalio.com.vn.frame.View.ViewItem;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.fetch.ImageDownloadTask;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MaskBitmapUtils {
	/**
	 * Shared by both add methods. Callbacks read this field when they fire, so a download from an
	 * earlier call that finishes late adds its bitmap to the current list.
	 */
	private static List<Bitmap> maskBitmaps;
	/**
	 * Rotates around the origin with filtering, giving a new bitmap whose bounds fit the rotated
	 * image. The source is not recycled, and createBitmap may return the source itself, which is
	 * why callers compare references before recycling.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	public static void addItemsWithMasks(final BaseActivity activity, RelativeLayout layoutContainer, List<ViewItem> listItem, int key) {

		if(maskBitmaps != null && maskBitmaps.size() > 0) {
			for (Bitmap bitmap : maskBitmaps) 
				bitmap.recycle();
					
		}
		maskBitmaps = new ArrayList<Bitmap>();
		for (final ViewItem itemImg : listItem) {
			// A mask link counts as absent when it is null, empty, or the literal text "null".
			// Such items are added directly, without a mask frame.
			if ((itemImg.getMaskLink() == null || itemImg.getMaskLink().isEmpty() || itemImg.getMaskLink().equals("null"))) {

				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(itemImg.getpMarginLeft(), itemImg.getpMarginTop(), 0, 0);
				itemImg.setLayoutParams(layoutParams);
				layoutContainer.addView(itemImg);
				// These write into the params object the item now holds, replacing WRAP_CONTENT
				// with the stored size.
				itemImg.getLayoutParams().width = itemImg.getpWith();
				itemImg.getLayoutParams().height = itemImg.getpHeight();
			} else {
				final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
				View maskRoot = inflater.inflate(R.layout.cr, layoutContainer, false);
				final MaskableFrameLayout frameLayout = (MaskableFrameLayout) maskRoot.findViewById(R.id.e8);
				layoutContainer.addView(frameLayout);
				final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
				params.setMargins(itemImg.getpMarginLeft(), itemImg.getpMarginTop(), 0, 0);
				frameLayout.setLayoutParams(params);
				frameLayout.getLayoutParams().width = itemImg.getpWith();
				frameLayout.getLayoutParams().height = itemImg.getpHeight();
				// The item is set to fill the mask frame, and its width and height are then
				// overwritten with the stored size.
				itemImg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				frameLayout.addView(itemImg);
				itemImg.getLayoutParams().width = itemImg.getpWith();
				itemImg.getLayoutParams().height = itemImg.getpHeight();
				new ImageDownloadTask(activity, new ImageLoadCallback() {
				
					@Override
					public void onLoadStarted() {
						
					}
				
					@Override
					public void onImageLoaded(Bitmap bitmap, String url, int seqId) {
						// A null download leaves the frame with no mask and adds nothing to the
						// list.
						if (bitmap != null) {
							// createScaledBitmap can return the same bitmap when the size already
							// matches, so the original is recycled only when a separate copy was
							// made.
							Bitmap bitmapScale = Bitmap.createScaledBitmap(bitmap, itemImg.getpWith(), itemImg.getpHeight(), true);
							if (bitmapScale != bitmap) {
								bitmap.recycle();
								bitmap = bitmapScale;
							}						
							maskBitmaps.add(bitmap);
							Logger.error("TAGGGG", "GET MASK SUCCESS");
							BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
						    frameLayout.setMask(bd);								
						}
					}
				}).execute(itemImg.getMaskLink());
			}
		}
	}
	/**
	 * Unlike addItemsWithMasks, the mask frame here is given only margins, not the item's width
	 * and height. The downloaded mask is also rotated for horizontal frames.
	 */
	public static void addItemsWithMasksRotated(final BaseActivity activity, RelativeLayout layoutContainer, List<ViewItem> listItem, final int frameType) {

		if(maskBitmaps != null && maskBitmaps.size() > 0) {
			for (Bitmap bitmap : maskBitmaps) 
				bitmap.recycle();
					
		}
		maskBitmaps = new ArrayList<Bitmap>();
		for (final ViewItem itemImg : listItem) {
			if ((itemImg.getMaskLink() == null || itemImg.getMaskLink().equals("null") || itemImg.getMaskLink().isEmpty())) {

				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(itemImg.getpMarginLeft(), itemImg.getpMarginTop(), 0, 0);
				itemImg.setLayoutParams(layoutParams);
				layoutContainer.addView(itemImg);
				itemImg.getLayoutParams().width = itemImg.getpWith();
				itemImg.getLayoutParams().height = itemImg.getpHeight();
			} else {
				Logger.error("MASKKKK", itemImg.getMaskLink());
				final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
				View maskRoot = inflater.inflate(R.layout.cr, layoutContainer, false);
				final MaskableFrameLayout frameLayout = (MaskableFrameLayout) maskRoot.findViewById(R.id.e8);
				layoutContainer.addView(frameLayout);
				final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
				params.setMargins(itemImg.getpMarginLeft(), itemImg.getpMarginTop(), 0, 0);
				frameLayout.setLayoutParams(params);
				itemImg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				frameLayout.addView(itemImg);
				itemImg.getLayoutParams().width = itemImg.getpWith();
				itemImg.getLayoutParams().height = itemImg.getpHeight();
				new ImageDownloadTask(activity, new ImageLoadCallback() {
					
					@Override
					public void onLoadStarted() {
				
					}
					
					@Override
					public void onImageLoaded(Bitmap bitmap, String url, int seqId) {
						Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, itemImg.getpWith(), itemImg.getpHeight(), true);
						if (bitmap1 != bitmap) {
							bitmap.recycle();
							bitmap = bitmap1;
						}	
						if(frameType == ConfigType.FRAMESTY_HORIZON.value){
							// A 90-degree turn swaps the sides, so a mask scaled to w×h becomes
							// h×w. Once the rotated bitmap is a separate object, the scaled copy
							// is recycled.
							bitmap = rotateBitmap(bitmap, 90);
							if(bitmap != bitmap1) {
								bitmap1.recycle();
								bitmap1 = bitmap;
							}
						}
						maskBitmaps.add(bitmap);
						BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
					    frameLayout.setMask(bd);
					}
				}).execute(itemImg.getMaskLink());
			}
		}
	}
}
