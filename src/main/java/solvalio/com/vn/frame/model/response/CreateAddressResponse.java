package solvalio.com.vn.frame.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * "data" holds the id of the new address, 0 when the key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CreateAddressResponse extends ResponseFrameSelfie {
	private int data;

	@JsonCreator
	public CreateAddressResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public int getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(int data) {
		this.data = data;
	}
}
