/*
 * Calls the service's GetCategory endpoint and reports to a CategoryDetailCallback by overriding
 * the base task's hooks. executeRequest reads the URL from R.string.ie and sends the first
 * request's authorization and field map through FrameServiceFactory.createService(). deliverResult
 * passes the response to onCategoryDetailReceived.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.CategoryDetailCallback;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class GetCategoryTask extends BaseFrameTask<RequestGetCategory, Void, ResponseGetCategory> {

    private BaseActivity context;
    private CategoryDetailCallback listener;

    public GetCategoryTask(BaseActivity context, CategoryDetailCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverCategory(ResponseGetCategory result) {
        listener.onCategoryDetailReceived(result);
    }

    @Override
    protected void deliverResult(ResponseGetCategory result) {
        deliverCategory((ResponseGetCategory)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected ResponseGetCategory executeRequest() {
        return requestCategory();
    }

    /**
     * A failed request calls onCategoryDetailError, which carries no response or error detail.
     */
    @Override
    protected void onRequestError() {
        listener.onCategoryDetailError();
    }

    protected ResponseGetCategory requestCategory() {
        // Only the first request is sent.
        RequestGetCategory data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.ie);
        ResponseGetCategory response = FrameServiceFactory.createService().GetCategory(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
