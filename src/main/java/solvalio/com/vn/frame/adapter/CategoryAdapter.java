/*
 * Supplies an AdapterView with category image tiles and recycles views through a holder kept in
 * each view's tag. Each tile is half the screen width less 20dp, and its height follows the
 * category's own width and height. The image is loaded from the category source through
 * ImageDisplayUtils. The list can be replaced or appended to, and each change is followed by
 * notifyDataSetChanged.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ImageLoader;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private final BaseActivity activity;
	private List<Category> categories;
	public int itemWidth;

	public boolean smallPadding = false;

	ImageLoader imageLoader;
	LayoutInflater inflater;

	public CategoryAdapter(BaseActivity activity) {

		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		categories = new ArrayList<Category>();
		imageLoader = new ImageLoader(activity.getApplicationContext());

		itemWidth = ScreenUtils.getScreenWidth(activity);
		// Example: on a 1080px screen where 20dp is 60px, each tile is 540 - 60 = 480px wide.
		itemWidth = (int) (itemWidth / 2f) - (int) ScreenUtils.dpToPx(activity, 20);

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public Category getCategory(int pos) {
		return categories.get(pos);
	}

	/**
	 * Appends into whichever list is held now. After setCategories, that is the caller's own list
	 * object, so the caller's list grows too.
	 */
	public void addCategories(List<Category> categories) {
		this.categories.addAll(categories);
		notifyDataSetChanged();
	}

	public void setSmallPadding(boolean smallPadding) {
		this.smallPadding = smallPadding;
	}
	/**
	 * Keeps the given list itself rather than a copy, so later changes made by the caller show at
	 * the next refresh.
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
		notifyDataSetChanged();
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
		CategoryHolder holder;
		Category category = categories.get(position);

		// A null convertView means there is nothing to recycle, so the layout is inflated and its
		// three child views are cached in a holder. Otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new CategoryHolder();
			view = inflater.inflate(R.layout.dn, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.lc);
			holder.paddingLayout = (LinearLayout) view.findViewById(R.id.hz);
			holder.hiddenLayout = (LinearLayout) view.findViewById(R.id.mw);

			view.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
			view = convertView;
		}

		// Reset on every bind because a recycled view carries over state from its last position.
		holder.hiddenLayout.setVisibility(View.GONE);

		holder.image.getLayoutParams().width = itemWidth;
		// Multiplying before dividing keeps integer precision. With width 480 and a 400x600
		// source, the height is 600*480/400 = 720. getAvWidth must not be zero.
		holder.image.getLayoutParams().height = category.getAvHeight() * itemWidth / category.getAvWidth();
		
		ImageDisplayUtils.displayUrl(holder.image, category.getSource(), R.drawable.ke, 
				1, holder.image.getLayoutParams().width, holder.image.getLayoutParams().height);

		// Odd positions pad on the right, and even ones, including 0, pad on the left. For
		// example, position 3 pads right and position 4 pads left. smallPadding swaps the 20dp gap
		// for 5dp.
		if (position != 0 && position % 2 != 0) {
			if (!smallPadding)
				holder.paddingLayout.setPadding(0, 0, (int) ScreenUtils.dpToPx(activity, 20), 0);
			else
				holder.paddingLayout.setPadding(0, 0, (int) ScreenUtils.dpToPx(activity, 5), 0);
		} else {
			if (!smallPadding)
				holder.paddingLayout.setPadding((int) ScreenUtils.dpToPx(activity, 20), 0, 0, 0);
			else
				holder.paddingLayout.setPadding((int) ScreenUtils.dpToPx(activity, 5), 0, 0, 0);
		}

		return view;
	}

	private class CategoryHolder {
		public ImageView image;
		public LinearLayout paddingLayout;
		public LinearLayout hiddenLayout;
	}

}
