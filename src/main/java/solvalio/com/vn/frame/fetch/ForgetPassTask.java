/*
 * Calls the service's forgetPass endpoint and reports to the same ChangePassCallback and
 * ResponseChangePass types that ChangePassTask uses, by overriding the base task's hooks.
 * executeRequest reads the URL from R.string.ic and sends the first request's authorization and
 * field map. deliverResult passes the response to onChangePassReceived.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.ChangePassCallback;
import solvalio.com.vn.frame.model.request.RequestForgetPass;
import solvalio.com.vn.frame.model.response.ResponseChangePass;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class ForgetPassTask extends BaseFrameTask<RequestForgetPass, Void, ResponseChangePass> {

    private BaseActivity context;
    private ChangePassCallback listener;

    public ForgetPassTask(BaseActivity context, ChangePassCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverForgetPass(ResponseChangePass result) {
        listener.onChangePassReceived(result);
    }

    @Override
    protected void deliverResult(ResponseChangePass result) {
        deliverForgetPass((ResponseChangePass)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected ResponseChangePass executeRequest() {
        return requestForgetPass();
    }

    /**
     * Left empty, so unlike ChangePassTask, a failed request does not call onChangePassReceived
     * with null and the listener hears nothing.
     */
    @Override
    protected void onRequestError() {

    }

    protected ResponseChangePass requestForgetPass() {
        // Only the first request is sent.
        RequestForgetPass data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.ic);
        ResponseChangePass response = FrameServiceFactory.createService().forgetPass(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
