/*
 * Fetches one page of a user's albums on a worker thread and hands the result to an AlbumCallback
 * on the main thread. loadAlbums builds the query, calls the service and stores any RetrofitError
 * in err. deliverAlbums then chooses the callback from err, not from the reply.
 */
package solvalio.com.vn.frame.facebook.task;

import solvalio.com.vn.frame.facebook.callback.AlbumCallback;
import solvalio.com.vn.frame.facebook.net.FBServiceFactory;
import solvalio.com.vn.frame.model.request.FBrequestAlbums;
import solvalio.com.vn.frame.model.response.FBResponseAlbum;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class AlbumLoadTask extends AsyncTask<FBrequestAlbums, Void, FBResponseAlbum> {
    private AlbumCallback mCallback;
    private Context mContext;

    /**
     * Set only in loadAlbums. An AsyncTask can run only once, so err never carries over from an
     * earlier load.
     */
    private RetrofitError err;
    public AlbumLoadTask(AlbumCallback callback, Context context) {
        this.mCallback = callback;
        this.mContext = context;
    }

    @Override
    protected FBResponseAlbum doInBackground(FBrequestAlbums... params) {
        return loadAlbums(params);
    }

    @Override
    protected void onPostExecute(FBResponseAlbum result) {
        deliverAlbums(result);
    }

    protected FBResponseAlbum loadAlbums(FBrequestAlbums...requestGetAlbumses) {
        // Only the first request is read; running the task with none throws here.
        FBrequestAlbums requestGetAlbums = requestGetAlbumses[0];
        Map<String, String> params = new HashMap<>();
        params.put("access_token", requestGetAlbums.access_token);
        // The paging cursor is added only when it has text; otherwise the query carries just the
        // token.
        if(requestGetAlbums.after != null && !requestGetAlbums.after.isEmpty())
            params.put("after", requestGetAlbums.after);
        FBResponseAlbum response;
        try {
            response = FBServiceFactory.create(mContext.getString(solvalio.com.vn.frame.R.string.fb_graph_url)).getAlbumsUser(requestGetAlbums.userId, params);
        } catch (RetrofitError error) {
            err = error;
            response = null;
        }

        return response;
    }

    protected void deliverAlbums(FBResponseAlbum response) {

        // The branch depends on err alone, so a load that threw nothing reaches onSuccess even
        // with a null reply.
        if(err == null){

            mCallback.onSuccess(response);
        }else {

            mCallback.onError();
        }

    }

}
