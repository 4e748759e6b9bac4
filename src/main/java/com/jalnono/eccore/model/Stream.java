package com.jalnono.eccore.model;

import java.io.Serializable;

/**
 * A stream (track) of the agenda. Serializable because a Session carries its stream through
 * intents.
 */
public class Stream implements Serializable {

    String id;
    String name;
    /**
     * A colour string for Color.parseColor, e.g. "#ff0000".
     */
    String color;
    String languaje;
    String translation_of;
    String event_id;
    String order;

    /**
     * The parameters follow the streamTable column order (id, name, color, languaje,
     * translationof, eventid, sorder).
     */
    public Stream(String id, String name, String color, String languaje, String translation_of, String event_id, String order) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.languaje = languaje;
        this.translation_of = translation_of;
        this.event_id = event_id;
        this.order = order;
    }

    public String getColor() {
        return color;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getId() {
        return id;
    }

    public String getLanguaje() {
        return languaje;
    }

    public String getName() {
        return name;
    }

    public String getOrder() {
        return order;
    }

    public String getTranslation_of() {
        return translation_of;
    }
}
