package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app set-up the client service sends: the configuration of each event and the app flags.
 */
public class Client {

    @SerializedName("events_config")
    List<EventConfig> eventsConfig;
    @SerializedName("private_app")
    boolean privateApp;
    @SerializedName("has_categories")
    boolean hasCategories;

    public List<EventConfig> getEventsConfig() {
        return eventsConfig;
    }

    public boolean isHasCategories() {
        return hasCategories;
    }

    public boolean isPrivateApp() {
        return privateApp;
    }
}
