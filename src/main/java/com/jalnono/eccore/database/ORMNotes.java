/*
 * Keeps the user's notes and their sync state, serving both the note screens and the sync pass.
 * Reads go through getNotes, which binds the caller's where arguments and maps rows to Note
 * objects; the public lookups only choose the clause, such as status "1" for notes to post. Server
 * lists arrive through insertNotesList, which replaces the user's synced rows but leaves pending
 * ones alone, or insertNotesListWithNoDelete, which swaps notes one resource at a time. Local
 * edits go through updateNote, which changes the matching row in place. Every write runs in a
 * transaction ended by ORMbase's endTransaction.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.jalnono.eccore.model.Note;

import java.util.ArrayList;

/**
 * The user's notes on resources (notesTable). status: "0" the server has the note, "1" new note
 * waiting to be posted, "2" edited note waiting to be put (see NoteFragment and
 * FavoriteManager.sincro). One note is kept per resource (resource_type + resource_id).
 */
public class ORMNotes extends ORMbase {

    /**
     * Shared by every method: getNotes assigns and closes it, so a write must take its writable
     * handle after any getNotes call it makes.
     */
    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMNotes ourInstance = new ORMNotes();

    /**
     * Rebuilds the static helper from the context each time and returns the one shared instance.
     */
    public static ORMNotes getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMNotes() {
    }

    /**
     * Ids of the resources of this type that have a non-empty note. Never null.
     */
    public ArrayList<String> getResourcesWithNotes(String resourceType) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            // DISTINCT collapses duplicate rows of one resource into a single id; notes holding
            // only "" are left out, though whitespace-only text still counts.
            c = cidatabase.rawQuery("SELECT DISTINCT resource_id FROM notesTable WHERE resource_type = ? AND note IS NOT NULL AND note != ''",
                    new String[]{String.valueOf(resourceType)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    ids.add(c.getString(0));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open notes in database");
            ids = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            ids = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return ids;
    }

    /**
     * Returns null when the resource has no stored note.
     */
    public Note getNoteByResourceId(String resourceId, String resourceType) {
        ArrayList<Note> notes = getNotes("resource_id = ? AND resource_type = ?",
                new String[]{String.valueOf(resourceId), String.valueOf(resourceType)});
        // When several rows share the resource, the last one read is returned; with one row per
        // resource this is simply that note.
        return notes.size() > 0 ? notes.get(notes.size() - 1) : null;
    }

    public ArrayList<Note> getNotesPostToSincro() {
        return getNotes("status = ?", new String[]{"1"});
    }

    public ArrayList<Note> getNotesUpdateToSincro() {
        return getNotes("status = ?", new String[]{"2"});
    }

    /**
     * Loads the full pending list only to test its size; true when at least one note has status
     * "1" or "2".
     */
    public boolean isAnyNoteToSincro() {
        return getNotes("status = ? OR status = ?", new String[]{"1", "2"}).size() > 0;
    }

    /**
     * Replaces the user's notes with the server list. Notes still waiting to be sent (status "1"
     * or "2") are kept, and take precedence over the server copy of the same resource. A null
     * list changes nothing.
     */
    public void insertNotesList(ArrayList<Note> notes, String userId, String status) {
        if (notes == null)
            return;
        // Read before the writable handle is taken, because getNotes reassigns and closes the
        // shared cidatabase in its finally block.
        ArrayList<Note> pending = getNotes("status = ? OR status = ?", new String[]{"1", "2"});
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            // Only this user's synced rows (status "0") are cleared; pending rows of any user
            // survive, as do synced rows of other users.
            cidatabase.delete("notesTable", "user_id = ? AND status = ?", new String[]{String.valueOf(userId), "0"});
            for (Note note : notes) {
                // A server note whose resource matches a pending one is skipped: with a pending
                // edit on type "1", id "42", the server copy of 1/42 is not inserted and the local
                // text stays.
                if (!isResourceIn(note, pending))
                    cidatabase.insertOrThrow("notesTable", null, getValues(note, userId, status));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Adds the notes without clearing the others; a note already stored for the same resource is
     * replaced (e.g. the server copy replaces the pending one it answers).
     */
    public void insertNotesListWithNoDelete(ArrayList<Note> notes, String userId, String status) {
        if (notes == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            for (Note note : notes) {
                if (note == null)
                    continue;
                // Clearing by resource before each insert keeps one row per resource, whatever the
                // user or status of the row removed; a null resource field is bound as the text
                // "null".
                cidatabase.delete("notesTable", "resource_type = ? AND resource_id = ?",
                        new String[]{String.valueOf(note.getResource_type()), String.valueOf(note.getResource_id())});
                cidatabase.insertOrThrow("notesTable", null, getValues(note, userId, status));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Sets the text, id and status of the stored note of the same resource (or, without resource
     * fields, of the same id).
     */
    public void updateNote(Note note, String status) {
        if (note == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("note", note.getNote());
            values.put("status", status);
            // An empty or null id leaves the stored id untouched; only text and status change
            // then.
            if (!TextUtils.isEmpty(note.getId()))
                values.put("id", note.getId());
            // The resource pair is preferred as the key; when either part is null, the row is
            // found by id instead. If no row matches, nothing is inserted.
            if (note.getResource_type() != null && note.getResource_id() != null) {
                cidatabase.update("notesTable", values, "resource_type = ? AND resource_id = ?",
                        new String[]{note.getResource_type(), note.getResource_id()});
            } else {
                cidatabase.update("notesTable", values, "id = ?", new String[]{String.valueOf(note.getId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Maps a Note to notesTable columns; the status comes from the argument, not the note.
     */
    private ContentValues getValues(Note note, String userId, String status) {
        ContentValues values = new ContentValues();
        values.put("id", note.getId());
        values.put("user_id", userId);
        values.put("note", note.getNote());
        values.put("resource_type", note.getResource_type());
        values.put("resource_id", note.getResource_id());
        values.put("status", status);
        return values;
    }

    private static boolean isResourceIn(Note note, ArrayList<Note> notes) {
        for (Note other : notes) {
            // TextUtils.equals treats two nulls as equal, so notes with missing resource fields
            // match each other.
            if (TextUtils.equals(note.getResource_type(), other.getResource_type())
                    && TextUtils.equals(note.getResource_id(), other.getResource_id()))
                return true;
        }
        return false;
    }

    /**
     * Reads notesTable rows matching the where clause, in stored order. Never null.
     */
    private ArrayList<Note> getNotes(String where, String[] args) {
        ArrayList<Note> notes = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            // The clause is joined into the SQL text, while its values stay bound through args;
            // the column order follows the Note constructor: id, user_id, note, resource_type,
            // resource_id.
            c = cidatabase.rawQuery("SELECT id, user_id, note, resource_type, resource_id FROM notesTable WHERE " + where, args);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    notes.add(new Note(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open notes in database");
            notes = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            notes = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return notes;
    }
}
