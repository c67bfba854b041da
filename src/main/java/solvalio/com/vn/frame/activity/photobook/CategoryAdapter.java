/*
 * Shows a list of Category images, one per row, each as wide as the screen and as tall as the
 * category's stored aspect ratio requires. The list starts empty and is replaced through
 * setCategories, which also refreshes the view. Row views are reused through a ViewHolder kept in
 * each view's tag.
 */
package solvalio.com.vn.frame.activity.photobook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.Category;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {


    BaseActivity activity;
    LayoutInflater inflater;
    /**
     * setCategories replaces this reference rather than copying it. It is empty until then, so
     * getCount returns 0.
     */
    private List<Category> categories;
    private int itemWidth;

    public CategoryAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        categories = new ArrayList<>();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Computed once at construction and shared by every row.
        itemWidth = ScreenUtils.getScreenWidth(activity) ;
    }

    public Category getCategory(int position) {
        return categories.get(position);
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its ImageView looked up; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            convertView = inflater.inflate(R.layout.cc,
                    parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.lc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The size is set on every bind because a recycled row may have shown a category with
        // another ratio. Height is width × avHeight / avWidth, using integer division: width 1080,
        // avWidth 720 and avHeight 480 give 720. An avWidth of 0 throws ArithmeticException.
        holder.imageView.getLayoutParams().width = itemWidth;
        holder.imageView.getLayoutParams().height = (itemWidth * categories.get(position).getAvHeight()) / categories.get(position).getAvWidth();
        ImageDisplayUtils.displayUrl( holder.imageView,
                categories.get(position).getSource(),R.drawable.kf, 2, holder.imageView.getLayoutParams().width, holder.imageView.getLayoutParams().height);

        return convertView;
    }

}
