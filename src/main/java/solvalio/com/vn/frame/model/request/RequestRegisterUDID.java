/*
 * Registers a device id with an OS name and push token. It stands apart from the base request, so
 * it carries no auth key and no mode. The @JsonCreator constructor lets Jackson build it from
 * JSON, taking udid as its argument, and toFieldMap flattens it to strings the same way the base
 * class does.
 */
package solvalio.com.vn.frame.model.request;

import solvalio.com.vn.frame.util.JsonMapperHolder;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestRegisterUDID {

    /**
     * Unlike the base class, there is no default here, so os_name stays null until setOs_name is
     * called.
     */
    private String os_name;
    private String push_token;
    private String udid;

    @JsonCreator
    public RequestRegisterUDID(@JsonProperty("udid") String udid) {
        this.udid = udid;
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

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public Map<String, String> toFieldMap() {
        return JsonMapperHolder.getMapper().convertValue(this, new TypeReference<Map<String, String>>() {});
    }
}
