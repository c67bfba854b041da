/*
 * Requests one page of photobooks by category, with a page size and an optional photobook_style.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestGetPhotoBook extends RequestFrameSelfie{

    /**
     * Unlike the other paged requests, the category starts at 25 rather than 0, so a fresh request
     * already targets that category. page starts at 0 explicitly and page_count at 10.
     */
    private int cate_id = 25;
    private int page = 0;
    private int page_count = 10;
    private String photobook_style;

    @JsonProperty("cate_id")
    public int getCate_id() {
        return cate_id;
    }

    @JsonProperty("page")
    public int getPage() {
        return page;
    }

    @JsonProperty("page_count")
    public int getPage_count() {
        return page_count;
    }

    @JsonProperty("photobook_style")
    public String getPhotobook_style() {
        return photobook_style;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setPhotobook_style(String photobook_style) {
        this.photobook_style = photobook_style;
    }

    public RequestGetPhotoBook(String auth) {
        super(auth);
    }
}
