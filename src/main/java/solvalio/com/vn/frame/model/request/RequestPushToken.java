/*
 * Sends a push token through its own field, whose getter and setter override the base ones. The
 * base push_token therefore stays null, and the map carries this field's value.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestPushToken extends RequestFrameSelfie {

    private String push_token;

    @Override
    @JsonProperty("push_token")
    public String getPush_token() {
        return push_token;
    }

    @Override
    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public RequestPushToken(String auth) {
        super(auth);
    }
}
