/*
 * Album list reply: the "data" array becomes FBAlbum entries and the "paging" object becomes the
 * nested Pagination, which keeps only its "cursors". Unknown keys are ignored at both levels.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.FBAlbum;
import solvalio.com.vn.frame.model.FBCursors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FBResponseAlbum {
	private Pagination cursors;
	private List<FBAlbum> data;
	
	@JsonCreator
	public FBResponseAlbum() {
	}
	
	public Pagination getCursors() {
		return cursors;
	}

	public List<FBAlbum> getData() {
		return data;
	}

	/**
	 * The JSON key read here is "paging", although the field and accessors are named cursors; the
	 * cursors themselves sit one level down.
	 */
	@JsonProperty("paging")
	public void setCursors(Pagination cursors) {
		this.cursors = cursors;
	}

	@JsonProperty("data")
	public void setData(List<FBAlbum> data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown=true)
	public class Pagination {
		private FBCursors cursors;
		@JsonCreator
		public Pagination() {
		}
		
		public FBCursors getCursors() {
			return cursors;
		}

		@JsonProperty("cursors")
		public void setCursors(FBCursors cursors) {
			this.cursors = cursors;
		}
	}
}
