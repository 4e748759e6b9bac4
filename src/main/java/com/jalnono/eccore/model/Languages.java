package com.jalnono.eccore.model;

/**
 * A language of an event (a code such as "EN"), stored in multilanguageTable (id, eventId,
 * language).
 */
public class Languages {

    String id;
    String language;

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }
}
