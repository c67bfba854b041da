/*
 * Declares the hook that receives a PriceResponse, beside the inherited onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.PriceResponse;

public interface PriceCallback extends BaseCallback {
    void onPriceReceived(PriceResponse response);
}
