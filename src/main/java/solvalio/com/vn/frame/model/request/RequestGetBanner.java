/*
 * Banner request carrying one int position under the key "position", plus the auth handed to
 * RequestFrameSelfie.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetBanner extends RequestFrameSelfie {

    private int position;

    @JsonProperty("position")
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RequestGetBanner(String auth) {
        super(auth);
    }
}
