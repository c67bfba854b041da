/*
 * Standalone public-field holder of access token, user id and after; it does not extend the base
 * request.
 */
package solvalio.com.vn.frame.model.request;

public class FBrequestAlbums {
    public String access_token;
    public String userId;
    public String after;
}
