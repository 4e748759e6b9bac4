/*
 * Stores and returns the media files linked to one resource, keyed by the pair of resource type
 * code and resource id. getInstance returns the single shared instance after swapping in a
 * database helper built from the caller's context. Reads query that pair and map each row to a
 * Files object; writes clear the pair and insert the new list inside a transaction ended by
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

import com.jalnono.eccore.model.Files;

import java.util.ArrayList;

/**
 * Files attached to a resource (mediaTable). The resource type is the FilesService code: 0
 * sponsor, 1 speaker, 2 session, 3 exhibitor.
 */
public class ORMMedia extends ORMbase {

    /**
     * Static and shared by both methods; each call overwrites it with its own handle.
     */
    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMMedia ourInstance = new ORMMedia();

    public static ORMMedia getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMMedia() {
    }

    /**
     * Never null; no rows or a caught error give an empty list.
     */
    public ArrayList<Files> getMediaFromResource(int resourceType, String resourceId) {
        ArrayList<Files> files = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            // The type code is bound as text, matching how insertMediaList stores it, so type 2 is
            // compared as "2".
            c = cidatabase.rawQuery("SELECT mediafileId, mediafileTitle, mediafileurl, mediafileMime FROM mediaTable WHERE mediaType = ? AND mediaId = ?",
                    new String[]{String.valueOf(resourceType), String.valueOf(resourceId)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    // Columns are selected in the order the Files constructor takes them: id,
                    // title, url, mime; a NULL column arrives as null.
                    files.add(new Files(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open media in database");
            files = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            files = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return files;
    }

    /**
     * Replaces the files stored for the resource. A null list changes nothing.
     */
    public void insertMediaList(ArrayList<Files> files, String resourceId, int resourceType, String eventId) {
        if (files == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            // The delete is scoped by type and id only, not by event, so rows of the same resource
            // saved under another eventId are cleared too.
            cidatabase.delete("mediaTable", "mediaType = ? AND mediaId = ?",
                    new String[]{String.valueOf(resourceType), String.valueOf(resourceId)});
            for (Files file : files) {
                ContentValues values = new ContentValues();
                // Stored as text so the string bound in getMediaFromResource matches it.
                values.put("mediaType", String.valueOf(resourceType));
                values.put("mediaId", resourceId);
                values.put("mediaeventId", eventId);
                values.put("mediafileId", file.getId());
                values.put("mediafileTitle", file.getTitle());
                // without a user getUrl gives the stored URL, with no user query added
                values.put("mediafileurl", file.getUrl(null));
                values.put("mediafileMime", file.getMime());
                // insertOrThrow raises on a constraint failure; the catch then skips the remaining
                // files.
                cidatabase.insertOrThrow("mediaTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }
}
