/*
 * Pages a ViewPager through ImageTable items, building one ImageTableFragment per position from
 * the current list.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.model.ImageTable;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import solvalio.com.vn.frame.fragment.ImageTableFragment;

public class ImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter
{
    List<ImageTable> images;

    public ImagePagerAdapter(android.support.v4.app.FragmentManager fm)
    {
        super(fm);
        images = new ArrayList<ImageTable>();
    }

    @Override
    public int getCount()
    {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // -2 is POSITION_NONE, so after notifyDataSetChanged the pager drops every existing page
        // and calls getItem again, which picks up a replaced list.
        return -2;
    }

    @Override
    public Fragment getItem(int i)
    {
        return ImageTableFragment.newInstance(images.get(i));
    }

    /**
     * A different previous list is emptied before the field takes the caller's list.
     */
    public void setImages(List<ImageTable> images)
    {
        // Clearing empties the old list object itself, which also affects anyone else holding it.
        if (this.images != images && this.images.size() > 0)
        {
            this.images.clear();
        }

        this.images = images;
        notifyDataSetChanged();
    }
}
