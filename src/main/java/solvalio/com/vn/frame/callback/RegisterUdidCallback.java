/*
 * Declares the hook that receives a ResponseRegisterUDIDs, beside the inherited onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseRegisterUDIDs;

public interface RegisterUdidCallback extends BaseCallback {
    void onUdidsRegistered(ResponseRegisterUDIDs response);
}
