// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging): a message built
// from the key/value map of a delivery. Keys "gcm.notification.title" / "gcm.notification.body"
// (or "gcm.n.*") form the notification part; other "gcm."/"google." keys and "from",
// "message_type", "collapse_key" are delivery metadata; everything else is the data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> message) {
        Map<String, String> payload = new HashMap<String, String>();
        boolean hasNotification = false;
        String title = null;
        String body = null;
        for (Map.Entry<String, String> entry : message.entrySet()) {
            String key = entry.getKey();
            String field = null;
            if (key.startsWith("gcm.notification.")) {
                field = key.substring("gcm.notification.".length());
            } else if (key.startsWith("gcm.n.")) {
                field = key.substring("gcm.n.".length());
            }
            if (field != null) {
                hasNotification = true;
                if (field.equals("title")) {
                    title = entry.getValue();
                } else if (field.equals("body")) {
                    body = entry.getValue();
                }
            } else if (!key.startsWith("gcm.") && !key.startsWith("google.") && !key.equals("from")
                    && !key.equals("message_type") && !key.equals("collapse_key")) {
                payload.put(key, entry.getValue());
            }
        }
        this.data = Collections.unmodifiableMap(payload);
        this.notification = hasNotification ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
