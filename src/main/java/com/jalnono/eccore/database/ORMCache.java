/*
 * Decides whether a table's cached rows for an event are older than five minutes, recording
 * refresh times both in the SQLite table cacheTable and in preferences. inserTimestampActual
 * stores the current time under the table name and event. doRefreshTable compares the current time
 * with the older of that stored time and the matching preference. getInstance must run first,
 * since it sets the helper and context these methods use.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.utilities.Preferences;

import java.util.Date;

public class ORMCache extends ORMbase
{
    private static SQLiteDatabase cidatabase;   // Database Object
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMCache ourInstance = new ORMCache();
    /**
     * Used only for preference reads and writes; replaced by each getInstance call.
     */
    private static Context mContext;

    private ORMCache()
    {
    }

    public static ORMCache getInstance(Context context)
    {
        dbHelper = new DatabaseHandler(context).getData();
        mContext = context;
        return ourInstance;
    }

    public boolean doRefreshTable(String tableName , String idEvent)
    {
        Date dateNow = new Date();
        long mTimestampNow = dateNow.getTime();
        // 1000*60*5 is 300000 ms. If both sources hold a time stored 120000 ms ago, the difference
        // is below this and no refresh is reported; a time stored 360000 ms ago gives true.
        long mTimestampDiff = 1000*60*5;
        // With no stored row this is 299000, so the difference is far above the window and a
        // refresh is always reported. The preference "<tableName>_<idEvent>" (C_MENU_101), which
        // a logout or a language change zeroes to force fresh lists, counts when it is older.
        long mTimestampOld = Math.min(getTimestampActual(tableName, idEvent),
                Preferences.getLong(tableName + "_" + idEvent, Long.MAX_VALUE, mContext));
        long mTimestampFinal = mTimestampNow - mTimestampOld;

        if (mTimestampFinal >= mTimestampDiff)
            return true;
        else
            return false;
    }

    public Long getTimestampActual(String tableName, String idEvent)
    {
        // Set up query elements:
        Cursor c = null;
        String timestamp = "";
        try
        {
            // The timestamp is read as text and parsed only after the cursor and database are
            // closed.
            cidatabase = dbHelper.getWritableDatabase();
            String selectQuery =  "SELECT " + "  timestamp FROM cacheTable WHERE (id = ? AND " + "eventId = ?)";
            // Rows are matched on both table name and event id; if several match, the last one
            // read wins.
            c = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(tableName), String.valueOf(idEvent)});

            if (c != null && c.moveToFirst() && c.getCount() > 0)
            {
                do
                {
                    String timestampRetrieved = c.getString(0);
                    timestamp = timestampRetrieved;
                }
                while (c.moveToNext());
            }
            else
            {
                System.out.println(" Cursor is null or empty");
            }
        }
        catch (SQLiteException e)
        {
            Log.e("ContentValues", "Could not open events in database");
            timestamp = "";
        } catch (SQLException e)
        {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            timestamp = "";
        } finally
        {
            if (cidatabase != null)
            {
                cidatabase.close();
            }
            if (c != null)
            {
                c.close();
            }
        }
        // A database error and a missing row both reach this point as an empty string and take the
        // fallback.
        if (!timestamp.equals(""))
            return Long.parseLong(timestamp);
        else
            return Long.valueOf(299000);
    }


    public void inserTimestampActual(String tableName , String idEvent)
    {
        cidatabase = dbHelper.getWritableDatabase();

        // Delete the old timestamp from the table.
        String deleteQuery = "DELETE FROM cacheTable WHERE id = ?" ;
        // The delete matches only the table name, so storing a time for event 9 also removes the
        // row for event 7. A later check for event 7 then reads 299000 and reports a refresh,
        // whatever its preference holds.
        cidatabase.execSQL(deleteQuery, new Object[]{String.valueOf(tableName)});

        Date date = new Date();
        String _timestamp = ""+date.getTime();
        // The preference is written before the insert, so it holds the new time even if the insert
        // below fails.
        Preferences.put(tableName + "_" + idEvent, date.getTime(), mContext);

        try
        {
            // Start the transaction.
            cidatabase.beginTransaction();

               ContentValues v = new ContentValues();
               v.put("id",tableName); // We use the id in place of the table name.
               v.put("timestamp",_timestamp);
               v.put("eventId",idEvent);
               long _id = cidatabase.insertOrThrow("cacheTable", null, v);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println(e);
        }
        finally
        {
            // Success is marked in finally, so the transaction commits whether or not the insert
            // threw.
            cidatabase.setTransactionSuccessful();
            cidatabase.endTransaction();
            if (cidatabase != null)
            {
                cidatabase.close();
            }
        }
    }
}
