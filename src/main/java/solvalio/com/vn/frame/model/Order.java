/*
 * Holds one order as read from JSON by Jackson. Most setters carry @JsonProperty with the
 * snake_case key they fill, and any key not mapped here is skipped because of the class-level
 * ignoreUnknown. The getters return the stored values unchanged. The status field is an int meant
 * to be compared against the PENDING, INPROCESS, DELIVERED and CANCELED constants declared below.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra keys in an order object are dropped instead of failing the whole read, so the server may
 * add fields without breaking parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {

    private int id;

    private int customer_id;

    /**
     * Expected to hold one of the status constants below, but setStatus stores any int as given,
     * so callers comparing against the constants should allow for other values.
     */
    private int status;

    private int amount;

    private int quantity;

    private String quantity_type;

    private String unit_type;

    private String moneyType;

    /**
     * Unlike amount and shipping_fee, which are int, the total is a float, so fractional totals
     * survive while the other money fields drop any fraction.
     */
    private float amount_total;

    private String created_time;

    private int shipping_fee;

    private int customer_address_id;

    private String customer_address;

    private String album_print_type_name;

    private String payment_method;

    /**
     * Status codes run 1 to 4 in the order pending, in process, delivered, canceled; a value of 0
     * means the JSON had no status key, since int fields default to 0.
     */
    public static final int PENDING = 1;
    public static final int INPROCESS = 2;
    public static final int DELIVERED = 3;
    public static final int CANCELED = 4;

    public String getAlbum_print_type_name() {
        return album_print_type_name;
    }

    public int getAmount() {
        return amount;
    }

    public float getAmount_total() {
        return amount_total;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public int getCustomer_address_id() {
        return customer_address_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getId() {
        return id;
    }

    /**
     * The annotation renames the whole moneyType property to money_type, and Jackson links the
     * unannotated setMoneyType to it by the shared property name, so this key fills the field on
     * read.
     */
    @JsonProperty("money_type")
    public String getMoneyType() {
        return moneyType;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getQuantity_type() {
        return quantity_type;
    }

    public int getShipping_fee() {
        return shipping_fee;
    }

    public int getStatus() {
        return status;
    }

    public String getUnit_type() {
        return unit_type;
    }

    @JsonProperty("album_print_type_name")
    public void setAlbum_print_type_name(String album_print_type_name) {
        this.album_print_type_name = album_print_type_name;
    }

    @JsonProperty("amount")
    public void setAmount(int amount) {
        this.amount = amount;
    }

    @JsonProperty("amount_total")
    public void setAmount_total(float amount_total) {
        this.amount_total = amount_total;
    }

    @JsonProperty("created_time")
    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    @JsonProperty("customer_address")
    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    @JsonProperty("customer_address_id")
    public void setCustomer_address_id(int customer_address_id) {
        this.customer_address_id = customer_address_id;
    }

    @JsonProperty("customer_id")
    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    /**
     * The key read here is payment_method_name, not payment_method, so the stored value and the
     * getter name differ from the JSON key that supplies it.
     */
    @JsonProperty("payment_method_name")
    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    @JsonProperty("quantity")
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @JsonProperty("quantity_type")
    public void setQuantity_type(String quantity_type) {
        this.quantity_type = quantity_type;
    }

    @JsonProperty("shipping_fee")
    public void setShipping_fee(int shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    @JsonProperty("status")
    public void setStatus(int status) {
        this.status = status;
    }

    @JsonProperty("unit_type")
    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }
}
