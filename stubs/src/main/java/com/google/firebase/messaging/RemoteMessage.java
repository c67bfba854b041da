// Stand-in for Firebase's RemoteMessage: "from" and the other string extras of a Bundle as data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        for (String key : bundle.keySet()) {
            if (!"from".equals(key) && bundle.getString(key) != null) {
                data.put(key, bundle.getString(key));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Always null here, unlike Firebase, which returns the notification payload when one was sent.
     */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {

        public String getBody() {
            return null;
        }
    }
}
