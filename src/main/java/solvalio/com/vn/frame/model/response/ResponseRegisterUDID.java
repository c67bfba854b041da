/*
 * Device registration reply holding a "message" string and a "token" beside the error and code
 * read by the base constructor; unknown keys are ignored.
 */
package solvalio.com.vn.frame.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponseRegisterUDID extends ResponseFrameSelfie {

	private String mes;
	private String token;

	public ResponseRegisterUDID(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	public String getMes() {
		return mes;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The "message" key is stored in the field named mes and read back with getMes.
	 */
	@JsonProperty("message")
	public void setMes(String mes) {
		this.mes = mes;
	}

	@JsonProperty("token")
	public void setToken(String token) {
		this.token = token;
	}

}
