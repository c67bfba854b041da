/*
 * Material reply whose "data" array becomes Material entries; error and code go through the base
 * constructor, unknown keys are ignored, and data stays null when missing.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Material;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponseMaterial extends ResponseFrameSelfie {
	private List<Material> data;
	
	public ResponseMaterial(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<Material> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<Material> data) {
		this.data = data;
	}
	
}
