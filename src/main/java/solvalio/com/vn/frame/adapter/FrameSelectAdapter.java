/*
 * Shows frames as square tiles in a RecyclerView and passes the chosen frame's loaded bitmap to an
 * ImageLoadCallback. The constructor derives the tile size from the display, and the holder
 * applies it to both the thumbnail and the container. bindItem loads each frame's source through
 * ImageLoader2. The last position is the exception: it shows a text tile, and tapping it calls
 * activity.onEmpty() instead. Tapping any other tile copies the bitmap currently in its ImageView
 * and hands it, with the frame's source and id, to the listener.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ImageLoader2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FrameSelectAdapter extends RecyclerView.Adapter {
    private final BaseActivity activity;
    LayoutInflater inflater;
    private List<Frame> frames;
    /**
     * Read when a tile is tapped, not when it is bound, so replacing it affects tiles already on
     * screen.
     */
    public ImageLoadCallback listener;
    int itemWidth, itemHeight;

    public FrameSelectAdapter(BaseActivity activity, ImageLoadCallback listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.frames = new ArrayList<Frame>();
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // When getScreenOrientation returns 1, the display's x extent is the base length;
        // otherwise its y extent is used.
        if (activity.getScreenOrientation() == 1){
            itemWidth = size.x;
        }else
            itemWidth = size.y;

        // Example: a base of 1080 px gives 196 for the height, and the next line makes the width
        // 196 too, so each tile is square.
        itemHeight = (int) (itemWidth / 5.5f);
        itemWidth = itemHeight;

    }

    public FrameSelectViewHolder createItemHolder(ViewGroup parent,int viewType){
        ViewGroup view = (ViewGroup)
                inflater.inflate(R.layout.dy, parent, false);
        return new FrameSelectViewHolder(view);
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public void bindItem(final FrameSelectViewHolder viewHolder,final int position){
        // the last item shows a text tile instead of a thumbnail
        if (position == frames.size() - 1){
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.thumbnail.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.thumbnail.setVisibility(View.VISIBLE);

            // The thumbnail is filled through the shared ImageLoader2 instance; the tap handler
            // later reads whatever drawable the view holds.
            ImageLoader2.INSTANCE.with(activity)
                    .load(frames.get(position).getSource())
                    .into(viewHolder.thumbnail);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position != frames.size() - 1) {
                    try {
                        // The copy is mutable and uses the same config, so the listener can change
                        // it without touching the bitmap the view shows. If the image has not
                        // loaded yet, or the drawable is not a BitmapDrawable, the cast or call
                        // throws; the exception is caught and the tap has no effect.
                        Bitmap originBitmap = ((BitmapDrawable) viewHolder.thumbnail.getDrawable()).getBitmap();
                        Bitmap copy = originBitmap.copy(originBitmap.getConfig(), true);
                        listener.onImageLoaded(copy, frames.get(position).getSource(),
                                frames.get(position).getId());
                    } catch (Exception ex) {
                    }
                }else
                    activity.onEmpty();
            }
        });
    }

    public void addFrames(List<Frame> frames) {
        this.frames.addAll(frames);
        notifyDataSetChanged();
    }

    public void setFrames(List<Frame> frames) {
        // Keeps the caller's list by reference, so a later addFrames appends into it.
        this.frames = frames;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FrameSelectViewHolder viewHolder = (FrameSelectViewHolder) holder;
        this.bindItem(viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent,viewType);
    }

    public class FrameSelectViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        LinearLayout container;

        public FrameSelectViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.lc);
            titleView = (TextView) view.findViewById(R.id.n9);
            container = (LinearLayout) view.findViewById(R.id.hz);
            // Thumbnail and container are both forced to the same square size, so every tile
            // matches, including the text tile.
            thumbnail.getLayoutParams().width = itemWidth;
            thumbnail.getLayoutParams().height = itemHeight;
            container.getLayoutParams().width = itemWidth;
            container.getLayoutParams().height = itemHeight;
        }
    }
}
