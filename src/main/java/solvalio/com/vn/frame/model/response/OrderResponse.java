/*
 * Jackson builds an OrderResponse through the annotated constructor from "error" and "code", then
 * fills "data" through setData; unknown keys are ignored.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.OrderData;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * "data" holds the page of orders with the total row count.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class OrderResponse extends ResponseFrameSelfie {
	private OrderData data;

	/**
	 * The constructor takes only the status fields, so data stays null until setData runs and
	 * remains null when the reply lacks "data".
	 */
	@JsonCreator
	public OrderResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public OrderData getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(OrderData data) {
		this.data = data;
	}
}
