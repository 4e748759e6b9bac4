/*
 * Reads and rewrites the single current-event id kept in the info table. Callers get the one
 * shared instance from getInstance, which also rebuilds the static database helper from the given
 * context, so the helper of the latest call serves both methods. The read opens a readable handle
 * and closes it with its cursor in finally; the write deletes and reinserts inside a transaction
 * that the ORMbase endTransaction helper ends.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

/**
 * Keeps the current event of the app in the info table, one row at most.
 */
public class ORMInfo extends ORMbase {

    /**
     * Shared by both methods and reassigned on every call, so it only ever holds the handle of the
     * latest operation.
     */
    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMInfo ourInstance = new ORMInfo();

    /**
     * Must run before either method, since both dereference dbHelper.
     */
    public static ORMInfo getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMInfo() {
    }

    /**
     * Returns "" when no current event is stored or the read fails.
     */
    public String getEventActual() {
        String eventId = "";
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery("SELECT eventid FROM info", null);
            // Every row is visited and the last non-null eventid wins; rows "A" then null give
            // "A".
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    if (c.getString(0) != null)
                        eventId = c.getString(0);
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open info in database");
            eventId = "";
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            eventId = "";
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return eventId;
    }

    /**
     * Replaces the stored current event; "" clears it.
     */
    public void inserEventActual(String eventId) {
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            cidatabase.delete("info", null, null);
            ContentValues values = new ContentValues();
            values.put("eventid", eventId);
            cidatabase.insertOrThrow("info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }
}
