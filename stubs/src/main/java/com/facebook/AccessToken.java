// Stand-in for the Facebook SDK AccessToken: a local test token for the local test user.
package com.facebook;

public class AccessToken {

    private static final AccessToken CURRENT = new AccessToken("local-facebook-token", "1000001");

    private final String token;
    private final String userId;

    private AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return CURRENT;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
