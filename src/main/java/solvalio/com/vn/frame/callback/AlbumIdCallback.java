/*
 * Listener handed a ResponseAlbumId through its single method, on top of BaseCallback.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseAlbumId;

public interface AlbumIdCallback extends BaseCallback {
    void onAlbumIdReceived(ResponseAlbumId albumIdResponse);
}
