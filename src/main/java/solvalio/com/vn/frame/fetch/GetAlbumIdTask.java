/*
 * Calls the service's getAlbumId endpoint and reports to an AlbumIdCallback by overriding the base
 * task's hooks. executeRequest reads the URL from R.string.hh and sends the first request's
 * authorization and field map through FrameServiceFactory.createService(). deliverResult passes
 * the response to onAlbumIdReceived.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.AlbumIdCallback;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.model.request.RequestGetAlbumId;
import solvalio.com.vn.frame.model.response.ResponseAlbumId;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class GetAlbumIdTask extends BaseFrameTask<RequestGetAlbumId, Void, ResponseAlbumId> {

    private BaseActivity context;
    private AlbumIdCallback listener;

    public GetAlbumIdTask(BaseActivity context, AlbumIdCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverAlbumId(ResponseAlbumId result) {
        listener.onAlbumIdReceived(result);
    }

    @Override
    protected void deliverResult(ResponseAlbumId result) {
        deliverAlbumId((ResponseAlbumId)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected ResponseAlbumId executeRequest() {
        return requestAlbumId();
    }

    /**
     * Left empty, so a failed request never calls the listener and onAlbumIdReceived is not called
     * at all.
     */
    @Override
    protected void onRequestError() {

    }

    protected ResponseAlbumId requestAlbumId() {
        // Only the first request is sent.
        RequestGetAlbumId data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.hh);
        ResponseAlbumId response = FrameServiceFactory.createService().getAlbumId(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
