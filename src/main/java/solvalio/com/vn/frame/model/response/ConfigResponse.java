/*
 * Plain holder for the config reply's code, error flag and Config payload; the LoganSquare mapper
 * beside it creates it with the no-argument constructor and fills it through the setters.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Config;

public class ConfigResponse {
	private int code;
	private Config data;
	private boolean error;

	public int getCode() {
		return code;
	}

	public Config getData() {
		return data;
	}

	public boolean isError() {
		return error;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(Config data) {
		this.data = data;
	}

	public void setError(boolean error) {
		this.error = error;
	}
}
