/*
 * Declares a completion hook and a hook that receives an OrderResponse, beside onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.OrderResponse;

public interface OrderCallback extends BaseCallback {
    void onOrderDone();
    void onOrderReceived(OrderResponse response);
}
