/*
 * Reply whose "data" array is read into PrintType entries; error and code go through the base
 * constructor, unknown keys are ignored, and data stays null when missing.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.PrintType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponseProductType extends ResponseFrameSelfie {
	private List<PrintType> data;
	
	public ResponseProductType(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<PrintType> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<PrintType> data) {
		this.data = data;
	}
}
