package com.jalnono.eccore.model;

/**
 * The record of a signed-in app user, written to Firebase under users/&lt;uid&gt; with the keys
 * userId, createdAt, token and uid.
 */
public class DataFirebaseUser {

    private String userId;
    /**
     * Creation time in milliseconds since the epoch.
     */
    private long createdAt;
    /**
     * The Firebase instance id token of the device.
     */
    private String token;
    private String uid;

    public DataFirebaseUser() {
    }

    public DataFirebaseUser(String userId, long createdAt, String token, String uid) {
        this.userId = userId;
        this.createdAt = createdAt;
        this.token = token;
        this.uid = uid;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }
}
