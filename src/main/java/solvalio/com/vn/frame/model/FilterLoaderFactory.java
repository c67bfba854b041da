/*
 * Holds only the nested Filters enum, which lists the available editing tools.
 */
package solvalio.com.vn.frame.model;

public class FilterLoaderFactory {

    /**
     * Because ordinal() follows declaration order, inserting or moving a constant changes the
     * ordinal of every constant after it.
     */
    public static enum Filters {
        SHARPNESS,
        BRIGHTNESS,
        CONTRAST,
        SATURATION,
        EFFECTS,
        RED_EYE,
        CROP,
        WHITEN,
        DRAWING,
        STICKERS,
        TEXT,
        BLEMISH,
        MEME,
        ADJUST,
        ENHANCE,
        COLORTEMP,
        BORDERS,
        COLOR_SPLASH,
        TILT_SHIFT
    }
}
