/*
 * Listener that receives a CityResponse, or an onCityError call carrying no details.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.CityResponse;

public interface CityCallback extends BaseCallback {

    void onCityReceived(CityResponse cityResponse);

    void onCityError();
}
