package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Paging of a media list: next_max_id is the max_id of the next page, null on the last page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pagination {
    private String next_max_id;

    @JsonCreator
    public Pagination() {

    }

    public String getNext_max_id() {
        return this.next_max_id;
    }

    @JsonProperty("next_max_id")
    public void setNext_max_id(String next_max_id) {
        this.next_max_id = next_max_id;
    }
}
