/*
 * Reads and replaces banner rows of the SQLite table bannerTable through a helper obtained from
 * DatabaseHandler. getInstance must run before any query, since it stores the helper that every
 * method uses; each call swaps in a new helper while the single instance stays the same. Every
 * method opens the database, runs one query or one batch of inserts, and closes the database
 * itself. The handle is kept in a static field that all methods share. Reads build a Banner from
 * columns 0 to 5, passing column 5 ahead of column 4.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Banner;

import java.util.List;

public class ORMBanner extends ORMbase
{
    /**
     * Reassigned at the start of each method and closed in that method's finally block; shared by
     * every call.
     */
    private static SQLiteDatabase cidatabase;   // Database Object
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMBanner ourInstance = new ORMBanner();

    private ORMBanner()
    {
    }

    public static ORMBanner getInstance(Context context)
    {
        // Return a getReference to itself.
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    // Get a banner by its ID.
    public Banner getBannerById(String _id)
    {
        // Set up query elements:
        Cursor c = null;
        Banner mbanner = null;

        try
        {
            cidatabase = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT * FROM bannerTable WHERE id = ?";
            // String.valueOf turns a null id into the text "null", so a null id matches only rows
            // whose id is that text.
            c = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(_id)});

            if (c != null && c.moveToFirst() && c.getCount() > 0)
            {
                // If several rows share the id, each one is built and the last one read is
                // returned.
                do
                {
                    // Column 5 is passed before column 4, so the constructor's fifth and sixth
                    // arguments come from the table's sixth and fifth columns.
                    Banner banner = new Banner(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(5), c.getString(4));
                    mbanner = banner;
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
            // Errors are only logged; the method then returns null, the same as when nothing
            // matches.
            Log.e("ContentValues", "Could not open events in database");
        } catch (SQLException e)
        {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
        } finally
        {
            // The database is closed before the cursor, and both are closed even after an error.
            if (cidatabase != null)
            {
                cidatabase.close();
            }
            if (c != null)
            {
                c.close();
            }
        }
        return mbanner;
    }

    public int getCountBannerWithType(String _eventId, String _type)
    {
        int countResult = 0;
        Cursor cPass = null;
        try
        {
            cidatabase = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT  *  FROM bannerTable WHERE eventId = " + _eventId;
            String selectQueryBannerWithType = "SELECT COUNT " + " (*) " + " FROM bannerTable WHERE (eventId = ? AND type = ?) ";
            // COUNT(*) always yields one row, so the loop parses a single value: three matching
            // rows give the string "3" and a result of 3. After an SQLite error the result stays
            // 0.
            cPass = cidatabase.rawQuery(selectQueryBannerWithType, new String[]{String.valueOf(_eventId), String.valueOf(_type)});

            if (cPass != null && cPass.moveToFirst() && cPass.getCount() > 0)
            {
                int parsed;
                do
                {
                    parsed = Integer.parseInt(cPass.getString(0));
                } while (cPass.moveToNext());
                countResult = parsed;
            }
            else
            {
                System.out.println(" Cursor is null or empty");
            }
        }
        catch (SQLiteException e)
        {
            Log.e("ContentValues", "Could not open events in database");
        } catch (SQLException e)
        {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
        } finally
        {
            if (cidatabase != null)
            {
                cidatabase.close();
            }
            if (cPass != null)
            {
                cPass.close();
            }
        }
        return countResult;
    }

    public Banner getRandomBanner(String _eventId, String _type)
    {
        // Set up query elements:
        Cursor c = null;
        Banner mbanner = null;
        try
        {
            cidatabase = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT " + " * " + " FROM bannerTable WHERE eventId = " + _eventId;
            // ORDER BY RANDOM() LIMIT 1 returns at most one matching row, picked anew on each
            // call, so the loop body runs once or not at all. Null means the event has no banner
            // of that type.
            String selectQueryRandomBanner = "SELECT * FROM bannerTable WHERE (eventId = ? AND type = ?) ORDER BY RANDOM() LIMIT 1";
            c = cidatabase.rawQuery(selectQueryRandomBanner, new String[]{String.valueOf(_eventId), String.valueOf(_type)});

            if (c != null && c.moveToFirst() && c.getCount() > 0)
            {
                do
                {
                    Banner banner = new Banner(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(5), c.getString(4));
                    mbanner = banner;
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
        } catch (SQLException e)
        {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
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
        return mbanner;
    }

    public boolean insertBannerList(List<Banner> listBanner, String _eventId)
    {
        cidatabase = dbHelper.getReadableDatabase();  // Opens the database, creating it if needed.

        // Delete the banners of this event.
        if (listBanner != null)
        {
            // Runs outside the transaction. An empty list still deletes the event's banners and
            // then returns false, while a null list deletes nothing.
            cidatabase.delete("bannerTable", "eventId = ?", new String[]{String.valueOf(_eventId)});
        }
        if (listBanner != null && listBanner.size() > 0)
        {
            try
            {
                // Start the transaction.
                cidatabase.beginTransaction();
                // An insertOrThrow that fails jumps to the catch and skips the remaining banners.
                for (Banner mbanner : listBanner)
                {
                    ContentValues v = new ContentValues();
                    v.put("eventId", mbanner.getEventId());
                    v.put("id", mbanner.getId());
                    v.put("timePreview", mbanner.getTimePreview());
                    v.put("timeRotation", mbanner.getTimeRotation());
                    v.put("imagePath", mbanner.getImagePath());
                    v.put("type", mbanner.getType());
                    long _id = cidatabase.insertOrThrow("bannerTable", null, v);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                System.out.println(e);
            } finally
            {
                // Because success is marked in finally, the rows inserted before any failure are
                // committed, and the method still returns true.
                cidatabase.setTransactionSuccessful();
                cidatabase.endTransaction();
                if (cidatabase != null)
                    cidatabase.close();
            }
            return true;
        }
        else
        {
            return false;
        }
    }



}
