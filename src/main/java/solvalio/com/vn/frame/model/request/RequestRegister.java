/*
 * Jackson writes email, password, name, authType and fbToken from the annotated getters under
 * camelCase keys, alongside whatever RequestFrameSelfie builds from the auth string. The same
 * object serves both login and registration, so fields a flow does not need stay at their
 * defaults.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Used for both login and registration. authType follows Account (0 own account, 1 Facebook,
 * 2 Google); fbToken is set only for Facebook.
 */
public class RequestRegister extends RequestFrameSelfie {

    private String email;
    private String password;
    private String name;
    /**
     * An int, so an authType that was never set goes out as 0, the own-account value.
     */
    private int authType;
    /**
     * Stays null for own-account and Google sign-ins unless a caller sets it.
     */
    private String fbToken;

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("password")
    public String getPassword() {
        return password;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("authType")
    public int getAuthType() {
        return authType;
    }

    @JsonProperty("fbToken")
    public String getFbToken() {
        return fbToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public RequestRegister(String auth) {
        super(auth);
    }
}
