package com.jalnono.eccore.model;

/**
 * A category of events, stored in eventsCategoryTable (id, status, name).
 */
public class EventCategory {

    String id;
    String status;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
