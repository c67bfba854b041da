/*
 * Declares the hook that receives a ResponseChangePass after an update, beside onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseChangePass;

public interface ChangePassUpdateCallback extends BaseCallback {
    void onChangePassUpdated(ResponseChangePass response);
}
