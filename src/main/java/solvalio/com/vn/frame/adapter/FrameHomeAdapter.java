/*
 * Binds the home screen's frame cards, sizing each image from half the screen width by its getPos
 * style and giving favourites a different border. Each action button first needs a network
 * connection and a true checkPlayServices. It then logs a Firebase select_content event with the
 * frame id and a click name, and opens capture, opens the frame, or shows a FrameOptionDialog
 * whose choices come back through onFrameSelected and onFrameDeselected. The favourite button
 * removes a frame from the favourites list and saves it, or starts login when the account id is 0.
 * setFrames must run before favourites are toggled, since it is the only place favouriteFrames is
 * assigned.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.FrameSelectionCallback;
import solvalio.com.vn.frame.dialog.FrameOptionDialog;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameHomeAdapter extends BaseFrameAdapter implements FrameSelectionCallback {

    LayoutInflater inflater;
    private final BaseActivity activity;
    private List<Frame> frames;
    /**
     * Fetched from the activity in setFrames; null until that has run.
     */
    private List<Frame> favouriteFrames;
    public int horizontalWidth, verticalWidth, horizontalHeight, verticalHeight, screenWidth, screenHeight;

    public FrameHomeAdapter(BaseActivity activity) {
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
        horizontalWidth = (int) (screenWidth / 2f) - (int) ScreenUtils.dpToPx(activity, 20f);
        verticalWidth = (int) (screenWidth / 2f) - (int) ScreenUtils.dpToPx(activity, 20f);

        horizontalHeight = (int) (horizontalWidth * 720.0f / 1280.0f);
        // Both widths are half the screen minus 20 dp, and the heights use 720:1280 and its
        // inverse. On a 1080-px screen where dpToPx returns 60, the widths are 480,
        // horizontalHeight is 480 * 720 / 1280 = 270, and verticalHeight is 480 * 1280 / 720 =
        // 853.3, truncated to 853.
        verticalHeight = (int) (verticalWidth * 1280.0f / 720.0f);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.h1);
            actionsLayout = (LinearLayout) view.findViewById(R.id.hz);
            title = (TextView) view.findViewById(R.id.n1);
            favouriteButton = (LinearLayout) view.findViewById(R.id.n2);
            frameBorder = (ImageView) view.findViewById(R.id.n3);
        }

        ImageView image, frameBorder;
        LinearLayout actionsLayout, favouriteButton;
        TextView title;
    }

    @Override
    public void onFrameSelected(Frame frame) {
        // Called back by FrameOptionDialog; passes the whole frame to the activity's capture entry
        // point.
        activity.openCaptureForFrame(frame);
    }

    @Override
    public void setFrames(List<Frame> aFrames) {

        this.frames = aFrames;
        // Empties the list object fetched on the previous call before replacing it, which also
        // empties it for any other code holding that same object.
        if (favouriteFrames != null) {
            favouriteFrames.clear();
        }
        favouriteFrames = activity.getFavouriteFrames();
        notifyDataSetChanged();
    }

    /**
     * Requires the host to be a FrameHomeActivity, otherwise the cast throws.
     */
    @Override
    public void onFrameDeselected(Frame frame) {
        ((FrameHomeActivity) activity).openFrame(frame);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemHolder state = (ItemHolder) viewHolder;
        // The plain border is set first so a recycled holder does not keep the favourite border of
        // an earlier frame.
        state.frameBorder.setBackgroundResource(R.drawable.i5);
        if (activity.isFavourite(frames.get(position).getId())) {
            state.frameBorder.setBackgroundResource(R.drawable.i6);
        }
        state.title.setText(frames.get(position).getEn_name() + "");
        if (activity.getCountryId() == 2) {
            state.title.setText(frames.get(position).getVn_name() + "");
        }

        // Logs the image width left by the previous binding or by the inflated layout, before it
        // is resized below.
        Logger.error("WIDTH IMAGE", state.image.getLayoutParams().width + "");

        // A getPos matching none of the three styles leaves the image's size and content as the
        // previous binding set them. Square frames use verticalWidth for both sides.
        if (frames.get(position).getPos() == ConfigType.FRAMESTY_HORIZON.value) {
            state.image.getLayoutParams().width = horizontalWidth;
            state.image.getLayoutParams().height = horizontalHeight;
            ImageDisplayUtils.displayUrl(
                    state.image,
                    frames.get(position).getAva(),
                    R.drawable.kf, 1, horizontalWidth, horizontalHeight);
        } else if (frames.get(position).getPos() == ConfigType.FRAMESTY_VER.value) {
            state.image.getLayoutParams().width = verticalWidth;
            state.image.getLayoutParams().height = verticalHeight;
            ImageDisplayUtils.displayUrl(
                    state.image,
                    frames.get(position).getAva(),
                    R.drawable.kh, 1, verticalWidth, verticalHeight);
        } else if (frames.get(position).getPos() == ConfigType.FRAMESTY_SQUARE.value) {
            state.image.getLayoutParams().width = verticalWidth;
            state.image.getLayoutParams().height = verticalWidth;
            ImageDisplayUtils.displayUrl(
                state.image,
                frames.get(position).getAva(),
                R.drawable.kg, 1, verticalWidth, verticalWidth);
        }

        // Visibility is set back to visible first, because a recycled holder could still carry
        // GONE from a square frame.
        state.actionsLayout.findViewById(R.id.k9).setVisibility(View.VISIBLE);
        if (frames.get(position).getPos() == ConfigType.FRAMESTY_SQUARE.value){
            state.actionsLayout.findViewById(R.id.k9).setVisibility(View.GONE);
        }
        state.actionsLayout.findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network check comes before checkPlayServices; when checkPlayServices returns
                // false, the tap does nothing more here.
                if (activity.isNetworkAvailable()) {
                    if (activity.checkPlayServices()) {
                        final Animation animation = new AlphaAnimation(1.0f, 0.8f);
                        v.startAnimation(animation);
                        Bundle params = new Bundle();
                        params.putString("item_id", frames.get(position).getId() + "");
                        params.putString("item_name", "capture_click");
                        // The event records the frame id as a string and a click name that tells
                        // which button was pressed.
                        activity.firebaseApp.logEvent("select_content", params);
                        activity.openCaptureForFrame(frames.get(position));
                    }
                } else {
                    String title = activity.getResources().getString(R.string.dx);
                    MessageDialog messageDialog = new MessageDialog(activity, title);
                    messageDialog.show();
                }
            }
        });

        state.actionsLayout.findViewById(R.id.n4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.isNetworkAvailable()) {
                    if (activity.checkPlayServices()) {
                        final Animation animation = new AlphaAnimation(1.0f, 0.8f);
                        v.startAnimation(animation);
                        Bundle params = new Bundle();
                        params.putString("item_id", frames.get(position).getId() + "");
                        params.putString("item_name", "edit_click");
                        activity.firebaseApp.logEvent("select_content", params);
                        ((FrameHomeActivity) activity).openFrame(frames.get(position));
                    }
                } else {
                    String title = activity.getResources().getString(R.string.dx);
                    MessageDialog messageDialog = new MessageDialog(activity, title);
                    messageDialog.show();
                }
            }
        });

        state.actionsLayout.findViewById(R.id.hz).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.isNetworkAvailable()) {
                    if (activity.checkPlayServices()) {
                        final Animation animation = new AlphaAnimation(1.0f, 0.8f);
                        v.startAnimation(animation);
                        Bundle params = new Bundle();
                        params.putString("item_id", frames.get(position).getId() + "");
                        params.putString("item_name", "choose_method_click");
                        activity.firebaseApp.logEvent("select_content", params);
                        // The dialog is given this adapter as its callback, so its result arrives
                        // in onFrameSelected or onFrameDeselected.
                        FrameOptionDialog frameOptionDialog = new FrameOptionDialog(activity, frames.get(position), FrameHomeAdapter.this);
                        frameOptionDialog.show();
                    }
                } else {
                    String title = activity.getResources().getString(R.string.dx);
                    MessageDialog messageDialog = new MessageDialog(activity, title);
                    messageDialog.show();
                }
            }
        });

        state.favouriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removal finds the favourite by id, resets the border, deletes its local source
                // file while ignoring any error, and stops at the first match.
                if (activity.isFavourite(frames.get(position).getId())) {
                    for (int i = 0; i < favouriteFrames.size(); i++) {
                        if (favouriteFrames.get(i).getId() == frames.get(position).getId()) {
                            state.frameBorder.setBackgroundResource(R.drawable.i5);
                            try {
                                new File(favouriteFrames.get(i).getSourceLocal()).delete();
                            } catch (Exception e) {
                            }
                            favouriteFrames.remove(i);
                            break;
                        }
                    }
                } else {
                    // Nothing is added to favourites here. When the account id is 0 login is
                    // started; otherwise the tap only saves the list again.
                    if (activity.getAccount().getId() == 0) {
                        activity.startLoginForResult();
                    }
                }
                // Runs after both branches, so the list is saved even when nothing changed.
                activity.saveFavourites(favouriteFrames);
                Logger.error("list favorit", activity.getFavouriteFrames().size() + "");
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates layout ds, in which the holder looks up the ids h1, hz, n1, n2 and n3.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.ds, viewGroup, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        return itemHolder;
    }


}
