/*
 * Loads districts for a BaseActivity and passes them to a DistrictCallback through the
 * BaseFrameTask hooks. executeRequest sends the first RequestGetDistrict to getDistrict with a
 * string resource, the authorization and the request's field map. deliverResult hands the response
 * to onDistrictsReceived, while onRequestError calls onDistrictsDone. The callback also serves as
 * the listener returned by getListener.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.DistrictCallback;
import solvalio.com.vn.frame.model.request.RequestGetDistrict;
import solvalio.com.vn.frame.model.response.DistrictResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class DistrictTask extends BaseFrameTask<RequestGetDistrict, Void, DistrictResponse> {

    private BaseActivity service;
    private DistrictCallback callback;

    public DistrictTask(BaseActivity service, DistrictCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    protected void deliverDistricts(DistrictResponse response) {
        callback.onDistrictsReceived(response);
    }

    @Override
    protected void deliverResult(DistrictResponse result) {
        deliverDistricts((DistrictResponse) result);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected DistrictResponse executeRequest() {
        return fetchDistricts();
    }

    @Override
    protected void onRequestError() {
        // Errors reach the callback only as onDistrictsDone, with no response or error detail
        // attached.
        callback.onDistrictsDone();
    }

    protected DistrictResponse fetchDistricts() {
        // Only the first request is used.
        RequestGetDistrict district = params[0];

        // A task run with no request fails at params[0] with ArrayIndexOutOfBoundsException. Any
        // extra requests are never sent.
        return FrameServiceFactory.createService().
        		getDistrict(FrameApplication.getAppContext().getResources().getString(R.string.hq), district.getAuthorization(), district.toFieldMap());
    }

}
