/*
 * Jackson-mapped ward with an int id and a name; unknown keys are dropped, and toString returns
 * the name, so a printed Ward shows just its name.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ward {
    /**
     * Remains 0 when the JSON carries no "id", distinct from the -1 of placeholder entries.
     */
    private int id;
    private String name;

    @JsonCreator
    public Ward() {

    }

    /**
     * Builds a placeholder entry with id -1, shown by name only through toString.
     */
    public Ward(String name) {
        this.id = -1;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return this.name;
    }
}
