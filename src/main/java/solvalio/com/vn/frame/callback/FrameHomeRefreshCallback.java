/*
 * Declares refresh-specific completion and ResponseGetFrameHome delivery hooks, beside the
 * inherited onFailure from BaseCallback.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

public interface FrameHomeRefreshCallback extends BaseCallback {
    void onFrameHomeRefreshDone();
    void onFrameHomeRefreshed(ResponseGetFrameHome response);
}
