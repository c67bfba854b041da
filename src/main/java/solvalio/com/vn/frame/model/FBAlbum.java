/*
 * Jackson-mapped album holding only a string id and a name; other JSON keys are skipped, and both
 * values arrive through the setters annotated with "id" and "name".
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FBAlbum {
    private String id;
    private String name;

    @JsonCreator
    public FBAlbum() {

    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }
}
