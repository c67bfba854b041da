/*
 * Shows one row per country with a large image and a flag, both loaded by URL through
 * ImageDisplayUtils at widths derived from the screen. Rows are recycled through a holder kept in
 * the view tag. Padding is set so that rows are separated evenly.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.Country;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseAdapter {
	private BaseActivity activity;
	private int itemWidth;
	private List<Country> countries;

	LayoutInflater inflater;

	public CountryAdapter(BaseActivity activity) {

		this.activity = activity;

		inflater = LayoutInflater.from(activity);
		countries = new ArrayList<Country>();
		// The full screen width less 20dp, which matches the 10dp side padding applied to each
		// row.
		itemWidth = ScreenUtils.getScreenWidth(activity) - (int) ScreenUtils.dpToPx(activity, 20);
	}
	
	public Country getCountry(int pos) {
		return countries.get(pos);
	}

	public void setCountries(List<Country> countries) {
		this.countries = countries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return getCountry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		CountryHolder holder;

		if (convertView == null) {
			holder = new CountryHolder();
			view = inflater.inflate(R.layout.am, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.hf);
			holder.flagImage = (ImageView) view.findViewById(R.id.hg);

			view.setTag(holder);
		} else {
			holder = (CountryHolder) convertView.getTag();
			view = convertView;
		}
		
		// Only the first row pads its top; later rows rely on the bottom padding of the row above,
		// giving a uniform 10dp gap. The inflated layout's root must be a RelativeLayout for this
		// cast.
		if(position == 0)
			((RelativeLayout) view).setPadding((int)ScreenUtils.dpToPx(activity, 10), (int)ScreenUtils.dpToPx(activity, 10),	(int)ScreenUtils.dpToPx(activity, 10), (int)ScreenUtils.dpToPx(activity, 10));
		else
			((RelativeLayout) view).setPadding((int)ScreenUtils.dpToPx(activity, 10), 0, (int)ScreenUtils.dpToPx(activity, 10), (int)ScreenUtils.dpToPx(activity, 10));
		
		ImageDisplayUtils.displayUrl(holder.image, countries.get(position).getImageUrl(), -1, 
				1, itemWidth, 0);
		
		// The flag is requested at one seventh of the image width; for example, 1020px gives
		// 145px.
		ImageDisplayUtils.displayUrl(holder.flagImage, countries.get(position).getFlagUrl(), -1, 
				1, itemWidth / 7, 0);
		
		return view;
	}

	private class CountryHolder {
		public ImageView image;
		public ImageView flagImage;
	}
}
