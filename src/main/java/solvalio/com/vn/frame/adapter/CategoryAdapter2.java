/*
 * Feeds a list or grid widget with category rows, each an image plus a name. The constructor fixes
 * one image width from the screen width and the mode. getView scales each row's height to the
 * category's stored aspect ratio, writes the scaled size back into the Category, and loads the
 * source URL at that size. setCategories swaps in the caller's list, while addCategories appends
 * to the current one, and both notify the widget.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends BaseAdapter
{
    LayoutInflater inflater;
    /**
     * mode picks the width rule in the constructor; itemSize is the image width in pixels shared
     * by every row.
     */
    public int mode=0,itemSize=0;
    private List<Category> categories = new ArrayList<Category>();
    private BaseActivity activity;

    public CategoryAdapter2(final BaseActivity activity,int mode)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        inflater = (LayoutInflater) activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
        this.mode=mode;
        // Horizon mode gives one image per screen width less 20dp, and other modes give half the
        // width less 20dp. With a 1080px screen and dpToPx returning 60, that is 1020 or 480.
        if(mode==ConfigType.FRAMESTY_HORIZON.value)
        {
            itemSize= screenWidth - (int) ScreenUtils.dpToPx(activity, 20);
        }else {
            itemSize= (screenWidth/2) -  (int)ScreenUtils.dpToPx(activity, 20);
        }

    }

    private class CategoryViewHolder
    {
        public ImageView image;
        public TextView name;
    }

    public Category getCategory(int index)
    {
        return categories.get(index);
    }

    public void setCategories(List<Category> categories)
    {
        // The caller's list object itself is kept, so a later addCategories appends into it.
        this.categories = categories;
        this.notifyDataSetChanged();
    }

    public void addCategories(List<Category> categories)
    {
        this.categories.addAll(categories);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return categories.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        Category category = categories.get(position);

        CategoryViewHolder holder;

        if (v == null)
        {
            holder = new CategoryViewHolder();

            v = inflater.inflate(R.layout.cg, parent, false);

            holder.image = (ImageView) v.findViewById(R.id.h1);
            holder.name = (TextView) v.findViewById(R.id.lf);

            v.setTag(holder);
        }
        else
        {
            holder = (CategoryViewHolder) v.getTag();
        }

        holder.image.getLayoutParams().width=itemSize;
        // Height keeps the stored aspect ratio using integer division: itemSize 480 with a stored
        // 600 by 900 gives 480*900/600 = 720. A stored width of 0 throws ArithmeticException.
        holder.image.getLayoutParams().height=(itemSize*categories.get(position).getAvHeight())/categories.get(position).getAvWidth();
        // The scaled size is stored back, and the ratio is preserved, so the next bind of this
        // item yields the same height again (480*720/480 = 720).
        categories.get(position).setAvWidth(holder.image.getLayoutParams().width);
        categories.get(position).setAvHeight(holder.image.getLayoutParams().height);
        ImageDisplayUtils.displayUrl(holder.image, category.getSource(), R.drawable.kg,1, holder.image.getLayoutParams().width, holder.image.getLayoutParams().height);
        holder.name.setText(category.getEn_name());
        // Country id 2 switches the label to getVn_name, overriding the text set just above.
        if (activity.getCountryId() == 2)  holder.name.setText("" + categories.get(position).getVn_name());

        return v;
    }
}
