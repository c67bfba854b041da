/*
 * Collects the layout values of one placed image, such as ids, sizes, offsets and rotation, for
 * writing out as JSON. The @JsonProperty names sit on the getters, so they fix the keys used when
 * the object is serialized, while the setters are plain. Unlike most other models here, the class
 * has no @JsonIgnoreProperties, so under Jackson's default settings reading JSON with extra keys
 * throws instead of skipping them.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FilePost {
    /**
     * The axis offsets and the rotation are floats, while every size and id is an int.
     */
    private float axisX;
    private float axisY;
    private String blur;
    private int frameHeight;
    private int frameId;
    private int frameWidth;
    private int height;
    private int maskId;
    private int maskItemId;
    private int photoId;
    private int printType;
    private float rotate;
    /**
     * Starts at 0, the same value an int field gets when it has no initializer.
     */
    private int rotatedImg = 0;
    private String sdCard;
    private int totalImage;
    private int totalText;
    private int width;

    @JsonProperty("axisX")
    public float getAxisX() {
        return this.axisX;
    }

    @JsonProperty("axisY")
    public float getAxisY() {
        return this.axisY;
    }

    public String getBlur() {
        return this.blur;
    }

    @JsonProperty("frameHeight")
    public int getFrameHeight() {
        return this.frameHeight;
    }

    @JsonProperty("frameId")
    public int getFrameId() {
        return this.frameId;
    }

    @JsonProperty("frameWidth")
    public int getFrameWidth() {
        return this.frameWidth;
    }

    @JsonProperty("height")
    public int getHeight() {
        return this.height;
    }

    @JsonProperty("maskId")
    public int getMaskId() {
        return this.maskId;
    }

    @JsonProperty("maskItemId")
    public int getMaskItemId() {
        return this.maskItemId;
    }

    @JsonProperty("photoId")
    public int getPhotoId() {
        return this.photoId;
    }

    public int getPrintType() {
        return this.printType;
    }

    @JsonProperty("rotate")
    public float getRotate() {
        return this.rotate;
    }

    @JsonProperty("rotatedImg")
    public int getRotatedImg() {
        return this.rotatedImg;
    }

    public String getSdCard() {
        return this.sdCard;
    }

    @JsonProperty("totalImage")
    public int getTotalImage() {
        return this.totalImage;
    }

    @JsonProperty("totalText")
    public int getTotalText() {
        return this.totalText;
    }

    @JsonProperty("width")
    public int getWidth() {
        return this.width;
    }

    public void setAxisX(float axisX) {
        this.axisX = axisX;
    }

    public void setAxisY(float axisY) {
        this.axisY = axisY;
    }

    public void setBlur(String blur) {
        this.blur = blur;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaskId(int maskId) {
        this.maskId = maskId;
    }

    public void setMaskItemId(int maskItemId) {
        this.maskItemId = maskItemId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setRotatedImg(int rotatedImg) {
        this.rotatedImg = rotatedImg;
    }

    public void setSdCard(String sdCard) {
        this.sdCard = sdCard;
    }

    public void setTotalImage(int totalImage) {
        this.totalImage = totalImage;
    }

    public void setTotalText(int totalText) {
        this.totalText = totalText;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
