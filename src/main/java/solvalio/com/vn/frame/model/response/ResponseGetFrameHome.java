/*
 * Home frame reply holding a list of Frame entries from "data" and a separate "total" count, with
 * error and code passed to the base constructor.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Frame;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseGetFrameHome extends ResponseFrameSelfie {
	private List<Frame> data;
	/**
	 * Comes from the "total" key, not from the list length, and is 0 when the key is missing.
	 */
	private int total;

	public ResponseGetFrameHome(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<Frame> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	@JsonProperty("data")
	public void setData(List<Frame> data) {
		this.data = data;
	}

	@JsonProperty("total")
	public void setTotal(int total) {
		this.total = total;
	}

}
