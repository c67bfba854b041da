/*
 * Holds two domain strings that the generated mapper fills from api_domain and resource_domain and
 * writes back through these accessors, leaving out either one when it is null.
 */
package solvalio.com.vn.frame.model;

public class Config {
    private String apiDomain;
    private String resourceDomain;

    public String getApiDomain() {
        return apiDomain;
    }

    public String getResourceDomain() {
        return resourceDomain;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public void setResourceDomain(String resourceDomain) {
        this.resourceDomain = resourceDomain;
    }
}
