/*
 * Asks for the options of one material in one country, sent as countryId and materialId beside the
 * base auth and device fields. Both ints are 0 unless set.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetMaterialOption extends RequestFrameSelfie{

    private int countryId;
    private int materialId;

    @JsonProperty("countryId")
    public int getCountryId() {
        return countryId;
    }

    @JsonProperty("materialId")
    public int getMaterialId() {
        return materialId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public RequestGetMaterialOption(String auth) {
        super(auth);
    }
}
