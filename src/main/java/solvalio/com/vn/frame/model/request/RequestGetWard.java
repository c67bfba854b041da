/*
 * Asks for the wards of one district, sending districtId beside the base auth and device fields;
 * the id is 0 until set.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetWard extends RequestFrameSelfie {

    private int districtId;

    @JsonProperty("districtId")
    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }
    public RequestGetWard(String auth) {
        super(auth);
    }
}
