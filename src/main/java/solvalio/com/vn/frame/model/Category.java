/*
 * Serializable category record bound by Jackson through setters keyed on snake_case names, with
 * unknown keys skipped. It carries ids, a position, avatar sizes, an image address, an en_name and
 * a vn_name.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Serializable {
    private int id;
    private int position;
    /**
     * subcate_id and id come from separate keys, and nothing here links one category to another.
     */
    private int subcate_id;
    private int type;
    /**
     * An int rather than a boolean, filled from the key isSub and returned unchanged by isSub().
     */
    private int isSub;
    /**
     * avWidth and avHeight come from avatar_width and avatar_height, and both stay 0 when absent.
     */
    private int avWidth;
    private int avHeight;

    /**
     * Filled from the key img_url.
     */
    private String source;
    private String en_name;
    private String vn_name;
    /**
     * Kept as the raw string from child_ids, with no parsing into ids done here.
     */
    private String childIds;

    public int getAvHeight() {
        return avHeight;
    }

    public int getAvWidth() {
        return avWidth;
    }

    public String getChildIds() {
        return childIds;
    }

    public String getEn_name() {
        return en_name;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getSource() {
        return source;
    }

    public int getSubcate_id() {
        return subcate_id;
    }

    public int getType() {
        return type;
    }

    public String getVn_name() {
        return vn_name;
    }

    public int isSub() {
        return isSub;
    }

    @JsonProperty("avatar_height")
    public void setAvHeight(int avHeight) {
        this.avHeight = avHeight;
    }

    @JsonProperty("avatar_width")
    public void setAvWidth(int avWidth) {
        this.avWidth = avWidth;
    }

    @JsonProperty("child_ids")
    public void setChildIds(String childIds) {
        this.childIds = childIds;
    }

    @JsonProperty("en_name")
    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("isSub")
    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    @JsonProperty("position")
    public void setPosition(int position) {
        this.position = position;
    }

    @JsonProperty("img_url")
    public void setSource(String source) {
        this.source = source;
    }

    @JsonProperty("subcate_id")
    public void setSubcate_id(int subcate_id) {
        this.subcate_id = subcate_id;
    }

    @JsonProperty("type")
    public void setType(int type) {
        this.type = type;
    }

    @JsonProperty("vn_name")
    public void setVn_name(String vn_name) {
        this.vn_name = vn_name;
    }
}
