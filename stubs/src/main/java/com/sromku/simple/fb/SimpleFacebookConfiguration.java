// Stand-in for Simple Facebook's SimpleFacebookConfiguration (only the permissions are kept).
package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleFacebookConfiguration {

    final List<Permission> permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        permissions = builder.permissions;
    }

    public static class Builder {

        private List<Permission> permissions = new ArrayList<>();

        /**
         * Ignored here, like setNamespace; the real builder stores both values.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = new ArrayList<>(Arrays.asList(permissions));
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
