package com.jalnono.eccore.model;

import com.google.firebase.database.Exclude;

/**
 * A chat message, written to Firebase under messages/&lt;event&gt;/&lt;room&gt; and as the
 * lastMessage of a room. Firebase writes it through the getters, so the keys are user, message,
 * timeStamp, read, topic and topic_id.
 */
public class ChatMessage {

    private String user;
    private String message;
    /**
     * Seconds since the epoch.
     */
    private long timeStamp;
    private boolean read;
    /**
     * Who an organizer message is for: empty for everybody, or "ticket", "attendee" or
     * "delegateType" with the matching id in topicId (the same groups as the push topics of
     * FirebaseMessagingManager).
     */
    private String topic;
    private String topicId;

    public ChatMessage() {
    }

    public ChatMessage(String user, String message, long timeStamp, boolean read, String topic, String topicId) {
        this.user = user;
        this.message = message;
        this.timeStamp = timeStamp;
        this.read = read;
        this.topic = topic;
        this.topicId = topicId;
    }

    /**
     * Whether the viewer may see this message. Messages with no topic, or with a topic other than
     * ticket, attendee or delegateType, are for everybody. Those three go only to the attendee
     * whose ticket id, attendee id or category id equals topicId; a null viewer (a visitor) sees
     * none of them.
     */
    public boolean addMessageToAdapter(Attendee viewer) {
        if (topic == null || topic.equals("")) {
            return true;
        }
        String wanted;
        if (topic.equals("ticket")) {
            wanted = viewer != null ? viewer.getTicket_id() : null;
        } else if (topic.equals("attendee")) {
            wanted = viewer != null ? viewer.getId() : null;
        } else if (topic.equals("delegateType")) {
            wanted = viewer != null ? viewer.getCategory_id() : null;
        } else {
            return true;
        }
        return wanted != null && !wanted.equals("") && wanted.equals(topicId);
    }

    public String getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Makes Firebase write topicId under "topic_id", the key the readers use. getTopicId is kept
     * out of the mapping, so the value is written once.
     */
    public String getTopic_id() {
        return topicId;
    }

    @Exclude
    public String getTopicId() {
        return topicId;
    }

    public String getUser() {
        return user;
    }

    public boolean isRead() {
        return read;
    }
}
