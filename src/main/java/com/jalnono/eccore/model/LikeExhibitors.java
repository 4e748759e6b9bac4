package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A liked exhibitor, read from the exhibitors/likes list. Exhibitors are liked through the
 * speaker endpoints, hence the speaker id name. Stored in exhibitorLikeTable by id.
 */
public class LikeExhibitors {

    @SerializedName("event_speaker_id")
    String eventSpeakerId;

    public LikeExhibitors(String eventSpeakerId) {
        this.eventSpeakerId = eventSpeakerId;
    }

    public String getEventSpeakerId() {
        return eventSpeakerId;
    }
}
