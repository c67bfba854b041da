package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Country;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The country list arrives under "data". It stays null when the reply has no such key.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CountryResponse extends ResponseFrameSelfie {
	private List<Country> data;

	@JsonCreator
	public CountryResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<Country> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<Country> data) {
		this.data = data;
	}
}
