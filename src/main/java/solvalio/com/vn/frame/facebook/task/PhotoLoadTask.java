/*
 * Fetches one page of photos under an id on a worker thread and reports to a PhotoCallback on the
 * main thread. It takes the album request type: userId fills the path, and access_token and after
 * go into the query. loadPhotos stores any RetrofitError in err. deliverPhotos turns a stored
 * error into onError and anything else into onSuccess.
 */
package solvalio.com.vn.frame.facebook.task;

import solvalio.com.vn.frame.facebook.callback.PhotoCallback;
import solvalio.com.vn.frame.facebook.net.FBServiceFactory;
import solvalio.com.vn.frame.model.request.FBrequestAlbums;
import solvalio.com.vn.frame.model.response.FBResponsePhoto;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class PhotoLoadTask extends AsyncTask<FBrequestAlbums, Void, FBResponsePhoto> {
    private PhotoCallback mCallback;
    private Context mContext;

    private RetrofitError err;

    public PhotoLoadTask(PhotoCallback callback, Context context) {
        this.mCallback = callback;
        this.mContext = context;
    }

    @Override
    protected FBResponsePhoto doInBackground(FBrequestAlbums... params) {
        return loadPhotos(params);
    }

    @Override
    protected void onPostExecute(FBResponsePhoto result) {
        deliverPhotos(result);
    }

    protected FBResponsePhoto loadPhotos(FBrequestAlbums...requestGetPhotoses) {
        FBrequestAlbums requestGetPhotos = requestGetPhotoses[0];
        Map<String, String> params = new HashMap<>();
        params.put("access_token", requestGetPhotos.access_token);
        // Fixed fields and type values are sent with every page, alongside the token.
        params.put("fields", "source,images");
        params.put("type", "large");
        // The cursor is added only when it has text; otherwise the query carries no after
        // parameter.
        if(requestGetPhotos.after != null && !requestGetPhotos.after.isEmpty())
            params.put("after", requestGetPhotos.after);
        FBResponsePhoto response;
        try {
            response = FBServiceFactory
                    .create(mContext.getString(solvalio.com.vn.frame.R.string.fb_graph_url)).getPhotosUser(requestGetPhotos.userId, params);
        } catch (RetrofitError e) {
            err = e;
            response = null;
        }
        return response;
    }

    protected void deliverPhotos(FBResponsePhoto response) {
        // err alone decides the branch, so a null reply without an error still reaches onSuccess.
        if(err == null){
            mCallback.onSuccess(response);
        }else{
            mCallback.onError();
        }
    }
}
