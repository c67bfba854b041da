package solvalio.com.vn.frame.View;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the last loaded item is within 20 positions. loading starts true, so
 * nothing fires until the first data arrives.
 */
public abstract class EndlessLinearScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessLinearScrollListener.class.getSimpleName();
    // The total number of items in the data set after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;
    int firstVisibleItem;
    int visibleItemCount, totalItemCount;

    public EndlessLinearScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // A load counts as done only when the item count grows. A load that adds nothing stops
            // further requests.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: 50 items, 10 visible, first visible 20. Then 40 <= 40, so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + 20) ) {
            currentPage++ ;

            onLoadMore(currentPage, totalItemCount);

            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage, int totalItemsCount);
}
