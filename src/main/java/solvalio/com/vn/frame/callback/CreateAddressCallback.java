/*
 * Declares a completion hook and a hook that receives the CreateAddressResponse of a creation,
 * beside onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.CreateAddressResponse;

public interface CreateAddressCallback extends BaseCallback {
    void onAddressCreateDone();
    void onAddressCreated(CreateAddressResponse response);
}
