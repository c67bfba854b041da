// Stand-in for the Facebook Graph album/photo listing and the Instagram sign-in/token/media calls the app makes (under /graph and /instagram).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Social {

    private static final String[] ALBUMS = {"Holiday", "Family", "Friends"};
    private static final int PHOTOS_PER_ALBUM = 5;

    Object handle(Req r) {
        String[] s = r.path.split("/");
        // /graph/v2.5/{id}/albums, /graph/v2.5/{id}/photos
        if (s[1].equals("graph") && s.length >= 5) {
            if (r.str("access_token").isEmpty()) {
                return Backend.obj("error", Backend.obj("message", "An access token is required",
                        "type", "OAuthException", "code", 104));
            }
            // Every user id in the path gets the same three albums (ids 9001 to 9003, five photos
            // each), whereas the Graph API lists the albums of the user named in the path.
            if (s[4].equals("albums")) {
                List<Object> albums = new ArrayList<>();
                for (int i = 0; i < ALBUMS.length; i++) {
                    albums.add(Backend.obj("id", String.valueOf(9001 + i), "name", ALBUMS[i],
                            "count", PHOTOS_PER_ALBUM));
                }
                return listing(albums);
            }
            if (s[4].equals("photos")) {
                List<Object> photos = new ArrayList<>();
                // Any album id, known or not, yields five photos whose ids are the album id with 1
                // to 5 appended (9001 gives 90011 to 90015), whereas the Graph API rejects an
                // unknown album.
                for (String id : photoIds(s[3])) {
                    String url = r.res() + "/social/" + id + ".jpg";
                    photos.add(Backend.obj("id", id, "source", url, "images",
                            List.of(Backend.obj("source", url, "width", 640, "height", 480))));
                }
                return listing(photos);
            }
        }
        // /instagram/oauth/access_token, /instagram/v1/users/{id}/media/recent
        if (s[1].equals("instagram")) {
            if (r.path.endsWith("/access_token")) {
                if (r.str("code").isEmpty()) {
                    return Backend.obj("error_type", "OAuthException", "code", 400, "error_message", "code is required");
                }
                // Any non-empty code is accepted, without checking it or the client's credentials
                // as Instagram does, and the sign-in always returns the same fixed user with the
                // code, behind a prefix, as token.
                return Backend.obj("access_token", "insta-" + r.str("code"),
                        "user", Backend.obj("id", "4242", "username", "tester", "full_name", "Test User"));
            }
            if (s.length >= 6 && s[3].equals("users") && s[5].equals("media")) {
                List<Object> media = new ArrayList<>();
                for (int i = 1; i <= 8; i++) {
                    String url = r.res() + "/social/" + (7000 + i) + ".jpg";
                    media.add(Backend.obj("id", String.valueOf(7000 + i), "images", Backend.obj("standard_resolution",
                            Backend.obj("url", url, "width", 640, "height", 480))));
                }
                // The user id is not checked, and any max_id gives an empty page, so paging ends
                // after these eight items.
                return Backend.obj("data", r.str("max_id").isEmpty() ? media : List.of(), "pagination", Backend.obj());
            }
        }
        return Backend.obj("error", Backend.obj("message", "Unknown path " + r.path, "code", 404));
    }

    /** /instagram/oauth/authorize: the sign-in page accepts at once and sends the browser to redirect_uri with a code. */
    String authorize(Req r) {
        String uri = r.str("redirect_uri");
        return uri + (uri.contains("?") ? "&" : "?") + "code=local-" + (r.str("client_id").isEmpty() ? "app" : r.str("client_id"));
    }

    private static List<String> photoIds(String albumId) {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= PHOTOS_PER_ALBUM; i++) {
            ids.add(albumId + i);
        }
        return ids;
    }

    /** One page holding everything; no "after" cursor means there is no next page. */
    private static Map<String, Object> listing(List<Object> data) {
        return Backend.obj("data", data, "paging", Backend.obj("cursors", Backend.obj("before", "MA")));
    }
}
