/*
 * Shipping fee request that adds country and district ids to the token-based request; Jackson
 * names the fields "country_id" and "district_id", and each is 0 until set.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShippingFeeRequest extends RequestFrameSelfie {
	@JsonProperty("country_id")
	private int countryId;

	@JsonProperty("district_id")
	private int districtId;

	public ShippingFeeRequest(String token) {
		super(token);
	}

	public int getCountryId() {
		return countryId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

}
