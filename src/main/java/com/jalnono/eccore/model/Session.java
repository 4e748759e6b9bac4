package com.jalnono.eccore.model;

import com.jalnono.eccore.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A session of the agenda. Meetings are stored as sessions too, flagged with isMeeting.
 */
public class Session implements Serializable {

    String id;
    @SerializedName("event_id")
    String eventId;
    String event_day_id;
    /**
     * Start of the session in seconds since the epoch, as text.
     */
    String time;
    String opening;
    String description;
    String short_description;
    String room;
    String title;
    String order;
    String event_stream_id;
    String closing;
    String rate;
    @SerializedName("num_speakers")
    String numspeakers;
    @SerializedName("translation_of")
    String translationOf;
    boolean isMeeting;
    Stream stream;

    /**
     * Constructor vacio para Gson
     */
    public Session() {

    }

    /**
     * The parameters follow the sessionTable column order (id, eventid, eventday, time, opening,
     * description, shortdesc, room, title, sorder, stream, closing, rate, numspeakers,
     * translation, isMeeting). The stream object is set apart with setStream.
     */
    public Session(String id, String eventId, String event_day_id, String time, String opening, String description
            , String short_description, String room, String title, String order, String event_stream_id
            , String closing, String rate, String numspeakers, String translationOf, boolean isMeeting) {
        this.id = id;
        this.eventId = eventId;
        this.event_day_id = event_day_id;
        this.time = time;
        this.opening = opening;
        this.description = description;
        this.short_description = short_description;
        this.room = room;
        this.title = title;
        this.order = order;
        this.event_stream_id = event_stream_id;
        this.closing = closing;
        this.rate = rate;
        this.numspeakers = numspeakers;
        this.translationOf = translationOf;
        this.isMeeting = isMeeting;
    }

    public String getClosing() {
        return closing;
    }

    public String getDescription() {
        return description;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEvent_day_id() {
        return event_day_id;
    }

    public String getEvent_stream_id() {
        return event_stream_id;
    }

    /**
     * The day of the session from its start time, e.g. "Mar 05 2019"; "" when the time is empty.
     */
    public String getFormattedDate() {
        return Utils.getFormattedDate(time);
    }

    /**
     * Opening and closing time as one text, e.g. "10:00 - 11:00" (reversed for "AR").
     */
    public String getFormattedOpeningCLose(String language) {
        return Utils.getFormatedOpenningClose(opening, closing, language);
    }

    public String getId() {
        return id;
    }

    public String getNumspeakers() {
        return numspeakers;
    }

    public String getOpening() {
        return opening;
    }

    public String getOrder() {
        return order;
    }

    public String getRate() {
        return rate;
    }

    public String getRoom() {
        return room;
    }

    public String getShort_description() {
        return short_description;
    }

    public Stream getStream() {
        return stream;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslationOf() {
        return translationOf;
    }

    /**
     * The resource type of a session for notes.
     */
    public String getType() {
        return "session";
    }

    public boolean isMeeting() {
        return isMeeting;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }
}
