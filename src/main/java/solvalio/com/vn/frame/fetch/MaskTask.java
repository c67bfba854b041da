/*
 * Loads mask data for a BaseActivity and delivers it to a MaskCallback via the BaseFrameTask
 * hooks. executeRequest sends the first RequestGetMask to getMask with a string resource, the
 * authorization and the field map. deliverResult forwards the response to onMaskReceived, and
 * onRequestError calls onMaskDone. The activity and callback are fixed at construction.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.MaskCallback;
import solvalio.com.vn.frame.model.request.RequestGetMask;
import solvalio.com.vn.frame.model.response.ResponseMask;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class MaskTask extends BaseFrameTask<RequestGetMask, Void, ResponseMask> {

    private BaseActivity service;
    private MaskCallback callback;

    public MaskTask(BaseActivity service, MaskCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    @Override
    protected void deliverResult(ResponseMask result) {
    	deliverMask((ResponseMask) result);
    }
    
    protected void deliverMask(ResponseMask response) {
    	callback.onMaskReceived(response);
    }
    
    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected ResponseMask executeRequest() {
        return fetchMask();
    }

    @Override
    protected void onRequestError() {
        // Failure is reported only as onMaskDone, with no response or error detail passed on.
        callback.onMaskDone();
    }

    protected ResponseMask fetchMask() {
    	// Only the first request is used.
    	RequestGetMask mask = params[0];

        // Calling the task with an empty request array fails at params[0] with
        // ArrayIndexOutOfBoundsException before the service call.
        return FrameServiceFactory.createService().getMask(FrameApplication.getAppContext().getResources().getString(R.string.j1), mask.getAuthorization(), mask.toFieldMap());
    }

}
