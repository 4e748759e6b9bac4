/*
 * Looks up room names for sessions and refreshes an event's room list. getInstance hands back the
 * shared instance after swapping in a helper built from the caller's context. getRoomName reads by
 * room id and event id together, so a room is found only under the event it was saved for;
 * insertRoomsList clears an event's rooms and inserts the new ones in a transaction ended by
 * ORMbase's endTransaction.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Room;

import java.util.ArrayList;

/**
 * Rooms of the events (roomTable); sessions keep only the room id.
 */
public class ORMRooms extends ORMbase {

    /**
     * Static handle shared by both methods; each reassigns it and closes or ends it before
     * returning.
     */
    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMRooms ourInstance = new ORMRooms();

    public static ORMRooms getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMRooms() {
    }

    /**
     * Returns "" when the room is not stored for the event or the read fails, never null.
     */
    public String getRoomName(String roomId, String eventId) {
        String name = "";
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery("SELECT name FROM roomTable WHERE id = ? AND eventid = ?",
                    new String[]{String.valueOf(roomId), String.valueOf(eventId)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                // Only the first matching row is read; a NULL name keeps the "" default.
                if (c.getString(0) != null)
                    name = c.getString(0);
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open rooms in database");
            name = "";
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            name = "";
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return name;
    }

    /**
     * Replaces the rooms of the event. A null list changes nothing; an empty one clears them.
     */
    public void insertRoomsList(ArrayList<Room> rooms, String eventId) {
        if (rooms == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            // Scoped to the event, so rooms of other events stay.
            cidatabase.delete("roomTable", "eventid = ?", new String[]{String.valueOf(eventId)});
            for (Room room : rooms) {
                ContentValues values = new ContentValues();
                values.put("id", room.getId());
                values.put("name", room.getName());
                // The event id is taken from the argument rather than the Room, keeping the delete
                // above and these inserts on the same key.
                values.put("eventid", eventId);
                cidatabase.insertOrThrow("roomTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }
}
