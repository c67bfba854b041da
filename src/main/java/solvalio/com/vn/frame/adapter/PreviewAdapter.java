/*
 * Shows a strip of page previews whose image size follows the frame style, horizontal or vertical,
 * and is fixed in the constructor. Each bind prefers the page's local file on storage and falls
 * back to its URL. The row at selectedPosition is highlighted, and taps go to the host's
 * onPageChanged. A tap only reports the position, so the host must call setSelectedPosition to
 * move the highlight.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
	LayoutInflater inflater;
	private List<JsonView> items;

	private final BaseActivity context;
	private int imageWidth, imageHeight;
	private int selectedPosition = 0;
	private int placeholderRes = -1;

	public PreviewAdapter(BaseActivity context, int screenWidth, int type) {
		this.context = context;
		Logger.error("type", "" + type);
		// Horizontal style: width is the screen width less 6dp and height is 1.5 times that.
		// Example: 400 pixels with 6dp as 18 pixels gives 382 by 573.
		if (type == ConfigType.FRAMESTY_HORIZON.value) {
			imageWidth = screenWidth - (int) ScreenUtils.dpToPx(context, 6.0F);
			imageHeight = (int) (imageWidth * 1080.0F / 720.0F);
		}
		// Vertical style: the same length becomes the height and the width is two thirds of it, so
		// 382 high gives 254 wide after truncation. Any other type leaves both sizes at 0.
		if (type == ConfigType.FRAMESTY_VER.value) {
			imageHeight = screenWidth - (int) ScreenUtils.dpToPx(context, 6.0F);
			imageWidth = (int) (imageHeight * 320.0F / 480.0F);
		}

		this.placeholderRes = R.drawable.kf;

		inflater = LayoutInflater.from(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<JsonView>();
	}

	@Override
	public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.ce, parent, false);
		PreviewViewHolder holder = new PreviewViewHolder(itemView);

		return holder;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(PreviewViewHolder holder, final int position) {
		JsonView jsonView = items.get(position);
		/** title **/
		holder.label.setVisibility(View.GONE);
		/** container */
		holder.container.setBackgroundColor(Color.TRANSPARENT);
		// The background was cleared just before this, so a recycled holder that was once selected
		// loses its highlight; only the row at selectedPosition gets drawable bu.
		if (position == selectedPosition)
			holder.container.setBackgroundResource(R.drawable.bu);
		/** content image **/
		if (jsonView.getLinkSDCard() != null && !jsonView.getLinkSDCard().isEmpty()
				&& new File(jsonView.getLinkSDCard()).exists())
			ImageDisplayUtils.displayFile(holder.image, new File(jsonView.getLinkSDCard()),
					R.drawable.kf, 1, imageWidth, imageHeight);
		else
			ImageDisplayUtils.displayUrl(holder.image, jsonView.getLinkURL(), R.drawable.kf,
					1, imageWidth, imageHeight);

		/** event */
		holder.container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.onPageChanged(position);

			}
		});

	}

	class PreviewViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		public TextView label;
		public LinearLayout container;
 
		public PreviewViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.h1);
			label = (TextView) view.findViewById(R.id.h2);
			image.getLayoutParams().width = (int) imageWidth;
			image.getLayoutParams().height = (int) imageHeight;
			container = (LinearLayout) view.findViewById(R.id.gt);

		}
	}

	public void addItem(JsonView item) {
		items.add(item);
		this.notifyDataSetChanged();
	}

	/**
	 * Uses the caller's list directly rather than a copy.
	 */
	public void setItems(List<JsonView> listItem) {
		items = listItem;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {

		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they name slots, not pages.
		return position;
	}
}
