/*
 * Banner reply where the "data" array becomes Banner entries; error and code go through the base
 * constructor, other keys are ignored, and a missing array leaves getData returning null.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponseGetBanner extends ResponseFrameSelfie{
	private List<Banner> data;
	
	public ResponseGetBanner(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<Banner> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<Banner> data) {
		this.data = data;
	}
	
}
