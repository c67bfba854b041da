/*
 * Calls the service's createAddress2 endpoint and reports to a CreateAddressUpdateCallback by
 * overriding the base task's hooks. executeRequest reads the URL from R.string.hf and sends the
 * first request's authorization and field map through FrameServiceFactory.createService().
 * deliverResult hands the response to onAddressUpdated.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.CreateAddressUpdateCallback;
import solvalio.com.vn.frame.model.request.CreateAddress2Request;
import solvalio.com.vn.frame.model.response.CreateAddressResponse;
import solvalio.com.vn.frame.net.FrameServiceFactory;

import android.content.res.Resources;

public class CreateAddress2Task extends BaseFrameTask<CreateAddress2Request, Void, CreateAddressResponse> {

    private BaseActivity context;
    private CreateAddressUpdateCallback listener;

    public CreateAddress2Task(BaseActivity context, CreateAddressUpdateCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected BaseCallback getListener() {
        return listener;
    }

    protected void deliverCreateAddress2(CreateAddressResponse result) {
        listener.onAddressUpdated(result);
    }

    @Override
    protected void deliverResult(CreateAddressResponse result) {
        deliverCreateAddress2((CreateAddressResponse)result);
    }

    @Override
    protected BaseActivity getContext() {
        return context;
    }

    @Override
    protected CreateAddressResponse executeRequest() {
        return requestCreateAddress2();
    }

    /**
     * A failed request gets onAddressUpdateDone with no response, while the success path calls
     * only onAddressUpdated. A listener must therefore end any pending state in both methods.
     */
    @Override
    protected void onRequestError() {
        listener.onAddressUpdateDone();
    }

    protected CreateAddressResponse requestCreateAddress2() {
        // Only the first request is sent.
        CreateAddress2Request data = params[0];
        // params is inherited from the base task and must hold at least one request, because an
        // empty array makes params[0] throw.
        Resources r = FrameApplication.getAppContext().getResources();
        String url = r.getString(R.string.hf);
        CreateAddressResponse response = FrameServiceFactory.createService().createAddress2(url, data.getAuthorization(), data.toFieldMap());
        return response;
    }
}
