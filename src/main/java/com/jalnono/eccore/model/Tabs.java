package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An additional tab of an event (HTML content with an optional header image). Serializable
 * because it is passed to TabsActivity as the "sss" extra.
 */
public class Tabs implements Serializable {

    String id;
    @SerializedName("event_id")
    String eventId;
    String name;
    @SerializedName("header_image")
    String headerImage;
    /**
     * HTML shown in TabsActivity's WebView.
     */
    String content;

    /**
     * The parameters follow the tabsTable column order (id, eventId, name, header, content).
     */
    public Tabs(String id, String eventId, String name, String headerImage, String content) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.headerImage = headerImage;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getEventId() {
        return eventId;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
