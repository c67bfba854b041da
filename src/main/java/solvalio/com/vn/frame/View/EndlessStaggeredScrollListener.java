/*
 * Staggered-grid scroll listener that requests the next page through onLoadMore when the last
 * items come into view. Each onScrolled call reads the visible count, the total count and the
 * first visible position of the first span, then runs the load check. loading stays true until the
 * item count differs from the count recorded at the last request. The listener also keeps a
 * scroll-direction flag, which the load check never reads.
 */
package solvalio.com.vn.frame.View;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessStaggeredScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessLinearScrollListener.class.getSimpleName();
    private int                     scrollDistance      = 0;
    private boolean                 scrollingDown       = false;
    private boolean                 canLoad             = true;
    private StaggeredGridLayoutManager   layoutManager;
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    private int visibleThreshold = 5;
    private int currentPage = 1;
    private boolean loading = false;
    private int previousTotal = 0;

    public EndlessStaggeredScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();

        // Passing null lets the layout manager allocate the array; only the first span's position
        // is used, and an empty result keeps the previous value.
        int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
        if(firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
            firstVisibleItem = firstVisibleItemPositions[0];
        }
        // Once the end is in view, the next check calls onLoadMore in the same callback and sets
        // canLoad back, but no further page is requested until the item count changes.
        if (loading && totalItemCount != previousTotal) {
            loading = false;
        }
        if ( (visibleItemCount + firstVisibleItem) >= totalItemCount && canLoad) {
            canLoad = false;
        }

        // For example, with 30 items, 10 visible and the first at 20, the end is in view and 20 ≤
        // 25, so currentPage becomes 2 and onLoadMore(2, 30) runs.
        if (!canLoad && !loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold) ) {
            currentPage++ ;
            loading = true;
            previousTotal = totalItemCount;

            onLoadMore(currentPage, totalItemCount);

            canLoad = true;
        }

        // scrollDistance adds dy only while the sign of dy matches the flag; once the sum passes 1
        // or -1, the flag flips and the sum restarts at zero.
        if (scrollDistance > 1 && scrollingDown) {
            scrollingDown = false;
            scrollDistance = 0;

        } else if (scrollDistance < -1 && !scrollingDown) {
            scrollingDown = true;
            scrollDistance = 0;
        }

        if (scrollingDown && dy > 0 || !scrollingDown && dy < 0) {
            scrollDistance += dy;
        }
    }

    public abstract void onLoadMore(int currentPage, int totalItemsCount);
}
