/*
 * Paging block that keeps only its cursors: Jackson builds it with the no-argument creator, fills
 * "cursors" through the setter and drops every other key.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.FBCursors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FBPagingResponse {
	private FBCursors cursors;

	@JsonCreator
	public FBPagingResponse() {
	}

	public FBCursors getCursors() {
		return cursors;
	}

	@JsonProperty("cursors")
	public void setCursors(FBCursors cursors) {
		this.cursors = cursors;
	}
}
