/*
 * Stores meetings as rows in the shared session tables and reads back meeting members and row
 * counts from the app's SQLite database. Callers get the one instance through getInstance, which
 * must run before any other method because it sets the static helper that every method opens the
 * database with. insertMeetingList writes three rows per meeting in one transaction: a memberTable
 * row for the first member, a sessionTable row flagged isMeeting, and a sessionLikeTable row with
 * status 0. The database handle lives in a static field that each method assigns on entry and
 * closes in its own finally block.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Meeting;
import com.jalnono.eccore.model.MeetingMember;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ORMSchedule.java
 * Object for comunnicate with Database schedule
 */
public class ORMSchedule extends ORMbase {

    private static SQLiteDatabase cidatabase;
    /**
     * Replaced on every getInstance call. Until the first call it is null, and any method then
     * throws NullPointerException when it opens the database.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;

    /**
     * Created eagerly. Every getInstance call hands back this same object.
     */
    private static ORMSchedule ourInstance = new ORMSchedule();

    /**
     * Returns the same instance each time but rebuilds the helper from the given context on every
     * call, so the latest context wins.
     */
    public static ORMSchedule getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMSchedule() {
    }


    // Insert meeting list in Data
    public void insertMeetingList(ArrayList<Meeting> meetings, String eventId, HashMap<String, String> mapTimeStampDay) {
        cidatabase = dbHelper.getReadableDatabase();

        try {
            cidatabase.beginTransaction();
            // Both deletes run inside the transaction. A rollback therefore restores these rows
            // together with the previous meeting set. They remove every row whose id starts with
            // MT from both tables before the new meetings are inserted.
            if (meetings != null) {
                cidatabase.execSQL("DELETE FROM sessionLikeTable WHERE id LIKE 'MT%'");
                cidatabase.execSQL("DELETE FROM sessionTable WHERE id LIKE 'MT%'");
            }
            for (Meeting meeting : meetings) {
                // Clears this meeting's old member rows first, so writing the same meeting again
                // leaves at most one member row for it.
                cidatabase.delete("memberTable", "meetingId = ?", new String[]{String.valueOf(meeting.getId())});
                ContentValues initialValues = new ContentValues();
                String firstNameMember = "";
                String lastNameMember = "";
                // Only the first member is stored and the rest of the list is ignored. With an
                // empty member list no member row is written and both names stay empty, which
                // shapes the title below.
                if (meeting.getMembers().size() > 0) {
                    firstNameMember = meeting.getMembers().get(0).getFirstName();
                    lastNameMember = meeting.getMembers().get(0).getLastName();
                    String companyMember = meeting.getMembers().get(0).getCompany();
                    String roleMember = meeting.getMembers().get(0).getRole();
                    String photo = meeting.getMembers().get(0).getPhoto();
                    initialValues.put("meetingId", meeting.getId());
                    initialValues.put("firstName", firstNameMember);
                    initialValues.put("lastName", lastNameMember);
                    initialValues.put("userIs", meeting.getMembers().get(0).getRealUserId());
                    initialValues.put("company", companyMember);
                    initialValues.put("role", roleMember);
                    initialValues.put("photo", photo);
                    cidatabase.insertOrThrow("memberTable", null, initialValues);
                }
                ContentValues initialValuesSession = new ContentValues();
                initialValuesSession.put("id", meeting.getId());
                initialValuesSession.put("eventid", eventId);
                // The day is looked up by the meeting's timestamp. A timestamp missing from the
                // map puts null, so eventday is stored as NULL.
                initialValuesSession.put("eventday", mapTimeStampDay.get(meeting.getTimeStamp()));
                initialValuesSession.put("time", meeting.getTimeStamp());
                initialValuesSession.put("opening", meeting.getTimeStart());
                // tableId fills both description and room.
                initialValuesSession.put("description", meeting.getTableId());
                initialValuesSession.put("shortdesc", "");
                initialValuesSession.put("room", meeting.getTableId());
                // A first member with first name X and last name Y gives "Meeting - X Y". With no
                // members the title is "Meeting - " followed by one more space.
                initialValuesSession.put("title", "Meeting - " + firstNameMember + " " + lastNameMember);
                initialValuesSession.put("sorder", "");
                initialValuesSession.put("stream", "");
                initialValuesSession.put("closing", meeting.getTimeEnd());
                initialValuesSession.put("rate", "");
                initialValuesSession.put("numspeakers", "0");
                initialValuesSession.put("translation", "");
                // Flags the row so meetings can be told apart from other sessions in sessionTable; the
                // text "true" is what the session queries read back with Boolean.parseBoolean.
                initialValuesSession.put("isMeeting", "true");
                // insertOrThrow throws instead of returning -1, so a rejected row jumps to the
                // catch and undoes the whole batch, including the deletes above.
                long rowSession = cidatabase.insertOrThrow("sessionTable", null, initialValuesSession);
                int mRowsSession = rowSession < 0 ? -1 : (rowSession == 0 ? 0 : 1);
                ContentValues initialValues1 = new ContentValues();
                initialValues1.put("id", meeting.getId());
                initialValues1.put("status", "0");
                // Each meeting starts with a sessionLikeTable status of "0".
                cidatabase.insertOrThrow("sessionLikeTable", null, initialValues1);
            }
            // Reached only when every statement above succeeded. Without this mark, endTransaction
            // rolls back.
            cidatabase.setTransactionSuccessful();


        } catch (Exception ex) {
            // The error is only printed, so the caller gets no signal, and the inserts of this
            // call are rolled back.
            ex.printStackTrace();
            System.out.println(ex);
        } finally {
            // Commits if the transaction was marked successful, otherwise rolls back, then closes
            // the shared handle.
            cidatabase.endTransaction();
            if (cidatabase != null)
                cidatabase.close();

        }
    }

