package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A session id in the "likes" list of the session like sync requests (add and delete).
 */
public class LikePostSession {

    @SerializedName("session_id")
    String sessionId;

    public LikePostSession(String sessionId) {
        this.sessionId = sessionId;
    }
}
