/*
 * Calls the service's createAddress endpoint and reports to a CreateAddressCallback by overriding
 * the base task's hooks. executeRequest reads the URL from R.string.hi and sends the first
 * request's authorization and field map through FrameServiceFactory.createService(). deliverResult
 * hands the response to onAddressCreated.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.CreateAddressCallback;
import solvalio.com.vn.frame.model.request.RequestCreateAddress;
import solvalio.com.vn.frame.model.response.CreateAddressResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class CreateAddressTask extends BaseFrameTask<RequestCreateAddress, Void, CreateAddressResponse> {

    private BaseActivity context;
    private CreateAddressCallback listener;

    public CreateAddressTask(BaseActivity context, CreateAddressCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverCreateAddress(CreateAddressResponse result) {
        listener.onAddressCreated(result);
    }

    @Override
    protected void deliverResult(CreateAddressResponse result) {
        deliverCreateAddress((CreateAddressResponse)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected CreateAddressResponse executeRequest() {
        return requestCreateAddress();
    }

    /**
     * A failed request gets onAddressCreateDone with no response, while success calls only
     * onAddressCreated. A listener must therefore end any pending state in both methods.
     */
    @Override
    protected void onRequestError() {
        listener.onAddressCreateDone();
    }

    protected CreateAddressResponse requestCreateAddress() {
        // Only the first request is sent.
        RequestCreateAddress data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.hi);
        CreateAddressResponse response = FrameServiceFactory.createService().createAddress(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
