/*
 * Feeds a grid of frame thumbnails. Each cell's size is fixed from a given width and a frame-type
 * code, one position is highlighted, and cells can carry page-range labels. The constructor
 * computes itemWidth and itemHeight once, and setHideLabels can recompute the height for
 * horizontal frames. getView inflates a cell, sizes its thumbnail only on first inflation, resets
 * and reapplies the highlight, loads the image from a local file when one exists or from the
 * item's URL otherwise, and writes the label. The mutators call notifyDataSetChanged so the grid
 * rebinds.
 */
package solvalio.com.vn.frame.activity.photobook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameGridAdapter extends BaseAdapter {

    private final BaseActivity activity;
    LayoutInflater inflater = null;
    /**
     * itemHeight stays 0 when the frame type matches none of the three handled types, because the
     * constructor assigns it only in those branches.
     */
    private int itemWidth, itemHeight;
    private List<JsonView> items;
    private int selectedPosition = 0;
    private int placeholderId = -1;
    private boolean hideLabels = false;
    private int frameType;

    public FrameGridAdapter(BaseActivity activity, int width, int nType) {
        this.activity = activity;
        // Cell width is the given width less 6 dp, converted to pixels by ScreenUtils.
        this.itemWidth = width - (int) ScreenUtils.dpToPx(activity, 6);
        this.frameType = nType;
        if (nType == ConfigType.FRAMESTY_SQUARE.value)
            this.itemHeight = (int) (this.itemWidth / 2f);
        if (nType == ConfigType.FRAMESTY_VER.value)
            this.itemHeight = (int) (this.itemWidth * 720f / (float) 1008.0);
        // hideLabels is still false during construction, so horizontal frames always start with
        // the 1029 divisor. For example, a width of 1029 px gives a height of 720 px; only
        // setHideLabels switches to the 1080 divisor.
        if (nType == ConfigType.FRAMESTY_HORIZON.value)
            if (!hideLabels) {
                this.itemHeight = (int) (this.itemWidth * 720f / (float) 1029);
            } else {
                this.itemHeight = (int) (this.itemWidth * 720f / (float) 1080);
            }

        placeholderId = R.drawable.kf;
        inflater = LayoutInflater.from(activity);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = new ArrayList<JsonView>();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void addItem(JsonView item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addItem calls add to that same
     * list.
     */
    public void setItems(List<JsonView> input) {
        this.items = input;
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged. getView also sets the thumbnail size only when it
     * inflates a new cell, so recycled cells keep the height they were created with.
     */
    public void setHideLabels(boolean hide) {
        hideLabels = hide;
        if (frameType == ConfigType.FRAMESTY_HORIZON.value)
            this.itemHeight = (int) (this.itemWidth * 720f / (float) (hide ? 1080 : 1029));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public JsonView getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final JsonView LimitedCategory = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ce, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.h1);
            holder.label = (TextView) convertView.findViewById(R.id.h2);
            holder.thumbnail.getLayoutParams().width = itemWidth;
            holder.thumbnail.getLayoutParams().height = itemHeight;
            holder.container = (LinearLayout) convertView.findViewById(R.id.gt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cleared on every bind because a recycled cell may still carry the highlight from its
        // previous position.
        holder.container.setBackgroundColor(Color.TRANSPARENT);
        if (position == this.selectedPosition)
            holder.container.setBackgroundResource(R.drawable.bu);

        // Prefer the local copy on the SD card, otherwise load from the URL
        if (LimitedCategory.getLinkSDCard() != null && !LimitedCategory.getLinkSDCard().isEmpty() && new File(LimitedCategory.getLinkSDCard()).exists()) {

            ImageDisplayUtils.displayFile(holder.thumbnail,
                    new File(LimitedCategory.getLinkSDCard()),
                    R.drawable.kf,
                    1,
                    this.itemWidth,
                    this.itemHeight);
        } else {
            ImageDisplayUtils.displayUrl(holder.thumbnail,
                    LimitedCategory.getLinkURL(),
                    R.drawable.kf,
                    1,
                    this.itemWidth,
                    this.itemHeight);
        }

        if (hideLabels) {
            holder.label.setVisibility(View.GONE);
        } else {
            // Position 0 shows the item count doubled followed by "-1", so 5 items give "10-1".
            // Position 1 always shows "2-3", and any later position p shows 2p to 2p+1, so
            // position 3 gives "6-7".
            if (position < 2) {
                if (position == 0) holder.label.setText(items.size() * 2 + "-1");
                if (position == 1) holder.label.setText("2-3");

            } else
                holder.label.setText((2 * position) + "-" + (2 * position + 1));
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView thumbnail;
        public LinearLayout container;
        public TextView label;
    }


}
