/*
 * Password-reset request that adds one email field under the key "email" to the auth passed to
 * RequestFrameSelfie.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestForgetPass extends RequestFrameSelfie {

    private String email;

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public RequestForgetPass(String auth) {
        super(auth);
    }
}
