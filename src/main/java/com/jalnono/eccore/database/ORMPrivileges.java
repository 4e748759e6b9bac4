/*
 * Looks up which features an event allows and turns the stored text flags into booleans.
 * getInstance shares one instance and refreshes its static helper from the given context;
 * getPrivilegesList reads one row and falls back to a fully allowed EventPrivileges when none is
 * found.
 */
package com.jalnono.eccore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.EventPrivileges;

/**
 * Per-event feature privileges (privilegesTable: favs, rate, note, linkedin).
 */
public class ORMPrivileges extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMPrivileges ourInstance = new ORMPrivileges();

    public static ORMPrivileges getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMPrivileges() {
    }

    /**
     * Never null: callers read getNote()/getRate() straight away. An event with no stored row
     * (or a failed read) gets every feature allowed; a stored value counts as allowed when it is
     * "1" or "true".
     */
    public EventPrivileges getPrivilegesList(String eventId) {
        EventPrivileges privileges = null;
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery("SELECT favs, rate, note, linkedin FROM privilegesTable WHERE eventId = ?",
                    new String[]{String.valueOf(eventId)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                // Only the first row is read; any further rows for the same event are ignored. The
                // four flags are passed in selected order: favs, rate, note, linkedin.
                privileges = new EventPrivileges(eventId, isAllowed(c.getString(0)), isAllowed(c.getString(1)),
                        isAllowed(c.getString(2)), isAllowed(c.getString(3)));
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            // Caught errors leave privileges null, so the default below applies to them too.
            Log.e("ContentValues", "Could not open privileges in database");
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
        if (privileges == null)
            privileges = new EventPrivileges(eventId, true, true, true, true);
        return privileges;
    }

    private static boolean isAllowed(String value) {
        // Values such as "TRUE" count as allowed; "0", "yes" and null do not. Calling equals on
        // the constant keeps a null value from throwing.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
