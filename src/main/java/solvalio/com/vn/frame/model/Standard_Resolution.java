/*
 * Jackson model for one image size holding only the "url" value; InstagramActivity reaches it
 * through Photo to show and download a photo.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Standard_Resolution {
    private String url;

    @JsonCreator
    public Standard_Resolution() {

    }

    public String getUrl() {
        return this.url;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }
}
