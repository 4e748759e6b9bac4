package com.jalnono.eccore.model;

/**
 * What the user may do in an event, as stored in privilegesTable (eventId, favs, rate, note,
 * linkedin).
 */
public class EventPrivileges {

    String eventId;
    boolean favs;
    boolean rate;
    boolean note;
    boolean linkedin;

    /**
     * The parameters follow the privilegesTable column order.
     */
    public EventPrivileges(String eventId, boolean favs, boolean rate, boolean note, boolean linkedin) {
        this.eventId = eventId;
        this.favs = favs;
        this.rate = rate;
        this.note = note;
        this.linkedin = linkedin;
    }

    public boolean getNote() {
        return note;
    }

    public boolean getRate() {
        return rate;
    }
}
