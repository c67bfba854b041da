// Stand-in for the page-curl library's page provider: the pages CurlView shows.
package bf.fc.page.curl.adapter;

import android.graphics.Bitmap;

public abstract class PageCurlAdapter {

    public abstract int getPageCount();

    /** The page's side: false as it lies unturned, true once it is turned. */
    public abstract Bitmap getBitmap(int page, boolean turned);
}
