/*
 * Requests one page of stickers in a category as cate_id, page and page_count, with the base auth
 * and device fields.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetSticker extends RequestFrameSelfie{
    private int cateId;
    private int page;
    /**
     * Twenty per page unless changed; page and cateId both start at 0.
     */
    private int page_count = 20;

    public RequestGetSticker(String auth) {
        super(auth);
    }

    @JsonProperty("cate_id")
    public int getCateId() {
        return cateId;
    }

    @JsonProperty("page")
    public int getPage() {
        return page;
    }

    @JsonProperty("page_count")
    public int getPage_count() {
        return page_count;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
