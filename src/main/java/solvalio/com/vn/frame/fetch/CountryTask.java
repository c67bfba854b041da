/*
 * Loads the country list for a BaseActivity and reports it to a CountryCallback. As a
 * BaseFrameTask it supplies the request and outcome hooks. executeRequest takes the first
 * RequestGetCountries and calls getCountries with a string resource, the authorization and the
 * field map. deliverResult forwards the response to onCountriesReceived, while onRequestError
 * calls onCountriesDone. The activity and callback are set once in the constructor.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.CountryCallback;
import solvalio.com.vn.frame.model.request.RequestGetCountries;
import solvalio.com.vn.frame.model.response.CountryResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class CountryTask extends BaseFrameTask<RequestGetCountries, Void, CountryResponse> {

    private BaseActivity service;
    private CountryCallback callback;

    public CountryTask(BaseActivity service, CountryCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    protected void deliverCountries(CountryResponse response) {
        callback.onCountriesReceived(response);
    }

    @Override
    protected void deliverResult(CountryResponse result) {
        deliverCountries((CountryResponse) result);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected CountryResponse executeRequest() {
        return fetchCountries();
    }

    @Override
    protected void onRequestError() {
        // The error path reports only through onCountriesDone, and no response object reaches the
        // callback here.
        callback.onCountriesDone();
    }

    protected CountryResponse fetchCountries() {
        // Only the first request is used.
        RequestGetCountries countries = params[0];

        // An empty params array fails with ArrayIndexOutOfBoundsException at the read above,
        // before the service is called.
        return FrameServiceFactory.createService().
        		getCountries(FrameApplication.getAppContext().getResources().getString(R.string.he), countries.getAuthorization(), countries.toFieldMap());
    }

}
