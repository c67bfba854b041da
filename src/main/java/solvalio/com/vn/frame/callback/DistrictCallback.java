/*
 * Declares a completion hook and a hook that receives the DistrictResponse, beside onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.DistrictResponse;

public interface DistrictCallback extends BaseCallback {
    void onDistrictsDone();
    void onDistrictsReceived(DistrictResponse response);
}
