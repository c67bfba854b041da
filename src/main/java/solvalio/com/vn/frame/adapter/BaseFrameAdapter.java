/*
 * A RecyclerView adapter that does nothing: it reports zero items, creates no holders and ignores
 * setFrames, so subclasses override what they need.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.model.Frame;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class BaseFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty here; FrameAdapter overrides it to store the frames and refresh.
     */
    public void setFrames(List<Frame> frames){}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
