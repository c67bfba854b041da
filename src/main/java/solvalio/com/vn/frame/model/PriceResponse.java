/*
 * Extends the ResponseFrameSelfie envelope with a price breakdown taken from the data key, so a
 * price call yields the error flag, the code and the PriceData in one object.
 */
package solvalio.com.vn.frame.model;

import solvalio.com.vn.frame.model.response.ResponseFrameSelfie;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceResponse extends ResponseFrameSelfie {

    private PriceData price;

    /**
     * Jackson builds the object through this constructor, passing the error and code keys to the
     * parent; the data key is then applied through the property defined by getPrice.
     */
    public PriceResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
        super(error, code);
    }

    @JsonProperty("data")
    public PriceData getPrice() {
        return price;
    }

    public void setPrice(PriceData price) {
        this.price = price;
    }
}
