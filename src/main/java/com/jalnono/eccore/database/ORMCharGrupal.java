/*
 * Stores the group chats an attendee belongs to in each event in chatGrupalTable, reads them back,
 * and decides whether a chat room may be shown. Callers get the single instance from getInstance,
 * which also sets the helper that every query uses, so it runs before any database call.
 * insertChatsGroupList replaces an attendee's rows for an event inside one transaction.
 * getChatIdsGroupByAttendeeIdEventId returns the stored ids, and checkForValidRoom matches a room
 * against such a list. Read methods log failures and return null or an empty list instead of
 * throwing.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.ChatGroup;
import com.jalnono.eccore.model.ChatRoom;

import java.util.ArrayList;

/**
 * Group chats an attendee belongs to (chatGrupalTable).
 */
public class ORMCharGrupal extends ORMbase {

    /**
     * Shared by every method of the class; each one reassigns it from dbHelper before use, so it
     * carries nothing from one call to the next.
     */
    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMCharGrupal ourInstance = new ORMCharGrupal();

    public static ORMCharGrupal getInstance(Context context) {
        // The helper is rebuilt on every call, so queries run against the context given most
        // recently.
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMCharGrupal() {
    }

    /**
     * A group room is valid only when its id is one of the attendee's groups; every other room
     * (dialog, organizer) is always valid.
     */
    public static Boolean checkForValidRoom(ChatRoom room, ArrayList<String> groupIds) {
        if (room == null)
            return Boolean.FALSE;
        if (!room.isGroupRoom())
            return Boolean.TRUE;
        // Example: a group room with id "g1" and groupIds ["g1", "g2"] gives TRUE; the same room
        // with a null or empty list gives FALSE.
        return groupIds != null && groupIds.contains(room.getId());
    }

    /**
     * Returns null when no group with that id is stored.
     */
    public ChatGroup getChatRoomById(String id) {
        ChatGroup group = null;
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            // String.valueOf turns a null id into the text "null" rather than passing null as a
            // bound argument.
            c = cidatabase.rawQuery("SELECT id, name, imageurl FROM chatGrupalTable WHERE id = ?", new String[]{String.valueOf(id)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                // If several rows share the id, only the first one the cursor returns is used;
                // columns are read in the SELECT order id, name, imageurl.
                group = new ChatGroup(c.getString(0), c.getString(1), c.getString(2));
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open chat groups in database");
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return group;
    }

    /**
     * Ids of the groups stored for the attendee in the event. Never null.
     */
    public ArrayList<String> getChatIdsGroupByAttendeeIdEventId(String attendeeId, String eventId) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            // The argument order must match the placeholders: attendeeId first, then eventId.
            c = cidatabase.rawQuery("SELECT id FROM chatGrupalTable WHERE attendeeId = ? AND eventId = ?",
                    new String[]{String.valueOf(attendeeId), String.valueOf(eventId)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    ids.add(c.getString(0));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open chat groups in database");
            // A failure partway through the read drops any ids already collected, so the caller
            // gets a complete list or an empty one.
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
     * Replaces the attendee's groups for the event. A null list changes nothing.
     */
    public void insertChatsGroupList(ArrayList<ChatGroup> groups, String eventId, String attendeeId) {
        // Returning before the delete keeps the stored groups when the list is null; an empty list
        // still clears the attendee's groups for the event.
        if (groups == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            // Because the delete runs first, the list replaces the stored groups rather than
            // merging with them; here the arguments are eventId then attendeeId, matching this
            // where clause.
            cidatabase.delete("chatGrupalTable", "eventId = ? AND attendeeId = ?",
                    new String[]{String.valueOf(eventId), String.valueOf(attendeeId)});
            for (ChatGroup group : groups) {
                ContentValues values = new ContentValues();
                values.put("id", group.getId());
                values.put("name", group.getName());
                values.put("imageurl", group.getImageUrl());
                values.put("eventId", eventId);
                values.put("attendeeId", attendeeId);
                // insertOrThrow raises on a rejected row, which ends the loop at that group; the
                // catch prints the exception and does not rethrow it.
                cidatabase.insertOrThrow("chatGrupalTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }
}
