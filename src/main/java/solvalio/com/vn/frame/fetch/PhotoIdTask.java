/*
 * Requests a photo id for a BaseActivity and reports it to a PhotoIdCallback by filling in the
 * BaseFrameTask hooks. executeRequest sends the first RequestGetPhotoId to getPhotoId with a
 * string resource and the authorization. deliverResult forwards the response to onPhotoIdReceived,
 * while onRequestError calls onPhotoIdDone.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.PhotoIdCallback;
import solvalio.com.vn.frame.model.request.RequestGetPhotoId;
import solvalio.com.vn.frame.model.response.ResponsePhotoId;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class PhotoIdTask extends BaseFrameTask<RequestGetPhotoId, Void, ResponsePhotoId> {

    private BaseActivity service;
    private PhotoIdCallback callback;

    public PhotoIdTask(BaseActivity service, PhotoIdCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    protected void deliverPhotoId(ResponsePhotoId response) {
        callback.onPhotoIdReceived(response);
    }

    @Override
    protected void deliverResult(ResponsePhotoId result) {
        deliverPhotoId((ResponsePhotoId) result);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected ResponsePhotoId executeRequest() {
        return fetchPhotoId();
    }

    @Override
    protected void onRequestError() {
        callback.onPhotoIdDone();
    }

    protected ResponsePhotoId fetchPhotoId() {
    	// params is cast to RequestGetPhotoId[] and only the first element is used. An empty array
    	// throws ArrayIndexOutOfBoundsException.
    	RequestGetPhotoId getPhotoId = ((RequestGetPhotoId[]) params)[0];

        // Unlike the other tasks here, the request object itself is passed as the third argument,
        // not a field map built from it.
        return FrameServiceFactory.createService().getPhotoId(FrameApplication.getAppContext().getResources().getString(R.string.hk), getPhotoId.getAuthorization(), getPhotoId);
    }

}
