/*
 * Mask reply whose "data" array becomes DataMask entries; error and code go through the base
 * constructor, unknown keys are ignored, and data stays null when absent.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.DataMask;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseMask extends ResponseFrameSelfie {

	private List<DataMask> data;

	public ResponseMask(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<DataMask> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<DataMask> data) {
		this.data = data;
	}
}
