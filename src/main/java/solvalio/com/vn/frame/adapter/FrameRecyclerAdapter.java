/*
 * Lists frames in a RecyclerView with a thumbnail, title, favourite marker and favourite toggle
 * per item, each sized from half the screen width. Binding reads favourite state and country from
 * the activity. An item tap checks the network and Play Services, logs a select_content event and
 * asks FrameHomeActivity to open the selfie screen for that frame. A toggle tap either removes a
 * favourite or starts login. setFrames replaces the list and reloads selectedFrames from
 * activity.getFavouriteFrames(); the toggle edits that list and saves it back through
 * activity.saveFavourites.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.dialog.MessageDialog;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameRecyclerAdapter extends BaseFrameAdapter {
    private final BaseActivity activity;
    LayoutInflater inflater;
    private List<Frame> frames;
    /**
     * Null until the first setFrames call. After that it holds whatever getFavouriteFrames
     * returned, and the toggle handler reads and edits it.
     */
    private List<Frame> selectedFrames;

    public int screenWidth, screenHeight;
    public int itemSize;

    public FrameRecyclerAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.frames = new ArrayList<Frame>();
        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Half the screen width minus 24 dp. Example: a width of 1080 px, with dpToPx giving 72 px
        // for 24 dp, yields 540 - 72 = 468.
        itemSize = (int) (screenWidth / 2.0f) - (int) ScreenUtils.dpToPx(activity, 24);
    }

    @Override
    public void setFrames(List<Frame> frames) {
        this.frames = frames;
        if (selectedFrames != null)
            selectedFrames.clear();
        selectedFrames = activity.getFavouriteFrames();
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
        final FrameViewHolder viewHolder = (FrameViewHolder) holder;

        // The icon is reset to the unmarked drawable first, because the holder may come from a
        // favourite item. It is switched below only when the activity reports this id as a
        // favourite.
        viewHolder.checkIcon.setBackgroundResource(R.drawable.i5);

        viewHolder.checkIcon.setVisibility(View.GONE);

        if (activity.isFavourite(frames.get(position).getId()))
            viewHolder.checkIcon.setBackgroundResource(R.drawable.i6);

        // The name from getEn_name is set first and is overwritten with getVn_name when
        // getCountryId returns 2. Concatenating with "" turns a null name into the text "null".
        viewHolder.titleView.setText("" + frames.get(position).getEn_name());

        if (activity.getCountryId() == 2)
            viewHolder.titleView.setText("" + frames.get(position).getVn_name());

        // Items at positions 0 and 1 get an 8 dp top margin and every other item gets none. The
        // reset matters because the params belong to a recycled view.
        if (position == 0 || position == 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.container.getLayoutParams();
            params.setMargins(0, (int) ScreenUtils.dpToPx(activity, 8), 0, 0);
            viewHolder.container.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.container.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            viewHolder.container.setLayoutParams(params);
        }

        // The image is requested at itemSize wide and itemSize plus 5 dp tall, while the view
        // itself was fixed at itemSize square.
        ImageDisplayUtils.displayUrl(viewHolder.thumbnail, frames.get(position).getAva(), R.drawable.kg, 1,
                itemSize, itemSize + (int) ScreenUtils.dpToPx(activity, 5));

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network a message dialog is shown. With a network but a failing Play
                // Services check, nothing happens here.
                if (activity.isNetworkAvailable()) {
                    if (activity.checkPlayServices()) {
                        view.startAnimation(new AlphaAnimation(1.0f, 0.8f));

                        Bundle bundle = new Bundle();
                        // The frame id is logged under item_id before navigating.
                        bundle.putString("item_id", frames.get(position).getId() + "");
                        bundle.putString("item_name", "edit_click");
                        activity.firebaseApp.logEvent("select_content", bundle);

                        ((FrameHomeActivity) activity).openSelfie(frames.get(position).getCate_id(), frames.get(position).getMaskId(),
                                frames.get(position).getSource(), frames.get(position).getId());
                    }
                } else {
                    MessageDialog messageDialog = new MessageDialog(activity, activity.getResources().getString(R.string.dx));
                    messageDialog.show();
                }
            }
        });

        viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a favourite, the handler scans selectedFrames for the first entry with the
                // same id, resets its icon, deletes its local file (any exception is ignored) and
                // removes it. The break stops after one match, so later entries with the same id
                // remain.
                if (activity.isFavourite(frames.get(position).getId())) {
                    for (int i = 0; i < selectedFrames.size(); i++)
                        if (selectedFrames.get(i).getId() == frames.get(position).getId()) {
                            viewHolder.checkIcon.setBackgroundResource(R.drawable.i5);
                            try {
                                File file = new File(selectedFrames.get(i).getSourceLocal());
                                file.delete();
                            } catch (Exception ex) {
                            }
                            selectedFrames.remove(i);
                            break;
                        }
                } else {
                    //check is logged in
                    if (activity.getAccount().getId() == 0) {//not login
                        // Only an account id of 0 starts the login flow; for a logged-in user,
                        // tapping a non-favourite changes nothing here.
                        activity.startLoginForResult();
                    }
                }

                // selectedFrames is saved after every toggle tap, whichever branch ran.
                activity.saveFavourites(selectedFrames);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup)
                inflater.inflate(R.layout.dt, parent, false);
        return new FrameViewHolder(view);

    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        LinearLayout container;
        TextView titleView;
        LinearLayout toggleButton;
        ImageView checkIcon;

        public FrameViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.h1);
            container = (LinearLayout) view.findViewById(R.id.hz);
            titleView = (TextView) view.findViewById(R.id.n1);
            toggleButton = (LinearLayout) view.findViewById(R.id.n2);
            checkIcon = (ImageView) view.findViewById(R.id.n3);
            // The thumbnail is fixed at itemSize square once, when the holder is created.
            thumbnail.getLayoutParams().width = itemSize;
            thumbnail.getLayoutParams().height = itemSize;

        }
    }
}
