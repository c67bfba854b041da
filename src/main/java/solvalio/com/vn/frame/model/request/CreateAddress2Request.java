/*
 * Request body for creating an address: the auth string goes to RequestFrameSelfie through the
 * constructor, and Jackson writes each field from its annotated getter. The setters and getters
 * use camelCase Java names while the JSON keys stay snake_case, so a key can only be renamed in
 * the getter annotations.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * World address payload, sent with snake_case keys like Address.
 */
public class CreateAddress2Request extends RequestFrameSelfie {

    /**
     * Both ids are plain ints, so an id that was never set goes out as 0.
     */
    private int customer_id;
    private int country_id;
    private String first_name;
    private String last_name;
    private String address;
    private String second_address;
    /**
     * The city is free text here, unlike the numeric country_id.
     */
    private String city;
    private String postal_code;
    /**
     * Held as text, so leading zeros and a leading plus sign are kept.
     */
    private String phone_number;

    public CreateAddress2Request(String auth) {
        super(auth);
    }

    /**
     * The annotation fixes the JSON key; renaming the getter does not change what the server
     * receives.
     */
    @JsonProperty("customer_id")
    public int getCustomerId() {
        return customer_id;
    }

    public void setCustomerId(int customer_id) {
        this.customer_id = customer_id;
    }

    @JsonProperty("country_id")
    public int getCountryId() {
        return country_id;
    }

    public void setCountryId(int country_id) {
        this.country_id = country_id;
    }

    @JsonProperty("first_name")
    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("second_address")
    public String getSecondAddress() {
        return second_address;
    }

    public void setSecondAddress(String second_address) {
        this.second_address = second_address;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("postal_code")
    public String getPostalCode() {
        return postal_code;
    }

    public void setPostalCode(String postal_code) {
        this.postal_code = postal_code;
    }

    @JsonProperty("phone_number")
    public String getPhoneNumber() {
        return phone_number;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }
}
