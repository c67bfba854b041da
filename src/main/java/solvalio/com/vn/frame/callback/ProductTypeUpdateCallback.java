/*
 * Declares the hook that receives a ResponseProductType after an update, beside the inherited
 * onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseProductType;

public interface ProductTypeUpdateCallback extends BaseCallback {
    void onProductTypeUpdated(ResponseProductType response);
}
