/*
 * Fetches wards with the request's authorization and fields and passes the reply to
 * onWardsReceived. It runs inside BaseFrameTask, which re-registers the device and retries once
 * after a 401 reply. On error the callback is told the load ended, through onWardsDone.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.WardCallback;
import solvalio.com.vn.frame.model.request.RequestGetWard;
import solvalio.com.vn.frame.model.response.WardResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class WardTask extends BaseFrameTask<RequestGetWard, Void, WardResponse> {
    private WardCallback callback;
    private BaseActivity activity;

    public WardTask(BaseActivity activity, WardCallback callback) {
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
    protected void deliverResult(WardResponse result) {
        deliverWard(result);
    }

    @Override
    protected WardResponse executeRequest() {

        return fetchWard();
    }

    @Override
    protected void onRequestError() {
        // Tells the callback the load has ended, without a reply.
        callback.onWardsDone();

    }

    protected void deliverWard(WardResponse result) {
        callback.onWardsReceived(result);
    }

    protected WardResponse fetchWard() {

        // Only the first request is read. Authorization is fetched per call, so a token the 401
        // refresh set on this request is sent on the retry.
        RequestGetWard parameter = params[0];
        return FrameServiceFactory.createService().getWard(FrameApplication.getAppContext().getResources().getString(R.string.jy),
                parameter.getAuthorization(), parameter.toFieldMap());
    }

}
