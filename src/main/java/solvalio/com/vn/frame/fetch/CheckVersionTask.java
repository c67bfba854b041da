/*
 * Calls the service's checkVersion endpoint and reports to a CheckVersionCallback by overriding
 * the base task's hooks. executeRequest reads the endpoint URL from R.string.ha and sends the
 * first request's authorization and field map through FrameServiceFactory.createService().
 * deliverResult passes the response to onVersionChecked.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.CheckVersionCallback;
import solvalio.com.vn.frame.model.request.RequestCheckVerSion;
import solvalio.com.vn.frame.model.response.ResponseCheckVersion;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class CheckVersionTask extends BaseFrameTask<RequestCheckVerSion, Void, ResponseCheckVersion> {

    private BaseActivity context;
    private CheckVersionCallback listener;

    public CheckVersionTask(BaseActivity context, CheckVersionCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverCheckVersion(ResponseCheckVersion result) {
        listener.onVersionChecked(result);
    }

    @Override
    protected void deliverResult(ResponseCheckVersion result) {
        deliverCheckVersion((ResponseCheckVersion)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected ResponseCheckVersion executeRequest() {
        return requestCheckVersion();
    }

    /**
     * Left empty, so a failed request never calls the listener, and a caller waiting on
     * onVersionChecked gets nothing back.
     */
    @Override
    protected void onRequestError() {

    }

    protected ResponseCheckVersion requestCheckVersion() {
        // Only the first request is used.
        RequestCheckVerSion data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.ha);
        ResponseCheckVersion response = FrameServiceFactory.createService().checkVersion(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
