package com.jalnono.eccore.model;

/**
 * Reply of the save_photo upload: the new profile picture URL.
 */
public class photoUrl {

    String photo_url;

    public String getPhoto_url() {
        return photo_url;
    }
}
