package solvalio.com.vn.frame.facebook.callback;

import solvalio.com.vn.frame.model.response.FBResponseAlbum;

/**
 * AlbumLoadTask calls exactly one of onSuccess and onError, from onPostExecute, per load.
 */
public interface AlbumCallback {
    void onSuccess(FBResponseAlbum response);
    void onError();
    void onSessionClosed();
}
