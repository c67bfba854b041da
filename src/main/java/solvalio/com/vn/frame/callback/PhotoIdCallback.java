/*
 * Declares a completion hook and a hook that receives a ResponsePhotoId, beside the inherited
 * onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponsePhotoId;

public interface PhotoIdCallback extends BaseCallback {
    void onPhotoIdDone();
    void onPhotoIdReceived(ResponsePhotoId response);
}
