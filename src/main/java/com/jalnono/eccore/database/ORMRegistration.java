/*
 * Stores an attendee's questionnaire answers and reads them back as Registration objects.
 * getInstance returns the single shared instance after rebuilding its static helper from the
 * caller's context. Reading selects the attendee's rows and closes the handle and cursor in
 * finally; writing clears those rows and inserts the new list within a transaction ended by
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

import com.jalnono.eccore.model.Registration;

import java.util.ArrayList;

/**
 * Registration questionnaire answers of an attendee (registrationTable).
 */
public class ORMRegistration extends ORMbase {

    private static SQLiteDatabase cidatabase;
    /**
     * Set by getInstance, so that must be called before either method.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMRegistration ourInstance = new ORMRegistration();

    public static ORMRegistration getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMRegistration() {
    }

    /**
     * Never null; no rows or a caught error give an empty list.
     */
    public ArrayList<Registration> getRegistrationList(String attendeeId) {
        ArrayList<Registration> registrations = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            // SELECT * ties the read to the table's column order; adding or reordering columns
            // shifts the indexes used below. A null attendeeId is bound as the text "null".
            c = cidatabase.rawQuery("SELECT * FROM registrationTable WHERE attendeId = ?", new String[]{String.valueOf(attendeeId)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                // Only the first five columns feed the constructor; the attendee id in the sixth
                // is not carried into Registration.
                do {
                    // registrationTable(id, question, type, language, response, attendeId)
                    registrations.add(new Registration(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            // SQLiteException extends SQLException, so it must be caught first; either way the
            // caller gets an empty list rather than partial rows.
            Log.e("ContentValues", "Could not open registration in database");
            registrations = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            registrations = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return registrations;
    }

    /**
     * Replaces the answers stored for the attendee. A null list changes nothing.
     */
    public void insertRegistrationList(ArrayList<Registration> registrations, String attendeeId) {
        if (registrations == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            // Only this attendee's answers are cleared; an empty list leaves the attendee with
            // none.
            cidatabase.delete("registrationTable", "attendeId = ?", new String[]{String.valueOf(attendeeId)});
            for (Registration registration : registrations) {
                ContentValues values = new ContentValues();
                values.put("id", registration.getId());
                values.put("question", registration.getQuestion());
                values.put("type", registration.getType());
                values.put("language", registration.getLanguage());
                values.put("response", registration.getResponse());
                values.put("attendeId", attendeeId);
                // The attendee id comes from the argument, not the Registration, so every row
                // lands under the attendee being replaced.
                cidatabase.insertOrThrow("registrationTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }
}
