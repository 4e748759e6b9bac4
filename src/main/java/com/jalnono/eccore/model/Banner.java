package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * An advertising banner of an event. type "full" is the full screen banner.
 */
public class Banner {

    @SerializedName("image_path")
    String imagePath;
    /**
     * How long the full screen banner stays, in seconds, as text.
     */
    @SerializedName("time_preview")
    String timePreview;
    @SerializedName("time_rotation")
    String timeRotation;
    String type;
    String id;
    @SerializedName("event_id")
    String eventId;

    /**
     * ORMBanner passes the bannerTable columns 0, 1, 2, 3, 5, 4 (imagePath, timePreview,
     * timeRotation, type, id, eventId), since the table stores eventId before id.
     */
    public Banner(String imagePath, String timePreview, String timeRotation, String type, String id, String eventId) {
        this.imagePath = imagePath;
        this.timePreview = timePreview;
        this.timeRotation = timeRotation;
        this.type = type;
        this.id = id;
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTimePreview() {
        return timePreview;
    }

    /**
     * The preview time in milliseconds, for Handler.postDelayed; 0 when it is missing or not a
     * number. For example "5" gives 5000.
     */
    public Long getTimePreviewLong() {
        if (timePreview == null)
            return 0L;
        try {
            return Long.parseLong(timePreview.trim()) * 1000;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getTimeRotation() {
        return timeRotation;
    }

    public String getType() {
        return type;
    }
}
