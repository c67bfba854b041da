/*
 * Sends a sticker-and-text request and passes the reply to a SelfieCallback's onSelfieReceived.
 * Unlike the other tasks, it hands the request object itself to the service rather than a field
 * map. BaseFrameTask adds one re-registration and retry after a 401. On error the callback hears
 * onSelfieDone.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.SelfieCallback;
import solvalio.com.vn.frame.model.request.RequestStickerAndText;
import solvalio.com.vn.frame.model.response.ResponseFrameSelfie;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class StickerTextTask extends BaseFrameTask<RequestStickerAndText, Void, ResponseFrameSelfie> {
    private SelfieCallback callback;
    private BaseActivity activity;

    public StickerTextTask(BaseActivity activity, SelfieCallback callback) {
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
    protected void deliverResult(ResponseFrameSelfie result) {
        deliverSelfie(result);
    }

    @Override
    protected ResponseFrameSelfie executeRequest() {

        return fetchStickerAndText();
    }

    @Override
    protected void onRequestError() {
        // Signals only that the request ended, with no reply.
        callback.onSelfieDone();
    }

    protected void deliverSelfie(ResponseFrameSelfie result) {
        callback.onSelfieReceived(result);
    }

    protected ResponseFrameSelfie fetchStickerAndText() {

        // Only the first request is read, and it goes to the service whole, with its authorization
        // passed separately. That authorization is read at call time, so the retry picks up a
        // refreshed token.
        RequestStickerAndText parameter = params[0];
        return FrameServiceFactory.createService().getStickerAndText(FrameApplication.getAppContext().getResources().getString
                        (R.string.jl), parameter.getAuthorization(),
                parameter);


    }

}
