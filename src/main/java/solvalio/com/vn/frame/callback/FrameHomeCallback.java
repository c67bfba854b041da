/*
 * Declares a completion hook and a hook that receives a ResponseGetFrameHome, beside the inherited
 * onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

public interface FrameHomeCallback extends BaseCallback {
    void onFrameHomeDone();
    void onFrameHomeReceived(ResponseGetFrameHome response);
}
