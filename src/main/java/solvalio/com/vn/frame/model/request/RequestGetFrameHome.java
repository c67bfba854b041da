/*
 * Requests one page of frames for a category, sent as cate_id, page and page_count.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are ignored when this type is read from JSON, as the base class already declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestGetFrameHome extends RequestFrameSelfie{

    private int cateId;
    private int page;
    /**
     * Twenty per page by default, twice the category request's ten.
     */
    private int page_count = 20;

    public RequestGetFrameHome(String auth) {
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
