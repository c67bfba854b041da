/*
 * Fetches the frame home data for a BaseActivity and reports it to a FrameHomeCallback by filling
 * in the BaseFrameTask hooks. executeRequest sends the first RequestGetFrameHome to GetFrameHome
 * with a string looked up by resource id, the authorization and the field map. deliverResult
 * forwards the response to onFrameHomeReceived, while onRequestError calls onFrameHomeDone.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.FrameHomeCallback;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class FrameHomeTask2 extends BaseFrameTask<RequestGetFrameHome, Void, ResponseGetFrameHome> {

    private BaseActivity service;
    private FrameHomeCallback callback;

    public FrameHomeTask2(BaseActivity service, FrameHomeCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    protected void deliverFrameHome(ResponseGetFrameHome response) {
        callback.onFrameHomeReceived(response);
    }

    @Override
    protected void deliverResult(ResponseGetFrameHome result) {
        deliverFrameHome((ResponseGetFrameHome) result);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected ResponseGetFrameHome executeRequest() {
        return fetchFrameHome();
    }

    @Override
    protected void onRequestError() {
        // The error path gives the callback no response, only the onFrameHomeDone notice.
        callback.onFrameHomeDone();
    }

    protected ResponseGetFrameHome fetchFrameHome() {
        // Only the first request is used.
        RequestGetFrameHome getFrameHome = params[0];

        // The string is looked up by a literal resource id, not an R.string constant, so it must
        // match the generated resource table. An empty params array throws
        // ArrayIndexOutOfBoundsException above.
        return FrameServiceFactory.createService().GetFrameHome(FrameApplication.getAppContext().getResources().getString(2131231065), getFrameHome.getAuthorization(), getFrameHome.toFieldMap());
    }

}
