/*
 * Asks for one page of categories under a parent id, optionally narrowed by photobook_style.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetCategory extends RequestFrameSelfie {

    private int parentId;
    private int page;
    /**
     * Ten items per page unless changed; with page left at its int default, a fresh request
     * carries page "0" and page_count "10".
     */
    private int page_count = 10;
    /**
     * The only string field; it is null unless set.
     */
    private String photobook_style;

    @JsonProperty("page")
    public int getPage() {
        return page;
    }

    @JsonProperty("page_count")
    public int getPage_count() {
        return page_count;
    }

    @JsonProperty("parentId")
    public int getParentId() {
        return parentId;
    }

    @JsonProperty("photobook_style")
    public String getPhotobook_style() {
        return photobook_style;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPhotobook_style(String photobook_style) {
        this.photobook_style = photobook_style;
    }

    public RequestGetCategory(String auth) {
        super(auth);
    }
}
