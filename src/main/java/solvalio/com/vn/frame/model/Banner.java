/*
 * Serializable banner record bound by Jackson, where several setters take keys that differ from
 * their field names: type feeds banner_type, categoryId feeds cateId, title feeds en_name and
 * imageUrl feeds source. Unknown keys are skipped, and int keys that are absent leave 0.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner implements Serializable {
    /**
     * Plain int codes, 1 and 2; the banner's own type arrives separately in banner_type from the
     * JSON key type.
     */
    public static final int CATE = 1;
    public static final int URL = 2;

    private int id;
    private int globalization;
    /**
     * Filled from the key error, and false when that key is absent.
     */
    private boolean error;

    /**
     * The image address comes from the key imageUrl, while url comes from its own key, url.
     */
    private String source;
    private String url;
    private String categoryName;
    /**
     * Filled from the JSON key title.
     */
    private String en_name;
    /**
     * Kept as a single string from category_childs, with no splitting done here.
     */
    private String childIds;

    /**
     * Filled from category_position.
     */
    private int categoryPosition;
    /**
     * Filled from the key type, not from a key named banner_type.
     */
    private int banner_type;
    /**
     * cateId (from categoryId), cateType (from cateType) and categoryType (from category_type) are
     * three separate ints taken from three keys.
     */
    private int cateId;
    private int cateType;
    private int categoryType;
    private int parentCategory;
    /**
     * Bound from the key of the same lowercase name.
     */
    private int screentype;

    public int getBanner_type() {
        return banner_type;
    }

    public int getCateId() {
        return cateId;
    }

    public int getCateType() {
        return cateType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public String getChildIds() {
        return childIds;
    }

    public String getEn_name() {
        return en_name;
    }

    public int getGlobalization() {
        return globalization;
    }

    public int getId() {
        return id;
    }

    public int getParentCategory() {
        return parentCategory;
    }

    public int getScreentype() {
        return screentype;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public boolean isError() {
        return error;
    }

    @JsonProperty("type")
    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    @JsonProperty("categoryId")
    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    @JsonProperty("cateType")
    public void setCateType(int cateType) {
        this.cateType = cateType;
    }

    @JsonProperty("category_name")
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @JsonProperty("category_position")
    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    @JsonProperty("category_type")
    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    @JsonProperty("category_childs")
    public void setChildIds(String childIds) {
        this.childIds = childIds;
    }

    @JsonProperty("title")
    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    @JsonProperty("error")
    public void setError(boolean error) {
        this.error = error;
    }

    @JsonProperty("globalization")
    public void setGlobalization(int globalization) {
        this.globalization = globalization;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("parent_category")
    public void setParentCategory(int parentCategory) {
        this.parentCategory = parentCategory;
    }

    @JsonProperty("screentype")
    public void setScreentype(int screentype) {
        this.screentype = screentype;
    }

    @JsonProperty("imageUrl")
    public void setSource(String source) {
        this.source = source;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }
}
