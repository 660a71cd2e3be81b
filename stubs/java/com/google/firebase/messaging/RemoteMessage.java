// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging 17.x), which is not served here.
// Built from the extras of a delivered message intent: "from", the notification keys "gcm.notification.*",
// and the data payload (every other extra that is not a reserved "google."/"gcm." key or "collapse_key").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a message's extras three ways: "from" feeds getFrom, any key with the "gcm.notification."
 * prefix yields a Notification holding its title, body, sound, icon and tag, and each other
 * non-null, unreserved extra becomes string data.
 */
public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras != null ? extras : new Bundle();
        from = bundle.getString("from");
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                hasNotification = true;
            } else if (!key.equals("from") && !key.equals("collapse_key")
                    && !key.startsWith("google.") && !key.startsWith("gcm.") && value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        notification = hasNotification ? new Notification(bundle) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String sound;
        private final String icon;
        private final String tag;

        Notification(Bundle bundle) {
            title = bundle.getString(NOTIFICATION_PREFIX + "title");
            body = bundle.getString(NOTIFICATION_PREFIX + "body");
            sound = bundle.getString(NOTIFICATION_PREFIX + "sound");
            icon = bundle.getString(NOTIFICATION_PREFIX + "icon");
            tag = bundle.getString(NOTIFICATION_PREFIX + "tag");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return sound;
        }

        public String getIcon() {
            return icon;
        }

        public String getTag() {
            return tag;
        }
    }
}
