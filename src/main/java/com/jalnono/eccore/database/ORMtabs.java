/*
 * Stores and fetches an event's tabs in the local SQLite database through a singleton shaped like
 * the sponsors one. getInstance stores the helper that each method opens a database from. The
 * opened database sits in a static field shared by both methods. Rows become Tabs objects by
 * column position, and insertTabList replaces an event's tabs with a new list.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Tabs;

import java.util.ArrayList;

public class ORMtabs extends ORMbase {
    //database instances
    private static SQLiteDatabase cidatabase;
    /**
     * Set by getInstance, which must run before either method; each call replaces the previous
     * helper.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMtabs ourInstance = new ORMtabs();
    //gets the instance of the class
    public static ORMtabs getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMtabs() {
    }

    /**
     * Returns the tab matching both eventId and id, or null when none matches or a SQLite error is
     * caught. If several rows match, the last one read wins.
     */
    public Tabs getTabListByIdByEventId(String eventId, String id){
        String query = null;
        Cursor c = null;
        Tabs vendor = null;
        try {
            cidatabase = dbHelper.getWritableDatabase();
            query = "SELECT   * FROM tabsTable WHERE eventId=? AND id = ?";
            c = cidatabase.rawQuery(query, new String[]{eventId, id});
            //check if the cursor is empty
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                //get values
                do {
                    // Five columns are read by position, so the column order of tabsTable must
                    // follow the Tabs constructor.
                    Tabs tabs= new Tabs(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4));
                    vendor = tabs;
                } while (c.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open events in database");
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:"+e.getMessage());
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return vendor;
    }
    public void insertTabList(ArrayList<Tabs> tabsArray, String eventId) {
        cidatabase = dbHelper.getWritableDatabase();
        // The delete runs before beginTransaction, so it sits outside the transaction that wraps
        // the inserts below. A null list skips the delete.
        if(tabsArray!=null){
            String deleteQuery = "DELETE FROM tabsTable WHERE eventId = ?";
            cidatabase.execSQL(deleteQuery, new Object[]{eventId});
        }
        try {
            cidatabase.beginTransaction();
            // A null list throws here, and the catch below absorbs it.
            if (tabsArray.size() > 0) {
                for (Tabs t : tabsArray) {
                    ContentValues cv = new ContentValues();
                    cv.put("id", t.getId());
                    // The row's eventId comes from each Tabs object, not from the parameter; the
                    // parameter only chose which rows were deleted.
                    cv.put("eventId", t.getEventId());
                    cv.put("header", t.getHeaderImage());
                    cv.put("content", t.getContent());
                    cv.put("name", t.getName());
                    // The first failed insert throws and skips the rest of the list.
                    cidatabase.insertOrThrow("tabsTable", null, cv);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            // endTransaction is inherited from ORMbase and receives the database opened at the
            // start of this method.
            endTransaction(cidatabase);
        }

    }

}
