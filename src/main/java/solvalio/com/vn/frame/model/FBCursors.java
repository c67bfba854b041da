/*
 * Holds a pair of "after" and "before" cursor strings read from JSON. Jackson fills them through
 * the setters, and either one stays null when its key is missing.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FBCursors implements Serializable {
    private String after;
    private String before;

    @JsonCreator
    public FBCursors() {

    }

    public String getAfter() {
        return this.after;
    }

    public String getBefore() {
        return this.before;
    }

    @JsonProperty("after")
    public void setAfter(String after) {
        this.after = after;
    }

    @JsonProperty("before")
    public void setBefore(String before) {
        this.before = before;
    }
}
