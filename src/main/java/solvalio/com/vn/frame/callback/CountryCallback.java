/*
 * Declares a completion hook and a hook that receives the CountryResponse, beside onFailure.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.CountryResponse;

public interface CountryCallback extends BaseCallback {
    void onCountriesDone();
    void onCountriesReceived(CountryResponse response);
}
