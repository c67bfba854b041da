/*
 * Asks for the districts of one city, sending cityId beside the base auth and device fields;
 * cityId is 0 until set.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetDistrict extends RequestFrameSelfie{

    private int cityId;

    @JsonProperty("cityId")
    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
    public RequestGetDistrict(String auth) {
        super(auth);
    }
}
