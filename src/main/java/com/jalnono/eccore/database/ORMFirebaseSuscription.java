/*
 * Keeps a local record of the Firebase messaging topics in firebaseSubscribed, so the app can
 * check, list, add and remove topics from its own database. getInstance sets the helper that every
 * method uses through the shared static database handle, so it must run first. Reads open and
 * close the database on each call and report failures as null or an empty list. insertSuscription
 * rewrites a topic inside a transaction, while deleteSubscription removes it directly.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * Records the Firebase messaging topics the app is subscribed to (table firebaseSubscribed).
 */
public class ORMFirebaseSuscription extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMFirebaseSuscription ourInstance = new ORMFirebaseSuscription();

    public static ORMFirebaseSuscription getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMFirebaseSuscription() {
    }

    /**
     * TRUE when the topic is recorded, FALSE when it is not, null when the table could not be
     * read (callers then neither subscribe nor record).
     */
    public Boolean isSuscribedTo(String topic) {
        // Starting at FALSE means an empty result reports not subscribed; only the catch blocks
        // below change it to null.
        Boolean isSubscribed = Boolean.FALSE;
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery("SELECT suscription FROM firebaseSubscribed WHERE suscription = ?", new String[]{String.valueOf(topic)});
            // Any matching row counts as subscribed; the row's value is never read.
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                isSubscribed = Boolean.TRUE;
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open firebaseSubscribed in database");
            isSubscribed = null;
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            isSubscribed = null;
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return isSubscribed;
    }

    public ArrayList<String> getSuscriptions() {
        ArrayList<String> topics = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery("SELECT suscription FROM firebaseSubscribed", null);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    topics.add(c.getString(0));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open firebaseSubscribed in database");
            // A failed read drops the topics already collected and returns an empty list, which
            // looks the same as having no subscriptions.
            topics = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            topics = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return topics;
    }

    public void insertSuscription(String topic) {
        // The writable handle is opened outside the try, so a failure to open it reaches the
        // caller before any transaction starts.
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            // One row per topic
            cidatabase.delete("firebaseSubscribed", "suscription = ?", new String[]{String.valueOf(topic)});
            ContentValues values = new ContentValues();
            values.put("suscription", topic);
            // insertOrThrow raises if the row is rejected; the catch prints the exception and the
            // caller is not told.
            cidatabase.insertOrThrow("firebaseSubscribed", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    public void deleteSubscription(String topic) {
        cidatabase = dbHelper.getWritableDatabase();
        // Unlike the other methods, this runs without a transaction or a catch, so a failing
        // delete throws to the caller and skips the close below. Deleting a topic that is not
        // recorded changes nothing.
        cidatabase.delete("firebaseSubscribed", "suscription = ?", new String[]{String.valueOf(topic)});
        if (cidatabase != null)
            cidatabase.close();
    }
}
