/*
 * Keeps one feed status per event in statusTable and reports whether the stored value reads as the
 * text "true". insertFeedStatus empties the table and writes a single row, so after a successful
 * call only the latest event has a status. Callers get the single instance through getInstance,
 * which sets the static helper these methods open the database with.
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
 * ORMStatus.java
 * Object for comunnicate with Database with table status
 */
public class ORMStatus extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;

    private static ORMStatus ourInstance = new ORMStatus();

    public static ORMStatus getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMStatus() {
    }

    // Insert feed status in data
    public void insertFeedStatus(String eventId, String feedStatus) {
        cidatabase = dbHelper.getWritableDatabase();
        // The delete runs before and outside the transaction, so it takes effect at once. If the
        // insert then fails, the table is left empty.
        cidatabase.execSQL("DELETE FROM statusTable");
        try {
            cidatabase.beginTransaction();
            ContentValues initialValues = new ContentValues();
            initialValues.put("eventId", eventId);
            initialValues.put("feedStatus", feedStatus);
            // A rejected insert throws here and is only printed.
            long rowManufacturers = cidatabase.insertOrThrow("statusTable", null, initialValues);

            int mRowsManufacturers = rowManufacturers < 0 ? -1 : (rowManufacturers == 0 ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            // The transaction commits from finally whether or not the insert succeeded.
            cidatabase.setTransactionSuccessful();
            cidatabase.endTransaction();
            if (cidatabase != null)
                cidatabase.close();
        }

    }


    // if any feed is not read return true
    public Boolean isAnyFeedNotRead(String eventId) {
        // The status starts empty, so no row, or an error, ends as FALSE. Only the exact text
        // "true" gives TRUE, so "TRUE" or "1" also read as FALSE.
        String feedStatus = "";
        Cursor cursor = null;
        try {
            cidatabase = dbHelper.getWritableDatabase();
            // Creating Select Query
            String selectQuery = "SELECT feedStatus FROM statusTable WHERE eventId = ?";
            // A null eventId is bound as the text "null". An event other than the last one
            // inserted finds no row.
            cursor = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});

            if (cursor == null || !cursor.moveToFirst() || !(cursor.getCount() > 0)) {
                System.out.println(" Cursor is null or empty");
            } else {
                // the last row's status wins
                do {
                    feedStatus = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException se) {
            Log.e("ContentValues", "Could not open events in database");
            // Resetting to empty makes the method return FALSE rather than a partly read value.
            feedStatus = "";
        } catch (SQLException se) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + se.getMessage());
            feedStatus = "";
        } finally {
            if ((cidatabase != null)) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // return status of feed
        return feedStatus.equals("true") ? Boolean.TRUE : Boolean.FALSE;
    }


}
