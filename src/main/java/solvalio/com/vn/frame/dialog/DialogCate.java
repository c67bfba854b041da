/*
 * Shows a grid of frame categories in a full-height activity and lets the user pick one. loadData
 * attaches categoryAdapter to the grid, requests page 1 through GetCategoryTask and installs the
 * item click handler. The task reports back through onCategoryDetailReceived, which keeps only
 * normal-type categories and either fills or extends the adapter. Tapping a category opens the
 * frame picker for its id. A RESULT_OK coming back under request code 111 is handed straight on to
 * this activity's caller.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.CategoryAdapter;
import solvalio.com.vn.frame.adapter.CategoryGridAdapter;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.callback.CategoryDetailCallback;
import solvalio.com.vn.frame.fetch.GetCategoryTask;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class DialogCate extends FullHeightActivity implements CategoryDetailCallback {

    private GridView gridView;
    private CategoryAdapter categoryAdapter;
    private CategoryGridAdapter subAdapter;
    /**
     * Page sent with each request. A value of 1 makes the response replace the adapter's list, and
     * any other value appends to it.
     */
    private int page = 1;
    public int pageSize = 14;
    public boolean isLoading = false;
    private int totalPages;

    @Override
    public void onCategoryDetailReceived(ResponseGetCategory response) {
        // An error response changes nothing, so the grid keeps whatever it showed before.
        if (!response.isError()) {
            gridView.setVisibility(View.VISIBLE);
            if (page == 1) {
                List<Category> categories = response.getData();
                // Null or empty data becomes an empty list, so setCategories clears stale entries
                // instead of receiving null.
                if (categories == null || categories.size() < 1) {
                    categories = new ArrayList<>();
                }
                List<Category> cateNotSub = new ArrayList<>();
                // Only CATETYPE_NORMAL categories are kept. For example, five received categories
                // of which two have another type leave three in the grid.
                for (Category cate : categories) {
                    if (cate.getType() == ConfigType.CATETYPE_NORMAL.value) {
                        cateNotSub.add(cate);
                    }
                }

                totalPages = response.getTotal() - 1;
                categoryAdapter.setCategories(cateNotSub);
            } else {
                // For later pages an empty or missing list is skipped, so the categories already
                // shown stay as they are.
                if (response.getData() != null && response.getData().size() > 0) {
                    List<Category> categories = response.getData();
                    List<Category> cateNotSub = new ArrayList<>();
                    for (Category cate : categories) {
                        if (cate.getType() == ConfigType.CATETYPE_NORMAL.value) {
                            cateNotSub.add(cate);
                        }
                    }
                    categoryAdapter.addCategories(cateNotSub);
                }
            }
        }
    }

    @Override
    public void onCategoryDetailError() {

    }

    @Override
    public void initViews(Bundle savedInstances) {
        categoryAdapter = new CategoryAdapter(this);
        subAdapter = new CategoryGridAdapter(this);
        categoryAdapter.setSmallPadding(true);
        subAdapter.setSmallPadding(true);
        gridView = (GridView) findViewById(R.id.ex);
        findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCate.this.finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.b3;
    }

    @Override
    public void loadData() {
        if (isNetworkAvailable()) {
            // The adapter is attached before the request, so the callback fills the list the grid
            // already shows.
            gridView.setAdapter(categoryAdapter);
            requestCategories();
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // An item with id -10 re-runs loadData when online and shows the offline
                    // message otherwise. Other items open only when isSub() is 0.
                    if (categoryAdapter.getCategory(position).getId() != -10) {
                        if (categoryAdapter.getCategory(position).isSub() == 0) {
                            openFrameCaptureDialog(categoryAdapter.getCategory(position).getId());
                        }
                    } else {
                        if (isNetworkAvailable()) {
                            loadData();
                        } else {
                            showErrorDialog(getResources().getString(R.string.dx));
                        }
                    }
                }
            });
        } else {
            // When offline, neither the adapter nor the click handler is set, so the grid stays
            // empty until loadData runs again.
            showErrorDialog(getResources().getString(R.string.dx));
        }
    }

    public void requestCategories() {
        // Each call builds a fresh request from getAuthenticated() and the current page field.
        RequestGetCategory get = new RequestGetCategory(getAuthenticated());
        get.setPage(page);
        new GetCategoryTask(this, this).execute(get);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 111 is forwarded with its intent unchanged, and then this
        // dialog closes, so the pick reaches this activity's caller. Any other result leaves the
        // dialog open.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
