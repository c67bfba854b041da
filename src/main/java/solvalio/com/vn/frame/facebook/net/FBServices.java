/*
 * Declares two Retrofit calls: a user's albums and the photos under an id. The path value fills
 * the braces, and each map entry goes out as a query parameter. Each method returns the parsed
 * reply directly, so it blocks its thread and throws RetrofitError on failure.
 */
package solvalio.com.vn.frame.facebook.net;

import solvalio.com.vn.frame.model.response.FBResponseAlbum;
import solvalio.com.vn.frame.model.response.FBResponsePhoto;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface FBServices {
    @GET("/v2.5/{uid}/albums")
    FBResponseAlbum getAlbumsUser(@Path("uid") String uid, @QueryMap Map<String, String> param);

    @GET("/v2.5/{id}/photos")
    FBResponsePhoto getPhotosUser(@Path("id") String id, @QueryMap Map<String, String> param);
}
