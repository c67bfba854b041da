/*
 * Makes the same print-type call as ProductTypeTask but hands the reply to a
 * ProductTypeUpdateCallback's onProductTypeUpdated. The two tasks differ only in that callback.
 * BaseFrameTask adds one re-registration and retry after a 401, and the error hook here does
 * nothing.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.ProductTypeUpdateCallback;
import solvalio.com.vn.frame.model.request.RequestGetPrintType;
import solvalio.com.vn.frame.model.response.ResponseProductType;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class ProductTypeUpdateTask extends BaseFrameTask<RequestGetPrintType, Void, ResponseProductType> {
    private ProductTypeUpdateCallback callback;
    private BaseActivity activity;

    public ProductTypeUpdateTask(BaseActivity activity, ProductTypeUpdateCallback callback) {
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
    protected void deliverResult(ResponseProductType result) {
        deliverType(result);
    }

    @Override
    protected ResponseProductType executeRequest() {

        return fetchPrintType();
    }

    @Override
    protected void onRequestError() {

    }

    protected void deliverType(ResponseProductType result) {
        callback.onProductTypeUpdated(result);
    }

    protected ResponseProductType fetchPrintType() {

        // Only the first request is read. Its authorization is fetched at call time, so a token
        // put there by the 401 refresh is sent on the retry.
        RequestGetPrintType parameter = params[0];
        return FrameServiceFactory.createService().getPrintType(FrameApplication.getAppContext().getResources().getString(R.string.ir),
                parameter.getAuthorization(), parameter.toFieldMap());
    }

}
