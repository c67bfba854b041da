/*
 * Keeps only the images object of a JSON entry, read into an Image; every other key is ignored.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Photo {

    private Image img;

    public Image getImg() {
        return img;
    }

    @JsonProperty("images")
    public void setImg(Image img) {
        this.img = img;
    }
}
