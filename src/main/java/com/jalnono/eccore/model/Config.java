package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Look of the event menu: the "config" object of the menu JSON, stored in menuconfigTable.
 * Serializable because Menu holds it.
 */
public class Config implements Serializable {

    @SerializedName("header_image")
    String headerImage;
    @SerializedName("header_title")
    String headerTitle;
    @SerializedName("backgorund_color")
    String backgorundColor;
    @SerializedName("tint_color")
    String tintColor;
    @SerializedName("background_image")
    String backgroundImage;

    /**
     * ORMMenu passes (header, "", color, colortext, backimage) from menuconfigTable; the second
     * value is not stored there.
     */
    public Config(String headerImage, String headerTitle, String backgorundColor, String tintColor, String backgroundImage) {
        this.headerImage = headerImage;
        this.headerTitle = headerTitle;
        this.backgorundColor = backgorundColor;
        this.tintColor = tintColor;
        this.backgroundImage = backgroundImage;
    }

    public String getBackgorundColor() {
        return backgorundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getTintColor() {
        return tintColor;
    }
}
