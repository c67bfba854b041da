/*
 * Holds one country record read from JSON and shown in lists by its name. Jackson fills it through
 * the no-argument constructor and the annotated setters, and any JSON key without a setter is
 * ignored. The one-argument constructor builds a record with only a name.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {
    private String flagUrl;
    private int id;
    private String imageUrl;
    private String iso_code;
    private String name;

    @JsonCreator
    public Country() {

    }

    /**
     * Builds a name-only entry: the id is set to -1 and the code to an empty string rather than
     * left at the defaults 0 and null.
     */
    public Country(String name) {
        this.id = -1;
        this.iso_code = "";
        this.name = name;
    }

    public String getFlagUrl() {
        return this.flagUrl;
    }

    public int getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getIso_code() {
        return this.iso_code;
    }

    public String getName() {
        return this.name;
    }

    @JsonProperty("flag_url")
    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("image_url")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The JSON key "code" fills iso_code.
     */
    @JsonProperty("code")
    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name alone, so a record with no name set prints as null.
     */
    public String toString() {
        return this.name;
    }
}
