/*
 * Builds RecyclerView cells for a list of categories, each showing a scaled image and a localized
 * title, and routes a tap to a sub-category list, a calendar demo screen or a frame home screen.
 * The constructor sets the cell width and placeholder from the frame style. bindItem scales each
 * image to that width, writes the new size back into the Category and passes it to
 * ImageDisplayUtils. replaceCategories swaps the backing list and may change the placeholder,
 * while addCategories appends; both refresh the whole view.
 */
package solvalio.com.vn.frame.activity.calendar;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.Category;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * The list given to replaceCategories is kept as is, not copied, so later addCategories calls
     * append to that same list object.
     */
    private List<Category> categories;
    private BaseActivity activity;
    private int itemWidth;
    private int placeholderRes;
    /**
     * Set only for the one-column style; replaceCategories checks it before changing the
     * placeholder.
     */
    private  boolean isHorizontal = false;

    /**
     * frame_style selects two columns for the vertical and square styles, and one column for any
     * other value.
     */
    public CategoryAdapter(BaseActivity activity, int frame_style) {
        this.activity = activity;
        categories = new ArrayList<>();
        // get the device screen width
        itemWidth = ScreenUtils.getScreenWidth(activity);
        // calculate the image width based on the current display type (1 or 2 columns)
        if (frame_style ==ConfigType.FRAMESTY_VER.value||frame_style ==ConfigType.FRAMESTY_SQUARE.value) {
            // two columns : half the device width minus 20dp
            itemWidth = itemWidth / 2 - (int)ScreenUtils.dpToPx(activity, 20);
            // Example for two columns: on a 1080 px wide screen where 20dp is 60 px, each cell is
            // 1080 / 2 − 60 = 480 px wide.
            if (frame_style ==ConfigType.FRAMESTY_VER.value)
            {placeholderRes = R.drawable.kh;}
            else placeholderRes = R.drawable.kg;
        } else {
            isHorizontal =true;
            // single one column : image width is device width minus 70dp
            itemWidth = itemWidth - (int) ScreenUtils.dpToPx(activity, 70);
            // In one column the same screen gives 1080 − 210 = 870 px, taking 70dp as 210 px.
            placeholderRes = R.drawable.kf;
        }

        // onCreateItem inflates through this field, so the constructor must run before any view
        // holder is created.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CategoryViewHolder onCreateItem(ViewGroup container, int viewType) {
        // Inflated without attaching; the container only supplies the layout params.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.ah, container, false);
        return new CategoryViewHolder(view);
    }

    public void bindItem(CategoryViewHolder holder, final int position) {

        // update the width for image with the computed length in constructor
        // and calculate the height with height/width ratio
        Logger.error("widthhhhh",""+itemWidth);
        // The width is set on the live layout params object, which the following lines read back.
        holder.imageView.getLayoutParams().width = itemWidth;

        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        int cur_height = categories.get(position).getAvHeight();
        // The height keeps the category's stored aspect ratio using integer division: a 600×900
        // source in a 480 px cell gives 480 * 900 / 600 = 720 px.
        lp.height = itemWidth * cur_height / categories.get(position).getAvWidth();
        // Writing the scaled size back means a later bind of the same Category starts from
        // 480×720, which keeps the ratio apart from rounding.
        categories.get(position).setAvWidth(holder.imageView.getLayoutParams().width);
        categories.get(position).setAvHeight(holder.imageView.getLayoutParams().height);
        // load the image
        ImageDisplayUtils.displayUrl(holder.imageView, categories.get(position).getSource(), placeholderRes, 1,
                holder.imageView.getLayoutParams().width, holder.imageView.getLayoutParams().height);

        // set on click listener
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            // The handler reads the list at the position captured when this holder was bound.
            @Override
            public void onClick(View view) {
                // open child categories if have
                if (categories.get(position).getChildIds() != null && !categories.get(position).getChildIds().isEmpty()) {
                    String category_name = categories.get(position).getEn_name();
                    // Country id 2 selects the Vietnamese name; any other id keeps the English
                    // one.
                    if (activity.getCountryId() == 2) {
                        category_name = categories.get(position).getVn_name();
                    }
                    // A category with child ids always opens a sub-category list, whatever its
                    // type.
                    activity.openSubCateList(categories.get(position).getId(), categories.get(position).getPosition(), category_name);
                }
                // open frame home if no child
                else {
                    if (categories.get(position).getType()== ConfigType.CATETYPE_CALENDAR.value) {
                        Intent intent = new Intent(activity, DemoCalendar.class);
                        // Here the category's position field holds a frame style: the horizontal
                        // style opens DemoCalendarH, and any other style opens DemoCalendar.
                        if( categories.get(position).getPosition()==ConfigType.FRAMESTY_HORIZON.value) {
                            intent = new Intent(activity, DemoCalendarH.class);
                        }
                        intent.putExtra("KEY_FRAME_STYLE", categories.get(position).getPosition());
                        intent.putExtra("KEY_CATE_ID", categories.get(position).getId());
                        // The cast to Serializable throws ClassCastException at run time unless
                        // Category implements it.
                        intent.putExtra("IMG_CATE_SAVE", (Serializable)categories.get(position));
                        activity.startActivity(intent);}
                    else {
                        String category_name = categories.get(position).getEn_name();
                        if (activity.getCountryId() == 2) {
                            category_name = categories.get(position).getVn_name();
                        }
                        // A leaf that is not a calendar opens the frame home with its id,
                        // localized name and type.
                        activity.openFrameHome(categories.get(position).getId(), category_name, categories.get(position).getType());
                    }
                }
            }
        });

        holder.titleView.setText(categories.get(position).getEn_name());
        // Same name rule as the click handler: English first, then overwritten for country 2.
        if (activity.getCountryId()==2) {
            holder.titleView.setText(categories.get(position).getVn_name());
        }
    }

    public void addCategories(List<Category> newCategories) {
        categories.addAll(newCategories);
        // notifyDataSetChanged rebinds every visible cell, not only the new ones.
        notifyDataSetChanged();
    }

    public void replaceCategories(List<Category> newCategories) {
        categories = newCategories;
        // The placeholder choice rests only on the first item.
        if (newCategories.size()>0 && isHorizontal)
            if(newCategories.get(0).getChildIds() == null || newCategories.get(0).getChildIds().isEmpty() ) {
                // The else belongs to the inner if, so non-horizontal adapters and empty lists
                // keep the constructor's placeholder. With the horizontal style, a first item with
                // no child ids switches to kd, and one with children resets to kf.
                Logger.error("type hprizontal","1111");
                placeholderRes = R.drawable.kd;
        } else {
                placeholderRes = R.drawable.kf;
        }
        // notify dataset changed to force recyclerview update its content
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in layout ah, because bindItem uses these fields without null
            // checks.
            imageView = (ImageView) itemView.findViewById(R.id.h1);
            titleView = (TextView) itemView.findViewById(R.id.h2);
        }
    }

    LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItem(parent, viewType);
    }
}
