/*
 * Wraps one nested standard_resolution object read from JSON. Jackson fills it through the
 * annotated setter and ignores unknown keys.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Image {
    private Standard_Resolution standard_resolution;

    public Standard_Resolution getStandard_resolution() {
        return this.standard_resolution;
    }

    /**
     * Stays null when the JSON has no "standard_resolution" key.
     */
    @JsonProperty("standard_resolution")
    public void setStandard_resolution(Standard_Resolution standard_resolution) {
        this.standard_resolution = standard_resolution;
    }
}
