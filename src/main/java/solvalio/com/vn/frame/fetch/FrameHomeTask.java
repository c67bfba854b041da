/*
 * Loads the home frame list with the request's authorization and fields and passes the reply to a
 * FrameHomeListCallback. It runs inside BaseFrameTask, which re-registers the device and retries
 * once after a 401. The error hook tells the callback that loading ended, without a reply.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.FrameHomeListCallback;
import solvalio.com.vn.frame.model.request.RequestGetFrameHome;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class FrameHomeTask extends BaseFrameTask<RequestGetFrameHome, Void, ResponseGetFrameHome> {
    private FrameHomeListCallback callback;
    private BaseActivity activity;

    public FrameHomeTask(BaseActivity activity, FrameHomeListCallback callback) {
        this.activity = activity;
        this.callback = callback;

    }

    @Override
    protected BaseActivity getContext() {
        return activity;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    @Override
    protected void deliverResult(ResponseGetFrameHome result) {
        deliverHome(result);
    }

    @Override
    protected ResponseGetFrameHome executeRequest() {

        return fetchNewFrame();
    }

    @Override
    protected void onRequestError() {
        // Tells the callback the load has ended without handing it a reply.
        callback.onFrameHomeListDone();
    }

    protected void deliverHome(ResponseGetFrameHome result) {
        callback.onFrameHomeListReceived(result);
    }

    protected ResponseGetFrameHome fetchNewFrame() {

        // Only the first request is used. getAuthorization is read on each call, so if the 401
        // refresh updated this request, the retry sends the new token.
        RequestGetFrameHome parameter = params[0];
        return FrameServiceFactory.createService().getNewFrame(FrameApplication.getAppContext().getResources().getString(R.string.ix),
                parameter.getAuthorization(), parameter.toFieldMap());


    }

}
