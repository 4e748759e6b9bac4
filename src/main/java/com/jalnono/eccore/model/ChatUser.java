/*
 * Plain user record for chat data mapped by the Firebase Realtime Database, with a no-argument
 * constructor and setters the mapper can fill.
 */
package com.jalnono.eccore.model;

import com.google.firebase.database.Exclude;

public class ChatUser {

    private String name;
    private String photo_profile;
    private String uid;
    private String userId;

    public ChatUser(){}
    public ChatUser(String name, String photo_profile, String userId, String uid){
        this.name = name;
        this.photo_profile = photo_profile;
        this.userId = userId;
        this.uid = uid;
    }

    @Exclude
    public String getName() {
        return name;
    }

    @Exclude
    public String getPhoto_profile() {
        // Null gives the base URL, values containing "http" pass through, and other paths are
        // appended to the base with no separator added.
        if(photo_profile==null)
            return "https://events.example";
        else if(photo_profile.contains("http"))
            return photo_profile;
        else
            return "https://events.example" + photo_profile;
    }

    @Exclude
    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto_profile(String photo_profile) {
        this.photo_profile = photo_profile;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
