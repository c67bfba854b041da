/*
 * Response that takes error and code through a Jackson creator constructor and binds the "data"
 * array to a list of Ward objects through the annotated setter.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Ward;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WardResponse extends ResponseFrameSelfie {

    public WardResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
        super(error, code);
    }

    private List<Ward> data;

    public List<Ward> getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(List<Ward> data) {
        this.data = data;
    }
}
