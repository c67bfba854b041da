/*
 * City-list request for one country; countryId is sent under a camelCase key and defaults to 0 if
 * never set.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetCities extends RequestFrameSelfie {

    private int countryId;

    @JsonProperty("countryId")
    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public RequestGetCities(String auth) {
        super(auth);
    }
}
