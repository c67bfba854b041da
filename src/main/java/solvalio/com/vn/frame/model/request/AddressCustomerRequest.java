/*
 * Carries one customer id under two JSON keys, each backed by its own field: customerId comes from
 * cusId and customer_id comes from cusIdWorld. Both are sent alongside the base request's auth and
 * device fields.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddressCustomerRequest extends RequestFrameSelfie{

    @JsonProperty("customerId")
    private int cusId;

    @JsonProperty("customer_id")
    private int cusIdWorld;

    public AddressCustomerRequest(String auth) {
        super(auth);
    }

    public int getCusId() {
        return cusId;
    }

    public int getCusIdWorld() {
        return cusIdWorld;
    }

    public void setCusId(int cusId) {
        this.cusId = cusId;
    }

    public void setCusIdWorld(int cusIdWorld) {
        this.cusIdWorld = cusIdWorld;
    }
}
