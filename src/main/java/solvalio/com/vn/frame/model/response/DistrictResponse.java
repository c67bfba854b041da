/*
 * Response whose "data" array is read into a list of districts; error and code come through the
 * base constructor, and the list stays null when "data" is absent.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.District;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DistrictResponse extends ResponseFrameSelfie {
	private List<District> data;

	public DistrictResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<District> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<District> data) {
		this.data = data;
	}
}
