/*
 * Carries a password change for one customer. The customer id, new password and old password go
 * out under the keys customer_id, newpassword and old_password, together with the base request's
 * auth and device fields.
 */
package solvalio.com.vn.frame.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestChangePass extends RequestFrameSelfie {

    private int customer_id;

    private String newpassword;

    private String old_password;

    @JsonProperty("customer_id")
    public int getCustomer_id() {
        return customer_id;
    }

    @JsonProperty("newpassword")
    public String getNewpassword() {
        return newpassword;
    }

    @JsonProperty("old_password")
    public String getOld_password() {
        return old_password;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    /**
     * Only the auth key is set here; customer_id starts at 0 and both passwords at null.
     */
    public RequestChangePass(String auth) {
        super(auth);
    }
}
