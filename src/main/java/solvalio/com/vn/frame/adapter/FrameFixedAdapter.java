/*
 * Lays out frames as full-width banner images, each sized from the screen width once in the
 * constructor and loaded from the frame's getAva URL through ImageDisplayUtils. Tapping an image
 * passes its position to the hosting FullHeightActivity. setFrames replaces the list and
 * appendFrames grows it.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FrameFixedAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;
    private final BaseActivity activity;
    private List<Frame> frames;
    /**
     * Pixel size of every image, fixed at construction from the default display.
     */
    public int itemWidth, itemHeight;

    public FrameFixedAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        frames = new ArrayList<>();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        itemWidth = width - (int) ScreenUtils.dpToPx(activity, 24f);
        // Width is the screen width minus 24 dp, and height keeps a 351:851 ratio. On a 1080-px
        // screen where dpToPx gives 72, itemWidth is 1008 and itemHeight is 1008 * 351 / 851 =
        // 415.7, truncated to 415.
        itemHeight = (int) (itemWidth * 351.0f / 851.0f);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.h1);
            title = (TextView) view.findViewById(R.id.n1);

        }

        ImageView image;
        TextView title;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.dq, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);

        return itemHolder;
    }

    public Frame getItem(int pos) {
        return frames.get(pos);
    }

    public void bindItem(ItemHolder state, final int position) {

        // The size is set on every bind so each recycled image takes the fixed dimensions.
        state.image.getLayoutParams().width = itemWidth;
        state.image.getLayoutParams().height = itemHeight;
        ImageDisplayUtils.displayUrl(
                state.image,
                frames.get(position).getAva(),
                R.drawable.kf, 1, itemWidth, itemHeight);

        // The host activity must be a FullHeightActivity, or the cast throws on the first tap.
        state.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((FullHeightActivity) activity).onPageChanged(position);
            }
        });
        state.title.setText(frames.get(position).getEn_name() + "");
        // A country id of 2 replaces the getEn_name title with getVn_name.
        if (activity.getCountryId() == 2) {
            state.title.setText(frames.get(position).getVn_name() + "");
        }

    }

    public void appendFrames(List<Frame> aFrames) {

        // Adds into the current list object, which after setFrames is the caller's own list.
        this.frames.addAll(aFrames);
        notifyDataSetChanged();
    }

    public void setFrames(List<Frame> aFrames) {

        // Keeps the given list by reference rather than copying it.
        this.frames = aFrames;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }
}
