package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * A sponsor of the event. The sponsor lists also use it for their category header rows (see
 * isSection).
 */
public class Sponsor {

    String id;
    @SerializedName("event_id")
    String eventId;
    String title;
    String image;
    String link;
    String priority;
    @SerializedName("category_id")
    String categoryId;
    @SerializedName("priority_type")
    String priorityType;
    String description;
    /**
     * True only for header rows built with Sponsor(String, boolean); never set from JSON or the
     * database.
     */
    transient boolean isSection;

    /**
     * The parameters follow the sponsorTable column order (ig, eventId, title, image, link,
     * priority, categoryId, priorityType, description).
     */
    public Sponsor(String id, String eventId, String title, String image, String link, String priority
            , String categoryId, String priorityType, String description) {
        this.id = id;
        this.eventId = eventId;
        this.title = title;
        this.image = image;
        this.link = link;
        this.priority = priority;
        this.categoryId = categoryId;
        this.priorityType = priorityType;
        this.description = description;
    }

    /**
     * A header row of a sponsor list; sectionTitle is the category name shown by getTitle.
     */
    public Sponsor(String sectionTitle, boolean isSection) {
        this.title = sectionTitle;
        this.isSection = isSection;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        // Same rule as Maps.getImage: null gives the bare base host, values containing "http" pass
        // through and anything else is appended to the base.
        if (image == null)
            return "https://events.example";
        else if (image.contains("http"))
            return image;
        else
            return "https://events.example" + image;
    }

    public String getLink() {
        return link;
    }

    public String getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The priority type (sponsorTable column priorityType).
     */
    public String getType() {
        return priorityType;
    }

    public boolean isSection() {
        return isSection;
    }
}
