/*
 * Describes one frame slot by id, size, position and type, all as ints. The @JsonProperty names on
 * the getters equal the camelCase field names, so this model reads and writes camelCase keys,
 * unlike the snake_case keys of the other models. The plain setters bind to the same keys through
 * the shared property names.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown=true)
public class PhotoPrint {

    // Fields are left at 0 when a key is absent, so a zero width or height can mean either a
    // missing key or a real zero.
    private int frameId;

    private int frameHeight;

    private int frameWidth;

    private int framePosition;

    private int frameType;

    @JsonProperty("frameHeight")
    public int getFrameHeight() {
        return frameHeight;
    }

    @JsonProperty("frameId")
    public int getFrameId() {
        return frameId;
    }

    @JsonProperty("framePosition")
    public int getFramePosition() {
        return framePosition;
    }

    @JsonProperty("frameType")
    public int getFrameType() {
        return frameType;
    }

    @JsonProperty("frameWidth")
    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public void setFramePosition(int framePosition) {
        this.framePosition = framePosition;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }
}
