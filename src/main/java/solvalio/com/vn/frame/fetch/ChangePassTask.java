/*
 * Calls the service's changePass endpoint and reports to a ChangePassCallback by overriding the
 * base task's hooks. executeRequest reads the endpoint URL from the string resource R.string.h9
 * and sends the first request's authorization and field map through
 * FrameServiceFactory.createService(). deliverResult passes the response to onChangePassReceived.
 * onRequestError calls that same method with null, so the listener must treat a null response as
 * failure.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.ChangePassCallback;
import solvalio.com.vn.frame.model.request.RequestChangePass;
import solvalio.com.vn.frame.model.response.ResponseChangePass;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class ChangePassTask extends BaseFrameTask<RequestChangePass, Void, ResponseChangePass> {

    private BaseActivity context;
    private ChangePassCallback listener;

    public ChangePassTask(BaseActivity context, ChangePassCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverChangePass(ResponseChangePass result) {
        listener.onChangePassReceived(result);
    }

    @Override
    protected void deliverResult(ResponseChangePass result) {
        deliverChangePass((ResponseChangePass)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected ResponseChangePass executeRequest() {
        return requestChangePass();
    }

    @Override
    protected void onRequestError() {
        deliverChangePass(null);
    }

    protected ResponseChangePass requestChangePass() {
        // Only the first request is sent.
        RequestChangePass data = params[0];
        // params is inherited from the base task and must hold at least one request here, because
        // an empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.h9);
        ResponseChangePass response = FrameServiceFactory.createService().changePass(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
