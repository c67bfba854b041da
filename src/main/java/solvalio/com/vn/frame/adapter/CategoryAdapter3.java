/*
 * Feeds a RecyclerView with category thumbnails sized from the display, and hands taps back to the
 * owning activity. The constructor fixes one item height and width for every row.
 * CategoryViewHolder applies that size to each inflated thumbnail, and bindItem loads the image at
 * the same size, sets edge padding and wires the click. onBindViewHolder and onCreateViewHolder
 * just delegate to bindItem and createItemHolder. The list starts empty; addCategories fills it
 * and setCategories replaces it, and each is followed by a full data-set refresh.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.Category;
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
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter3 extends RecyclerView.Adapter {

    private final BaseActivity activity;

    private LayoutInflater inflater;

    /**
     * setCategories replaces this by reference, so a later addCategories call appends into the
     * caller's own list.
     */
    private List<Category> categories;
    int itemHeight;
    int itemWidth;
    float density;

    public CategoryAdapter3(BaseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.categories = new ArrayList<Category>();
        density = this.activity.getResources().getDisplayMetrics().density;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // When getScreenOrientation returns 1, the display's x extent is the base length;
        // otherwise its y extent is used.
        if (activity.getScreenOrientation() == 1){
            itemWidth = size.x;
        }else
            itemWidth = size.y;

        // Example: a base of 1080 px gives itemHeight (int)(1080 / 5.5) = 196, and the width line
        // below then gives (int)(196 * 1.1126316) = 218.
        itemHeight = (int) (itemWidth / 5.5f);

        // width follows a fixed aspect ratio of the thumbnail
        itemWidth = (int) (itemHeight * 1.1126316f);

        this.inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public CategoryViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup)
                inflater.inflate(R.layout.dz, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException from List.get.
     */
    public Category getCategory(int position){
        return this.categories.get(position);
    }

    public void bindItem(
            final CategoryViewHolder viewHolder,final int position) {

        // Every tile decodes at the same precomputed itemWidth by itemHeight.
        ImageDisplayUtils.displayUrl(viewHolder.thumbnail,
                this.categories.get(position).getSource(), -1, 2, itemWidth,itemHeight);

        // Only the first item gets 10 dp of left padding and only the last gets 10 dp of right
        // padding. All others are reset to zero because holders are recycled between positions.
        // With a single item, position 0 is also the last, and the first branch gives it left
        // padding only.
        if (position == 0 || position == categories.size() - 1){
            if (position == 0)
                viewHolder.container.setPadding((int) ScreenUtils.dpToPx(activity,10),0,0,0);
            else if (position == categories.size() - 1)
                viewHolder.container.setPadding(0,0,(int) ScreenUtils.dpToPx(activity,10),0);
        }else
            viewHolder.container.setPadding(0,0,0,0);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives the position captured at bind time and looks up the item
                // itself.
                activity.onFrameSelected(position);
            }
        });
    }

    public void addCategories(List<Category> categories) {
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        this.bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        LinearLayout container;

        public CategoryViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.lc);
            container = (LinearLayout) view.findViewById(R.id.hz);
            thumbnail.getLayoutParams().height = itemHeight;
            thumbnail.getLayoutParams().width = itemWidth;
        }
    }
}
