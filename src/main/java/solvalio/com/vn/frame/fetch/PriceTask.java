/*
 * Fetches a price for a BaseActivity and passes it to a PriceCallback through the BaseFrameTask
 * hooks. executeRequest sends the first GetPriceRequest to getPrice with a string resource, the
 * authorization and the field map. deliverResult forwards the response to onPriceReceived.
 * onRequestError does nothing, so a caller hears back only when a result is delivered.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.PriceCallback;
import solvalio.com.vn.frame.model.PriceResponse;
import solvalio.com.vn.frame.model.request.GetPriceRequest;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class PriceTask extends BaseFrameTask<GetPriceRequest, Void, PriceResponse> {

    private BaseActivity service;
    private PriceCallback callback;

    public PriceTask(BaseActivity service, PriceCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        // The callback only has onPriceReceived invoked on it here, and nothing reports a failure.
        return callback;
    }

    protected void deliverPrice(PriceResponse response) {
        callback.onPriceReceived(response);
    }

    @Override
    protected void deliverResult(PriceResponse result) {
        deliverPrice((PriceResponse) result);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected PriceResponse executeRequest() {
        return fetchPrice();
    }

    @Override
    protected void onRequestError() {
        // Price requests report no error to the callback.
    }

    protected PriceResponse fetchPrice() {
        // Only the first request is used.
        GetPriceRequest priceRequest = params[0];

        // A task run with an empty params array fails at the read above with
        // ArrayIndexOutOfBoundsException.
        return FrameServiceFactory.createService().getPrice(FrameApplication.getAppContext().getResources().getString(R.string.h7), priceRequest.getAuthorization(), priceRequest.toFieldMap());
    }

}
