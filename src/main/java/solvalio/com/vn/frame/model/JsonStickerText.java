/*
 * Describes one text sticker read from JSON: the text itself, its font, color and size, the box's
 * size, offsets and rotation, a value named sdCardText, two PostServer offsets, counters named
 * totalImage and totalText, a photo id, and the same optional push and delete objects that image
 * stickers carry. Jackson creates it with the no-argument constructor and sets each field from its
 * key, and the getters return the stored values unchanged.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class JsonStickerText {
    private int topMargin;
    private int leftMargin;
    private float rotation;
    private String text;
    private int textWidth;
    private int textHeight;
    private String sdCardText;
    private String fontName;
    private String textColor;
    /**
     * Starts at 0, so a missing size key yields 0 from getTextSize, and a caller that draws the
     * text has to handle that case itself.
     */
    private float textSize=0;
    private int leftPostServer;
    private int topPostServer;
    /**
     * totalImage and totalText also appear on JsonView; the values here are read from this
     * object's own keys and are not linked to the parent's.
     */
    private int totalImage;
    private int totalText=0;
    private int photoId;
    private JsonStickerPush jsonStickerPush;
    private JsonStickerDelete jsonStickerDelete;

    /**
     * Khong param
     */
    @JsonCreator
    public JsonStickerText() {
    }

    public String getFontName() {
        return fontName;
    }

    public JsonStickerDelete getJsonStickerDelete() {
        return jsonStickerDelete;
    }

    public JsonStickerPush getJsonStickerPush() {
        return jsonStickerPush;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getLeftPostServer() {
        return leftPostServer;
    }

    public int getPhotoId() {
        return photoId;
    }

    public float getRotation() {
        return rotation;
    }

    public String getSdCardText() {
        return sdCardText;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextHeight() {
        return textHeight;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getTopPostServer() {
        return topPostServer;
    }

    public int getTotalImage() {
        return totalImage;
    }

    public int getTotalText() {
        return totalText;
    }

    @JsonProperty("font")
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @JsonProperty("jsonStickerDelete")
    public void setJsonStickerDelete(JsonStickerDelete jsonStickerDelete) {
        this.jsonStickerDelete = jsonStickerDelete;
    }

    @JsonProperty("jsonStickerPush")
    public void setJsonStickerPush(JsonStickerPush jsonStickerPush) {
        this.jsonStickerPush = jsonStickerPush;
    }

    @JsonProperty("left")
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    @JsonProperty("leftPostServer")
    public void setLeftPostServer(int leftPostServer) {
        this.leftPostServer = leftPostServer;
    }

    @JsonProperty("photoId")
    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    @JsonProperty("rotate")
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @JsonProperty("sdCardText")
    public void setSdCardText(String sdCardText) {
        this.sdCardText = sdCardText;
    }

    /**
     * The text arrives under the key content, the font under font, the color as a string under
     * color and the size under size; these fill text, fontName, textColor and textSize.
     */
    @JsonProperty("content")
    public void setText(String text) {
        this.text = text;
    }

    @JsonProperty("color")
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * height and width fill textHeight and textWidth, and left, top and rotate fill leftMargin,
     * topMargin and rotation, the same key names JsonStickerImage uses for its geometry.
     */
    @JsonProperty("height")
    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    @JsonProperty("size")
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @JsonProperty("width")
    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    @JsonProperty("top")
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @JsonProperty("topPostServer")
    public void setTopPostServer(int topPostServer) {
        this.topPostServer = topPostServer;
    }

    @JsonProperty("totalImage")
    public void setTotalImage(int totalImage) {
        this.totalImage = totalImage;
    }

    @JsonProperty("totalText")
    public void setTotalText(int totalText) {
        this.totalText = totalText;
    }
}
