/*
 * Response carrying one account object under "data" and an optional "message" string, with error
 * and code set through the base constructor.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Account;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseAccount extends ResponseFrameSelfie {
	private Account data;

	private String message;

	public ResponseAccount(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public Account getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	@JsonProperty("data")
	public void setData(Account data) {
		this.data = data;
	}

	/**
	 * The message is read from its own top-level key, beside data rather than inside it.
	 */
	@JsonProperty("message")
	public void setMessage(String message) {
		this.message = message;
	}

}
