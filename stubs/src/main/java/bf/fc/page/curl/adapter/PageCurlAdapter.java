// Stand-in for the page-curl library's page provider: the pages CurlView shows.
package bf.fc.page.curl.adapter;

import android.graphics.Bitmap;

public abstract class PageCurlAdapter {

    public abstract int getPageCount();

    public abstract Bitmap getBitmap(int page, boolean front);
}
