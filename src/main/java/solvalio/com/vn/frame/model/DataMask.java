/*
 * Carries frame image data read from JSON: the frame type, the image size and URL, and a list of
 * Mask entries. Jackson builds it with the implicit no-argument constructor and fills it through
 * the annotated setters, ignoring keys it has no setter for. Fields whose keys are missing keep
 * their defaults, 0 or null.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataMask implements Serializable {
    private int frameType;
    private int imageHeight;
    private String imageUrl;
    private int imageWidth;
    private List<Mask> masks;

    public int getFrameType() {
        return this.frameType;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public List<Mask> getMasks() {
        return this.masks;
    }

    @JsonProperty("frameType")
    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    @JsonProperty("imageHeight")
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @JsonProperty("imageUrl")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonProperty("imageWidth")
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * The list arrives under the JSON key "maskItems", not "masks". It stays null when that key is
     * absent.
     */
    @JsonProperty("maskItems")
    public void setMasks(List<Mask> masks) {
        this.masks = masks;
    }
}
