/*
 * Shows frames in a RecyclerView as square thumbnails with a name. The constructor derives one
 * thumbnail side from the screen width. onCreateViewHolder inflates a row whose holder forces that
 * size. onBindViewHolder loads the frame's avatar URL, sets the label and wires a click that
 * reports the row position to the hosting activity. setFrames adopts the caller's list, addFrames
 * appends to the current one, and both notify.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.app.Activity;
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

public class FrameAdapter2 extends RecyclerView.Adapter
{
    LayoutInflater inflater;
    /**
     * Screen size in pixels, read once at construction.
     */
    public int screenWidth, screenHeight;
    private final BaseActivity activity;
    private List<Frame> frames;

    public int imageSize;
    public FrameAdapter2(BaseActivity activity)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.frames = new ArrayList<Frame>();

        inflater = (LayoutInflater) activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight= size.y;
        // Half the screen width minus 24dp: a 1080px screen with dpToPx giving 72 yields 540 - 72
        // = 468.
        imageSize = (int)(screenWidth / 2.0f) - (int)ScreenUtils.dpToPx(activity, 24);
    }

    /**
     * This holder is non-static so its constructor can read the adapter's imageSize. Width and
     * height are set once per holder, so every recycled row stays square.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView image;
        public TextView name;

        public FrameViewHolder(View v)
        {
            super(v);

            image = (ImageView) v.findViewById(R.id.h1);
            name = (TextView) v.findViewById(R.id.n1);

            image.getLayoutParams().width = imageSize;
            image.getLayoutParams().height = imageSize;
        }
    }

    public Frame getFrame(int index)
    {
        return frames.get(index);
    }

    public void addFrames(List<Frame> frames)
    {
        this.frames.addAll(frames);
        this.notifyDataSetChanged();
    }

    public void setFrames(List<Frame> frames)
    {
        this.frames = frames;
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemCount()
    {
        return frames.size();
    }

    public FrameViewHolder createFrameViewHolder(ViewGroup parent, int viewtype)
    {
        ViewGroup group = (ViewGroup)inflater.inflate(R.layout.dq, parent, false);
        FrameViewHolder holder = new FrameViewHolder(group);
        return holder;
    }

    public void bindViewHolder(FrameViewHolder holder, final int position)
    {
        // The load is requested 30dp taller than the view, while the view itself stays imageSize
        // by imageSize.
        ImageDisplayUtils.displayUrl(holder.image, frames.get(position).getAva(), R.drawable.kg, 1, imageSize, imageSize + (int)ScreenUtils.dpToPx(activity, 30));
        holder.name.setText("" + frames.get(position).getEn_name());
        // Country id 2 replaces the getEn_name label with getVn_name.
        if (activity.getCountryId() == 2)  holder.name.setText("" + frames.get(position).getVn_name());


        // The position captured here is the one from bind time. The activity must be a
        // FullHeightActivity, or the cast throws ClassCastException on click.
        holder.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FullHeightActivity)activity).onPageChanged(position);
                    }
                }
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindViewHolder((FrameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createFrameViewHolder(parent, viewType);
    }
}
