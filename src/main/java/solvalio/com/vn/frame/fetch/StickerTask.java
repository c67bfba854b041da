/*
 * Fetches stickers with the request's authorization and fields. The reply comes back as the same
 * type as the home frame list and goes to onFrameHomeUpdated. Under BaseFrameTask a 401 triggers
 * one re-registration and one retry. On error the callback is told the update ended.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.FrameHomeUpdateCallback;
import solvalio.com.vn.frame.model.request.RequestGetSticker;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class StickerTask extends BaseFrameTask<RequestGetSticker, Void, ResponseGetFrameHome> {
    private FrameHomeUpdateCallback callback;
    private BaseActivity activity;

    public StickerTask(BaseActivity activity, FrameHomeUpdateCallback callback) {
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
    protected void deliverResult(ResponseGetFrameHome responseGetFrameHome) {
        deliverHome(responseGetFrameHome);
    }

    @Override
    protected ResponseGetFrameHome executeRequest() {

        return fetchSticker();
    }

    @Override
    protected void onRequestError() {
        // Signals only that the update ended, with no reply attached.
        callback.onFrameHomeUpdateDone();
    }

    protected void deliverHome(ResponseGetFrameHome result) {
        callback.onFrameHomeUpdated(result);
    }

    protected ResponseGetFrameHome fetchSticker() {

        // Only the first request is used. Authorization is read per call, so a token refreshed
        // onto this request is sent by the retry.
        RequestGetSticker parameter = params[0];
        return FrameServiceFactory.createService().GetSticker(FrameApplication.getAppContext().getResources().getString(R.string.jr),
                parameter.getAuthorization(), parameter.toFieldMap());


    }

}
