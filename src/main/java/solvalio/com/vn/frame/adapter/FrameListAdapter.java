/*
 * Binds a RecyclerView of frame thumbnails, each row carrying capture, edit and favourite
 * controls. setFrames installs the frame list and refreshes cachedFrames from the activity's
 * favourites. bindViewHolder resets each recycled row's visibility, margins and icon before
 * applying per-frame rules, then loads the thumbnail and attaches click handlers. Capture and edit
 * log an analytics event and hand the frame to the activity. The row itself opens a
 * FrameOptionDialog that calls back through this adapter, and the favourite toggle edits
 * cachedFrames and saves it through the activity.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.FrameSelectionCallback;
import solvalio.com.vn.frame.dialog.FrameOptionDialog;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ImageLoader;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameListAdapter extends RecyclerView.Adapter implements FrameSelectionCallback
{
    LayoutInflater inflater;
    private List<Frame> frames;
    /**
     * This is the favourites list taken from the activity. It is null until the first setFrames
     * call. setFrames is also the only path that makes frames non-empty, so it is assigned before
     * any row can exist.
     */
    private List<Frame> cachedFrames;
    private final BaseActivity activity;

    private int imageHeight=0;
    private int imageWidth=0;

    private ImageLoader helper;

    public FrameListAdapter(BaseActivity activity)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.frames = new ArrayList<Frame>();
        helper = new ImageLoader(activity);

        inflater = (LayoutInflater) activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);

        imageHeight = activity.getHeightListNew();
        // Width keeps a 569:320 ratio to the activity's list height, using integer division: a
        // height of 320 gives 569, and a height of 200 gives 113800/320 = 355.
        imageWidth = activity.getHeightListNew() * 569/320;

    }

    public class FrameListViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        LinearLayout container;
        LinearLayout selectLayout;
        ImageView selectIcon;

        public FrameListViewHolder(View view)
        {
            super(view);

            image = (ImageView) view.findViewById(R.id.h1);
            container = (LinearLayout)view.findViewById(R.id.hz);

            // Every row gets the same fixed size computed in the constructor.
            image.getLayoutParams().height = imageHeight;
            image.getLayoutParams().width = imageWidth;

            selectLayout = (LinearLayout)view.findViewById(R.id.n2);
            selectIcon = (ImageView)view.findViewById(R.id.n3);
        }
    }

    /**
     * FrameOptionDialog receives this adapter as its callback; a selection opens the capture
     * screen for the frame.
     */
    @Override
    public void onFrameSelected(Frame frame)
    {
        activity.openCaptureForFrame(frame);
    }

    /**
     * Deselection opens the frame editor; the cast requires the activity to be a CateActivity.
     */
    @Override
    public void onFrameDeselected(Frame frame)
    {
        ((CateActivity)activity).openFrameEditor(frame);
    }

    public void setFrames(List<Frame> frames)
    {
        this.frames = frames;


        // The previous favourites list is emptied before the field moves to the activity's current
        // list.
        if(cachedFrames!=null )
        {
            cachedFrames.clear();

        }
        cachedFrames = activity.getFavouriteFrames();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return frames.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindViewHolder((FrameListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createFrameListViewHolder(parent, viewType);
    }

    public FrameListViewHolder createFrameListViewHolder(ViewGroup parent, int viewtype)
    {
        ViewGroup group = (ViewGroup)inflater.inflate(R.layout.dv, parent, false);
        FrameListViewHolder holder = new FrameListViewHolder(group);
        return holder;
    }

    public void bindViewHolder(final FrameListViewHolder holder, final int position)
    {
        // Calendar frames hide the favourite, capture and edit controls. The else branch restores
        // them, which recycled rows need because a holder may have shown a calendar frame before.
        if (frames.get(position).getIsCalendar() == 1 )
        {
            holder.selectLayout.setVisibility(View.INVISIBLE);
            holder.container.findViewById(R.id.k9).setVisibility(View.INVISIBLE);
            holder.container.findViewById(R.id.n4).setVisibility(View.INVISIBLE);

        }
        else
        {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.container.findViewById(R.id.k9).setVisibility(View.VISIBLE);
            holder.container.findViewById(R.id.n4).setVisibility(View.VISIBLE);
        }


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.container.getLayoutParams();
        // Margins are zeroed first so a recycled holder that was once the first or last row loses
        // its 10dp edge margin.
        params.leftMargin = (int)ScreenUtils.dpToPx(activity,0);
        params.rightMargin = (int)ScreenUtils.dpToPx(activity,0);

        holder.container.setLayoutParams(params);

        // The icon defaults to i5 and switches to i6 for favourites, so a recycled row never keeps
        // the previous item's icon.
        holder.selectIcon.setBackgroundResource(R.drawable.i5);
        if(activity.isFavourite(frames.get(position).getId()))
        {
            holder.selectIcon.setBackgroundResource(R.drawable.i6);
        }


        // Square frames drop the capture button entirely. This runs after the calendar rule, so it
        // overrides VISIBLE.
        if (frames.get(position).getPos() == ConfigType.FRAMESTY_SQUARE.value) {

            holder.container.findViewById(R.id.k9).setVisibility(View.GONE);
        }

        // The first and last rows get a 10dp outer margin; a one-row list gets both.
        if (position == 0 ) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            lp.leftMargin = (int) ScreenUtils.dpToPx(activity, 10);
            holder.container.setLayoutParams(lp);
        }

        if (position == frames.size()-1 ) {
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            lp1.rightMargin = (int) ScreenUtils.dpToPx(activity, 10);
            holder.container.setLayoutParams(lp1);
        }
        // Mode 2 with placeholder kf, requested at the fixed imageWidth by imageHeight.
        ImageDisplayUtils.displayUrl(holder.image, frames.get(position).getAva(), R.drawable.kf,2,imageWidth,imageHeight);

        holder.container.findViewById(R.id.k9).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Only when checkPlayServices() returns true is the event logged with the
                        // frame id and capture_click, after which the capture screen opens.
                        if(activity.checkPlayServices() ) {

                            view.startAnimation(new AlphaAnimation(1F, 0.8F));

                            Bundle bundle = new Bundle();
                            bundle.putString("item_id", ""+frames.get(position).getId());
                            bundle.putString("item_name", "capture_click");
                            activity.firebaseApp.logEvent("select_content", bundle);

                            activity.openCaptureForFrame(frames.get(position));
                        }
                    }
                }
        );

        holder.container.findViewById(R.id.n4).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Same gate and event as capture, tagged edit_click; the editor then opens
                        // through a CateActivity cast.
                        if(activity.checkPlayServices() ) {

                            view.startAnimation(new AlphaAnimation(1F, 0.8F));

                            Bundle bundle = new Bundle();
                            bundle.putString("item_id", ""+frames.get(position).getId());
                            bundle.putString("item_name", "edit_click");
                            activity.firebaseApp.logEvent("select_content", bundle);
                            ((CateActivity)activity).openFrameEditor(frames.get(position));
                        }
                    }
                }
        );

        // container is the hz view itself, so this listener covers the whole row. The dialog gets
        // this adapter as its FrameSelectionCallback.
        holder.container.findViewById(R.id.hz).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.startAnimation(new AlphaAnimation(1F, 0.8F));
                        new FrameOptionDialog(activity, frames.get(position), FrameListAdapter.this).show();
                    }
                }
        );

        holder.selectLayout.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // For a favourite, the first cachedFrames entry with the same id is
                        // handled: its icon is reset, its local file is deleted (any exception is
                        // only logged), and it is removed from the list.
                        if(activity.isFavourite(frames.get(position).getId())){

                            for(int j=0;j<cachedFrames.size();j++){
                                if(cachedFrames.get(j).getId()== frames.get(position).getId()){
                                    holder.selectIcon.setBackgroundResource(R.drawable.i5);
                                    try {
                                        File file = new File(cachedFrames.get(j).getSourceLocal());
                                        file.delete();
                                    } catch (Exception ex) {
                                        Log.e("TAG", ex.toString());
                                    }
                                    cachedFrames.remove(j);
                                    break;
                                }
                            }
                        }else if (activity.getAccount().getId() == 0) {
                            // An account id of 0 starts the login flow. For a non-favourite with a
                            // non-zero account id, nothing changes here beyond the save below.
                            activity.startLoginForResult();
                        }
                        // Runs on every click, whichever branch was taken, persisting the possibly
                        // changed list.
                        activity.saveFavourites(cachedFrames);
                    }
                }
        );
    }
}
