/*
 * Declares a completion hook and a hook that receives the WardResponse.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.WardResponse;

public interface WardCallback extends BaseCallback {
    void onWardsDone();
    void onWardsReceived(WardResponse response);
}
