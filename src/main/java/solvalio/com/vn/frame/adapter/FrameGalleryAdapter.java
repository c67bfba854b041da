/*
 * Shows frame thumbnails through a BaseAdapter as equal square tiles whose side comes from the
 * display width. The constructor computes that side once. getView inflates or reuses a row, sizes
 * a new thumbnail to it, and loads the frame's source image at the same square size. addFrames
 * appends frames and setFrames replaces them, and both refresh the view. The ImageLoadCallback
 * given to the constructor is only stored.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.ImageLoadCallback;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FrameGalleryAdapter extends BaseAdapter {
    private final BaseActivity activity;
    LayoutInflater inflater;
    private List<Frame> frames;
    private ImageLoadCallback listener;

    int itemSize;

    public FrameGalleryAdapter(BaseActivity activity, ImageLoadCallback listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.frames = new ArrayList<Frame>();
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        itemSize = size.x;
        // 50 dp is taken from the width, the rest is split across three columns, and 30 dp is
        // taken off each. Example: a 1080 px width, with dpToPx giving 150 px for 50 dp and 90 px
        // for 30 dp, yields (1080 - 150) / 3 - 90 = 220.
        itemSize -= (int) ScreenUtils.dpToPx(activity, 50);
        itemSize = itemSize / 3 - (int) ScreenUtils.dpToPx(activity, 30);

    }

    public Frame getFrame(int i) {return frames.get(i);}

    public List<Frame> getFrames() {
        return frames;
    }

    public void addFrames(List<Frame> frames) {
        this.frames.addAll(frames);
        notifyDataSetChanged();
    }


    public void setFrames(List<Frame> frames) {
        // Keeps the caller's list, so a later addFrames appends into it.
        this.frames = frames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int i) {
        return getFrame(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {

        Frame item = frames.get(position);
        FrameGalleryHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FrameGalleryHolder();
            convertView = inflater.inflate(R.layout.e0, container, false);
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.lc);
            // Size and background are applied only when the row is first inflated; recycled rows
            // keep them.
            viewHolder.thumbnail.getLayoutParams().width = itemSize;
            viewHolder.thumbnail.getLayoutParams().height = itemSize;
            convertView.setTag(viewHolder);
            convertView.setBackgroundResource(R.drawable.bx);
        } else {
            viewHolder = (FrameGalleryHolder) convertView.getTag();
        }

        // Runs for every row, new or recycled, so a reused tile shows this position's image.
        ImageDisplayUtils.displayUrl(viewHolder.thumbnail, item.getSource(), -1, 2, itemSize, itemSize);
        return convertView;

    }

    private class FrameGalleryHolder {
        public ImageView thumbnail;
    }
}
