/*
 * Pages through a list of banners, creating one BannerFragment for each banner in the list given
 * to the constructor.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.fragment.BannerFragment;
import solvalio.com.vn.frame.model.Banner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used as given, so the page count follows this list.
     */
    List<Banner> banners;

    public BannerPagerAdapter(FragmentManager fm, List<Banner> banners) {
        super(fm);
        this.banners = banners;
    }

    // number of pages
    @Override
    public int getCount() {
        return banners.size();
    }

    // fragment showing the banner of the given page
    @Override
    public Fragment getItem(int position) {
        return BannerFragment.newInstance(banners.get(position));
    }

}
