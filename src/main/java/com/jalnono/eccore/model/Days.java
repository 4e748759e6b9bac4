package com.jalnono.eccore.model;

/**
 * A day of an event.
 */
public class Days {

    String id;
    String opening;
    String closing;
    String event_id;
    /**
     * The day in seconds since the epoch, as text.
     */
    String day;

    /**
     * The parameters follow the dayTable column order (id, opening, closing, eventid, day).
     */
    public Days(String id, String opening, String closing, String event_id, String day) {
        this.id = id;
        this.opening = opening;
        this.closing = closing;
        this.event_id = event_id;
        this.day = day;
    }

    public String getClosing() {
        return closing;
    }

    public String getDay() {
        return day;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getId() {
        return id;
    }

    public String getOpening() {
        return opening;
    }
}
