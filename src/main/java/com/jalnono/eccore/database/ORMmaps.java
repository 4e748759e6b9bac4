/*
 * Stores and reads the floor maps of events in mapsTable. getInstance must run first, because both
 * methods use the static helper it sets. getMapList turns each row into a Maps object in column
 * order. insertMapsList deletes the rows of every event found in the list, then inserts the list's
 * rows inside one transaction that endTransaction ends.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Maps;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Floor maps of the events (mapsTable).
 */
public class ORMmaps extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMmaps ourInstance = new ORMmaps();

    public static ORMmaps getInstance(Context context) {
        // Each call takes the helper from a new DatabaseHandler for the given context, while the
        // returned instance stays the same.
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMmaps() {
    }

    /**
     * Never null; no rows or a caught error give an empty list.
     */
    public ArrayList<Maps> getMapList(String eventId) {
        ArrayList<Maps> maps = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery("SELECT * FROM mapsTable WHERE eventId = ?", new String[]{String.valueOf(eventId)});
            // On an empty result moveToFirst is false, so the list stays empty and only a message
            // is printed.
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    // mapsTable(id, image, eventId) is the Maps constructor order
                    maps.add(new Maps(c.getString(0), c.getString(1), c.getString(2)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open maps in database");
            // A list filled partly before the error is dropped, so callers get either every row or
            // none.
            maps = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            maps = new ArrayList<>();
        } finally {
            // The database is closed before the cursor, on success and on caught errors alike.
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return maps;
    }

    /**
     * The service hands over no event id, so the maps of every event present in the list are
     * replaced by the list's rows. A null or empty list changes nothing.
     */
    public void insertMapsList(ArrayList<Maps> mapsList) {
        if (mapsList == null || mapsList.size() == 0)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            // A set makes each event's delete run once. For example, maps of events 7, 7 and 9
            // give two deletes.
            HashSet<String> events = new HashSet<>();
            for (Maps map : mapsList) {
                events.add(String.valueOf(map.getEvent_id()));
            }
            for (String eventId : events) {
                cidatabase.delete("mapsTable", "eventId = ?", new String[]{eventId});
            }
            for (Maps map : mapsList) {
                ContentValues values = new ContentValues();
                values.put("id", map.getId());
                values.put("image", map.getImage());
                values.put("eventId", map.getEvent_id());
                // A failing insert, such as a duplicate id, throws into the catch, which logs it
                // and skips the remaining maps.
                cidatabase.insertOrThrow("mapsTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }
}
