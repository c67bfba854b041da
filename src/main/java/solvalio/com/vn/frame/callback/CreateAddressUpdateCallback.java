/*
 * Declares a completion hook and a hook that receives the CreateAddressResponse of an update,
 * beside onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.CreateAddressResponse;

public interface CreateAddressUpdateCallback extends BaseCallback {
    void onAddressUpdateDone();
    void onAddressUpdated(CreateAddressResponse response);
}
