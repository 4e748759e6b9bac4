package com.jalnono.eccore.model;

import com.jalnono.eccore.Utils;
import com.google.gson.annotations.SerializedName;

/**
 * A session of one speaker, as the speaker's session list sends it.
 */
public class SessionPonent {

    String id;
    String event_day_id;
    /**
     * Start of the session in seconds since the epoch, as text.
     */
    String time;
    String description;
    String session_color;
    String session_image;
    String short_description;
    String room;
    String title;
    String opening;
    String closing;
    String type;
    String max_attendees;
    String languaje;
    String translation_complete;
    String event_stream_id;
    String register_per_session;
    String speakers_alias;
    @SerializedName("private")
    String privates;
    String speaker_id;
    @SerializedName("event_id")
    String eventId;

    /**
     * The parameters follow the sessionponentTable column order (id, eventday, time,
     * description, color, image, short_description, room, title, opening, closing, type,
     * max_attendee, language, translation, streamId, register_session, speaker_alias,
     * session_private, speaker_id, eventid).
     */
    public SessionPonent(String id, String event_day_id, String time, String description, String session_color
            , String session_image, String short_description, String room, String title, String opening
            , String closing, String type, String max_attendees, String languaje, String translation_complete
            , String event_stream_id, String register_per_session, String speakers_alias, String privates
            , String speaker_id, String eventId) {
        this.id = id;
        this.event_day_id = event_day_id;
        this.time = time;
        this.description = description;
        this.session_color = session_color;
        this.session_image = session_image;
        this.short_description = short_description;
        this.room = room;
        this.title = title;
        this.opening = opening;
        this.closing = closing;
        this.type = type;
        this.max_attendees = max_attendees;
        this.languaje = languaje;
        this.translation_complete = translation_complete;
        this.event_stream_id = event_stream_id;
        this.register_per_session = register_per_session;
        this.speakers_alias = speakers_alias;
        this.privates = privates;
        this.speaker_id = speaker_id;
        this.eventId = eventId;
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
     * The day followed by the opening and closing time, in the form SessionDetailActivity shows,
     * e.g. "Mar 05 2019 , 10:00 - 11:00".
     */
    public String getFormattedDayPlusOpeningCLose(String language) {
        return getFormattedDate() + " , " + getFormattedOpeningCLose(language);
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

    public String getLanguaje() {
        return languaje;
    }

    public String getMax_attendees() {
        return max_attendees;
    }

    public String getOpening() {
        return opening;
    }

    public String getPrivates() {
        return privates;
    }

    public String getRegister_per_session() {
        return register_per_session;
    }

    public String getRoom() {
        return room;
    }

    public String getSession_color() {
        return session_color;
    }

    public String getSession_image() {
        return session_image;
    }

    public String getSpeakers_alias() {
        return speakers_alias;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslation_complete() {
        return translation_complete;
    }

    public String getType() {
        return type;
    }
}
