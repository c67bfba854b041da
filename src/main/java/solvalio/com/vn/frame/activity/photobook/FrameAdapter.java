/*
 * Shows a list of Frame preview images, one per row. Every row has the same size, computed once in
 * the constructor from the display width and the style string. A style equal to "Square" gives
 * images half as tall as they are wide, and its own placeholder. Any other style gives images
 * twice as tall as they are wide. The frames list is used as passed in, and row views are reused
 * through a ViewHolder kept in each view's tag.
 */
package solvalio.com.vn.frame.activity.photobook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.Frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class FrameAdapter extends BaseAdapter {
    LayoutInflater inflater;

    List<Frame> frames;
    private final BaseActivity activity;
    /**
     * Must not be null, because both the constructor and getView call equals on it.
     */
    public String style = "";
    public int itemWidth;
    public int itemHeight;

    public FrameAdapter(BaseActivity activity, List<Frame> frames, String style) {
           this.activity = activity;
        this.frames = frames;
        this.style = style;
        inflater = LayoutInflater.from(activity);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is 75% of the display width, minus 15 dp converted by ScreenUtils.dpToPx. For
        // example, with a 1080 px display and a 45 px margin: 810 − 45 = 765.
        itemWidth = (activity.getWindowManager().getDefaultDisplay().getWidth() * 75 / 100) - (int) ScreenUtils.dpToPx(activity, 15.0F);
        // Not "Square": 765 × 1440 / 720 = 1530. "Square": 765 × 720 / 1440 = 382, because integer
        // division drops the .5.
        if (!style.equals("Square")) {
            itemHeight = (itemWidth * 1440) / 720;
        } else {
            itemHeight = (itemWidth * 720) / 1440;
        }
    }

    public Frame getFrame(int position) {
        return frames.get(position);
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return getFrame(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public ImageView imageView;
        public LinearLayout layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Frame frame = frames.get(position);
        ViewHolder holder;
        // The size is set only when a row is inflated, since all rows share itemWidth and
        // itemHeight.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ce,
                    parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.h1);
            holder.imageView.getLayoutParams().width = itemWidth;
            holder.imageView.getLayoutParams().height = itemHeight;
            holder.layout = (LinearLayout) convertView.findViewById(R.id.gt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background color is reset on every bind, recycled rows included.
        holder.layout.setBackgroundColor(activity.getResources().getColor(R.color.f3));
        // The style picks only the placeholder; the URL and size passed are the same in both
        // branches.
        if (!style.equals("Square")) {
            ImageDisplayUtils.displayUrl(holder.imageView, frame.getSource(), R.drawable.kh, 1, itemWidth, itemHeight);
        } else {
            ImageDisplayUtils.displayUrl(holder.imageView, frame.getSource(), R.drawable.kg, 1, itemWidth, itemHeight);
        }
        return convertView;
    }

}
