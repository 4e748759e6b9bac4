package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A followed attendee: read from the attendees/follows list and sent in the follow sync
 * requests. Stored in attendeeLikeTable by id.
 */
public class LikeAttendees {

    @SerializedName("event_attendee_id")
    String eventAttendeeId;
    @SerializedName("user_id")
    String userId;

    public LikeAttendees(String eventAttendeeId) {
        this.eventAttendeeId = eventAttendeeId;
    }

    public LikeAttendees(String eventAttendeeId, String userId) {
        this.eventAttendeeId = eventAttendeeId;
        this.userId = userId;
    }

    public String getEventAttendeeId() {
        return eventAttendeeId;
    }
}
