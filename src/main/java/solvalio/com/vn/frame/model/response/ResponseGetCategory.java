/*
 * Category reply holding a list of Category entries from "data" and a separate "total" count, with
 * error and code passed to the base constructor.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Category;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseGetCategory extends ResponseFrameSelfie {
	private List<Category> data;
	/**
	 * Read from its own "total" key rather than taken from the list size; it stays 0 when the key
	 * is absent.
	 */
	private int total;

	public ResponseGetCategory(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<Category> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	@JsonProperty("data")
	public void setData(List<Category> data) {
		this.data = data;
	}

	@JsonProperty("total")
	public void setTotal(int total) {
		this.total = total;
	}

}
