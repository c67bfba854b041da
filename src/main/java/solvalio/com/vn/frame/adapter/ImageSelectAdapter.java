/*
 * Adapts a grid of local images for multi-selection, storing each item's selected state in its
 * ImageTable as 0 or 1. toggleSelect flips that flag and notifies, and getView then shows it on
 * each row's select overlay.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.ImageDisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class ImageSelectAdapter extends BaseAdapter
{
    LayoutInflater inflater;
    private List<ImageTable> images;
    private Context context;

    public ImageSelectAdapter(List<ImageTable> images , Context context)
    {
        this.images = images;
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater = (LayoutInflater) context.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
    }

    public void toggleSelect(int index)
    {
        // Only 0 becomes 1; any other value, including 1, becomes 0.
        if (images.get(index).isSelect() == 0)
        {
            images.get(index).setSelect(1);
        }
        else
        {
            images.get(index).setSelect(0);
        }

        // Notifying redraws the rows so the overlay follows the new flag.
        this.notifyDataSetChanged();
    }

    public class SelectViewHolder
    {
        public ImageView image;
        public View selectView;
    }

    public ImageTable getImage(int index)
    {
        return images.get(index);
    }

    @Override
    public int getCount()
    {
        return images.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getImage(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        SelectViewHolder holder;

        // Fresh rows inflate the layout and cache both views in a tag holder; recycled rows reuse
        // that holder.
        if (v == null)
        {
            holder = new SelectViewHolder();

            v = inflater.inflate(R.layout.cj, parent, false);

            holder.image = (ImageView) v.findViewById(R.id.k2);
            holder.selectView = v.findViewById(R.id.lk);

            v.setTag(holder);
        }
        else
        {
            holder = (SelectViewHolder) v.getTag();
        }

        ImageDisplayUtils.displayFile(holder.image, new File(images.get(position).getImageSD()), R.drawable.kg, 0, 0, 0);
        // The overlay is selected only when the flag is exactly 1. Setting false otherwise clears
        // state left over from a recycled row.
        holder.selectView.setSelected((images.get(position).isSelect() == 1));

        return v;
    }
}
