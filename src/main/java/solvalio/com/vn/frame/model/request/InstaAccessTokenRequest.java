/*
 * Holds the five values of the authorization-code exchange, filled by
 * InstagramActivity.onRedirect: the client id and secret from string resources, the grant type
 * "authorization_code", the redirect URI and the code taken from the redirect.
 */
package solvalio.com.vn.frame.model.request;

/**
 * Form of the OAuth code-for-token exchange. It does not extend RequestFrameSelfie, so it carries
 * no Authorization or device fields.
 */
public class InstaAccessTokenRequest {

    private String client_id;
    private String client_secret;
    private String grant_type;
    /**
     * Must equal the redirect_uri sent with the authorize request; OAuth requires the two to
     * match.
     */
    private String redirect_uri;
    private String code;

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public String getCode() {
        return code;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
