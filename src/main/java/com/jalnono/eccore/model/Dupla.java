package com.jalnono.eccore.model;

/**
 * An id and its display value, e.g. an exhibitor filter category in CustomExpandableListAdapter.
 */
public class Dupla {

    String id;
    String value;

    public Dupla(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
