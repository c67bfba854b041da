/*
 * Binds frames into a RecyclerView as wide cards with a name, a favourite overlay and clickable
 * areas. setFrames swaps in a new list and fetches favourites from the activity. Each bind picks
 * getEn_name or getVn_name by the activity's country id and attaches listeners. The listeners
 * check the network and Play Services, log a Firebase "select_content" event, then open capture
 * for the frame or start EditCoverFB with the frame's fields as extras. As a
 * FrameSelectionCallback, the adapter forwards selections to the activity.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.EditCoverFB;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.FrameSelectionCallback;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends BaseFrameAdapter implements FrameSelectionCallback {
    private final BaseActivity activity;
    LayoutInflater inflater;
    private List<Frame> frames;
    private List<Frame> loadedFrames;
    public int itemWidth;
    public int itemHeight;

    public FrameAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        frames = new ArrayList<Frame>();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a 1080px display where 20dp is 60px gives cards 1020px wide and 1020*351/851 =
        // 420px tall after truncation.
        itemWidth = size.x - (int) ScreenUtils.dpToPx(activity, 20);
        itemHeight = (int) (itemWidth * 351f / 851f);
    }

    @Override
    public void onFrameSelected(Frame frame) {
        activity.openCaptureForFrame(frame);
    }

    /**
     * Casts the activity to FrameHomeActivity, so this callback works only when the host is that
     * type.
     */
    @Override
    public void onFrameDeselected(Frame frame) {
        ((FrameHomeActivity) activity).openFrame(frame);
    }

    @Override
    public void setFrames(List<Frame> frames) {
        // Keeps the caller's list itself. Clicks read frames.get(position) from it later, so its
        // contents must stay aligned with what was last bound.
        this.frames = frames;
        // Empties the previous favourites list before the field is pointed at the one returned by
        // getFavouriteFrames.
        if (this.loadedFrames != null)
            this.loadedFrames.clear();
        this.loadedFrames = activity.getFavouriteFrames();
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FrameHolder frameHolder = (FrameHolder) holder;

        // Resets to the default background first so a recycled holder does not keep the favourite
        // look of its previous frame.
        frameHolder.overlayImage.setBackgroundResource(R.drawable.i5);
        if (activity.isFavourite(frames.get(position).getId()))
            frameHolder.overlayImage.setBackgroundResource(R.drawable.i6);

        // String concatenation turns a null name into the text "null" instead of throwing.
        frameHolder.nameText.setText("" + frames.get(position).getEn_name());
        // Country id 2 replaces the text with getVn_name; any other id keeps getEn_name.
        if (activity.getCountryId() == 2)
            frameHolder.nameText.setText("" + frames.get(position).getVn_name());

        // Hidden on each bind; nothing else in this adapter shows them again.
        frameHolder.chooseLayout.findViewById(R.id.k9).setVisibility(View.GONE);
        frameHolder.chooseLayout.findViewById(R.id.n4).setVisibility(View.GONE);
        frameHolder.overlayImage.setVisibility(View.GONE);

        frameHolder.chooseLayout.findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a message dialog is shown and nothing is logged or opened.
                if(!activity.isNetworkAvailable()){
                    new MessageDialog(activity
                            , activity.getResources().getString(R.string.dx)).show();
                    return;
                }
                // Continues only when checkPlayServices returns true; otherwise the click does
                // nothing further here.
                if (activity.checkPlayServices()) {
                    v.startAnimation(new AlphaAnimation(1F, 0.8F));
                    Bundle params = new Bundle();
                    // The frame id is stored as text, and item_name tells the three click targets
                    // apart in the logged event.
                    params.putString("item_id", frames.get(position).getId() + "");
                    params.putString("item_name", "capture_click");
                    activity.firebaseApp.logEvent("select_content", params);

                    activity.openCaptureForFrame(frames.get(position));
                }
            }
        });

        frameHolder.chooseLayout.findViewById(R.id.n4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!activity.isNetworkAvailable()){
                    new MessageDialog(activity
                            , activity.getResources().getString(R.string.dx)).show();
                    return;
                }
                if (activity.checkPlayServices()) {
                    v.startAnimation(new AlphaAnimation(1F, 0.8F));
                    Bundle params = new Bundle();
                    params.putString("item_id", frames.get(position).getId() + "");
                    params.putString("item_name", "edit_click");
                    activity.firebaseApp.logEvent("select_content", params);

                    // EditCoverFB receives the source, category id, pos, frame id and mask id as
                    // extras under the KEY_ names.
                    Intent intent = new Intent(activity, EditCoverFB.class);
                    intent.putExtra("KEY_LINK_URI", frames.get(position).getSource());
                    intent.putExtra("KEY_CATE_ID", frames.get(position).getCate_id());
                    intent.putExtra("KEY_FRAME_STYLE", frames.get(position).getPos());
                    intent.putExtra("KEY_FRAME_ID", frames.get(position).getId());
                    intent.putExtra("KEY_MASK_ID", frames.get(position).getMaskId());
                    activity.startActivity(intent);
                }
            }
        });

        // chooseLayout itself has id hz, and View.findViewById returns the view when its own id
        // matches. So this listener is attached to the whole choose area.
        frameHolder.chooseLayout.findViewById(R.id.hz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!activity.isNetworkAvailable()){
                    new MessageDialog(activity
                            , activity.getResources().getString(R.string.dx)).show();
                    return;
                }
                if (activity.checkPlayServices()) {
                    v.startAnimation(new AlphaAnimation(1F, 0.8F));
                    Bundle params = new Bundle();
                    params.putString("item_id", frames.get(position).getId() + "");
                    params.putString("item_name", "choose_method_click");
                    activity.firebaseApp.logEvent("select_content", params);

                    Intent intent = new Intent(activity, EditCoverFB.class);
                    intent.putExtra("KEY_LINK_URI", frames.get(position).getSource());
                    intent.putExtra("KEY_CATE_ID", frames.get(position).getCate_id());
                    intent.putExtra("KEY_FRAME_STYLE", frames.get(position).getPos());
                    intent.putExtra("KEY_FRAME_ID", frames.get(position).getId());
                    intent.putExtra("KEY_MASK_ID", frames.get(position).getMaskId());
                    activity.startActivity(intent);
                }
            }
        });

        // Loads the frame's ava image at the card size computed in the constructor.
        ImageDisplayUtils.displayUrl(frameHolder.image, frames.get(position).getAva(), R.drawable.kf,
                1, itemWidth, itemHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same card layout; the holder looks up the card's children once,
        // here.
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.ds, parent, false);

        FrameHolder holder = new FrameHolder(mainView);

        return holder;
    }

    /**
     * Caches the card's child views so that binding does not search the view hierarchy each time.
     */
    public class FrameHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout chooseLayout;
        TextView nameText;
        LinearLayout bottomLayout;
        ImageView overlayImage;

        public FrameHolder(View mainView) {
            super(mainView);

            //Init View
            image = (ImageView) mainView.findViewById(R.id.h1);
            chooseLayout = (LinearLayout) mainView.findViewById(R.id.hz);
            nameText = (TextView) mainView.findViewById(R.id.n1);
            bottomLayout = (LinearLayout) mainView.findViewById(R.id.n2);
            overlayImage = (ImageView) mainView.findViewById(R.id.n3);
        }
    }

}
