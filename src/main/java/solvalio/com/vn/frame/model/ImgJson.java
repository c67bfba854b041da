/*
 * Holds one image's layout and adjustment settings as read from JSON by Jackson: pixel sizes,
 * display sizes, bounding coordinates, center, scale, angle, brightness and contrast, a group of
 * values whose names end in PosServer or PostServer, a path, a blur value and lock and first-load
 * flags. Jackson builds it through the no-argument constructor and then calls the annotated
 * setters, one per JSON key, so any key left out keeps the field's initial value. Callers read the
 * result back through the plain getters. Nothing here derives one value from another or checks a
 * range.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ImgJson {

    private int width;
    private int height;
    private int displayWidth;
    private int displayHeight;
    /**
     * minX, maxX, minY and maxY are stored independently, and nothing here keeps a minimum below
     * its maximum, so callers get back exactly what the JSON held.
     */
    private float maxX;
    private float minX;
    private float maxY;
    private float minY;
    private float centerX;
    private float centerY;
    /**
     * Scales and angle have no initial value other than 0, so an image whose JSON omits them reads
     * back scale 0 and angle 0, not scale 1.
     */
    private float scaleX;
    private float scaleY;
    private float angle;
    private int brightness = 0;
    private float widthPosServer;
    private float heightPosServer;
    private float xPosServer;
    private float yPostServer;
    private float anglePostServer;
    private int posEffect = 0;
    private boolean firstLoad;
    /**
     * Starts at 100 rather than 0, so input without a contrast key reads back 100 from
     * getContrast, while brightness and posEffect fall back to 0.
     */
    private float contrast=100;
    private String linkPosServer;
    /**
     * Starts as an empty string rather than null, so getPath returns a non-null value when the
     * JSON has no Path key.
     */
    private String Path = "";
    private String sdBlur;
    private boolean isLock=false;


    /**
     * Khong param
     */
    @JsonCreator
    public ImgJson() {
    }

    public float getAngle() {
        return angle;
    }

    public float getAnglePostServer() {
        return anglePostServer;
    }

    public int getBrightness() {
        return brightness;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getContrast() {
        return contrast;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getHeight() {
        return height;
    }

    public float getHeightPosServer() {
        return heightPosServer;
    }

    public String getLinkPosServer() {
        return linkPosServer;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public String getPath() {
        return Path;
    }

    public int getPosEffect() {
        return posEffect;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public String getSdBlur() {
        return sdBlur;
    }

    public int getWidth() {
        return width;
    }

    public float getWidthPosServer() {
        return widthPosServer;
    }

    public float getxPosServer() {
        return xPosServer;
    }

    public float getyPostServer() {
        return yPostServer;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public boolean isLock() {
        return isLock;
    }

    @JsonProperty("angle")
    public void setAngle(float angle) {
        this.angle = angle;
    }

    @JsonProperty("anglePostServer")
    public void setAnglePostServer(float anglePostServer) {
        this.anglePostServer = anglePostServer;
    }

    @JsonProperty("brightness")
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @JsonProperty("centerX")
    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    @JsonProperty("centerY")
    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    @JsonProperty("contrast")
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @JsonProperty("displayHeight")
    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    @JsonProperty("displayWidth")
    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    @JsonProperty("firstLoad")
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    @JsonProperty("height")
    public void setHeight(int height) {
        this.height = height;
    }

    @JsonProperty("heightPosServer")
    public void setHeightPosServer(float heightPosServer) {
        this.heightPosServer = heightPosServer;
    }

    @JsonProperty("linkPosServer")
    public void setLinkPosServer(String linkPosServer) {
        this.linkPosServer = linkPosServer;
    }

    /**
     * The JSON key is isLock; it fills the field through setLock and is read back through
     * isLock(), with false kept when the key is absent.
     */
    @JsonProperty("isLock")
    public void setLock(boolean lock) {
        isLock = lock;
    }

    @JsonProperty("maxX")
    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    @JsonProperty("maxY")
    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    @JsonProperty("minX")
    public void setMinX(float minX) {
        this.minX = minX;
    }

    @JsonProperty("minY")
    public void setMinY(float minY) {
        this.minY = minY;
    }

    /**
     * Bound to the capitalised key Path, matching the field name; input that uses a lowercase path
     * key has no setter in this class.
     */
    @JsonProperty("Path")
    public void setPath(String path) {
        Path = path;
    }

    @JsonProperty("posEffect")
    public void setPosEffect(int posEffect) {
        this.posEffect = posEffect;
    }

    @JsonProperty("scaleX")
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    @JsonProperty("scaleY")
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    @JsonProperty("sdBlur")
    public void setSdBlur(String sdBlur) {
        this.sdBlur = sdBlur;
    }

    @JsonProperty("width")
    public void setWidth(int width) {
        this.width = width;
    }

    @JsonProperty("widthPosServer")
    public void setWidthPosServer(float widthPosServer) {
        this.widthPosServer = widthPosServer;
    }

    /**
     * Bound to xPosServer, while its partner below uses yPostServer; input must use these exact
     * spellings for either value to be stored.
     */
    @JsonProperty("xPosServer")
    public void setxPosServer(float xPosServer) {
        this.xPosServer = xPosServer;
    }

    @JsonProperty("yPostServer")
    public void setyPostServer(float yPostServer) {
        this.yPostServer = yPostServer;
    }
}
