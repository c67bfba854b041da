/*
 * Asks for materials filtered by country and print type, sent as countryId and printTypeId, and
 * both default to 0. The base class adds the auth and device fields.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetMaterial extends RequestFrameSelfie{

    private int countryId;
    private int printTypeId;

    @JsonProperty("countryId")
    public int getCountryId() {
        return countryId;
    }

    @JsonProperty("printTypeId")
    public int getPrintTypeId() {
        return printTypeId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setPrintTypeId(int printTypeId) {
        this.printTypeId = printTypeId;
    }

    public RequestGetMaterial(String auth) {
        super(auth);
    }
}
