/*
 * Carries four integer sizes and offsets, all named for deletion, read from JSON keys spelled the
 * same as the fields; absent keys leave 0. It is nested in both JsonStickerImage and
 * JsonStickerText under the key jsonStickerDelete.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Without ignoreUnknown, an extra key in this nested object fails the enclosing read under
 * Jackson's default settings.
 */
public class JsonStickerDelete {
    private int deleteHeight;
    private int deleteWidth;
    private int leftMargin;
    private int topMargin;

    /**
     * Khong param
     */
    @JsonCreator
    public JsonStickerDelete() {
    }

    public int getDeleteHeight() {
        return deleteHeight;
    }

    public int getDeleteWidth() {
        return deleteWidth;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    @JsonProperty("deleteHeight")
    public void setDeleteHeight(int deleteHeight) {
        this.deleteHeight = deleteHeight;
    }

    @JsonProperty("deleteWidth")
    public void setDeleteWidth(int deleteWidth) {
        this.deleteWidth = deleteWidth;
    }

    @JsonProperty("leftMargin")
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    @JsonProperty("topMargin")
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
