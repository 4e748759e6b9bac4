package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A liked session, read from the sessions/likes list. Stored in sessionLikeTable by id.
 */
public class LikeSession {

    @SerializedName("event_session_id")
    String eventSessionId;

    public LikeSession(String eventSessionId) {
        this.eventSessionId = eventSessionId;
    }

    public String getEventSessionId() {
        return eventSessionId;
    }
}
