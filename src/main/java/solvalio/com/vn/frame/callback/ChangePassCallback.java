/*
 * Declares the hook that receives a ResponseChangePass, beside the inherited onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseChangePass;

public interface ChangePassCallback extends BaseCallback {
    void onChangePassReceived(ResponseChangePass response);
}
