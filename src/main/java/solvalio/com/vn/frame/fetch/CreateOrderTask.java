/*
 * Calls the service's createOrder endpoint and reports to a CreateOrderCallback by overriding the
 * base task's hooks. executeRequest reads the URL from R.string.hg and sends the first request's
 * authorization and field map through FrameServiceFactory.createService(). deliverResult hands the
 * response to onOrderCreated.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.CreateOrderCallback;
import solvalio.com.vn.frame.model.request.CreateOrderRequest;
import solvalio.com.vn.frame.model.response.CreateOrderResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class CreateOrderTask extends BaseFrameTask<CreateOrderRequest, Void, CreateOrderResponse> {

    private BaseActivity context;
    private CreateOrderCallback listener;

    public CreateOrderTask(BaseActivity context, CreateOrderCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverCreateOrder(CreateOrderResponse result) {
        listener.onOrderCreated(result);
    }

    @Override
    protected void deliverResult(CreateOrderResponse result) {
        deliverCreateOrder((CreateOrderResponse)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected CreateOrderResponse executeRequest() {
        return requestCreateOrder();
    }

    /**
     * A failed request gets onOrderCreateDone with no response, while success calls only
     * onOrderCreated. A listener must therefore clear any pending state in both methods.
     */
    @Override
    protected void onRequestError() {
        listener.onOrderCreateDone();
    }

    protected CreateOrderResponse requestCreateOrder() {
        // Only the first request is sent.
        CreateOrderRequest data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.hg);
        CreateOrderResponse response = FrameServiceFactory.createService().createOrder(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
