/*
 * Map image record for an event, read by Gson from the id, image and event_id keys.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Clase para la creación de objetos maps
 */

public class Maps {
    @SerializedName("id")
    String id;
    @SerializedName("image")
    String image;
    @SerializedName("event_id")
    String event_id;

    public Maps(String id, String image, String event_id){
        this.id = id;
        this.image = image;
        this.event_id = event_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getId() {
        return id;
    }

    /**
     * Null gives the base URL, values containing "http" pass through, and other paths are appended
     * to the base with no separator added.
     */
    public String getImage() {
        if(image==null)
            return "https://events.example";
        else if(image.contains("http"))
            return image;
        else
            return "https://events.example"+image;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
