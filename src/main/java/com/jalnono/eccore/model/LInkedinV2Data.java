/*
 * Holds three LinkedIn profile strings, filled by the constructor or by Gson and read back through
 * plain getters.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * The LinkedIn profile data that LinkedinLinkActivity hands back to LinkedinActivity as the JSON
 * "MyData" extra.
 */
public class LInkedinV2Data {

    /**
     * Gson writes and reads these fields under the snake_case keys, so renaming a Java field
     * leaves the JSON unchanged, but editing a key changes it.
     */
    @SerializedName("first_name")
    String linkedinFirstName;
    @SerializedName("last_name")
    String linkedinLastName;
    @SerializedName("picture_url")
    String linkedinPictureUrl;

    /**
     * No setters exist, so after this constructor only Gson, which sets fields directly, can
     * change the values.
     */
    public LInkedinV2Data(String linkedinFirstName, String linkedinLastName, String linkedinPictureUrl) {
        this.linkedinFirstName = linkedinFirstName;
        this.linkedinLastName = linkedinLastName;
        this.linkedinPictureUrl = linkedinPictureUrl;
    }

    public String getLinkedinFirstName() {
        return linkedinFirstName;
    }

    public String getLinkedinLastName() {
        return linkedinLastName;
    }

    public String getLinkedinPictureUrl() {
        return linkedinPictureUrl;
    }
}
