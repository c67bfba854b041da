/*
 * Holds one photo read from JSON: its id, a source string and a list of FBImage entries. Jackson
 * builds it through the no-argument constructor and the setters, and unknown keys are skipped.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FBPhoto implements Serializable {
    private String id;
    /**
     * Stays null, not empty, when the JSON has no "images" key.
     */
    private List<FBImage> images;
    private String source;

    @JsonCreator
    public FBPhoto() {

    }

    public String getId() {
        return this.id;
    }

    public List<FBImage> getImages() {
        return this.images;
    }

    public String getSource() {
        return this.source;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("images")
    public void setImages(List<FBImage> images) {
        this.images = images;
    }

    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }
}
