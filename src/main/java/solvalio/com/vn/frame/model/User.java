/*
 * Keeps only the user's id, read from the id key into a String field; every other key is ignored.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Model represents for an object User
 */

@JsonIgnoreProperties (ignoreUnknown=true)
public class User {

    private String userId;

    public String getUserId() {
        return userId;
    }

    @JsonProperty("id")
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
