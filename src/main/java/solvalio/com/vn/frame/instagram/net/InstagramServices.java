/*
 * Retrofit 1 interface whose methods run synchronously on the calling thread and return the parsed
 * body; failures surface as RetrofitError.
 */
package solvalio.com.vn.frame.instagram.net;

import solvalio.com.vn.frame.model.response.InstaAccessTokenResponse;
import solvalio.com.vn.frame.model.response.PhotosResponse;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface InstagramServices {
    /**
     * Each map entry becomes one form field of the POST body.
     */
    @FormUrlEncoded
    @POST("/access_token")
    InstaAccessTokenResponse getAccessToken(@FieldMap Map<String,String> params);

    /**
     * The id fills the path segment, and the map entries become query parameters.
     */
    @GET("/users/{id}/media/recent/")
    PhotosResponse getPhotoUser(@Path("id") String id, @QueryMap Map<String, String> params);
}
