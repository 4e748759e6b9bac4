package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A lead: an attendee scanned by the user, with a rating and a note. Stored in leadsTable.
 */
public class Lead {

    String id;
    @SerializedName("attendee_id")
    String attendeeId;
    /**
     * A number as text, parsed with Float.parseFloat for the rating bar.
     */
    String rate;
    String note;
    @SerializedName("event_id")
    String eventId;
    @SerializedName("user_id")
    String userId;

    /**
     * The parameters follow the leadsTable column order (id, attendeeId, rate, note, eventId,
     * userId).
     */
    public Lead(String id, String attendeeId, String rate, String note, String eventId, String userId) {
        this.id = id;
        this.attendeeId = attendeeId;
        this.rate = rate;
        this.note = note;
        this.eventId = eventId;
        this.userId = userId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getRate() {
        return rate;
    }

    public String getUserId() {
        return userId;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
