/*
 * Fetches orders for a BaseActivity and reports them to an OrderCallback through the BaseFrameTask
 * hooks. executeRequest sends the first OrderRequest to getOrders with a string resource, the
 * authorization and the request's field map. deliverResult forwards the response to
 * onOrderReceived, and onRequestError calls onOrderDone. The callback doubles as the listener that
 * getListener returns.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.OrderCallback;
import solvalio.com.vn.frame.model.request.OrderRequest;
import solvalio.com.vn.frame.model.response.OrderResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class OrderTask extends BaseFrameTask<OrderRequest, Void, OrderResponse> {

    private BaseActivity service;
    private OrderCallback callback;

    public OrderTask(BaseActivity service, OrderCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    @Override
    protected void deliverResult(OrderResponse response) {
    	deliverOrders((OrderResponse) response);
    }
    
    protected void deliverOrders(OrderResponse response) {
    	callback.onOrderReceived(response);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected OrderResponse executeRequest() {
        return fetchOrders();
    }

    @Override
    protected void onRequestError() {
    	// The error path only signals onOrderDone, and no response object is passed.
    	callback.onOrderDone();
    }

    protected OrderResponse fetchOrders() {
    	// Only the first request is used.
    	OrderRequest request = params[0];

        // An OrderRequest must be supplied, because an empty params array makes the read above
        // throw ArrayIndexOutOfBoundsException.
        return FrameServiceFactory.createService().getOrders(FrameApplication.getAppContext().getResources().getString(R.string.j4), request.getAuthorization(), request.toFieldMap());
    }

}
