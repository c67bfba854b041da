/*
 * Asks for print types by country, frame position, frame type, parent id and print quantity. The
 * keys mix styles: countryId and parentId stay camelCase, while frame_position, frame_type and
 * print_quantity are snake case, each fixed by its getter's annotation.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetPrintType extends RequestFrameSelfie{

    private int countryId;
    private int framePosition;
    private int frameType;
    private int parentId;
    private int printQuantity;

    @JsonProperty("countryId")
    public int getCountryId() {
        return countryId;
    }

    @JsonProperty("frame_position")
    public int getFramePosition() {
        return framePosition;
    }

    @JsonProperty("frame_type")
    public int getFrameType() {
        return frameType;
    }

    @JsonProperty("parentId")
    public int getParentId() {
        return parentId;
    }

    @JsonProperty("print_quantity")
    public int getPrintQuantity() {
        return printQuantity;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setFramePosition(int framePosition) {
        this.framePosition = framePosition;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPrintQuantity(int printQuantity) {
        this.printQuantity = printQuantity;
    }

    /**
     * Only the auth key is passed on; all five ints stay 0 until their setters are called.
     */
    public RequestGetPrintType(String auth) {
        super(auth);
    }

}
