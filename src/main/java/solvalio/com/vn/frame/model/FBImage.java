/*
 * Serializable Jackson model holding the one string found under the "source" key; every other key
 * in the JSON object is ignored.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FBImage implements Serializable {
    private String source;

    @JsonCreator
    public FBImage() {

    }

    public String getSource() {
        return this.source;
    }

    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }
}
