/*
 * Fetches a customer's address list from the frame service for a BaseActivity and reports it to an
 * AddressCallback. It fills in the BaseFrameTask hooks. executeRequest reads the first queued
 * AddressCustomerRequest and calls getAddress with a string resource, the request's authorization
 * and its field map. deliverResult passes the response to onAddressReceived, and onRequestError
 * calls onAddressEmpty. The activity and callback are fixed in the constructor and returned
 * unchanged by getContext and getListener.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.AddressCallback;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.model.request.AddressCustomerRequest;
import solvalio.com.vn.frame.model.response.AddressResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class AddressTask extends BaseFrameTask<AddressCustomerRequest, Void, AddressResponse> {

    private BaseActivity service;
    private AddressCallback callback;

    public AddressTask(BaseActivity service, AddressCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        // The same callback object receives both onAddressReceived and onAddressEmpty, so one
        // listener covers success and failure.
        return callback;
    }

    protected void deliverAddress(AddressResponse response) {
        callback.onAddressReceived(response);
    }

    @Override
    protected void deliverResult(AddressResponse result) {
        deliverAddress((AddressResponse) result);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected AddressResponse executeRequest() {
        return fetchAddress();
    }

    @Override
    protected void onRequestError() {
        callback.onAddressEmpty();
    }

    protected AddressResponse fetchAddress() {
        // Only the first request is used.
        AddressCustomerRequest addressCustomer = params[0];

        // FrameServiceFactory.createService is called on every fetch. A task started with no
        // request fails at the params[0] read above with ArrayIndexOutOfBoundsException.
        return FrameServiceFactory.createService().getAddress(FrameApplication.getAppContext().getResources().getString(R.string.im), addressCustomer.getAuthorization(), addressCustomer.toFieldMap());
    }

}
