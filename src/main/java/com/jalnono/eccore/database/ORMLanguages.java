/*
 * Keeps the list of language codes per event, read back as plain strings and written from
 * Languages models. getInstance hands out one shared instance and replaces its static database
 * helper with one built from the given context. Reading opens a readable handle and closes it with
 * the cursor in finally; writing clears the event's rows and inserts the new ones inside a
 * transaction that ORMbase's endTransaction ends.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Languages;

import java.util.ArrayList;

/**
 * Languages each event is offered in (multilanguageTable).
 */
public class ORMLanguages extends ORMbase {

    private static SQLiteDatabase cidatabase;
    /**
     * Set by getInstance; both methods use it, so getInstance must be called first.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMLanguages ourInstance = new ORMLanguages();

    public static ORMLanguages getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMLanguages() {
    }

    /**
     * The language codes stored for the event, in stored order. Never null.
     */
    public ArrayList<String> getLanguagesFromEvent(String eventId) {
        ArrayList<String> languages = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            // String.valueOf turns a null eventId into the text "null", so that call matches only
            // rows stored under that text.
            c = cidatabase.rawQuery("SELECT language FROM multilanguageTable WHERE eventId = ?", new String[]{String.valueOf(eventId)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    // Null language values are skipped, so the list may be shorter than the row
                    // count.
                    if (c.getString(0) != null)
                        languages.add(c.getString(0));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open languages in database");
            languages = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            languages = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return languages;
    }

    /**
     * Replaces the languages of the event. A null list changes nothing.
     */
    public void insertLanguages(ArrayList<Languages> languages, String eventId) {
        if (languages == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            // Only this event's rows are cleared; an empty list therefore leaves the event with no
            // languages.
            cidatabase.delete("multilanguageTable", "eventId = ?", new String[]{String.valueOf(eventId)});
            // A null element throws when its id is read; the catch below then ends the loop,
            // leaving the rows already inserted to endTransaction.
            for (Languages language : languages) {
                ContentValues values = new ContentValues();
                values.put("id", language.getId());
                values.put("eventId", eventId);
                values.put("language", language.getLanguage());
                cidatabase.insertOrThrow("multilanguageTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }
}
