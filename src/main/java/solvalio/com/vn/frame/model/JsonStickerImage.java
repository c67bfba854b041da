/*
 * Describes one image sticker read from JSON: its id, size, offsets, rotation, flip flag, path, a
 * photo id, two values whose names end in PostServer, and optional nested JsonStickerPush and
 * JsonStickerDelete objects. Several setters bind shorter JSON keys than the field names, so the
 * names used in the input differ from the names of the getters.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class JsonStickerImage {
    private int stickerId;
    private int imgHeight;
    private int imgWidth;
    private int leftMargin;
    private int topMargin;
    /**
     * The float is read from the key rotate, and no unit or range is enforced, so any value in the
     * JSON, negative ones included, is stored as given.
     */
    private float rotation;
    private String path;
    private boolean isFlip;
    private int leftPostServer;
    private int topPostServer;
    private int photoId;
    /**
     * Stays null when the JSON has no jsonStickerPush object, and jsonStickerDelete behaves the
     * same way, so callers must check for null before reading their margins.
     */
    private JsonStickerPush jsonStickerPush;
    private JsonStickerDelete jsonStickerDelete;

    /**
     * Khong param
     */
    @JsonCreator
    public JsonStickerImage() {
    }

    public int getStickerId() {
        return stickerId;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public float getRotation() {
        return rotation;
    }

    public String getPath() {
        return path;
    }

    public boolean isFlip() {
        return isFlip;
    }

    public int getLeftPostServer() {
        return leftPostServer;
    }

    public int getTopPostServer() {
        return topPostServer;
    }

    public int getPhotoId() {
        return photoId;
    }

    public JsonStickerPush getJsonStickerPush() {
        return jsonStickerPush;
    }

    public JsonStickerDelete getJsonStickerDelete() {
        return jsonStickerDelete;
    }

    /**
     * The key isFlip sets the field, which is read back through isFlip(); false is kept when the
     * key is absent.
     */
    @JsonProperty("isFlip")
    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    /**
     * The JSON key is height, not imgHeight; in the same way, width feeds imgWidth, left feeds
     * leftMargin, top feeds topMargin and rotate feeds rotation.
     */
    @JsonProperty("height")
    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    @JsonProperty("width")
    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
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

    @JsonProperty("path")
    public void setPath(String path) {
        this.path = path;
    }

    @JsonProperty("photoId")
    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    @JsonProperty("rotate")
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @JsonProperty("stickerId")
    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    @JsonProperty("top")
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @JsonProperty("topPostServer")
    public void setTopPostServer(int topPostServer) {
        this.topPostServer = topPostServer;
    }
}
