// Stand-in for Simple Facebook's Profile entity.
package com.sromku.simple.fb.entities;

public class Profile {

    private final String id;
    private final String name;
    private final String email;

    public Profile(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public static class Properties {

        public static class Builder {

            /**
             * The property is ignored, because getProfile always returns the id, name and email.
             */
            public Builder add(String property) {
                return this;
            }

            public Properties build() {
                return new Properties();
            }
        }
    }
}
