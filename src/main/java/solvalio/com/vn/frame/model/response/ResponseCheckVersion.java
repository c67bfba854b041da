/*
 * Version check reply whose "data" object is read into a DataUpdate, with error and code supplied
 * through the base constructor; getData returns null when no data arrives.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.DataUpdate;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseCheckVersion extends ResponseFrameSelfie {

	private DataUpdate data;

	public ResponseCheckVersion(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public DataUpdate getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(DataUpdate data) {
		this.data = data;
	}
}
