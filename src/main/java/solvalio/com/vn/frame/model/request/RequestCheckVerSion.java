/*
 * Version-check request that adds only osName to the auth given to RequestFrameSelfie; the JSON
 * key keeps the camelCase name "osName".
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestCheckVerSion extends RequestFrameSelfie {

    private String osName;

    @JsonProperty("osName")
    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public RequestCheckVerSion(String auth) {
        super(auth);
    }
}
