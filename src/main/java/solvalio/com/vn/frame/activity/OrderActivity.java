/*
 * Lists the user's orders in a one-column RecyclerView. Orders are fetched 20 at a time through
 * OrderTask, and results come back to onOrderReceived. The first page replaces the list, records
 * the server's total and installs a new endless-scroll listener. Later pages, which that listener
 * requests through loadData, are added to the end. Without a network an offline view is shown, and
 * tapping it restarts the app.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.View.EndlessStaggeredScrollListener;
import solvalio.com.vn.frame.adapter.OrderAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.OrderCallback;
import solvalio.com.vn.frame.fetch.OrderTask;
import solvalio.com.vn.frame.model.Order;
import solvalio.com.vn.frame.model.request.OrderRequest;
import solvalio.com.vn.frame.model.response.OrderResponse;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity2 implements OrderCallback {

    private List<Order> orders;
    private OrderAdapter adapter;
    private EndlessStaggeredScrollListener scrollListener;

    /**
     * Page number, sent as the request offset. It starts at 1 and only the scroll listener moves
     * it forward.
     */
    private int page = 1;
    /**
     * Server total of orders, updated by each first-page reply. The scroll listener loads more
     * only while this is larger than its own count.
     */
    private int totalCount = 20;
    @Override
    public void onOrderDone() {

    }

    @Override
    public void onOrderReceived(OrderResponse response) {
        // An error reply changes nothing, but still reaches showLoading(false) below.
        if (!response.isError()) {
            if (page == 1) {
                List<Order> receivedOrders = response.getData().getData();
                // A null or empty first page becomes an empty list, so the adapter always gets a
                // list, and an empty result then shows the R.string.cd dialog.
                if (receivedOrders == null || receivedOrders.size() < 1) {
                    receivedOrders = new ArrayList<>();
                }
                orders = receivedOrders;
                totalCount = response.getData().getTotal();
                adapter.setOrders(orders);

                // Any earlier listener is removed first, so a reloaded first page leaves exactly
                // one listener asking for more.
                if (scrollListener != null) {
                    recyclerView.removeOnScrollListener(scrollListener);
                }

                scrollListener = new EndlessStaggeredScrollListener((StaggeredGridLayoutManager) recyclerView.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int page, int total) {
                        // Example: with a total of 45, a reported count of 40 sets the page and
                        // calls loadData, while a count of 45 or more loads nothing.
                        if (totalCount > total) {
                            OrderActivity.this.page = page;
                            OrderActivity.this.loadData();
                        }
                    }
                };
                recyclerView.addOnScrollListener(scrollListener);

                if (receivedOrders.size() == 0) {
                    showErrorDialog(getResources().getString(R.string.cd));
                }
            } else {
                // A later page is added only when it is non-empty, and the adapter is given the
                // same, now longer, list.
                if (response.getData().getData() != null && response.getData().getData().size() > 0) {
                    orders.addAll(response.getData().getData());

                    adapter.setOrders(orders);
                }
            }
        }
        showLoading(false);
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        loadingIcon = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        recyclerView = (RecyclerView) findViewById(R.id.mf);
        ((CustomFontTextView)findViewById(R.id.l3)).setText("M");

        findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Uses one vertical column. The cast in onOrderReceived depends on this being a
        // StaggeredGridLayoutManager.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrderAdapter(this);
        recyclerView.setAdapter(adapter);
    }
    private LinearLayout loadingLayout;
    protected ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;
    public void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                if (loadingAnimation.isRunning())
                    loadingAnimation.stop();
            }
        }

    }
    @Override
    public int getLayoutId() {
        return R.layout.d8;
    }

    private RecyclerView recyclerView;
    @Override
    public void loadData() {

        // The overlay is shown only for the first page, so loading more while scrolling keeps the
        // list visible.
        if (page == 1)
            showLoading(true);

        if (isNetworkAvailable()) {
            if (page == 1)
                findViewById(R.id.lp).setVisibility(View.VISIBLE);

            if (isNetworkAvailable()) {
                findViewById(R.id.ls).setVisibility(View.GONE);

                OrderRequest request = new OrderRequest(getAuthenticated());
                request.setLimit(20);
                // The offset field receives the page number, not an item count.
                request.setOffset(page);

                new OrderTask(this, this).execute(request);

            }
        } else {
            // Offline, the overlay is hidden and the R.id.ls view is shown. Tapping that view
            // restarts the app.
            showLoading(false);
            findViewById(R.id.ls).setVisibility(View.VISIBLE);
            findViewById(R.id.ls).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restartApp();
                }
            });
        }
    }

}
