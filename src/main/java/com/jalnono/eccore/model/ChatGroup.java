package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group chat room of an event, as the chat group service sends it and chatGrupalTable (id,
 * name, imageurl) stores it.
 */
public class ChatGroup {

    String id;
    String name;
    @SerializedName("image_url")
    String imageUrl;

    public ChatGroup(String id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
