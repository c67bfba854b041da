package solvalio.com.vn.frame.facebook.callback;

import solvalio.com.vn.frame.model.response.FBResponsePhoto;

/**
 * PhotoLoadTask calls exactly one of onSuccess and onError, from onPostExecute, per load.
 */
public interface PhotoCallback {
    void onSuccess(FBResponsePhoto response);
    void onError();
    void onSessionClosed();
}
