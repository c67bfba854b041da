/*
 * Fetches a user's recent media off the main thread. doInBackground turns the first request into
 * query parameters and calls the media endpoint under a base URL from a string resource.
 * onPostExecute then reports on the UI thread through one of the two callback methods.
 */
package solvalio.com.vn.frame.instagram.network;

import solvalio.com.vn.frame.instagram.net.InstagramServiceFactory;
import solvalio.com.vn.frame.model.request.PhotoRequest;
import solvalio.com.vn.frame.model.response.PhotosResponse;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class PhotosTask extends AsyncTask<PhotoRequest, Integer, PhotosResponse> {
    public interface PhotosCallback{
        void onPhotosReceived(PhotosResponse response);
        void onPhotosFailed();
    }

    public PhotosCallback callback;
    public Context context;

    public PhotosTask(Context context, PhotosCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Reads only params[0], so execute needs at least one request.
     */
    protected PhotosResponse fetchPhotos(PhotoRequest... params) {
        PhotosResponse response = null;

        Map<String,String> stringStringMap = new HashMap<>();
        stringStringMap.put("access_token", params[0].access_token);
        // max_id is left out when it is null or empty, and the query then carries only
        // access_token.
        if(params[0].max_id != null && !params[0].max_id.isEmpty())
            stringStringMap.put("max_id", params[0].max_id);

        try {
            response = InstagramServiceFactory.createService(context.getString(solvalio.com.vn.frame.R.string.insta_api_url))
                    .getPhotoUser(params[0].userId, stringStringMap);
        } catch (RetrofitError e) {
            // a failed request leaves the response null
        }

        return response;
    }

    protected void deliverPhotos(PhotosResponse response) {
        // A response whose data list is null or empty is reported through onPhotosFailed, not as
        // an empty success.
        if (response != null && response.getData() != null && response.getData().size()>0) {
            callback.onPhotosReceived(response);
        } else {
            callback.onPhotosFailed();
        }
    }

    @Override
    protected PhotosResponse doInBackground(PhotoRequest... params) {
        return fetchPhotos(params);
    }

    @Override
    protected void onPostExecute(PhotosResponse response) {
        deliverPhotos(response);
    }
}
