package com.jalnono.eccore.database;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Days;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.SponsorCategory;
import com.jalnono.eccore.model.Stream;
import com.jalnono.eccore.utilities.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Each method opens the database from mDBHelper and closes it before returning; cidatabase only
 * holds the handle for the call in progress.
 */
public class DatabaseHandler extends StaticResources {
    SQLiteDatabase cidatabase = null;
    // Database Version
    private static int DATABASE_VERSION = 60;
    private static String TAG = "DatabaseHandler";
    private String DATABASE_PATH;
    DatabaseHelper mDBHelper = null;
    private Context mContext = null;

    public DatabaseHandler(Context context) {
        this.mContext = context;
        if (mDBHelper == null) {
            mDBHelper = new DatabaseHelper(mContext);
        }
    }

    // DELETE LIKES

    public void deleteAttendeeLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("attendeeLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    public void deleteExhibitorsLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("exhibitorLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    public void deletePonentsLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("speakerLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    public void deleteSessionLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("sessionLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    public void deleteSponsorLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("sponsorLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    /**
     * Firebase sign-out and cancelling pending Volley requests come first, so no cancelled request
     * delivers a response once the tables below are emptied.
     */
    public void dologout(Context context, boolean appCompletLogout) {
        FirebaseManager.getInstance().signOut();
        VolleyConnector.getInstance(mContext).cancelPendingRequests();
        ORMUser.getInstance(context).deleteUser();
        SharedPreferences settings = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString("eventId", "");
        // commit() writes synchronously, so the cleared eventId is stored before the tables are
        // wiped.
        edt.commit();
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.execSQL("DELETE FROM attendeeLikeTable");
        cidatabase.execSQL("DELETE FROM attendeesTable");
        cidatabase.execSQL("DELETE FROM attendeesFTS");
        cidatabase.execSQL("DELETE FROM chatTable");
        cidatabase.execSQL("DELETE FROM chatGrupalTable");

        // A complete logout also removes the event content
        if (appCompletLogout) {
            cidatabase.execSQL("DELETE FROM info");
            ORMInfo.getInstance(context).inserEventActual("");
            cidatabase.execSQL("DELETE FROM ponentsTable");
            cidatabase.execSQL("DELETE FROM sessionTable");
            cidatabase.execSQL("DELETE FROM mapsTable");
            cidatabase.execSQL("DELETE FROM ponentsFTS");
            cidatabase.execSQL("DELETE FROM roomTable");
            cidatabase.execSQL("DELETE FROM sponsorTable");
            cidatabase.execSQL("DELETE FROM streamTable");
        }

        // These tables are cleared on every logout, whatever appCompletLogout is.
        cidatabase.execSQL("DELETE FROM notesTable");
        cidatabase.execSQL("DELETE FROM sessionLikeTable");
        cidatabase.execSQL("DELETE FROM speakerLikeTable");
        cidatabase.execSQL("DELETE FROM exhibitorLikeTable");
        cidatabase.execSQL("DELETE FROM sponsorLikeTable");
        cidatabase.execSQL("DELETE FROM userTable");

        if (cidatabase != null)
            cidatabase.close();

        // Runs after the database is closed, once every table above is empty.
        Utils.setUserStatus(context);
    }

    /**
     * Only the counters for this eventId are reset to 0L; other events keep theirs. The reset
     * happens before the tables are cleared by the two-argument logout.
     */
    public void dologout(Context context, boolean appCompletLogout, String eventId) {
        Preferences.put("C_LIKES_ATTENDEES_" + eventId, 0L, mContext);
        Preferences.put("C_LIKES_SESSIONS_" + eventId, 0L, mContext);
        Preferences.put("C_SESSIONS_" + eventId, 0L, mContext);
        Preferences.put("C_TABS_" + eventId, 0L, mContext);
        Preferences.put("C_ROOMS_" + eventId, 0L, mContext);
        Preferences.put("C_DAYS_" + eventId, 0L, mContext);
        Preferences.put("C_SURVEYS_" + eventId, 0L, mContext);
        Preferences.put("C_SPON_" + eventId, 0L, mContext);
        Preferences.put("C_SPON_CAT_" + eventId, 0L, mContext);
        Preferences.put("C_GRUPALCHAT_" + eventId, 0L, mContext);
        Preferences.put("C_MENU_" + eventId, 0L, mContext);
        Preferences.put("C_TOKEN_" + eventId, 0L, mContext);
        Preferences.put("C_BANNERS_" + eventId, 0L, mContext);
        Preferences.put("C_LANGUAGES_" + eventId, 0L, mContext);
        Preferences.put("C_NOTES_" + eventId, 0L, mContext);
        Preferences.put("C_LIKES_EXHIBITORS_" + eventId, 0L, mContext);
        Preferences.put("C_LIKES_SPEAKERS_" + eventId, 0L, mContext);
        Preferences.put("C_ATTENDEES_" + eventId, 0L, mContext);

        dologout(context, appCompletLogout);
    }

    // Copies the database file to the external storage root
    public void exportDDBB() {


        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            FileChannel source = null;
            FileChannel destination = null;

            // When external storage is not writable, nothing is copied and no message is shown.
            if (sd.canWrite()) {
                // Doubled slashes are harmless here; File collapses them into single separators.
                String currentDBPath = "//data//" + mContext.getPackageName() + "//databases//limebluesolutions";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, "/limebluesolutions");

                source = new FileInputStream(currentDB).getChannel();
                destination = new FileOutputStream(backupDB).getChannel();
                // Copies from position 0 for the full source size, so the backup replaces any
                // earlier file of the same name.
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();

                Toast.makeText(mContext, "EXPORTADA " + backupDB.toString(), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {

            // Any failure, including a missing database file, is only shown as a toast; nothing is
            // thrown to the caller.
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();

        }
    }

    //GET SPONSOR CATEGORY
    public LinkedList<SponsorCategory> getCategoriesOfSponsorsByEventId(String eventId) {

        // Always returns a list, never null; no rows and a database error both give an empty list.
        LinkedList<SponsorCategory> res = new LinkedList<SponsorCategory>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();
            String sql = "SELECT  *  FROM sponsorCatTable WHERE event_id = ?";
            cursor = cidatabase.rawQuery(sql, new String[]{String.valueOf(eventId)});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    // Columns are read by position, so the first four columns of sponsorCatTable
                    // must stay in the order the SponsorCategory constructor expects.
                    res.add(new SponsorCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                } while (cursor.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
                res = new LinkedList<SponsorCategory>();
            }

        } catch (SQLiteException se) {
            Log.e(TAG, "Could not open 39 in database");
            res = new LinkedList<SponsorCategory>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            res = new LinkedList<SponsorCategory>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursor != null)
                cursor.close();
        }
        return res;
    }

    /**
     * Package-private access to the shared helper, for classes in this package.
     */
    DatabaseHelper getData() {
        return mDBHelper;
    }

    // GET DAYS
    public Days getDaybyEventDay(String eventDay) {

        Days res = null;
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();
            // Matches on the id column, not eventid. With ascending day order, the row kept is the
            // one with the greatest day. Returns null when nothing matches or the query fails.
            String sql = "SELECT   * FROM dayTable WHERE id = ? ORDER BY day ASC ";
            cursor = cidatabase.rawQuery(sql, new String[]{String.valueOf(eventDay)});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // The last row read wins; the result is only set once every row was read
                Days day;
                do {
                    day = new Days(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                } while (cursor.moveToNext());
                res = day;
            } else {
                System.out.println(" Cursor is null or empty");
            }

        } catch (SQLiteException se) {
            Log.e(TAG, "Could not open 28 in database");
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursor != null)
                cursor.close();
        }
        return res;
    }

