package com.jalnono.eccore.model;

/**
 * One answered registration question of an attendee, stored in registrationTable (id, question,
 * type, language, response, attendeId).
 */
public class Registration {

    String id;
    String question;
    String type;
    String language;
    String response;

    /**
     * The parameters follow registrationTable columns 0 to 4; the attendee id is kept by the
     * table only.
     */
    public Registration(String id, String question, String type, String language, String response) {
        this.id = id;
        this.question = question;
        this.type = type;
        this.language = language;
        this.response = response;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getQuestion() {
        return question;
    }

    public String getResponse() {
        return response;
    }

    public String getType() {
        return type;
    }
}
