/*
 * Exhibitor record read by Gson from web service JSON, and Serializable so it can go through Java
 * serialization together with its categories list. Most fields bind by @SerializedName; rate has
 * no annotation and binds to the key "rate". Getters mostly return stored values, with name passed
 * through Utils.checkForNull, company and role also offered through Utils.getStringNotNull, and
 * getPhoto_url turning paths into full URLs. getType reports a fixed value whatever was stored.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Clase para la creación de objetos exhibitor
 */
public class Exhibitor implements Serializable {

    @SerializedName("name")
    String name;
    @SerializedName("id")
    String id;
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
    @SerializedName("description")
    String description;
    @SerializedName("languaje")
    String languaje;
    @SerializedName("type")
    String type;
    /**
     * The JSON key exhibitor_id is stored in speaker_id and read back through getSpeaker_id.
     */
    @SerializedName("exhibitor_id")
    String speaker_id;
    @SerializedName("translation_complete")
    String translation_complete;
    @SerializedName("translation_of")
    String translation_of;
    @SerializedName("event_id")
    String event_id;
    /**
     * List of category strings from the categories key; the constructor does not set it, so it is
     * null until Gson or setCategories fills it.
     */
    @SerializedName("categories")
    ArrayList<String> categories;
    /**
     * num_sessions and order are strings too, so any numeric sort or count has to parse them
     * first.
     */
    @SerializedName("num_sessions")
    String num_sessions;
    @SerializedName("order")
    String order;
    @SerializedName("email_send")
    String email_send;
    @SerializedName("created_on")
    String created_on;
    String rate;
    @SerializedName("country")
    String country;
    @SerializedName("company_logo")
    String company_logo;
    @SerializedName("twitter")
    String twitter;
    @SerializedName("linkedin")
    String linkedin;
    @SerializedName("youtube")
    String youtube;
    @SerializedName("instagram")
    String instagram;
    @SerializedName("stand")
    String stand;
    @SerializedName("link")
    String link;

    /**
     * Fills 21 of the 28 fields; categories, speaker_id, translation_complete, email_send,
     * created_on, country and company_logo stay null unless set afterwards. Argument order differs
     * from field order (id, type and event_id come mid-list), and every argument is a String, so
     * match positions carefully.
     */
    public Exhibitor(String name, String last_name, String role, String company, String photo_url, String email
            , String id, String type, String event_id, String languaje, String translation_of, String order
            , String num_sessions, String description, String rate, String twitter, String linkedin, String youtube
            , String instagram, String stand, String link){
        this.id = id;
        this.event_id = event_id;
        this.name = name;
        this.last_name = last_name;
        this.email = email;
        this.description = description;
        this.company = company;
        this.role = role;
        this.photo_url = photo_url;
        this.type = type;
        this.languaje = languaje;
        this.translation_of=translation_of;
        this.order = order;
        this.num_sessions = num_sessions;
        this.rate = rate;
        this.twitter = twitter;
        this.linkedin = linkedin;
        this.youtube = youtube;
        this.instagram = instagram;
        this.stand = stand;
        this.link = link;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Passes the raw company value through Utils.getStringNotNull; getCompany alone returns the
     * field as stored, including null.
     */
    public String getCompanyString() {
        return Utils.getStringNotNull(getCompany());
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getCountry() {
        return country;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_send() {
        return email_send;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getId() {
        return id;
    }

    /**
     * Get de instagram
     * @return Instagram
     */
    public String getInstagram() {
        return instagram;
    }

    public String getLanguaje() {
        return languaje;
    }

    public String getLast_name() {
        return last_name;
    }

    /**
     * Get de link
     * @return link
     */
    public String getLink() {
        return link;
    }

    /**
     * Get de linkedin
     * @return Linkedin
     */
    public String getLinkedin() {
        return linkedin;
    }

    /**
     * Only name goes through Utils.checkForNull; last_name and the other text fields are returned
     * raw.
     */
    public String getName() {
        return Utils.checkForNull(name);
    }

    public String getNum_sessions() {
        return num_sessions;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Resolution order matters: null and the exact path "/img/user2.png" both give the bare base
     * URL, then any value containing "http" is returned unchanged, and any other path is appended
     * to the base, e.g. "/img/logo.png" becomes the base followed by "/img/logo.png". Only that
     * exact relative string is mapped to the bare base; "/img/user3.png" would be appended like
     * any other path.
     */
    public String getPhoto_url() {
        if (photo_url == null) {
            return "https://events.example";
        } else if(photo_url.equals("/img/user2.png")){
            return "https://events.example";
        }else if (photo_url.contains("http")){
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

    public String getSpeaker_id() {
        return speaker_id;
    }

    public String getStand() {
        return stand;
    }

    public String getTranslation_complete() {
        return translation_complete;
    }

    public String getTranslation_of() {
        return translation_of;
    }

    public String getTwitter() {
        return twitter;
    }

    /**
     * Returns "exhibitor" regardless of the type field, so values from the constructor, Gson or
     * setType are stored but never reported here.
     */
    public String getType(){
        return "exhibitor";
    }

    /**
     * Get de youtube
     * @return youtube
     */
    public String getYoutube() {
        return youtube;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_send(String email_send) {
        this.email_send = email_send;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setLanguaje(String languaje) {
        this.languaje = languaje;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum_sessions(String num_sessions) {
        this.num_sessions = num_sessions;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSpeaker_id(String speaker_id) {
        this.speaker_id = speaker_id;
    }

    public void setStand(String stand) {
        this.stand = stand;
    }

    public void setTranslation_complete(String translation_complete) {
        this.translation_complete = translation_complete;
    }

    public void setTranslation_of(String translation_of) {
        this.translation_of = translation_of;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    /**
     * Writes the field that getType ignores; the value still travels with the object through Gson
     * or Java serialization.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }
}
