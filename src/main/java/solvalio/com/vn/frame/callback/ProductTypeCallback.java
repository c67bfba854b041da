/*
 * Declares the hook that receives a ResponseProductType, beside the inherited onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseProductType;

public interface ProductTypeCallback extends BaseCallback {
    void onProductTypesReceived(ResponseProductType response);
}
