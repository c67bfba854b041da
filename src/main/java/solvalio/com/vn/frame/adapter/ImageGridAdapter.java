/*
 * Backs a grid widget with local images, one ImageView per ImageTable, loaded from the file path
 * in getImageSD(). Rows reuse their view through a holder stored in the view's tag, and setImages
 * swaps the list and then notifies.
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

public class ImageGridAdapter extends BaseAdapter
{
    LayoutInflater inflater;
    /**
     * The caller's list is held directly, and getImages returns that same list. Edits made through
     * it change what the grid shows after the next notify.
     */
    private List<ImageTable> images;
    private Context context;

    public ImageGridAdapter(Context context, List<ImageTable> images)
    {
        this.images = images;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        inflater = (LayoutInflater) context.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);

    }

    private class ImageViewHolder
    {
        public ImageView image;
    }

    public ImageTable getImage(int index)
    {
        return images.get(index);
    }

    public List<ImageTable> getImages()
    {
        return images;
    }

    public void setImages(List<ImageTable> images)
    {
        this.images = images;
        this.notifyDataSetChanged();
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
        ImageViewHolder holder;

        // A null convertView means a fresh row: the layout is inflated, the image is found once
        // and the holder is stored in the tag. A recycled view hands back that holder and skips
        // the lookup.
        if (v == null)
        {
            holder = new ImageViewHolder();

            v = inflater.inflate(R.layout.bt, parent, false);

            holder.image = (ImageView) v.findViewById(R.id.k2);

            v.setTag(holder);
        }
        else
        {
            holder = (ImageViewHolder) v.getTag();
        }
        // Every bind reloads the image, replacing whatever the recycled view showed before.
        ImageDisplayUtils.displayFile(holder.image, new File(images.get(position).getImageSD()), R.drawable.kg, 0, 0, 0);
        return v;
    }
}
