/*
 * Paged order-list request: the auth string goes to RequestFrameSelfie, and Jackson writes limit
 * and offset under those keys from the annotated getters.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * offset is the page number, not a row offset.
 */
public class OrderRequest extends RequestFrameSelfie {

    /**
     * Both are ints, so they are sent as 0 until set.
     */
    private int limit;
    private int offset;

    @JsonProperty("limit")
    public int getLimit() {
        return limit;
    }

    @JsonProperty("offset")
    public int getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public OrderRequest(String auth) {
        super(auth);
    }
}
