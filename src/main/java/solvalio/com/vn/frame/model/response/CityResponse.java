package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.City;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The city list arrives under "data". It stays null when the reply has no such key.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CityResponse extends ResponseFrameSelfie {
	private List<City> data;

	@JsonCreator
	public CityResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public List<City> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<City> data) {
		this.data = data;
	}
}
