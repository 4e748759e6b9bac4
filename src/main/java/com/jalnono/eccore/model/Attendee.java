/*
 * Holds one attendee record as Gson reads it from the web service JSON. Each annotated field is
 * bound to its snake_case key, and the unannotated updated and eventId fields are bound by their
 * own names. Getters shape raw values on read: several turn null into an empty string or a trimmed
 * name, some pass through the inherited checkforNull or the Utils helpers, and getPhoto_url turns
 * a stored path into a full URL. Setters store values unchanged, so all cleanup happens when
 * reading. The class is Serializable, so instances can go through Java serialization as a whole.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class for creating and obtaining attendee objects from the webServices
 */
public class Attendee extends BaseModel implements Serializable {

    @SerializedName("first_name")
    String first_name;
    @SerializedName("last_name")
    String last_name;
    @SerializedName("role")
    String role;
    @SerializedName("company")
    String company;
    @SerializedName("photo_url")
    String photo_url;
    @SerializedName("email")
    String email;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("id")
    String id;
    @SerializedName("confirmed")
    String confirmed;
    String updated;
    @SerializedName("qr_code")
    String qr_code;
    @SerializedName("category_id")
    String category_id;
    String eventId;
    @SerializedName("motto")
    String motto;
    @SerializedName("long_bio")
    String long_bio;
    @SerializedName("public_account")
    String public_account;
    @SerializedName("guest_of")
    String guest_of;
    /**
     * The JSON key is linkedin_url, while the field, getter and setter use the shorter name
     * linkedin.
     */
    @SerializedName("linkedin_url")
    String linkedin;
    @SerializedName("ticket_id")
    String ticket_id;

    /**
     * Constructor vacio para Gson
     */
    public Attendee() {

    }

    /**
     * Full constructor for building an attendee outside Gson. Its argument order differs from the
     * field order (eventId, guest_of and ticket_id come first), so match positions carefully when
     * calling it, since every argument is a String and a swap compiles silently.
     */
    public Attendee(String eventId, String guest_of, String ticket_id, String first_name, String last_name, String role, String company
            , String photo_url, String email, String user_id, String id, String confirmed, String updated
            , String qr_code, String category_id, String motto, String long_bio, String public_account, String linkedin){
        this.eventId = eventId;
        this.guest_of = guest_of;
        this.ticket_id = ticket_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.role = role;
        this.company = company;
        this.photo_url = photo_url;
        this.email = email;
        this.user_id = user_id;
        this.id = id;
        this.confirmed = confirmed;
        this.updated = updated;
        this.qr_code = qr_code;
        this.category_id = category_id;
        this.motto = motto;
        this.long_bio = long_bio;
        this.public_account = public_account;
        this.linkedin = linkedin;
    }

    /**
     * Read through the inherited checkforNull, as are getCompany and getTicket_id; plain getters
     * such as getConfirmed or getEmail return the field as stored, including null.
     */
    public String getCategory_id() {
        return checkforNull(category_id);
    }

    public String getCompany() {
        return checkforNull(company);
    }

    /**
     * Adds a pass through Utils.getStringNotNull on top of the checkforNull already applied in
     * getCompany.
     */
    public String getCompanyString() {
        return Utils.getStringNotNull(getCompany());
    }

    public String getConfirmed() {
        return confirmed;
    }

    public String getEmail() {
        return email;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Null becomes "" and surrounding whitespace is trimmed, e.g. "  Jo " gives "Jo"; getFullName
     * and getFullNameLastNameFirst build on these trimmed values rather than the raw fields.
     */
    public String getFirst_name() {
        return first_name!=null? first_name.trim() : "";
    }

    public String getFullName(){
        return Utils.getNameString(getFirst_name(), getLast_name());
    }

    /**
     * Passes the last name first to Utils.getFormattedName, whereas getFullName passes the first
     * name first to Utils.getNameString.
     */
    public String getFullNameLastNameFirst(){
        return Utils.getFormattedName(getLast_name(), getFirst_name());
    }

    public String getGuest_of() {
        return guest_of;
    }

    public String getId() {
        return id;
    }

    public String getLast_name() {
        return last_name!=null? last_name.trim() : "";
    }

    /**
     * Obtiene bio
     * @return regresa bio
     */
    public String getLong_bio(){
        // Unlike getMotto and getLinkedin, a null bio is replaced by "" in the field itself, so
        // this getter changes the object's state and later reads or serialization see an empty
        // string instead of null.
        if(long_bio!=null)
            return long_bio;
        else{
            long_bio = "";
            return "";
        }
    }

    public String getLinkedin() {
        if (linkedin == null)
            return "";
        else
            return linkedin;
    }

    /**
     * Obtiene motto
     * @return regresa el motto
     */
    public String getMotto() {
        if(motto!=null)
            return motto;
        else
            return "";
    }

    /**
     * A null value yields the bare base URL; a value containing "http" is treated as already
     * absolute and returned as is; anything else is appended to the base with no separator added,
     * e.g. "/img/a.png" becomes the base followed by "/img/a.png", so stored relative paths need
     * their own leading slash.
     */
    public String getPhoto_url() {
        if (photo_url == null) {
            return "https://events.example";
        } else if (photo_url.contains("http")) {
            return photo_url;
        } else {
            return "https://events.example" + photo_url;
        }
    }

    public String getPublic_account() {
        return public_account;
    }

    public String getQr_code() {
        return qr_code;
    }

    public String getRole() {
        return role;
    }

    public String getRoleString() {
        return Utils.getStringNotNull(getRole());
    }

    public String getTicket_id() {
        return checkforNull(ticket_id);
    }

    public String getUpdated() {
        return updated;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setGuest_of(String guest_of) {
        this.guest_of = guest_of;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setLong_bio(String long_bio) {
        this.long_bio = long_bio;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setPublic_account(String public_account) {
        this.public_account = public_account;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
