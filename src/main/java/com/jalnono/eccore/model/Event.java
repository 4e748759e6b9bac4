/*
 * Event record filled by Gson from web service JSON, each field bound by @SerializedName to its
 * key, with keys such as webisite, venue_addess and default_languaje spelled exactly as the
 * service sends them. All values, including times, coordinates and flags, are kept as strings, so
 * callers parse them themselves. Four getters pass values through Utils.checkForNull and getImage
 * builds a full image URL; the rest return the stored value, which may be null. There is no
 * no-argument constructor, only the full one.
 */
package com.jalnono.eccore.model;

import com.jalnono.eccore.Utils;
import com.google.gson.annotations.SerializedName;

/**
 * Clase para creación de objetos evento
 */
public class Event {
    @SerializedName("id")
    String id;
    @SerializedName("owner_id")
    String owner_id;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("image")
    String image;
    @SerializedName("start_time")
    String start_time;
    @SerializedName("end_time")
    String end_time;
    @SerializedName("webisite")
    String webisite;
    @SerializedName("closed")
    String closed;
    @SerializedName("timezone")
    String timezone;
    @SerializedName("venue_addess")
    String venue_addess;
    @SerializedName("venue_name")
    String venue_name;
    @SerializedName("latitude")
    String latitude;
    @SerializedName("longitude")
    String longitude;
    @SerializedName("default_languaje")
    String default_languaje;
    @SerializedName("url")
    String url;
    /**
     * The JSON key private_event lands in isprivate as a string, not a boolean, so any true/false
     * test has to be made on its text.
     */
    @SerializedName("private_event")
    String isprivate;
    @SerializedName("category_id")
    String categoryId;
    @SerializedName("twitter_tag")
    String twitterTag;

    /**
     * Takes every field in declaration order with no optional arguments, so pass null for values
     * that are not known; all parameters are Strings, so a swapped position compiles without
     * complaint.
     */
    public Event(String id, String owner_id, String title, String description, String image, String start_time
            , String end_time, String webisite, String closed, String timezone, String venue_addess, String venue_name
            , String latitude, String longitude, String default_languaje, String url, String isprivate, String categoryId
            , String twitterTag){
        this.id = id;
        this.owner_id = owner_id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.start_time = start_time;
        this.end_time = end_time;
        this.webisite = webisite;
        this.closed = closed;
        this.timezone = timezone;
        this.venue_addess = venue_addess;
        this.venue_name = venue_name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.default_languaje = default_languaje;
        this.url = url;
        this.isprivate = isprivate;
        this.categoryId = categoryId;
        this.twitterTag = twitterTag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getClosed() {
        return closed;
    }

    public String getDefault_languaje() {
        return default_languaje;
    }

    /**
     * description, id, title and venue_addess are read through Utils.checkForNull; the other
     * getters hand back the raw field.
     */
    public String getDescription() {
        return Utils.checkForNull(description);
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return Utils.checkForNull(id);
    }

    /**
     * Null gives the bare base URL, a value already containing "http" is returned unchanged, and
     * anything else is appended to the base, e.g. "/e/1.jpg" becomes the base followed by
     * "/e/1.jpg".
     */
    public String getImage() {
        if(image==null)
            return "https://events.example";
        else if(image.contains("http"))
            return image;
        else
            return "https://events.example" + image;
    }

    public String getIsprivate() {
        return isprivate;
    }

    /**
     * Latitude and longitude stay strings here; convert them before using them as numbers.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOwner_id() {
        return owner_id;
    }

    /**
     * Start and end times are returned as sent, with no parsing or timezone handling; the timezone
     * is a separate field.
     */
    public String getStart_time() {
        return start_time;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return Utils.checkForNull(title);
    }

    public String getTwitterTag() {
        return twitterTag;
    }

    public String getUrl() {
        return url;
    }

    public String getVenue_addess() {
        return Utils.checkForNull(venue_addess);
    }

    public String getVenue_name() {
        return venue_name;
    }

    public String getWebisite() {
        return webisite;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public void setDefault_languaje(String default_languaje) {
        this.default_languaje = default_languaje;
    }

    /**
     * Setters store values unchanged; the null handling and URL building in the getters apply only
     * when reading.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsprivate(String isprivate) {
        this.isprivate = isprivate;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTwitterTag(String twitterTag) {
        this.twitterTag = twitterTag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVenue_addess(String venue_addess) {
        this.venue_addess = venue_addess;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public void setWebisite(String webisite) {
        this.webisite = webisite;
    }
}
