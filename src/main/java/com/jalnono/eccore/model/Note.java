package com.jalnono.eccore.model;

import android.content.Context;

/**
 * A user's note on a resource ("user", "exhibitor", "session", "sponsor", "speaker"), as the
 * notes web service sends it and notesTable stores it.
 */
public class Note {

    String id;
    String user_id;
    String note;
    String resource_type;
    String resource_id;
    /**
     * Set by NotesService after parsing; transient so Gson neither writes nor reads it.
     */
    transient Context context;

    /**
     * The parameters follow the notesTable column order (id, user_id, note, resource_type,
     * resource_id); the status column is the local sync state, not part of the note.
     */
    public Note(String id, String user_id, String note, String resource_type, String resource_id) {
        this.id = id;
        this.user_id = user_id;
        this.note = note;
        this.resource_type = resource_type;
        this.resource_id = resource_id;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
