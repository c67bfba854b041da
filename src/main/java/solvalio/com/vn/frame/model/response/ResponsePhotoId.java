/*
 * Jackson builds a ResponsePhotoId from "error" and "code" through the annotated constructor, then
 * fills the id list through setData; unknown keys are ignored.
 */
package solvalio.com.vn.frame.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * "data" holds one new photo id per requested photo, in request order.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponsePhotoId extends ResponseFrameSelfie {
	private List<Integer> data;

	/**
	 * The constructor sets only the status, so getData returns null when the reply carries no
	 * "data".
	 */
	@JsonCreator
	public ResponsePhotoId(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<Integer> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<Integer> data) {
		this.data = data;
	}
}
