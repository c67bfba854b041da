/*
 * Gathers a frame layout read from JSON. It lists the image stickers, text stickers and mask views
 * placed on one photo, along with the parent's width and height, several link and path strings,
 * ids for the frame, photo and mask, a frame position, two counters and a print type. Each JSON
 * key maps to the setter of the same name, and the getters return the stored values. Nested
 * entries go through JsonStickerImage, JsonStickerText and JsonMaskView, which in turn hold
 * JsonStickerPush, JsonStickerDelete, ImgJson and Mask.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * No constructor is declared, so Jackson uses the implicit no-argument one; without ignoreUnknown,
 * an unrecognised top-level key fails the read under Jackson's default settings.
 */
public class JsonView {

    /**
     * Each list is whatever Jackson built from the JSON array: it stays null when the key is
     * absent and is empty for [], so callers should handle both cases before iterating.
     */
    private List<JsonStickerImage> jsonStickerImages;
    private List<JsonStickerText> jsonStickerTexts;
    private List<JsonMaskView> jsonMaskViews;
    private String linkLeft;
    private String linkRight;
    /**
     * heightParent and widthParent are plain ints with no check, so both read back 0 when their
     * keys are missing.
     */
    private int heightParent;
    private int widthParent;
    private String linkURL;
    private int photoId;
    private String thumbSD;
    private String linkSDCard;
    private int frameId;
    private int framePosition;
    private int maskId;
    /**
     * totalText and totalImage are stored as read; nothing computes them from the sizes of the
     * sticker lists or checks them against those sizes, so the counts and the lists can differ.
     */
    private int totalText;
    private int totalImage;
    private int typePrint;

    public int getFrameId() {
        return frameId;
    }

    public int getFramePosition() {
        return framePosition;
    }

    public int getHeightParent() {
        return heightParent;
    }

    public List<JsonMaskView> getJsonMaskViews() {
        return jsonMaskViews;
    }

    public List<JsonStickerImage> getJsonStickerImages() {
        return jsonStickerImages;
    }

    public List<JsonStickerText> getJsonStickerTexts() {
        return jsonStickerTexts;
    }

    public String getLinkLeft() {
        return linkLeft;
    }

    public String getLinkRight() {
        return linkRight;
    }

    public String getLinkSDCard() {
        return linkSDCard;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public int getMaskId() {
        return maskId;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getThumbSD() {
        return thumbSD;
    }

    public int getTotalImage() {
        return totalImage;
    }

    public int getTotalText() {
        return totalText;
    }

    public int getTypePrint() {
        return typePrint;
    }

    public int getWidthParent() {
        return widthParent;
    }

    @JsonProperty("frameId")
    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    @JsonProperty("framePosition")
    public void setFramePosition(int framePosition) {
        this.framePosition = framePosition;
    }

    @JsonProperty("heightParent")
    public void setHeightParent(int heightParent) {
        this.heightParent = heightParent;
    }

    @JsonProperty("jsonMaskViews")
    public void setJsonMaskViews(List<JsonMaskView> jsonMaskViews) {
        this.jsonMaskViews = jsonMaskViews;
    }

    @JsonProperty("jsonStickerImages")
    public void setJsonStickerImages(List<JsonStickerImage> jsonStickerImages) {
        this.jsonStickerImages = jsonStickerImages;
    }

    @JsonProperty("jsonStickerTexts")
    public void setJsonStickerTexts(List<JsonStickerText> jsonStickerTexts) {
        this.jsonStickerTexts = jsonStickerTexts;
    }

    @JsonProperty("linkLeft")
    public void setLinkLeft(String linkLeft) {
        this.linkLeft = linkLeft;
    }

    @JsonProperty("linkRight")
    public void setLinkRight(String linkRight) {
        this.linkRight = linkRight;
    }

    @JsonProperty("linkSDCard")
    public void setLinkSDCard(String linkSDCard) {
        this.linkSDCard = linkSDCard;
    }

    @JsonProperty("linkURL")
    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    @JsonProperty("maskId")
    public void setMaskId(int maskId) {
        this.maskId = maskId;
    }

    @JsonProperty("photoId")
    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    @JsonProperty("thumbSD")
    public void setThumbSD(String thumbSD) {
        this.thumbSD = thumbSD;
    }

    @JsonProperty("totalImage")
    public void setTotalImage(int totalImage) {
        this.totalImage = totalImage;
    }

    @JsonProperty("totalText")
    public void setTotalText(int totalText) {
        this.totalText = totalText;
    }

    @JsonProperty("typePrint")
    public void setTypePrint(int typePrint) {
        this.typePrint = typePrint;
    }

    @JsonProperty("widthParent")
    public void setWidthParent(int widthParent) {
        this.widthParent = widthParent;
    }
}
