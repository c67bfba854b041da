/*
 * Supplies an AdapterView with category tiles whose drawables are resolved from each category's
 * source and loaded through ImageLoader2. Positions 0 and 1 use a taller size from a 498/300 ratio
 * and load without resize. Later positions use a 485/300 ratio and are resized to it. A category
 * with id -10 shows a separate layout instead of an image. Views are recycled through a holder in
 * the view tag, so each bind resets visibility and size.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.ImageLoader;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {
	private final BaseActivity activity;
	private List<Category> categories;
	public int screenWidth;
	public int screenHeight;
	public int itemWidth;
	public int firstItemWidth;
	public int itemHeight;
	public int firstItemHeight;

	public boolean smallPadding = false;

	ImageLoader imageLoader;
	LayoutInflater inflater;

	/**
	 * The display size is read once here, so tile sizes are not recomputed after this adapter is
	 * built.
	 */
	public CategoryGridAdapter(BaseActivity activity) {

		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		categories = new ArrayList<Category>();
		imageLoader = new ImageLoader(activity.getApplicationContext());

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		itemWidth = (int) (screenWidth / 2f) - (int) ScreenUtils.dpToPx(activity, 20);
		firstItemWidth = (int) (screenWidth / 2f) - (int) ScreenUtils.dpToPx(activity, 20);
		// Example: a 480px tile width gives itemHeight 480*485/300 = 776 and firstItemHeight
		// 480*498/300 = 796.8, which is truncated to 796.
		itemHeight = (int) (itemWidth * 485f / 300f);
		firstItemHeight = (int) (firstItemWidth * 498f / 300f);

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public Category getCategory(int pos) {
		return categories.get(pos);
	}

	public void setSmallPadding(boolean smallPadding){
		this.smallPadding = smallPadding;
	}
	
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		GridHolder holder;
		Category category = categories.get(position);

		if (convertView == null) {
			holder = new GridHolder();
			view = inflater.inflate(R.layout.dn, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.lc);
			holder.paddingLayout = (LinearLayout) view.findViewById(R.id.hz);
			holder.specialLayout = (LinearLayout) view.findViewById(R.id.mw);

			// Sets a default size at creation; each bind below overwrites it for the position
			// being shown.
			holder.image.getLayoutParams().width = itemWidth;
			holder.image.getLayoutParams().height = itemHeight;

			view.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
			view = convertView;
		}

		// Restores the normal state first, because a recycled view may last have shown the id -10
		// layout.
		holder.image.setVisibility(View.VISIBLE);
		holder.specialLayout.setVisibility(View.GONE);
		// A category with id -10 hides the image and shows the special layout, and no drawable is
		// loaded for it.
		if (category.getId() == -10) {
			holder.image.setVisibility(View.GONE);
			holder.specialLayout.setVisibility(View.VISIBLE);
		} else if (position != 0 && position != 1) {
			holder.image.getLayoutParams().width = itemWidth;
			holder.image.getLayoutParams().height = itemHeight;

			ImageLoader2.INSTANCE.with(activity)
					.load(DisplayUtils.getDrawableId(category.getSource(), activity))
					.resize(itemWidth,itemHeight)
					.into(holder.image);
		} else {
			// Positions 0 and 1 take the first-item size, and their load is not resized.
			holder.image.getLayoutParams().width = firstItemWidth;
			holder.image.getLayoutParams().height = firstItemHeight;

			ImageLoader2.INSTANCE.with(activity)
					.load(DisplayUtils.getDrawableId(category.getSource(), activity))
					.into(holder.image);
		}

		// Odd positions pad on the right, and even ones, including 0, pad on the left. For
		// example, position 1 pads right and position 2 pads left. smallPadding swaps 20dp for
		// 5dp.
		if (position != 0 && position % 2 != 0) {
			if(!smallPadding)
				holder.paddingLayout.setPadding(0, 0, (int) ScreenUtils.dpToPx(activity, 20), 0);
			else
				holder.paddingLayout.setPadding(0, 0, (int) ScreenUtils.dpToPx(activity, 5), 0);
		} else {
			if(!smallPadding)
				holder.paddingLayout.setPadding((int) ScreenUtils.dpToPx(activity, 20), 0, 0, 0);
			else
				holder.paddingLayout.setPadding((int) ScreenUtils.dpToPx(activity, 5), 0, 0, 0);
		}

		
		return view;
	}

	private class GridHolder {
		public ImageView image;
		public LinearLayout paddingLayout;
		public LinearLayout specialLayout;
	}

}
