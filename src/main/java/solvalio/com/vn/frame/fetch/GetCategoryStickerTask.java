/*
 * Calls the service's GetCategorySticker endpoint and reports to a CategoryListCallback by
 * overriding the base task's hooks. It uses the same request and response types as
 * GetCategoryTask, but with its own URL resource R.string.jq and its own service method.
 * deliverResult passes the response to onCategoryReceived.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.CategoryListCallback;
import solvalio.com.vn.frame.model.request.RequestGetCategory;
import solvalio.com.vn.frame.model.response.ResponseGetCategory;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class GetCategoryStickerTask extends BaseFrameTask<RequestGetCategory, Void, ResponseGetCategory> {

    private BaseActivity context;
    private CategoryListCallback listener;

    public GetCategoryStickerTask(BaseActivity context, CategoryListCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverCategorySticker(ResponseGetCategory result) {
        listener.onCategoryReceived(result);
    }

    @Override
    protected void deliverResult(ResponseGetCategory result) {
        deliverCategorySticker((ResponseGetCategory)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected ResponseGetCategory executeRequest() {
        return requestCategorySticker();
    }

    /**
     * A failed request is reported as onCategoryEmpty with no response, so the listener handles it
     * the same way as an empty result.
     */
    @Override
    protected void onRequestError() {
        listener.onCategoryEmpty();
    }

    protected ResponseGetCategory requestCategorySticker() {
        // Only the first request is sent.
        RequestGetCategory data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.jq);
        ResponseGetCategory response = FrameServiceFactory.createService().GetCategorySticker(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
