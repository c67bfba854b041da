/*
 * Token exchange reply that keeps the "access_token" string and the "user" object and ignores
 * every other key; either stays null when its key is absent from the JSON.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.User;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class InstaAccessTokenResponse {
	private String access_token;
	private User user;
	
	@JsonCreator
	public InstaAccessTokenResponse() {
	}
	
	public String getAccess_token() {
		return access_token;
	}

	public User getUser() {
		return user;
	}

	/**
	 * The field and accessor names follow the JSON key spelling exactly.
	 */
	@JsonProperty("access_token")
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	@JsonProperty("user")
	public void setUser(User user) {
		this.user = user;
	}
}
