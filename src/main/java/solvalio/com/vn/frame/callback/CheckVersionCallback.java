/*
 * Declares the hook that receives a ResponseCheckVersion, beside the inherited onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseCheckVersion;

public interface CheckVersionCallback extends BaseCallback {
    void onVersionChecked(ResponseCheckVersion response);
}
