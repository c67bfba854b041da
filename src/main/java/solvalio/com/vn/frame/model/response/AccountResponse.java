/*
 * Response whose "data" JSON array is read into a list of accounts, with error and code passed to
 * the shared response base constructor.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Account;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AccountResponse extends ResponseFrameSelfie {

	private List<Account> data;

	public AccountResponse(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
		super(error, code);
	}

	/**
	 * Returns the first account, or null when the list is null, empty or starts with a null entry,
	 * so callers need one null check.
	 */
	public Account getAccount() {
		if (getData() != null && !getData().isEmpty() && getData().get(0) != null) {
			return getData().get(0);
		}
		return null;
	}

	public List<Account> getData() {
		return data;
	}

	@JsonProperty("data")
	public void setData(List<Account> data) {
		this.data = data;
	}
}
