/*
 * Declares the hook that receives a ResponseAccount after an account update, beside the inherited
 * onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseAccount;

public interface AccountUpdateCallback extends BaseCallback {
    void onAccountUpdated(ResponseAccount response);
}
