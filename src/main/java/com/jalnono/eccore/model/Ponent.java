package com.jalnono.eccore.model;

import com.jalnono.eccore.Utils;

import java.io.Serializable;

/**
 * A speaker of the event.
 */
public class Ponent implements Serializable {

    String first_name;
    String last_name;
    String role;
    String company;
    String photo_url;
    String email;
    String id;
    String type;
    String event_id;
    String languaje;
    String translation_of;
    String order;
    String num_sessions;
    String description;
    String rate;
    String link;
    String fullname;

    /**
     * The parameters follow the ponentsTable column order (first_name, last_name, role, company,
     * photo_url, email, id, type, eventId, language, translation_of, porder, numsession,
     * description, rate, link, fullname). All are Strings, so swapped arguments still compile.
     */
    public Ponent(String first_name, String last_name, String role, String company, String photo_url, String email
            , String id, String type, String event_id, String languaje, String translation_of, String order
            , String num_sessions, String description, String rate, String link, String fullname) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.role = role;
        this.company = company;
        this.photo_url = photo_url;
        this.email = email;
        this.id = id;
        this.type = type;
        this.event_id = event_id;
        this.languaje = languaje;
        this.translation_of = translation_of;
        this.order = order;
        this.num_sessions = num_sessions;
        this.description = description;
        this.rate = rate;
        this.link = link;
        this.fullname = fullname;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyString() {
        return Utils.getStringNotNull(getCompany());
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getFullName() {
        return Utils.getNameString(getFirst_name(), getLast_name());
    }

    public String getId() {
        return id;
    }

    public String getLanguaje() {
        return languaje;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLink() {
        return link;
    }

    public String getOrder() {
        return order;
    }

    public String getPhoto_url() {
        // Same rule as Attendee.getPhoto_url: null gives the bare base host, values containing
        // "http" pass through and anything else is appended to the base.
        if (photo_url == null) {
            return "https://events.example";
        } else if (photo_url.contains("http")) {
            return photo_url;
        } else {
            return "https://events.example" + photo_url;
        }
    }

    public String getRate() {
        return rate;
    }

    public String getRole() {
        return role;
    }

    public String getRoleString() {
        return Utils.getStringNotNull(getRole());
    }

    public String getTranslation_of() {
        return translation_of;
    }

    /**
     * The resource type of a speaker for notes and shares, whatever the type field holds.
     */
    public String getType() {
        return "speaker";
    }
}
