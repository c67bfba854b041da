/*
 * Holds the order-creation fields, sent on top of the base request's auth and device fields. Key
 * names are set by @JsonProperty on either the getter or the setter, and Jackson applies a rename
 * from either accessor to the whole property. As a result, address_id, district_id, note,
 * payment_id and promotion_code go out in snake case, while the rest keep camelCase. Ints default
 * to 0 and strings to null unless set, except paymentId.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateOrderRequest extends RequestFrameSelfie{

    private int addressId;
    private int albumId;
    private int countryId;
    private int customerAddressId;
    private int customerId;
    private int districtId;
    private int materialId;
    private int materialOptionId;
    private String note;
    /**
     * Starts non-null, so payment_id is present as a string in toFieldMap even when setPaymentId
     * is never called; passing null to the setter undoes that.
     */
    private String paymentId = "";
    private int paymentMethod;
    private int printTypeId;
    private int printTypeQuantity;
    private String promotionCode;
    private int quantity;

    /**
     * The snake_case name here also governs setAddressId, since that setter has no annotation of
     * its own and Jackson links both accessors through the implicit name addressId.
     */
    @JsonProperty("address_id")
    public int getAddressId() {
        return addressId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getCustomerAddressId() {
        return customerAddressId;
    }

    public int getCustomerId() {
        return customerId;
    }

    @JsonProperty("district_id")
    public int getDistrictId() {
        return districtId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getMaterialOptionId() {
        return materialOptionId;
    }

    @JsonProperty("note")
    public String getNote() {
        return note;
    }

    @JsonProperty("payment_id")
    public String getPaymentId() {
        return paymentId;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public int getPrintTypeId() {
        return printTypeId;
    }

    public int getPrintTypeQuantity() {
        return printTypeQuantity;
    }

    @JsonProperty("promotion_code")
    public String getPromotionCode() {
        return promotionCode;
    }

    public int getQuantity() {
        return quantity;
    }


    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    /**
     * From here down the annotations sit on setters, and each repeats the name the getter would
     * already produce, so these keys stay camelCase (for example albumId).
     */
    @JsonProperty("albumId")
    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    @JsonProperty("countryId")
    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    @JsonProperty("customerAddressId")
    public void setCustomerAddressId(int customerAddressId) {
        this.customerAddressId = customerAddressId;
    }

    @JsonProperty("customerId")
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    @JsonProperty("materialId")
    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    @JsonProperty("materialOptionId")
    public void setMaterialOptionId(int materialOptionId) {
        this.materialOptionId = materialOptionId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    @JsonProperty("paymentMethod")
    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @JsonProperty("printTypeId")
    public void setPrintTypeId(int printTypeId) {
        this.printTypeId = printTypeId;
    }

    @JsonProperty("printTypeQuantity")
    public void setPrintTypeQuantity(int printTypeQuantity) {
        this.printTypeQuantity = printTypeQuantity;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    @JsonProperty("quantity")
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    /**
     * The auth key goes straight to the base class and no order field is touched, so a caller must
     * set the order fields before mapping.
     */
    public CreateOrderRequest(String auth) {
        super(auth);
    }
}
