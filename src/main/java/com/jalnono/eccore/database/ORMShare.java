/*
 * Reads and writes rows of shareTable, looked up by a shareid that joins a resource id and a type
 * with an underscore. Callers get the single instance through getInstance, which sets the static
 * helper that every method opens the database with, so it must run first. hasShare and getShare
 * look a row up by a combined key, and updateShare inserts or replaces a whole row. Each method
 * stores its handle in a static field and closes it in its finally block.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Share;

/**
 * ORMShare.java
 * Object for comunnicate with Database share speaker
 */
public class ORMShare extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;

    private static ORMShare ourInstance = new ORMShare();

    public static ORMShare getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMShare() {
    }

    // Verify if a share exist by id in share table
    public boolean hasShare(String resourceId, String type) {
        Cursor cursor = null;

        boolean share = false;
        try {
            cidatabase = dbHelper.getWritableDatabase();
            // Creating Select Query
            String selectQuery = "SELECT   * FROM shareTable WHERE shareid=?";
            // The key puts resourceId first: resourceId "12" and type "pdf" give "12_pdf". A null
            // part becomes the text "null".
            cursor = cidatabase.rawQuery(selectQuery, new String[]{resourceId + "_" + type});

            if (cursor == null || !cursor.moveToFirst() || !(cursor.getCount() > 0)) {
                System.out.println(" Cursor is null or empty");
            } else {
                // One matching row is enough to make the result true. The loop only walks the rest
                // of the cursor.
                do {

                    share = true;
                } while (cursor.moveToNext());
            }

        } catch (SQLiteException se) {
            Log.e("ContentValues", "Could not open share in database");

        } catch (SQLException se) {
            Log.e("ContentValues", "Could not share data");
            Log.e("ContentValues", "Exception:" + se.getMessage());
        } finally {
            if ((cidatabase != null)) {
                cidatabase.close();
            }
            if (cursor != null) {

                cursor.close();
            }


        }
        // false when nothing matches or when the query failed.
        return share;

    }

    // Return a share object by resourceid and type
    public Share getShare(String resourceId, String type) {
        Cursor cursor = null;

        Share mShare = null;
        try {
            cidatabase = dbHelper.getWritableDatabase();
            // Creating Select Query
            String selectQuery = "SELECT   * FROM shareTable WHERE shareid=?";
            // Here the key puts type first: type "pdf" and resourceId "12" give "pdf_12".
            cursor = cidatabase.rawQuery(selectQuery, new String[]{type + "_" + resourceId});

            if (cursor == null || !cursor.moveToFirst() || !(cursor.getCount() > 0)) {
                System.out.println(" Cursor is null or empty");
            } else {
                // the last matching row wins
                do {

                    // The four columns are read by position into the Share constructor.
                    mShare = new Share(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3));
                } while (cursor.moveToNext());
            }

        } catch (SQLiteException se) {
            Log.e("ContentValues", "Could not open share in database");

        } catch (SQLException se) {
            Log.e("ContentValues", "Could not share data");
            Log.e("ContentValues", "Exception:" + se.getMessage());
        } finally {
            if ((cidatabase != null)) {
                cidatabase.close();
            }
            if (cursor != null) {

                cursor.close();
            }


        }
        // null when no row matches or when the query failed.
        return mShare;

    }

    // Update Share in table
    public void updateShare(Share share) {
        // A null share writes nothing and opens no database.
        if (share != null) {
            cidatabase = dbHelper.getWritableDatabase();
            try {
                cidatabase.beginTransaction();
                ContentValues initialValues = new ContentValues();

                // values are bound as text parameters instead of concatenated into the statement
                String queryPoster = "INSERT OR REPLACE INTO shareTable VALUES(?,?,?,?)";
                // Values fill the columns in table order, so the four getters must follow
                // shareTable's column layout. INSERT OR REPLACE overwrites a row that clashes on a
                // unique key instead of failing. String.valueOf stores a null getter result as the
                // text "null".
                cidatabase.execSQL(queryPoster, new Object[]{String.valueOf(share.getPrimKey()),
                        String.valueOf(share.getUrl()), String.valueOf(share.getResourceId()),
                        String.valueOf(share.getResourceType())});


            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e);
            } finally {
                // The transaction is marked successful in finally, so it commits even after
                // execSQL threw, and nothing is rolled back here.
                cidatabase.setTransactionSuccessful();
                cidatabase.endTransaction();
                if (cidatabase != null)
                    cidatabase.close();
            }
        }
    }

}
