/*
 * Fetches photo book data for a BaseActivity and delivers it as a frame home refresh to a
 * FrameHomeRefreshCallback. executeRequest sends the first RequestGetPhotoBook to
 * getFramePhotoBook with a string resource, the authorization and the field map. The result is
 * typed as ResponseGetFrameHome and goes to onFrameHomeRefreshed, while onRequestError calls
 * onFrameHomeRefreshDone.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.callback.FrameHomeRefreshCallback;
import solvalio.com.vn.frame.model.request.RequestGetPhotoBook;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class PhotoBookTask extends BaseFrameTask<RequestGetPhotoBook, Void, ResponseGetFrameHome> {

    private BaseActivity service;
    private FrameHomeRefreshCallback callback;

    public PhotoBookTask(BaseActivity service, FrameHomeRefreshCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    @Override
    protected void deliverResult(ResponseGetFrameHome result) {
    	// The photo book result reaches the callback through the same onFrameHomeRefreshed method
    	// as any frame home refresh, so the listener cannot tell the source from the call alone.
    	deliverPhotoBook((ResponseGetFrameHome) result);
    }
    
    protected void deliverPhotoBook(ResponseGetFrameHome response) {
    	callback.onFrameHomeRefreshed(response);
    }

    @Override
    protected BaseActivity getContext() {
        return service;
    }

    @Override
    protected ResponseGetFrameHome executeRequest() {
        return fetchPhotoBook();
    }

    @Override
    protected void onRequestError() {
    	callback.onFrameHomeRefreshDone();
    }

    protected ResponseGetFrameHome fetchPhotoBook() {
    	// Only the first request is used.
    	RequestGetPhotoBook photoBook = params[0];

        // An empty params array throws ArrayIndexOutOfBoundsException at the read above.
        return FrameServiceFactory.createService().getFramePhotoBook(FrameApplication.getAppContext().getResources().getString(R.string.jb), photoBook.getAuthorization(), photoBook.toFieldMap());
    }

}
