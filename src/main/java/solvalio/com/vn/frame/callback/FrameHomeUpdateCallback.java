/*
 * Declares update-specific completion and ResponseGetFrameHome delivery hooks, beside the
 * inherited onFailure from BaseCallback.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

public interface FrameHomeUpdateCallback extends BaseCallback {
    void onFrameHomeUpdateDone();
    void onFrameHomeUpdated(ResponseGetFrameHome response);
}
