/*
 * Holds one user's profile as plain strings. Gson fills it from a web-service reply, matching most
 * fields by their own names; the positional constructor builds it when a stored row is read back.
 * The getters return their fields unchanged, except getPhoto_url, which turns a missing or
 * relative path into a full address. Only eventLoggedIn and user_token have setters, so these two
 * fields alone can change after the object is built, for example to record the event entered or a
 * newly issued token.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, as the web services send it and as userTable stores it.
 */
public class User {

    String id;
    String username;
    String email;
    /**
     * Times, ids and flags are all kept as text. Nothing here converts them, so a caller that
     * compares or computes with them must parse them and handle null or empty values itself.
     */
    String forgotten_password_time;
    String created_on;
    String last_login;
    /**
     * active, moderate and public_account are strings rather than booleans, so their values are
     * whatever text the reply or the stored row holds.
     */
    String active;
    String linkedin_id;
    String twitter_id;
    String moderate;
    String user_alias;
    String first_name;
    String last_name;
    String role;
    String company;
    String linkedin_url;
    String twitter_user;
    String public_account;
    String facebook_url;
    String googleplus_url;
    String site_url;
    String photo_url;
    String motto;
    /**
     * Coordinates are strings too. Any distance or map use has to parse them and cope with a null
     * or empty value.
     */
    String longitude;
    String latitude;
    String long_bio;
    /**
     * Can be replaced after construction through setUser_token, for example with the token a
     * UserInfo reply carries at its top level beside the user.
     */
    String user_token;
    String user_qr;
    String phone;
    /**
     * The event the user entered last (userTable column eventid). Set by the app, not sent by the
     * server.
     */
    String eventLoggedIn;
    /**
     * The JSON key differs from the field name, so this annotation does the mapping. Without it
     * Gson would leave the field null.
     */
    @SerializedName("ticket_id")
    String ticketId;
    @SerializedName("delegate_type")
    String delegateType;

    /**
     * The parameters follow the userTable column order, which is how ORMUser and ORMbase read a
     * row by position.
     */
    public User(String id, String username, String email, String forgotten_password_time, String created_on
            , String last_login, String active, String linkedin_id, String twitter_id, String moderate
            , String user_alias, String first_name, String last_name, String role, String company
            , String linkedin_url, String twitter_user, String public_account, String facebook_url
            , String googleplus_url, String site_url, String photo_url, String motto, String longitude
            , String latitude, String long_bio, String user_token, String user_qr, String phone
            , String eventLoggedIn, String ticketId, String delegateType) {
        // Each argument is stored as given, with no null checks or trimming. A row passed with its
        // columns in another order would put the values into the wrong fields without any error.
        this.id = id;
        this.username = username;
        this.email = email;
        this.forgotten_password_time = forgotten_password_time;
        this.created_on = created_on;
        this.last_login = last_login;
        this.active = active;
        this.linkedin_id = linkedin_id;
        this.twitter_id = twitter_id;
        this.moderate = moderate;
        this.user_alias = user_alias;
        this.first_name = first_name;
        this.last_name = last_name;
        this.role = role;
        this.company = company;
        this.linkedin_url = linkedin_url;
        this.twitter_user = twitter_user;
        this.public_account = public_account;
        this.facebook_url = facebook_url;
        this.googleplus_url = googleplus_url;
        this.site_url = site_url;
        this.photo_url = photo_url;
        this.motto = motto;
        this.longitude = longitude;
        this.latitude = latitude;
        this.long_bio = long_bio;
        this.user_token = user_token;
        this.user_qr = user_qr;
        this.phone = phone;
        this.eventLoggedIn = eventLoggedIn;
        this.ticketId = ticketId;
        this.delegateType = delegateType;
    }

    public String getActive() {
        return active;
    }

    public String getCompany() {
        return company;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDelegateType() {
        return delegateType;
    }

    public String getEmail() {
        return email;
    }

    public String getEventLoggedIn() {
        return eventLoggedIn;
    }

    public String getFacebook_url() {
        return facebook_url;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getForgotten_password_time() {
        return forgotten_password_time;
    }

    public String getGoogleplus_url() {
        return googleplus_url;
    }

    public String getId() {
        return id;
    }

    public String getLast_login() {
        return last_login;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLinkedin_id() {
        return linkedin_id;
    }

    public String getLinkedin_url() {
        return linkedin_url;
    }

    public String getLong_bio() {
        return long_bio;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getModerate() {
        return moderate;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto_url() {
        // Same rule as Attendee.getPhoto_url: null gives the bare base host, values containing
        // "http" pass through and anything else is appended to the base. Never null.
        if (photo_url == null) {
            return "https://events.example";
        } else if (photo_url.contains("http")) {
            return photo_url;
        } else {
            // No slash is inserted here. A stored "/uploads/a.png" becomes the base host followed
            // by "/uploads/a.png", while a path without a leading slash is joined directly onto
            // the host name.
            return "https://events.example" + photo_url;
        }
    }

    public String getPublic_account() {
        return public_account;
    }

    public String getRole() {
        return role;
    }

    public String getSite_url() {
        return site_url;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public String getTwitter_user() {
        return twitter_user;
    }

    public String getUser_alias() {
        return user_alias;
    }

    public String getUser_token() {
        return user_token;
    }

    /**
     * The category screen's menu handler reads this value back with getEventLoggedIn to make that
     * event current again.
     */
    public void setEventLoggedIn(String eventLoggedIn) {
        this.eventLoggedIn = eventLoggedIn;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
