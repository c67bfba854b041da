/*
 * Carries an order as receiver name, phone, address, note, country id and customer id, plus a
 * multipart file payload, with the base auth and device fields. The country id is held as a String
 * while customer_id is an int, so callers pass the country as text.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import retrofit.mime.MultipartTypedOutput;

public class RequestOrder extends RequestFrameSelfie{

    private String address;
    private String country_id;
    private int customer_id;
    private MultipartTypedOutput files;
    private String name;
    private String note;
    private String phone;

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    @JsonProperty("country_id")
    public String getCountry_id() {
        return country_id;
    }

    @JsonProperty("customer_id")
    public int getCustomer_id() {
        return customer_id;
    }

    public MultipartTypedOutput getFile() {
        return files;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("note")
    public String getNote() {
        return note;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setFile(MultipartTypedOutput files) {
        this.files = files;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public RequestOrder(String auth) {
        super(auth);
    }
}
