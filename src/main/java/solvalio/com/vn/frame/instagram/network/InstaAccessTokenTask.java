/*
 * Exchanges an authorization code for an access token off the main thread. doInBackground copies
 * the first request into form fields and posts them to the endpoint named by a string resource.
 * onPostExecute then runs on the UI thread and passes the result to exactly one of the two
 * callback methods.
 */
package solvalio.com.vn.frame.instagram.network;

import solvalio.com.vn.frame.instagram.net.InstagramServiceFactory;
import solvalio.com.vn.frame.model.request.InstaAccessTokenRequest;
import solvalio.com.vn.frame.model.response.InstaAccessTokenResponse;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class InstaAccessTokenTask extends AsyncTask<InstaAccessTokenRequest, Integer, InstaAccessTokenResponse> {
    /**
     * Receives the outcome on the UI thread once the task has finished.
     */
    public interface TokenCallback{
        void onTokenReceived(InstaAccessTokenResponse response);
        void onTokenFailed();
    }

    public TokenCallback callback;
    public Context context;

    public InstaAccessTokenTask(Context context, TokenCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Only params[0] is read, so execute needs at least one request and ignores any extra ones.
     * This runs on the worker thread and uses the context only to resolve the URL.
     */
    protected InstaAccessTokenResponse fetchToken(InstaAccessTokenRequest... params) {
        InstaAccessTokenResponse response = null;

        Map<String,String> stringStringMap = new HashMap<>();

        stringStringMap.put("client_id", params[0].getClient_id());
        stringStringMap.put("client_secret", params[0].getClient_secret());
        stringStringMap.put("grant_type", params[0].getGrant_type());
        stringStringMap.put("redirect_uri", params[0].getRedirect_uri());
        stringStringMap.put("code", params[0].getCode());

        try {
            response = InstagramServiceFactory.createService(context.getString(solvalio.com.vn.frame.R.string.insta_oauth_url))
                    .getAccessToken(stringStringMap);
        } catch (RetrofitError e) {
            // a failed request leaves the response null
        }

        return response;
    }

    protected void deliverToken(InstaAccessTokenResponse response) {
        // A null response, a missing token or an empty token string all lead to onTokenFailed.
        if (response != null && response.getAccess_token() != null && !response.getAccess_token().isEmpty()) {
            callback.onTokenReceived(response);
        } else {
            callback.onTokenFailed();
        }
    }

    @Override
    protected InstaAccessTokenResponse doInBackground(InstaAccessTokenRequest... params) {
        return fetchToken(params);
    }

    @Override
    protected void onPostExecute(InstaAccessTokenResponse response) {
        deliverToken(response);
    }
}
