/*
 * Lists picture choices as image tiles built from each item's resource id, recycling views through
 * a holder in the view tag. Tapping a tile's button tells the hosting activity, which must be a
 * FullHeightActivity, to switch to that tile's page.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.TouchableOpacity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.model.ChoosePicItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePicAdapter extends BaseAdapter {
	private final BaseActivity activity;
	private List<ChoosePicItem> items;

	LayoutInflater inflater;

	public ChoosePicAdapter(BaseActivity activity) {

		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		items = new ArrayList<ChoosePicItem>();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public ChoosePicItem getChoosePicItem(int pos) {
		return items.get(pos);
	}

	/**
	 * Holds the caller's list directly and refreshes. The list must not be null, since getCount
	 * reads its size.
	 */
	public void setItems(List<ChoosePicItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getChoosePicItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ChoosePicHolder holder;
		ChoosePicItem item = items.get(position);

		if (convertView == null) {
			holder = new ChoosePicHolder();
			view = inflater.inflate(R.layout.cf, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.le);
			holder.button = (TouchableOpacity) view.findViewById(R.id.ld);

			view.setTag(holder);
		} else {
			holder = (ChoosePicHolder) convertView.getTag();
			view = convertView;
		}

		// Set on every bind so a recycled view shows the current item's image.
		holder.image.setImageResource(item.resource);

		// Replaced on every bind so the listener reports the position now shown, not the one the
		// recycled view first held. A click casts the activity to FullHeightActivity, which throws
		// ClassCastException for any other type.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FullHeightActivity) activity).onPageChanged(position);
			}
		});

		return view;
	}

	private class ChoosePicHolder {
		public ImageView image;
		public TouchableOpacity button;
	}

}
