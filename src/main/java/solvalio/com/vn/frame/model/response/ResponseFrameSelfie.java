/*
 * Common base for the API replies: Jackson builds it, or a subclass, through the constructor
 * taking "error" and "code", and JSON keys that no property claims are ignored.
 */
package solvalio.com.vn.frame.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponseFrameSelfie {
	private boolean error;
	private int code;

	/**
	 * With Jackson's default settings, a missing "error" or "code" key reaches this creator as
	 * false or 0.
	 */
	@JsonCreator
	public ResponseFrameSelfie(
		@JsonProperty("error") boolean error, 
		@JsonProperty("code") int code) {
		this.error = error;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public boolean isError() {
		return error;
	}

	@JsonProperty("code")
	public void setCode(int code) {
		this.code = code;
	}

	@JsonProperty("error")
	public void setError(boolean error) {
		this.error = error;
	}
	
}
