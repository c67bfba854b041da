/*
 * Pairs one image's settings with one mask, both read from nested JSON objects named imgJson and
 * mask; either one stays null when its key is missing.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonMaskView {
    private ImgJson imgJson;
    private Mask mask;

    public ImgJson getImgJson() {
        return imgJson;
    }

    public Mask getMask() {
        return mask;
    }

    @JsonProperty("imgJson")
    public void setImgJson(ImgJson imgJson) {
        this.imgJson = imgJson;
    }

    @JsonProperty("mask")
    public void setMask(Mask mask) {
        this.mask = mask;
    }
}
