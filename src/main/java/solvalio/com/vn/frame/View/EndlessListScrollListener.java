/*
 * AbsListView scroll listener that asks a subclass for the next page through onLoadMore once the
 * list scrolls within visibleThreshold items of its end. It then waits for the item count to grow
 * before it asks again.
 */
package solvalio.com.vn.frame.View;

import android.widget.AbsListView;

public abstract class EndlessListScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int startingPage = 0;

    public EndlessListScrollListener() {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // A smaller count means the list data was replaced or cleared, so paging restarts from
        // startingPage; only an empty list turns loading back on.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        // For example, with 20 items, 8 visible and the first at position 10, 12 ≤ 15, so
        // onLoadMore(currentPage + 1, 20) fires, and it does not fire again until the total
        // exceeds 20.
        if (!loading && (totalItemCount - visibleItemCount) <=
                (firstVisibleItem + visibleThreshold)) {
            onLoadMore(currentPage + 1, totalItemCount);
            loading = true;
        }
    }
    public abstract void onLoadMore(int page, int totalItemsCount);
}
