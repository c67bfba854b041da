/*
 * Holds a price breakdown read from snake_case JSON keys, with @JsonProperty placed on the fields
 * themselves. Jackson joins each annotated field with its plain getter and setter by property
 * name, so the keys apply both when reading and when writing. Every amount is a float.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceData {

    @JsonProperty("amount")
    private float amount;

    /**
     * Kept apart from amount and totalAmount; this class derives nothing from them, so any sum
     * comes from the server as total_amount.
     */
    @JsonProperty("promotion_amount")
    private float promotionAmount;

    @JsonProperty("shipping_fee")
    private float shippingFee;

    @JsonProperty("total_amount")
    private float totalAmount;

    /**
     * Per-unit price as sent; amount is not computed here from unitPrice and a quantity.
     */
    @JsonProperty("unit_price")
    private float unitPrice;

    public float getAmount() {
        return amount;
    }

    public float getPromotionAmount() {
        return promotionAmount;
    }

    public float getShippingFee() {
        return shippingFee;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setPromotionAmount(float promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }
}
