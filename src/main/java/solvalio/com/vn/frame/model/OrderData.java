/*
 * Wraps one list response of orders: the orders array is read into data, and total_row into total.
 * Other keys are ignored.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties (ignoreUnknown=true)
public class OrderData {

    private List<Order> data;

    // Taken from total_row, so it can exceed data.size() when the list holds only part of the
    // rows.
    private int total;

    public List<Order> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    @JsonProperty ("orders")
    public void setData(List<Order> data) {
        this.data = data;
    }

    @JsonProperty("total_row")
    public void setTotal(int total) {
        this.total = total;
    }
}