    public ArrayList<Days> getDaysbyEventId(String eventId) {

        // Days come back in ascending day order; an empty list, never null, on no rows or error.
        ArrayList<Days> res = new ArrayList<Days>();
        Cursor cursor = null;
        try {

            cidatabase = mDBHelper.getReadableDatabase();
            String sql = "SELECT   * FROM dayTable WHERE eventid = ? ORDER BY day ASC ";
            cursor = cidatabase.rawQuery(sql, new String[]{String.valueOf(eventId)});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    res.add(new Days(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
                } while (cursor.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
                res = new ArrayList<Days>();
            }

        } catch (SQLiteException se) {
            Log.e(TAG, "Could not open 26 in database");
            res = new ArrayList<Days>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            res = new ArrayList<Days>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursor != null)
                cursor.close();
        }
        return res;
    }


    //********SESSION**************
    public ArrayList<Session> getFavsSessionsbyEventDayBySearchWord(String searchWord, String eventDay) {

        ArrayList<Session> res = new ArrayList<Session>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();
            // Only sessions with a row in sessionLikeTable whose status is not 2 are returned.
            // DISTINCT compares every joined column, not just the session id.
            String sql = "  SELECT   DISTINCT * FROM sessionTable"
                    + " LEFT JOIN streamTable ON sessionTable.stream=streamTable.id "
                    + " JOIN sessionLikeTable ON sessionLikeTable.id =sessionTable.id "
                    + " WHERE (eventday = ?"
                    + "   AND title LIKE ?"
                    + " AND sessionLikeTable.status !=2 ) ORDER BY sessionTable.time";

            // Prefix match: "Key" matches "Keynote", and an empty searchWord matches every title.
            // A '%' or '_' inside searchWord acts as a wildcard.
            cursor = cidatabase.rawQuery(sql, new String[]{String.valueOf(eventDay), searchWord + "%"});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    // Columns are read by position from SELECT *, so indexes 0-15 must match the
                    // sessionTable columns and 16-22 the streamTable columns, in table order;
                    // sessionLikeTable's columns come after and are not read. Index 15 becomes
                    // true only for the text "true" in any letter case; null or anything else
                    // gives false.
                    Session session = new Session(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), Boolean.parseBoolean(cursor.getString(15)));
                    // Because of the LEFT JOIN, a session with no matching stream still gets a
                    // Stream object, built from null fields, never a null stream.
                    session.setStream(new Stream(cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22)));
                    res.add(session);
                } while (cursor.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
                res = new ArrayList<Session>();
            }

        } catch (SQLiteException se) {
            Log.e(TAG, "getFavsSessionsbyEventDayBySearchWord");
            res = new ArrayList<Session>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            res = new ArrayList<Session>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursor != null)
                cursor.close();
        }
        return res;
    }

}
