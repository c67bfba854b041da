/*
 * Listener for one category result: a ResponseGetCategory arrives, or onCategoryDetailError is
 * called with no data.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseGetCategory;

public interface CategoryDetailCallback extends BaseCallback {

    void onCategoryDetailReceived(ResponseGetCategory responseCategory);

    void onCategoryDetailError();
}
