/*
 * Listener that receives a ResponseGetCategory for a list, or onCategoryEmpty in its place.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseGetCategory;

public interface CategoryListCallback extends BaseCallback{
    void onCategoryReceived(ResponseGetCategory responseCategoryList);

    void onCategoryEmpty();
}
