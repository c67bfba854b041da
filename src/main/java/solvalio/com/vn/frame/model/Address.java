/*
 * Jackson-bound address record: each setter is mapped to a snake_case response key, and unknown
 * keys are skipped, so extra server fields do not fail parsing.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Address {
    /**
     * Filled from country_id. An int field whose key is absent stays 0, which cannot be told apart
     * from a real 0.
     */
    private int countryI;
    private int cityId;
    private int districtId;
    private int wardId;
    private int customerId;
    private int id;

    /**
     * city holds text while cityId holds a number; they come from the separate keys city and
     * city_id, and nothing here keeps them consistent.
     */
    private String city;
    /**
     * address, address_full_text and second_address are three independent strings; addressFullText
     * is kept as sent and is not built from the other parts.
     */
    private String address;
    private String addressFullText;
    private String buildingName;
    /**
     * Kept as a string, so codes with leading zeros survive.
     */
    private String postalCode;
    private String houseNumber;
    /**
     * The name arrives split into first_name and last_name, and separately as receiver_name; no
     * field is derived from another.
     */
    private String firstName;
    private String lastName;
    /**
     * Stored as text, so leading zeros or a plus sign are kept as sent.
     */
    private String phoneNumber;
    private String receiverName;
    private String secondAddress;

    public String getAddress() {
        return address;
    }

    public String getAddressFullText() {
        return addressFullText;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getCity() {
        return city;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCountryI() {
        return countryI;
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public int getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSecondAddress() {
        return secondAddress;
    }

    public int getWardId() {
        return wardId;
    }

    @JsonProperty("address")
    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("address_full_text")
    public void setAddressFullText(String addressFullText) {
        this.addressFullText = addressFullText;
    }

    @JsonProperty("building_name")
    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    @JsonProperty("city")
    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("city_id")
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * The key country_id maps onto the field spelled countryI.
     */
    @JsonProperty("country_id")
    public void setCountryI(int countryI) {
        this.countryI = countryI;
    }

    @JsonProperty("customer_id")
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    @JsonProperty("district_id")
    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty("house_number")
    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty("phone_number")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @JsonProperty("postal_code")
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @JsonProperty("receiver_name")
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    @JsonProperty("second_address")
    public void setSecondAddress(String secondAddress) {
        this.secondAddress = secondAddress;
    }

    /**
     * ward_id, district_id and city_id bind to separate int fields, and no check here ties a ward
     * to its district or city.
     */
    @JsonProperty("ward_id")
    public void setWardId(int wardId) {
        this.wardId = wardId;
    }
}
