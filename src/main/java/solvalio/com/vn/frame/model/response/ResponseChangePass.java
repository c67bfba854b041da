/*
 * Password change reply holding error, code and a single string.
 */
package solvalio.com.vn.frame.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseChangePass extends ResponseFrameSelfie {
  private String data;
  
  public ResponseChangePass(@JsonProperty("error") boolean error, @JsonProperty("code") int code) {
    super(error, code);
  }
  
  public String getData() {
    return this.data;
  }
  
  /**
   * The JSON key read here is "message", not "data", so the server's message text is what getData
   * returns.
   */
  @JsonProperty("message")
  public void setData(String data) {
    this.data = data;
  }
}
