/*
 * Order creation reply that carries only the error flag and code read by the shared base
 * constructor.
 */
package solvalio.com.vn.frame.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateOrderResponse extends ResponseFrameSelfie {
	public CreateOrderResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}
}
