package com.jalnono.eccore.model;

/**
 * A room of an event, stored in roomTable (id, name, eventid).
 */
public class Room {

    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
