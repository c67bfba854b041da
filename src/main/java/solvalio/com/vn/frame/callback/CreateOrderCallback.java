/*
 * Declares a completion hook and a hook that receives a CreateOrderResponse, beside onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.CreateOrderResponse;

public interface CreateOrderCallback extends BaseCallback {
    void onOrderCreateDone();
    void onOrderCreated(CreateOrderResponse response);
}
