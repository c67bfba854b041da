/*
 * Holds a version-check reply read from JSON: the app version string, message texts and a flag.
 * Jackson creates it through the no-argument constructor and fills it through the annotated
 * setters, ignoring any keys it does not know.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataUpdate {
    /**
     * Set from the JSON key "require_update". It stays false when that key is absent.
     */
    private boolean isReq;
    private String message;
    private String messageEn;
    private String version;

    @JsonCreator
    public DataUpdate() {

    }

    public String getMessage() {
        return this.message;
    }

    public String getMessageEn() {
        return this.messageEn;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isReq() {
        return this.isReq;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The JSON key "message_en" fills messageEn and "message" fills message, so the two texts are
     * read separately.
     */
    @JsonProperty("message_en")
    public void setMessageEn(String messageEn) {
        this.messageEn = messageEn;
    }

    @JsonProperty("require_update")
    public void setReq(boolean isReq) {
        this.isReq = isReq;
    }

    @JsonProperty("app_version")
    public void setVersion(String version) {
        this.version = version;
    }
}
