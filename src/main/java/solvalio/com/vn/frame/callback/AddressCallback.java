/*
 * Listener that receives an AddressResponse, or an onAddressEmpty call in its place.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.AddressResponse;

public interface AddressCallback extends BaseCallback {

    void onAddressReceived(AddressResponse addressResponse);

    void onAddressEmpty();
}
