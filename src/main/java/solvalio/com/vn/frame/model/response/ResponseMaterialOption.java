/*
 * Material option reply whose "data" array becomes MaterialOption entries; error and code pass
 * through the base constructor, unknown keys are ignored, and data stays null when absent.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.MaterialOption;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponseMaterialOption extends ResponseFrameSelfie {
	private List<MaterialOption> data;
	
	public ResponseMaterialOption(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<MaterialOption> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<MaterialOption> data) {
		this.data = data;
	}
	
}
