/*
 * Calls the service's GetBanner endpoint and reports to a BannerCallback by overriding the base
 * task's hooks. executeRequest reads the URL from R.string.gz and sends the first request's
 * authorization and field map through FrameServiceFactory.createService(). deliverResult passes
 * the response to onBannerReceived.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BannerCallback;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.model.request.RequestGetBanner;
import solvalio.com.vn.frame.model.response.ResponseGetBanner;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class GetBannerTask extends BaseFrameTask<RequestGetBanner, Void, ResponseGetBanner> {

    private BaseActivity context;
    private BannerCallback listener;

    public GetBannerTask(BaseActivity context, BannerCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverBanner(ResponseGetBanner result) {
        listener.onBannerReceived(result);
    }

    @Override
    protected void deliverResult(ResponseGetBanner result) {
        deliverBanner((ResponseGetBanner)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected ResponseGetBanner executeRequest() {
        return requestBanner();
    }

    /**
     * A failed request calls onBannerError, which carries no response or error detail, so the
     * listener only learns that the request failed.
     */
    @Override
    protected void onRequestError() {
        listener.onBannerError();
    }

    protected ResponseGetBanner requestBanner() {
        // Only the first request is sent.
        RequestGetBanner data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.gz);
        ResponseGetBanner response = FrameServiceFactory.createService().GetBanner(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
