/*
 * Photo list reply where "data" becomes FBPhoto entries and "paging" becomes an FBPagingResponse
 * holding the cursors; other keys are ignored.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.FBPhoto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FBResponsePhoto {
	private FBPagingResponse cursors;
	private List<FBPhoto> data;
	
	@JsonCreator
	public FBResponsePhoto() {
	}
	
	public FBPagingResponse getCursors() {
		return cursors;
	}

	public List<FBPhoto> getData() {
		return data;
	}

	/**
	 * Maps the "paging" key; the field named cursors holds the whole paging block, whose own
	 * cursors are one level deeper.
	 */
	@JsonProperty("paging")
	public void setCursors(FBPagingResponse cursors) {
		this.cursors = cursors;
	}

	@JsonProperty("data")
	public void setData(List<FBPhoto> data) {
		this.data = data;
	}
}
