/*
 * Declares a completion hook and a hook that receives a ResponseMask, beside onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseMask;

public interface MaskCallback extends BaseCallback {
    void onMaskDone();
    void onMaskReceived(ResponseMask response);
}
