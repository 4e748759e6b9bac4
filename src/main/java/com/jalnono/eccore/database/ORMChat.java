/*
 * Reads and writes chat rooms and queued outgoing chat messages in a local SQLite database. One
 * eagerly created instance is handed out by getInstance, which must be called first because it
 * sets the shared context and database helper that every other method uses. Each method opens its
 * own readable or writable database through that helper, stores it in a static field shared by all
 * methods, and closes it before returning. Reads go to chatTable and chatToSendTable, with
 * attendee rights checked through ORMAttendee and the current user through ORMUser. Writes use
 * transactions, so a batch of rooms for one event is replaced all at once.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.MessageToSend;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;

import static android.content.ContentValues.TAG;

public class ORMChat extends ORMbase{

    /**
     * Shared by every method: each one reassigns it on entry and closes it in finally, so two
     * calls running at the same time on different threads would both use this one field.
     */
    private static SQLiteDatabase database;
    /**
     * Stays null until getInstance runs; any query made before that throws a NullPointerException.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMChat ourInstance = new ORMChat();
    private static Context context;

    /**
     * Each call replaces the stored context and builds a new helper, then returns the same single
     * instance, so the most recent caller's context is the one used afterwards.
     */
    public static ORMChat getInstance(Context ctx) {
        context = ctx;
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMChat() {
    }

    /**
     * Builds the room list for one event, newest last message first. The organizer room, if one is
     * found, goes to index 0. The branch of the query depends on whether the current user has
     * attendee rights for this event.
     */
    public ArrayList<ChatRoom> getAllChatRooms(String eventId){
        User u = ORMUser.getInstance(context).getUser();
        ArrayList<ChatRoom> chats = new ArrayList<>();

        // ORMUser.getUser() is called without a null check here, so this method needs a stored
        // user.
        boolean isAttendee = ORMAttendee.getInstance(context).hasAttendeeRightForNetwork(u.getId(), eventId);
        Cursor cursor = null;

        try {
            database = dbHelper.getReadableDatabase();
            // SQLite applies INTERSECT and UNION from left to right with equal precedence, so this
            // reads as ((event rows INTERSECT rows whose receiver is an attendee) UNION
            // organizer-received UNION organizer-sent), with ORDER BY sorting the whole result.
            // UNION also drops duplicate rows, so a room that matches two branches is listed once.
            String selectQuery = " SELECT  *  FROM chatTable WHERE (eventId = ? ) INTERSECT " +
                    " SELECT * FROM chatTable WHERE ( chatTable.receiver IN (SELECT attendeesTable.user_id from  attendeesTable )) " +
                    " UNION  SELECT  * FROM chatTable   where (eventId = ? AND chatTable.receiver = '0000') " +
                    " UNION  SELECT  * FROM chatTable   where (eventId = ? AND chatTable.sender = '0000') " +
                    " ORDER BY lmtimestamp DESC";
            // Three placeholders, one for each '?' in the attendee query, all bound to the same
            // event id.
            String[] selectionArgs = new String[]{String.valueOf(eventId), String.valueOf(eventId), String.valueOf(eventId)};

            // Without attendee rights, only rooms where '0000' is the sender or receiver are
            // returned, so the query needs just two parameters.
            if(!isAttendee){
                selectQuery =  " SELECT  * FROM chatTable   where (eventId = ? AND chatTable.receiver = '0000') " +
                        " UNION  SELECT  * FROM chatTable   where (eventId = ? AND chatTable.sender = '0000') " +
                        " ORDER BY lmtimestamp DESC";
                selectionArgs = new String[]{String.valueOf(eventId), String.valueOf(eventId)};
            }

            cursor = database.rawQuery(selectQuery, selectionArgs);
            ChatRoom organizerRoom = new ChatRoom();
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    // Reads columns by position: 0, 1 and 2 for the room, then 6, 3, 5, 4, 8 and 9
                    // for its last message, and 10 for the type; column 7 is skipped. Column 4
                    // counts as read only when its text is "1", and column 5 goes through
                    // Long.valueOf. A non-numeric value there raises a NumberFormatException,
                    // which neither catch below handles.
                    ChatRoom chat = new ChatRoom(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            new ChatMessage(cursor.getString(6), cursor.getString(3), Long.valueOf(cursor.getString(5)), cursor.getString(4).equals("1"),
                            cursor.getString(8), cursor.getString(9)),
                            cursor.getString(10));

                    // If more than one row is an organizer room, the last one read wins and the
                    // earlier ones are dropped from the list.
                    if (chat.isOrganizerRoom()) {
                            organizerRoom = chat;
                    }else {
                        chats.add(chat);
                    }
                } while (cursor.moveToNext());
                // This runs whenever at least one row was read, so if no organizer room was found,
                // the default empty ChatRoom still fills index 0. An empty result gives an empty
                // list with no placeholder.
                chats.add(0, organizerRoom);

            }else{
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException app) {
            Log.e(TAG, "Could not open events in database");
            chats = new ArrayList<>();
        } catch (SQLException ex) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + ex.getMessage());
            chats = new ArrayList<>();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return chats;
    }

    /**
     * Returns the queued rows for one event, in the order the table yields them, built from
     * columns 0 to 2. On no rows or a database error it returns an empty list.
     */
    public ArrayList<MessageToSend> getAllMessagesToSend(String eventId){
        Cursor cursor = null;
        ArrayList<MessageToSend> mess = new ArrayList<>();
        try {
            database = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT  *  FROM chatToSendTable WHERE (eventId = ? )";
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    mess.add(new MessageToSend(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                } while (cursor.moveToNext());
            }else{
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException app) {
            Log.e(TAG, "Could not open events in database");
            mess = new ArrayList<>();
        } catch (SQLException ex) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + ex.getMessage());
            mess = new ArrayList<>();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return mess;
    }

    /**
     * When no row matches or a database error occurs, this returns a default-constructed ChatRoom,
     * not null. If several rows share the id, the last one read is kept.
     */
    public ChatRoom getChatRoomById(String chatId){
        Cursor cursor = null;
        ChatRoom chat = new ChatRoom();
        try {
            database = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT  *  FROM chatTable WHERE (chatid = ? )";
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(chatId)});
            new ChatRoom();
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    chat = new ChatRoom(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            new ChatMessage(cursor.getString(6), cursor.getString(3), Long.valueOf(cursor.getString(5)), cursor.getString(4).equals("1"),
                                    cursor.getString(8), cursor.getString(9)),
                            cursor.getString(10));
                } while (cursor.moveToNext());
            }else{
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException app) {
            Log.e(TAG, "Could not open events in database");
        } catch (SQLException ex) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + ex.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return chat;
    }

    /**
     * Same lookup as getChatRoomById, but it gives null when nothing matches or on any error, so
     * callers can tell "not found" from a real room.
     */
    public ChatRoom getRoomById(String id){
        Cursor cursor = null;
        ChatRoom room= null;

        try {
            database = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT  *  FROM chatTable WHERE (chatid = ? ) ";

            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            new ChatRoom();
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // Only the last row read is kept, and only once all rows were read
                ChatRoom found;
                do {
                    found = new ChatRoom(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            new ChatMessage(cursor.getString(6), cursor.getString(3), Long.valueOf(cursor.getString(5)), cursor.getString(4).equals("1"),
                                    cursor.getString(8), cursor.getString(9)),
                            cursor.getString(10));
                } while (cursor.moveToNext());
                room = found;

            }else{
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException app) {
            Log.e(TAG, "Could not open events in database");
        } catch (SQLException ex) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + ex.getMessage());
            // The finally block still closes the database and cursor before this null is returned.
            return null;
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
               cursor.close();
            }
        }

        return room;
    }

    /**
     * Counts unread rooms across all events, with no event filter.
     */
    public int getCountChatNotRead(){
        int number = 0;
        Cursor cursor = null;
        Boolean isNotRead = false;

        try {
            database = dbHelper.getReadableDatabase();
            // the unread rooms (chatToSendTable holds the messages waiting to be sent)
            String selectQuery = "SELECT COUNT (*)  FROM chatTable WHERE lmread = 0";
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // COUNT(*) always returns exactly one row, so an empty table gives 0 here rather
                // than an empty cursor.
                number = cursor.getInt(0);
            }
        } catch (SQLiteException app) {
            Log.e(TAG, "Could not open chat in database");
        } catch (SQLException ex) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + ex.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    return number;
    }

    /**
     * Replaces the stored rooms for one event with the given list in a single transaction. Any
     * exception, such as a constraint failure from insertOrThrow, is caught before
     * setTransactionSuccessful runs, so the delete and every insert roll back together.
     */
    public void insertChatList(ArrayList<ChatRoom> chatList, String eventId, String userId) {
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            // An empty list deletes nothing, so the event's existing rows stay. A null list passes
            // this check but fails at the loop, which rolls everything back.
            if(chatList != null && chatList.size() > 0) database.delete("chatTable","eventId = ?",new String[]{eventId});
            ContentValues values;
            for (ChatRoom chat : chatList) {
                values = new ContentValues();
                values.put("chatid", chat.getId());
                values.put("sender", chat.getSender());
                values.put("receiver", chat.getReceiver());
                values.put("lmmessage", chat.getLastMessage().getMessage());
                values.put("lmread", chat.getLastMessage().isRead());
                // A room whose last message was written by this user is always stored as read. For
                // example, with userId "42" and lmuser "42", lmread becomes true even when
                // isRead() was false.
                if(chat.getLastMessage().getUser().equals(userId)) values.put("lmread", true);
                values.put("lmtimestamp", chat.getLastMessage().getTimeStamp());
                values.put("topic", chat.getLastMessage().getTopic());
                values.put("topicId", chat.getLastMessage().getTopicId());
                values.put("lmuser", chat.getLastMessage().getUser());
                values.put("eventId", eventId);
                values.put("type", chat.getType());
                long id = database.insertOrThrow("chatTable", null, values);
            }
            // Reached only if every insert succeeded; endTransaction then commits.
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex);
        } finally {
            database.endTransaction();
            if (database != null) {
                database.close();
            }
        }
    }


    /**
     * Adds one room without deleting anything first and without topic or topicId. A duplicate or
     * invalid row makes insertOrThrow throw, which is caught here.
     */
    public void insertChat(ChatRoom chat, String eventId) {
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            ContentValues values;
                values = new ContentValues();
                values.put("chatid", chat.getId());
                values.put("sender", chat.getSender());
                values.put("receiver", chat.getReceiver());
                values.put("lmmessage", chat.getLastMessage().getMessage());
                values.put("lmread", chat.getLastMessage().isRead());
                values.put("lmtimestamp", chat.getLastMessage().getTimeStamp());
                values.put("lmuser", chat.getLastMessage().getUser());
                values.put("eventId", eventId);
                values.put("type", chat.getType());
                long id = database.insertOrThrow("chatTable", null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex);
        } finally {
            // Because success is marked in finally, the transaction commits whether or not the
            // insert threw; a failed insert simply leaves no new row.
            database.setTransactionSuccessful();
            database.endTransaction();
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Queues one outgoing topic and body for an event in chatToSendTable. getAllMessagesToSend
     * reads these rows and deleteAllMessagesSent clears them per event.
     */
    public void insertChatTOSEND(String topic, String body, String eventId) {
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            ContentValues values;
            values = new ContentValues();
            values.put("topic", topic);
            values.put("body", body);
            values.put("eventId", eventId);
            database.insertOrThrow("chatToSendTable", null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex);
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Removes every queued row for the event in one statement; an event with no queued rows is
     * left unchanged.
     */
    public void deleteAllMessagesSent(String eventId){
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            String deleteQuery = "DELETE  FROM chatToSendTable WHERE eventId = ?";
            // The delete only runs once the cursor is stepped by moveToFirst()
            cursor = database.rawQuery(deleteQuery, new String[]{String.valueOf(eventId)});
            // A DELETE returns no rows, so this test serves only to step the statement.
            if (!(cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)) {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException app) {
            Log.e(TAG, "Could not open chat in database");
        } catch (SQLException ex) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + ex.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true when chatTable holds at least one unread room in any event. It tests the count
     * value itself, not the number of cursor rows.
     */
    public boolean isAnyChatNotSent(){
        Boolean isNotRead = false;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT COUNT (*) FROM chatTable WHERE lmread =  0 ";
            cursor = database.rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                isNotRead = true;

            }else{
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException app) {
            Log.e(TAG, "Could not open chat in database");
        } catch (SQLException ex) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + ex.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return isNotRead;
    }

    /**
     * Returns true as soon as the chosen query yields any row. When no user is stored, isAttendee
     * stays false and only the organizer-sent check runs.
     */
    public boolean isAnyChatNotRead(String eventId) {
        Boolean isNotRead = false;
        Cursor cursor = null;
        ArrayList<ChatRoom> chats = new ArrayList<>();
        User u = ORMUser.getInstance(context).getUser();
        boolean isAttendee = false;
        if(u != null){
            isAttendee = ORMAttendee.getInstance(context).hasAttendeeRightForNetwork(u.getId(), eventId);
        }
        try {
            database = dbHelper.getReadableDatabase();
            // Evaluated left to right like the list query, but here the receiver may also be the
            // local user from userTable. Only the first branch filters on the event id, so the two
            // '0000' branches match unread rows from any event.
            String selectQuery = "SELECT * FROM chatTable WHERE lmread =  0 AND eventId = ?" +
                    " intersect  SELECT * FROM chatTable WHERE  ( chatTable.receiver IN (SELECT attendeesTable.user_id from  " +
                    "attendeesTable UNION SELECT userTable.id from userTable ))" +
                    " UNION  SELECT  * FROM chatTable   where (lmread =  0  AND chatTable.receiver = '0000')  " +
                    "UNION  SELECT  * FROM chatTable   where (lmread =  0  AND chatTable.sender = '0000') " ;
            if(!isAttendee){
                // Checks only unread rooms that the organizer sent for this event. It keeps
                // exactly one '?', like the attendee query, so the single argument below fits both
                // branches.
                selectQuery = "SELECT * FROM chatTable WHERE (sender = '0000' AND lmread =  0 AND eventId = ?)";
            }

            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                isNotRead = true;
            } else {
                System.out.println(" Cursor is null or empty");
            }
            } catch (SQLiteException app) {
                Log.e(TAG, "Could not chat chat in database");
            } catch (SQLException ex) {
                Log.e(TAG, "Could not getCategoryName data");
                Log.e(TAG, "Exception:" + ex.getMessage());
            } finally {
                if (database != null) {
                    database.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        return isNotRead;
    }
}
