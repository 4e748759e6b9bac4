package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Lead;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;

/**
 * Leads (rated and annotated attendees) the logged user collected per event (leadsTable).
 */
public class ORMleads extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMleads ourInstance = new ORMleads();
    private static Context context;

    public static ORMleads getInstance(Context ctx) {
        context = ctx;
        dbHelper = new DatabaseHandler(ctx).getData();
        return ourInstance;
    }

    private ORMleads() {
    }

    /**
     * The logged user's lead on the attendee in the event, or null.
     */
    public Lead getLeadByAttendeeIdEvetnId(String attendeeId, String eventId) {
        ArrayList<Lead> leads = getLeads("SELECT * FROM leadsTable WHERE attendeeId = ? AND eventId = ? AND userId = ?",
                new String[]{String.valueOf(attendeeId), String.valueOf(eventId), getUserId()});
        return leads.size() > 0 ? leads.get(leads.size() - 1) : null;
    }

    /**
     * The logged user's leads in the event. Never null.
     */
    public ArrayList<Lead> getLeadByUserIdEventId(String eventId) {
        return getLeads("SELECT * FROM leadsTable WHERE eventId = ? AND userId = ?",
                new String[]{String.valueOf(eventId), getUserId()});
    }

    /**
     * The user's leads in the event whose stored attendee's first name, last name or company
     * contains the word; an empty word gives all of them. Never null.
     */
    public ArrayList<Lead> getLeadBySearchWord(String word, String eventId, User user) {
        String userId = user != null ? String.valueOf(user.getId()) : "";
        if (word == null || word.trim().equals("")) {
            return getLeads("SELECT * FROM leadsTable WHERE eventId = ? AND userId = ?",
                    new String[]{String.valueOf(eventId), userId});
        }
        String like = "%" + word.trim() + "%";
        return getLeads("SELECT DISTINCT leadsTable.* FROM leadsTable JOIN attendeesTable"
                        + " ON attendeesTable.id = leadsTable.attendeeId AND attendeesTable.eventId = leadsTable.eventId"
                        + " WHERE leadsTable.eventId = ? AND leadsTable.userId = ?"
                        + " AND (attendeesTable.first_name LIKE ? OR attendeesTable.last_name LIKE ? OR attendeesTable.company LIKE ?)",
                new String[]{String.valueOf(eventId), userId, like, like, like});
    }

    /**
     * Replaces the logged user's leads of the event with the server list. A null list changes
     * nothing.
     */
    public void insertLeadsList(ArrayList<Lead> leads, String eventId) {
        if (leads == null)
            return;
        String userId = getUserId();
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            cidatabase.delete("leadsTable", "eventId = ? AND userId = ?", new String[]{String.valueOf(eventId), userId});
            for (Lead lead : leads) {
                ContentValues values = new ContentValues();
                values.put("id", lead.getId());
                values.put("attendeeId", lead.getAttendeeId());
                values.put("rate", lead.getRate());
                values.put("note", lead.getNote());
                values.put("eventId", eventId);
                values.put("userId", userId);
                // id is the primary key: a lead already stored under another event or user is
                // replaced
                cidatabase.insertWithOnConflict("leadsTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    private String getUserId() {
        return ORMUser.getInstance(context).getUserId(context);
    }

    private ArrayList<Lead> getLeads(String query, String[] args) {
        ArrayList<Lead> leads = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery(query, args);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    // leadsTable(id, attendeeId, rate, note, eventId, userId) is the Lead
                    // constructor order
                    leads.add(new Lead(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open leads in database");
            leads = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            leads = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return leads;
    }
}
