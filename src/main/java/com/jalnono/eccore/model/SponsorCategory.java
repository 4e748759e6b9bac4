package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A sponsor category of an event.
 */
public class SponsorCategory {

    String id;
    @SerializedName("event_id")
    String eventId;
    String name;
    @SerializedName("translation_of")
    String translateOf;

    /**
     * The parameters follow the sponsorCatTable column order (id, event_id, ame, translateof).
     */
    public SponsorCategory(String id, String eventId, String name, String translateOf) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.translateOf = translateOf;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
