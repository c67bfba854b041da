/*
 * Declares a completion hook and a hook that receives a ResponseFrameSelfie, beside the inherited
 * onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseFrameSelfie;

public interface SelfieCallback extends BaseCallback {
    void onSelfieDone();
    void onSelfieReceived(ResponseFrameSelfie response);
}
