/*
 * Order reply whose "data" object is read into one Order, with error and code passed to the base
 * constructor.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Order;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseOrder extends ResponseFrameSelfie {
	private Order data;
	
	public ResponseOrder(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public Order getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(Order data) {
		this.data = data;
	}
}
