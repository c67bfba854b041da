/*
 * Base of the request types. It holds the auth key plus the device fields mode, os_name, udid and
 * push_token. It also turns the whole object, subclass properties included, into a flat string map
 * through the shared Jackson mapper. Subclasses add their own fields and pass the auth key to the
 * single constructor.
 */
package solvalio.com.vn.frame.model.request;

import solvalio.com.vn.frame.util.JsonMapperHolder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestFrameSelfie implements Serializable {

    private String mode = "production";
    private String os_name = "Android";
    private String udid;
    private String push_token;

    @JsonProperty("mode")
    public String getMode() {
        return mode;
    }

    @JsonProperty("os_name")
    public String getOs_name() {
        return os_name;
    }

    @JsonProperty("push_token")
    public String getPush_token() {
        return push_token;
    }

    @JsonProperty("udid")
    public String getUdid() {
        return udid;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    /**
     * convertValue runs Jackson's serialization and reads the result back as Map<String,String>,
     * so int properties arrive as decimal text; for example, a page of 2 becomes "2".
     */
    public Map<String, String> toFieldMap() {
        return JsonMapperHolder.getMapper().convertValue(this, new TypeReference<Map<String, String>>() {});
    }

    private String Authorization;

    public String getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(String authorization) {
        Authorization = authorization;
    }

    /**
     * os_name is set again to the same value its initializer gives. mode keeps its production
     * default, while udid and push_token stay null until set.
     */
    public RequestFrameSelfie(String key) {
        Authorization = key;
        os_name = "Android";
    }
}
