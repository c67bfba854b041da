/*
 * Sizes each card from half the screen width according to the frame's getPos style: vertical
 * frames get a 9:16 box, horizontal frames 16:9, and any other value a square. Sizes are computed
 * once in the constructor, the image comes from getAva through ImageDisplayUtils, and tapping a
 * card reports its position to the hosting FullHeightActivity.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ConfigType;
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

public class FrameGridAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;
    private final BaseActivity activity;
    private List<Frame> frames;
    /**
     * Pixel sizes computed once from the default display; squareWidth and verticalWidth always
     * hold the same value.
     */
    public int squareWidth, verticalWidth, horizontalHeight, verticalHeight, screenWidth, screenHeight;

    public FrameGridAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        frames = new ArrayList<>();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        squareWidth = (int) (screenWidth / 2f) - (int) ScreenUtils.dpToPx(activity, 24f);
        verticalWidth = (int) (screenWidth / 2f) - (int) ScreenUtils.dpToPx(activity, 24f);
        horizontalHeight = (int) (squareWidth / 1.7777778f);
        // Both widths are half the screen minus 24 dp, and dividing by 1.7777778 (16/9) and 0.5625
        // (9/16) gives the heights. On a 1080-px screen where dpToPx returns 72, the width is 540
        // - 72 = 468, horizontalHeight is 468 / 1.7777778 = 263.25, truncated to 263, and
        // verticalHeight is 468 / 0.5625 = 832.
        verticalHeight =(int) (verticalWidth / 0.5625f);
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
    public long getItemId(int position) {
        return position;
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

        // Vertical frames get a verticalWidth by verticalHeight box, but the loader is asked for a
        // height 30 dp taller than that box.
        if (frames.get(position).getPos() == ConfigType.FRAMESTY_VER.value) {
            state.image.getLayoutParams().width = verticalWidth;
            state.image.getLayoutParams().height = verticalHeight;
            ImageDisplayUtils.displayUrl(
                    state.image,
                    frames.get(position).getAva(),
                    R.drawable.kh, 1, verticalWidth, verticalHeight + (int) ScreenUtils.dpToPx(activity, 30f));
        } else if (frames.get(position).getPos() == ConfigType.FRAMESTY_HORIZON.value) {
            state.image.getLayoutParams().width = squareWidth;
            state.image.getLayoutParams().height = horizontalHeight;
            ImageDisplayUtils.displayUrl(
                    state.image,
                    frames.get(position).getAva(),
                    R.drawable.kf, 1, squareWidth, horizontalHeight);
        } else {
            // Any getPos other than the vertical or horizontal value, unknown values included, is
            // drawn as a square of squareWidth.
            state.image.getLayoutParams().width = squareWidth;
            state.image.getLayoutParams().height = squareWidth;
            ImageDisplayUtils.displayUrl(
                    state.image,
                    frames.get(position).getAva(),
                    R.drawable.kg, 1, squareWidth, squareWidth);
        }
        // Tapping reports the adapter position; the host must be a FullHeightActivity for the cast
        // to succeed.
        state.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((FullHeightActivity) activity).onPageChanged(position);
            }
        });
        state.title.setText("" + frames.get(position).getEn_name());
        // When getCountryId is 2, the getVn_name title replaces the getEn_name one set just above.
        if (activity.getCountryId() == 2) {
            state.title.setText("" + frames.get(position).getVn_name());
        }
    }

    public void appendFrames(List<Frame> aFrames) {

        // Appends to whichever list object setFrames last stored.
        this.frames.addAll(aFrames);
        notifyDataSetChanged();
    }

    public void setFrames(List<Frame> aFrames) {

        // Stores the caller's list as is, so changes made through that list appear on the next
        // notify.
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
