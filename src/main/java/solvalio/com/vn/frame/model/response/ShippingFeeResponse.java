/*
 * Response whose error and code come through a Jackson creator constructor, passed on to
 * ResponseFrameSelfie, and whose "data" object maps to a ShippingFee; unknown JSON properties are
 * ignored.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.ShippingFee;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingFeeResponse extends ResponseFrameSelfie {
    public ShippingFeeResponse(@JsonProperty("error") boolean error,
                               @JsonProperty("code") int code) {
        super(error, code);
    }

    private ShippingFee data;

    @JsonProperty("data")
    public ShippingFee getData() {
        return data;
    }

    public void setData(ShippingFee data) {
        this.data = data;
    }
}
