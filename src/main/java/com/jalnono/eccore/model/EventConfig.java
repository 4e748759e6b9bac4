package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Per-event app configuration, one entry of Client.getEventsConfig(); stored in configTable.
 */
public class EventConfig {

    @SerializedName("event_id")
    String eventId;
    /**
     * "true" or "false" as text; callers compare it with equals.
     */
    @SerializedName("private")
    String isprivate;
    @SerializedName("menu_url")
    String menuurl;
    EventStyle style;
    /**
     * Base URL of the event's web (white label) site, without a trailing "/api/v1/".
     */
    String wl;

    /**
     * The parameters follow the configTable column order (private, eventId, urlmenu, the five
     * style colours, wl).
     */
    public EventConfig(String isprivate, String eventId, String menuurl, EventStyle style, String wl) {
        this.isprivate = isprivate;
        this.eventId = eventId;
        this.menuurl = menuurl;
        this.style = style;
        this.wl = wl;
    }

    public String getEventId() {
        return eventId;
    }

    public String getIsprivate() {
        return isprivate;
    }

    public String getMenuurl() {
        return menuurl;
    }

    public EventStyle getStyle() {
        return style;
    }

    public String getWl() {
        return wl;
    }
}
