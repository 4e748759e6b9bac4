package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A liked speaker: read from the speakers/likes list and sent in the speaker like sync requests.
 * Stored in speakerLikeTable by id.
 */
public class LikePonents {

    @SerializedName("event_speaker_id")
    String eventSpeakerId;
    @SerializedName("user_id")
    String userId;

    public LikePonents(String eventSpeakerId) {
        this.eventSpeakerId = eventSpeakerId;
    }

    public LikePonents(String eventSpeakerId, String userId) {
        this.eventSpeakerId = eventSpeakerId;
        this.userId = userId;
    }

    public String getEventSpeakerId() {
        return eventSpeakerId;
    }
}
