/*
 * Photo list reply that maps "data" to Photo entries and "pagination" to the Pagination type from
 * the model package, not the inner class of the album reply. Other keys are ignored, and a missing
 * key leaves its field null.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Pagination;
import solvalio.com.vn.frame.model.Photo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PhotosResponse {
	private List<Photo> data;
	private Pagination pagination;
	
	@JsonCreator
	public PhotosResponse() {
	}
	
	public List<Photo> getData() {
		return data;
	}

	public Pagination getPagination() {
		return pagination;
	}

	@JsonProperty("data")
	public void setData(List<Photo> data) {
		this.data = data;
	}

	@JsonProperty("pagination")
	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}
}
