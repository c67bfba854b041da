/*
 * Album-id lookup that sends customerId under a camelCase key; as an int, it goes out as 0 if
 * never set.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetAlbumId extends RequestFrameSelfie {

    private int customerId;

    @JsonProperty("customerId")
    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public RequestGetAlbumId(String auth) {
        super(auth);
    }
}
