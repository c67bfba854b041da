/*
 * Sends the device's push token to the API and passes the reply, typed as a change-pass response,
 * to onChangePassUpdated. It runs inside BaseFrameTask, so a 401 reply triggers one device
 * re-registration and one retry. The error hook is empty.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.ChangePassUpdateCallback;
import solvalio.com.vn.frame.model.request.RequestPushToken;
import solvalio.com.vn.frame.model.response.ResponseChangePass;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class PushTokenTask extends BaseFrameTask<RequestPushToken, Void, ResponseChangePass> {
    private ChangePassUpdateCallback callback;
    private BaseActivity activity;

    public PushTokenTask(BaseActivity activity, ChangePassUpdateCallback callback) {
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
    protected void deliverResult(ResponseChangePass result) {
        deliverPass(result);
    }

    @Override
    protected ResponseChangePass executeRequest() {

        return pushToken();
    }

    @Override
    protected void onRequestError() {
    }

    protected void deliverPass(ResponseChangePass result) {
        callback.onChangePassUpdated(result);
    }

    protected ResponseChangePass pushToken() {

        // Only the first request is read. Unlike the other tasks, no authorization argument is
        // passed; only the field map goes out.
        RequestPushToken parameter = params[0];
        return FrameServiceFactory.createService().pushtoken(FrameApplication.getAppContext().getResources().getString(R.string
                .jd),
                parameter.toFieldMap());
    }

}
