/*
 * Carries a new address for a customer: receiver name and phone, house number, building name, and
 * the country, city, district and ward ids. Each getter is annotated with its own camelCase name,
 * so the JSON keys equal the Java property names, and the base request adds auth and device
 * fields. The five int ids default to 0 and the four strings to null.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestCreateAddress extends RequestFrameSelfie{

    private String buildingName;
    private int cityId;
    private int countryId;
    private int customerId;
    private int districtId;
    private String houseNumber;
    private String phoneNumber;
    private String receiverName;
    private int wardId;

    /**
     * An explicit name on each getter fixes the key independently of the method name, so renaming
     * a getter does not change what is sent.
     */
    @JsonProperty("buildingName")
    public String getBuildingName() {
        return buildingName;
    }

    @JsonProperty("cityId")
    public int getCityId() {
        return cityId;
    }

    @JsonProperty("countryId")
    public int getCountryId() {
        return countryId;
    }

    @JsonProperty("customerId")
    public int getCustomerId() {
        return customerId;
    }

    @JsonProperty("districtId")
    public int getDistrictId() {
        return districtId;
    }

    @JsonProperty("houseNumber")
    public String getHouseNumber() {
        return houseNumber;
    }

    @JsonProperty("phoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("receiverName")
    public String getReceiverName() {
        return receiverName;
    }

    @JsonProperty("wardId")
    public int getWardId() {
        return wardId;
    }


    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    /**
     * Takes only the auth key; every address field must be set afterwards, since nothing here
     * checks that they were.
     */
    public RequestCreateAddress(String auth) {
        super(auth);
    }
}
