/*
 * Shows a fixed list of 22 thumbnails, the drawables named "f0" through "f21", each a square of
 * the size given at construction. The RecyclerView overrides delegate to createHolder and
 * bindHolder. A tap passes the thumbnail's position to the activity's onColorSelected.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.MarkerCallback;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ResourceUtils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter {
    private final BaseActivity activity;
    private int size;
    LayoutInflater inflater;

    public MarkerCallback listener;

    List<Integer> resourceIds;

    public ThumbAdapter(BaseActivity activity, MarkerCallback listener, int size) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        resourceIds = new ArrayList<>();
        // The bound is inclusive, giving 22 ids for f0 through f21. Whatever id each lookup
        // returns is added, so position i always holds the lookup for "f" + i.
        for (int i = 0; i <= 21; i++)
            resourceIds.add(ResourceUtils.getDrawableId(activity, "f" + i));

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // size is read by ThumbHolder when each holder is created, and passed to displayResource
        // in bindHolder.
        this.size = size;
    }

    public ThumbHolder createHolder(ViewGroup parent, int viewType) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(
                2130903210, parent, false);

        ThumbHolder holder = new ThumbHolder(mainView);

        return holder;
    }

    public void bindHolder(ThumbHolder holder, final int position) {

        ImageDisplayUtils.displayResource(holder.image, resourceIds.get(position), -1,
                2, size, size);

        // Replaced on every bind so the captured position matches the thumbnail a recycled holder
        // now shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onColorSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resourceIds.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThumbHolder) holder, position);
    }

    public class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView image;

        /**
         * This inner class reads the adapter's size and makes each thumbnail a size-by-size square
         * before its first layout.
         */
        public ThumbHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.e9);
            image.getLayoutParams().width = size;
            image.getLayoutParams().height = size;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
