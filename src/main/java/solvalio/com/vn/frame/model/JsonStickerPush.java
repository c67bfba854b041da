/*
 * Holds four integer sizes and offsets, named for pushing, read from JSON keys spelled the same as
 * the fields; missing keys leave 0. It appears under jsonStickerPush in both sticker types and has
 * the same shape as JsonStickerDelete.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class JsonStickerPush {
    private int pushWidth;
    private int pushHeight;
    /**
     * The field order differs from JsonStickerDelete, but Jackson matches values by key name, so
     * the order of keys in the input does not matter.
     */
    private int topMargin;
    private int leftMargin;

    /**
     * Khong param
     */
    @JsonCreator
    public JsonStickerPush() {
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getPushHeight() {
        return pushHeight;
    }

    public int getPushWidth() {
        return pushWidth;
    }

    public int getTopMargin() {
        return topMargin;
    }

    @JsonProperty("leftMargin")
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    @JsonProperty("pushHeight")
    public void setPushHeight(int pushHeight) {
        this.pushHeight = pushHeight;
    }

    @JsonProperty("pushWidth")
    public void setPushWidth(int pushWidth) {
        this.pushWidth = pushWidth;
    }

    @JsonProperty("topMargin")
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