    // Get Member of Meeting
    public MeetingMember getMemberMeetingById(String meetingId) {
        Cursor cursor = null;
        MeetingMember meetingMember = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();

            // meetingId is bound as a parameter instead of concatenated into the query
            String selectQuery = "  SELECT * FROM memberTable  WHERE meetingId = ?";
            // String.valueOf turns a null id into the text "null", which is then matched
            // literally.
            cursor = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(meetingId)});
            // Only the row that moveToFirst lands on is read, even if several rows match.
            if (cursor == null || !cursor.moveToFirst() || !(cursor.getCount() > 0))
            {
                System.out.println(" Cursor is null or empty");
            }
            else
            {
                // Columns are read by position 0 to 5, so the memberTable column order must line
                // up with the MeetingMember constructor's parameter order.
                meetingMember = new MeetingMember(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
            }

        } catch (SQLiteException se) {
            Log.e("ContentValues", "getSessionById error database");

        } catch (SQLException se) {
            Log.e("ContentValues", "getSessionById error database");
            Log.e("ContentValues", "Exception:" + se.getMessage());
        } finally {

            // Closes the database before the cursor. Each null check covers a failure that
            // happened before that object was assigned.
            if ((cidatabase != null)) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // null both when no member row matches and when the query failed.
        return meetingMember;
    }

    // Get Count sessionTable
    public int getSessionsCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();

            // COUNT(*) yields one row even for an empty table, so count is 0 there and also after
            // a database error. Meeting rows written by insertMeetingList are counted too.
            String selectQuery = "SELECT COUNT  (*)  FROM sessionTable";
            cursor = cidatabase.rawQuery(selectQuery, null);
            if (cursor == null || !cursor.moveToFirst() || !(cursor.getCount() > 0))
            {
                System.out.println(" Cursor is null or empty");
            }
            else
            {
                count = Integer.parseInt(cursor.getString(0));
            }

        } catch (SQLiteException se) {
            Log.e("ContentValues", "Could not open events in database");

        } catch (SQLException se) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + se.getMessage());
        } finally {

            if ((cidatabase != null)) {
                cidatabase.close();
            }
            if (cursor != null) {

                cursor.close();
            }
        }
        return count;
    }

    // Get number of session categories
    public int getCountScheduleCategories() {
        int count = 0;
        Cursor cursor = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();

            // Counts every row of streamTable, which is what this method reports as the number of
            // session categories.
            String selectQuery = "SELECT COUNT  (*)  FROM streamTable";
            cursor = cidatabase.rawQuery(selectQuery, null);
            if (cursor == null || !cursor.moveToFirst() || !(cursor.getCount() > 0))
            {
                System.out.println(" Cursor is null or empty");
            }
            else
            {
                count = Integer.parseInt(cursor.getString(0));
            }

        } catch (SQLiteException se) {
            Log.e("ContentValues", "Could not open events in database");

        } catch (SQLException se) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + se.getMessage());
        } finally {

            if ((cidatabase != null)) {
                cidatabase.close();
            }
            if (cursor != null) {

                cursor.close();
            }
        }
        return count;
    }

}
