/*
 * Describes a mask placed over an image, read from JSON with shorter keys: id, imageUrl, width,
 * height, left and top fill maskItemId, specialImageUrl and the four _mask fields, while
 * rotatedImg keeps its own name. Unknown keys are skipped rather than failing the read.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Mask {
    private String specialImageUrl;
    private int w_mask;
    private int h_mask;
    private int left_mask;
    private int top_mask;
    private int maskItemId;
    /**
     * Starts at 0, so a mask without a rotatedImg key reads back 0; the int is stored as given,
     * with no range check.
     */
    private int rotatedImg = 0;

    public int getH_mask() {
        return h_mask;
    }

    public int getLeft_mask() {
        return left_mask;
    }

    public int getMaskItemId() {
        return maskItemId;
    }

    public int getRotatedImg() {
        return rotatedImg;
    }

    public String getSpecialImageUrl() {
        return specialImageUrl;
    }

    public int getTop_mask() {
        return top_mask;
    }

    public int getW_mask() {
        return w_mask;
    }

    @JsonProperty("height")
    public void setH_mask(int h_mask) {
        this.h_mask = h_mask;
    }

    @JsonProperty("left")
    public void setLeft_mask(int left_mask) {
        this.left_mask = left_mask;
    }

    @JsonProperty("id")
    public void setMaskItemId(int maskItemId) {
        this.maskItemId = maskItemId;
    }

    @JsonProperty("rotatedImg")
    public void setRotatedImg(int rotatedImg) {
        this.rotatedImg = rotatedImg;
    }

    @JsonProperty("imageUrl")
    public void setSpecialImageUrl(String specialImageUrl) {
        this.specialImageUrl = specialImageUrl;
    }

    @JsonProperty("top")
    public void setTop_mask(int top_mask) {
        this.top_mask = top_mask;
    }

    @JsonProperty("width")
    public void setW_mask(int w_mask) {
        this.w_mask = w_mask;
    }
}
