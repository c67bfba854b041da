/*
 * Carries the price-lookup inputs as a subtype of the base request. Unlike its getter-annotated
 * siblings, the @JsonProperty names sit on the private fields, which Jackson links to the plain
 * getters. Every key therefore goes out in snake case (country_id, material_option_id and so on),
 * while the Java accessors keep camelCase.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetPriceRequest extends RequestFrameSelfie{

    /**
     * The explicit zero matches the int default, so both location ids are sent as 0 unless a
     * caller sets them.
     */
    @JsonProperty("country_id")
    private int countryId = 0;

    @JsonProperty("district_id")
    private int districtId = 0;

    @JsonProperty("material_id")
    private int materialId;

    @JsonProperty("material_option_id")
    private int materialOptionId;

    @JsonProperty("print_type_id")
    private int printTypeId;

    @JsonProperty("print_type_quantity")
    private int printTypeQuantity;

    /**
     * The only reference-typed field here: it stays null until setPromotionCode is called, while
     * every int field has a value from the start.
     */
    @JsonProperty("promotion_code")
    private String promotionCode;

    @JsonProperty("quantity")
    private int quantity;

    public GetPriceRequest(String auth) {
        super(auth);
    }

    public int getCountryId() {
        return countryId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getMaterialOptionId() {
        return materialOptionId;
    }

    public int getPrintTypeId() {
        return printTypeId;
    }

    public int getPrintTypeQuantity() {
        return printTypeQuantity;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMaterialOptionId(int materialOptionId) {
        this.materialOptionId = materialOptionId;
    }

    public void setPrintTypeId(int printTypeId) {
        this.printTypeId = printTypeId;
    }

    public void setPrintTypeQuantity(int printTypeQuantity) {
        this.printTypeQuantity = printTypeQuantity;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
