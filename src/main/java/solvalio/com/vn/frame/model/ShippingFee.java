/*
 * Holds a shipping fee and the unit type it applies to, read from the shipping_fee and unit_type
 * keys through the annotated fields.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown=true)
public class ShippingFee {

    // A float here, while Order stores its shipping fee as an int.
    @JsonProperty ("shipping_fee")
    private float shippingFee;

    @JsonProperty ("unit_type")
    private String unitType;

    public float getShippingFee() {
        return shippingFee;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }
}
