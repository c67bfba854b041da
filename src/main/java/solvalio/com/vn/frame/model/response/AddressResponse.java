/*
 * Response whose "data" JSON array is read into a list of addresses, with error and code passed to
 * the shared base constructor.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Address;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AddressResponse extends ResponseFrameSelfie {

	private List<Address> data;

	public AddressResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	/**
	 * Returns the first address, or null when the list is null, empty or its first entry is null;
	 * callers check only for null.
	 */
	public Address getAccount() {
		if (getData() != null && !getData().isEmpty() && getData().get(0) != null) {
			return getData().get(0);
		}
		return null;
	}

	public List<Address> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<Address> data) {
		this.data = data;
	}
}
