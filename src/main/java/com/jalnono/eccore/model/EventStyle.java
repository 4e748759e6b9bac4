/*
 * Color set for an event's styling, read by Gson from the main_color, secondary_color,
 * background_color, bar_tint_color and bar_color keys and returned as stored strings.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

/**
 * Clase para creacion de objetos Style Event
 */
public class EventStyle {
    @SerializedName("main_color")
    String mainColor;
    @SerializedName("secondary_color")
    String secondaryColor;
    @SerializedName("background_color")
    String backgroundColor;
    @SerializedName("bar_tint_color")
    String barTintColor;
    @SerializedName("bar_color")
    String barColor;

    public EventStyle(String mainColor, String secondaryColor, String backgroundColor, String barTintColor
            , String barColor){
        this.mainColor = mainColor;
        this.secondaryColor = secondaryColor;
        this.backgroundColor = backgroundColor;
        this.barTintColor = barTintColor;
        this.barColor = barColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBarColor() {
        return barColor;
    }

    public String getBarTintColor() {
        return barTintColor;
    }

    /**
     * A main color of exactly "#ffffff" (lowercase white) is swapped for "#0a8fd5" on read;
     * because equals is case-sensitive, "#FFFFFF" or any other value is returned unchanged. The
     * stored field itself is not modified.
     */
    public String getMainColor() {
        if (mainColor.equals("#ffffff")){
            return "#0a8fd5";
        }
        return mainColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBarColor(String barColor) {
        this.barColor = barColor;
    }

    public void setBarTintColor(String barTintColor) {
        this.barTintColor = barTintColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
}
