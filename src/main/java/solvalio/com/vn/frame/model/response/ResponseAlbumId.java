/*
 * Response whose "data" array is read into AlbumData entries, with error and code passed to the
 * base constructor; unknown keys are ignored and data stays null when missing.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.AlbumData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponseAlbumId extends ResponseFrameSelfie{
	private List<AlbumData> data;

	public ResponseAlbumId(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}
	
	public List<AlbumData> getData() {
		return data;
	}
	
	@JsonProperty("data")
	public void setData(List<AlbumData> data) {
		this.data = data;
	}
	
}
