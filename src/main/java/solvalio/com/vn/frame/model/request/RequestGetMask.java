/*
 * Asks for one mask by id, sent under mask_id with the base auth and device fields; the id is 0
 * until set.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetMask extends RequestFrameSelfie{

    private int maskId;

    @JsonProperty("mask_id")
    public int getMaskId() {
        return maskId;
    }

    public void setMaskId(int maskId) {
        this.maskId = maskId;
    }
    public RequestGetMask(String auth) {
        super(auth);
    }
}
