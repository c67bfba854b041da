/*
 * Loads the city list for a BaseActivity and hands it to a CityCallback through the BaseFrameTask
 * hooks. executeRequest sends the first RequestGetCities to getCities with a string resource, the
 * request's authorization and its field map. deliverResult forwards the response to
 * onCityReceived, and onRequestError calls onCityError. The callback is also the generic
 * BaseCallback that getListener returns.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.CityCallback;
import solvalio.com.vn.frame.model.request.RequestGetCities;
import solvalio.com.vn.frame.model.response.CityResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class CityTask extends BaseFrameTask<RequestGetCities, Void, CityResponse> {

    private BaseActivity service;
    private CityCallback callback;

    public CityTask(BaseActivity service, CityCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        // The same CityCallback is returned here and is used for both the received and the error
        // paths.
        return callback;
    }

    protected void deliverCities(CityResponse response) {
        callback.onCityReceived(response);
    }

    @Override
    protected void deliverResult(CityResponse result) {
        deliverCities((CityResponse) result);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected CityResponse executeRequest() {
        return fetchCities();
    }

    @Override
    protected void onRequestError() {
        callback.onCityError();
    }

    protected CityResponse fetchCities() {
        // Only the first request is used.
        RequestGetCities cities = params[0];

        // Starting the task with an empty request array makes the params[0] read fail with
        // ArrayIndexOutOfBoundsException before any network call.
        return FrameServiceFactory.createService().
                getCities(FrameApplication.getAppContext().getResources().getString(R.string.hb), cities.getAuthorization(), cities.toFieldMap());
    }

}
