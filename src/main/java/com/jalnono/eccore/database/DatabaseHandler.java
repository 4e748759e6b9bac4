/*
 * Keeps the app's offline copy of event data in one SQLite file and serves it to the rest of the
 * app. An inner SQLiteOpenHelper creates the schema, and on an upgrade drops and recreates every
 * table; the outer class opens the database through it for each call, runs one query or one batch
 * of writes, and closes it again before returning, keeping the handle in a shared field. Readers
 * map cursor columns by position onto model objects and swallow SQL errors, returning empty
 * results, or null from getDaybyEventDay, getStreamsbyStreamId and getPonentsSessionList. Like
 * tables hold one status per id: rows marked 1 are gathered by the PostStringToSincro methods,
 * rows marked 2 by the DeleteStringToSincro methods and hidden from favourite lists, and logout
 * wipes user data and, optionally, the event content.
 */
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
import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.LikeExhibitors;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikePostSession;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.LikeSponsor;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.User;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Every public method is self-contained: it opens the database through mDBHelper and closes it
 * before returning, so no call depends on another having run first.
 */
public class DatabaseHandler extends StaticResources {
    /**
     * Handle opened by the most recent call; every method reassigns it from mDBHelper at its start
     * and closes it at its end or in its finally block, so it carries no state from one call to
     * the next.
     */
    SQLiteDatabase cidatabase = null;
    // Database Version
    private static int DATABASE_VERSION = 60;
    /**
     * Log tag shared by all error logging in this class.
     */
    private static String TAG = "DatabaseHandler";
    /**
     * Directory of the database file, set by DatabaseHelper's constructor from the package name
     * when it gets a non-null context.
     */
    private String DATABASE_PATH;
    /**
     * One helper per handler; it owns the database file named limebluesolutions and hands out the
     * readable or writable handle that each method closes again.
     */
    DatabaseHelper mDBHelper = null;
    private Context mContext = null;

    /**
     * Keeps the context for helper creation, preference writes, toasts and ORM lookups, and builds
     * the helper; SQLiteOpenHelper's constructor does not open the file, so the database is first
     * opened by the first query or write.
     */
    public DatabaseHandler(Context context) {
        this.mContext = context;
        if (mDBHelper == null) {
            mDBHelper = new DatabaseHelper(mContext);
        }
    }

    // DELETE LIKES

    public void deleteAttendeeLike(String id) {
        // Removes every row with this id from attendeeLikeTable, whatever its status; unlike
        // updateAttendeeLike with status 2, nothing is left for getMyAttendeesDeleteStringToSincro
        // to pick up. The like tables have no key, so duplicate rows for the id go too.
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("attendeeLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    /**
     * Same hard delete for exhibitorLikeTable: all rows with the id disappear at once, including
     * rows still marked 1 or 2.
     */
    public void deleteExhibitorsLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("exhibitorLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    /**
     * Hard delete from speakerLikeTable; afterwards isPonentFavouriteForAddOfflineAndOnline
     * reports false for the id, which a status update alone would not cause, since that check
     * ignores status.
     */
    public void deletePonentsLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("speakerLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    /**
     * Hard delete from sessionLikeTable; rows whose id starts with MT are removed here too, unlike
     * the bulk replace in insertSessionLikeList, which keeps them.
     */
    public void deleteSessionLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("sessionLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    /**
     * Hard delete by sponsor id, the same value the sponsor queries join against sponsorTable.ig.
     */
    public void deleteSponsorLike(String id) {
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.delete("sponsorLikeTable", "id = ?", new String[]{id});
        if (cidatabase != null)
            cidatabase.close();
    }

    /**
     * Signs out of Firebase and cancels queued Volley requests before any local data is removed,
     * then deletes the stored user through ORMUser, blanks the saved eventId preference and clears
     * the tables; any exception from execSQL is not caught and stops the wipe where it occurred.
     */
    public void dologout(Context context, boolean appCompletLogout) {
        FirebaseManager.getInstance().signOut();
        VolleyConnector.getInstance(mContext).cancelPendingRequests();
        ORMUser.getInstance(context).deleteUser();
        // The preference is reset before the tables are touched, so a failure while clearing
        // tables still leaves no saved event id.
        SharedPreferences settings = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = settings.edit();
        edt.putString("eventId", "");
        // commit writes synchronously, so the blanked event id is on disk before the tables are
        // wiped.
        edt.commit();
        // The attendee likes, attendees, the attendee search table and both chat tables are
        // cleared on every logout, before the branch below.
        cidatabase = mDBHelper.getWritableDatabase();
        cidatabase.execSQL("DELETE FROM attendeeLikeTable");
        cidatabase.execSQL("DELETE FROM attendeesTable");
        cidatabase.execSQL("DELETE FROM attendeesFTS");
        cidatabase.execSQL("DELETE FROM chatTable");
        cidatabase.execSQL("DELETE FROM chatGrupalTable");

        // A complete logout also removes the event content
        if (appCompletLogout) {
            // The event content cleared on a complete logout is info, speakers and their search
            // table, sessions, maps, rooms, sponsors and streams; exhibitors, days, sponsor
            // categories and configuration rows stay even then.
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

        // Notes, the session, speaker, exhibitor and sponsor like tables and userTable are cleared
        // on both kinds of logout, so like rows still marked 1 or 2 are gone without passing
        // through the sync lists.
        cidatabase.execSQL("DELETE FROM notesTable");
        cidatabase.execSQL("DELETE FROM sessionLikeTable");
        cidatabase.execSQL("DELETE FROM speakerLikeTable");
        cidatabase.execSQL("DELETE FROM exhibitorLikeTable");
        cidatabase.execSQL("DELETE FROM sponsorLikeTable");
        cidatabase.execSQL("DELETE FROM userTable");

        if (cidatabase != null)
            cidatabase.close();

        // Runs after the database is closed and receives the caller's context, not mContext.
        Utils.setUserStatus(context);
    }

    /**
     * Writes 0 to this event's nineteen counters in Preferences before the regular logout; each
     * key is a prefix plus the event id, so for eventId 42 the sessions counter is C_SESSIONS_42,
     * and counters of other events are untouched.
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
        Preferences.put("C_LIKES_SPONSORS_" + eventId, 0L, mContext);
        Preferences.put("C_ATTENDEES_" + eventId, 0L, mContext);

        // appCompletLogout is passed through unchanged, so the counters are reset whether or not
        // the event content is removed; the counters use mContext while the logout uses the
        // context argument.
        dologout(context, appCompletLogout);
    }

    // Copies the database file to the external storage root
    public void exportDDBB() {


        // Toast needs a thread with a Looper, such as the UI thread; any exception, a missing
        // database file included, ends in a toast with the exception text instead of propagating.
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            FileChannel source = null;
            FileChannel destination = null;

            // When external storage is not writable nothing is copied and no toast is shown; the
            // method returns silently.
            if (sd.canWrite()) {
                // Joined to the data directory this names the file DatabaseHelper opens,
                // limebluesolutions in the package's databases folder; java.io.File collapses the
                // doubled slashes.
                String currentDBPath = "//data//" + mContext.getPackageName() + "//databases//limebluesolutions";
                File currentDB = new File(data, currentDBPath);
                // The copy goes to the root of external storage under the same name;
                // FileOutputStream truncates an earlier export there.
                File backupDB = new File(sd, "/limebluesolutions");

                source = new FileInputStream(currentDB).getChannel();
                destination = new FileOutputStream(backupDB).getChannel();
                // transferFrom writes source.size() bytes starting at position 0 of the
                // destination, the whole file as it is on disk at this moment.
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();

                // The toast with the backup path is the only sign of success.
                Toast.makeText(mContext, "EXPORTADA " + backupDB.toString(), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {

            Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();

        }
    }

    //GET SPONSOR CATEGORY
    public LinkedList<SponsorCategory> getCategoriesOfSponsorsByEventId(String eventId) {

        // Returns the sponsor categories of one event, built from the four sponsorCatTable columns
        // by position, in the order SQLite returns them since there is no ORDER BY; the result is
        // an empty list, never null, when nothing matches or the query fails.
        LinkedList<SponsorCategory> res = new LinkedList<SponsorCategory>();
        Cursor cursor = null;
        try {
            // The readable handle is closed in finally together with the cursor, so the list is
            // fully built before this method returns.
            cidatabase = mDBHelper.getReadableDatabase();
            String sql = "SELECT  *  FROM sponsorCatTable WHERE event_id = ?";
            // String.valueOf turns a null eventId into the text null, so a null id matches no row
            // instead of failing.
            cursor = cidatabase.rawQuery(sql, new String[]{String.valueOf(eventId)});

            // moveToFirst already places the cursor on row 0, so the do-while reads that row
            // before the first moveToNext; an empty result takes the else branch.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    res.add(new SponsorCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                } while (cursor.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
                res = new LinkedList<SponsorCategory>();
            }

        } catch (SQLiteException se) {
            Log.e(TAG, "Could not open 39 in database");
            // SQLiteException extends SQLException, so it must be caught first; either branch
            // replaces the list with a fresh one, so rows collected before the failure are never
            // returned.
            res = new LinkedList<SponsorCategory>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            res = new LinkedList<SponsorCategory>();
        } finally {
            // The database is closed before the cursor; both closes run on success and on failure.
            if (cidatabase != null)
                cidatabase.close();
            if (cursor != null)
                cursor.close();
        }
        return res;
    }

    /**
     * Package-private getter for the helper, so code in this package can open the same database
     * file.
     */
    DatabaseHelper getData() {
        return mDBHelper;
    }

    // GET DAYS
    public Days getDaybyEventDay(String eventDay) {

        // Looks up a day row by its id column and returns null when none matches or the query
        // fails; with duplicate ids, ORDER BY day ASC makes the row with the greatest day text the
        // one kept by the loop below.
        Days res = null;
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();
            String sql = "SELECT   * FROM dayTable WHERE id = ? ORDER BY day ASC ";
            cursor = cidatabase.rawQuery(sql, new String[]{String.valueOf(eventDay)});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // The last row read wins; the result is only set once every row was read
                Days day;
                do {
                    // Positions follow dayTable in onCreate: 0 id, 1 opening, 2 closing, 3
                    // eventid, 4 day.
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

    /**
     * Returns all days of one event sorted by the day column compared as text, so a value 10 sorts
     * before 9; empty list when nothing matches or the query fails.
     */
    public ArrayList<Days> getDaysbyEventId(String eventId) {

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

        // Returns the liked sessions of one event day whose title starts with searchWord, ordered
        // by sessionTable.time, each with its stream attached; likes marked 2 are left out, and so
        // are rows with a null status, because NULL != 2 is not true.
        ArrayList<Session> res = new ArrayList<Session>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();
            // SELECT * puts sessionTable's 16 columns at 0 to 15, streamTable's 7 at 16 to 22 and
            // sessionLikeTable's id and status at 23 and 24, which are not read. LEFT JOIN keeps
            // sessions without a stream; DISTINCT folds identical rows from two like rows with the
            // same id and status.
            String sql = "  SELECT   DISTINCT * FROM sessionTable"
                    + " LEFT JOIN streamTable ON sessionTable.stream=streamTable.id "
                    + " JOIN sessionLikeTable ON sessionLikeTable.id =sessionTable.id "
                    + " WHERE (eventday = ?"
                    + "   AND title LIKE ?"
                    + " AND sessionLikeTable.status !=2 ) ORDER BY sessionTable.time";

            // A trailing % makes this a prefix match, case-insensitive for ASCII letters in
            // SQLite, so key finds Keynote; a null searchWord becomes the pattern null%.
            cursor = cidatabase.rawQuery(sql, new String[]{String.valueOf(eventDay), searchWord + "%"});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    // Column 15 is isMeeting; Boolean.parseBoolean gives true only for the text
                    // true in any letter case, so a stored 0 or 1 reads as false.
                    Session session = new Session(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), Boolean.parseBoolean(cursor.getString(15)));
                    // A session without a stream still gets a Stream here, built from seven null
                    // columns.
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





	/************************* SESSIONS**********************************************/





	public ArrayList<Session> getFavsSessionsbyEventDayBySearchWordByStream(String searchfor, String dia, String estrim)
	{
		// Same listing as getFavsSessionsbyEventDayBySearchWord with an optional stream filter; a
		// null or empty estrim lists every stream of the day.
		ArrayList<Session> ssessions = new ArrayList<Session>();
		Cursor mcursor = null;
		try
		{
			String estrimvalue = estrim;
			if (estrim == null)
			{
				estrimvalue = "";
			}
			cidatabase = mDBHelper.getReadableDatabase();
			String query = "  SELECT   DISTINCT * FROM sessionTable LEFT JOIN streamTable ON sessionTable.stream=streamTable.id  JOIN sessionLikeTable ON sessionLikeTable.id =sessionTable.id  ";
			// the day, stream and search word are bound as arguments; the stream filter is only added when a stream is given
			query += "WHERE (eventday = ?  " + (!estrimvalue.equals("") ? "AND  streamTable.id = ?" : "")
					+ " AND title LIKE ?  AND sessionLikeTable.status!=2 ) ORDER BY sessionTable.time";
			String[] args;
			// The argument array follows placeholder order, day, stream, pattern: for dia D1,
			// estrim S2 and searchfor ab it is {D1, S2, ab%}, and without a stream {D1, ab%}.
			if (!estrimvalue.equals(""))
			{
				args = new String[] { String.valueOf(dia), estrimvalue, String.valueOf(searchfor) + "%" };
			} else
			{
				args = new String[] { String.valueOf(dia), String.valueOf(searchfor) + "%" };
			}
			mcursor = cidatabase.rawQuery(query, args);
			if (mcursor != null && mcursor.moveToFirst() && mcursor.getCount() > 0)
			{
				do
				{
					Session session = new Session(mcursor.getString(0), mcursor.getString(1), mcursor.getString(2), mcursor.getString(3),
							mcursor.getString(4), mcursor.getString(5), mcursor.getString(6), mcursor.getString(7), mcursor.getString(8),
							mcursor.getString(9), mcursor.getString(10), mcursor.getString(11), mcursor.getString(12), mcursor.getString(13),
							mcursor.getString(14), Boolean.parseBoolean(mcursor.getString(15)));
					session.setStream(new Stream(mcursor.getString(16), mcursor.getString(17), mcursor.getString(18), mcursor.getString(19),
							mcursor.getString(20), mcursor.getString(21), mcursor.getString(22)));
					ssessions.add(session);
				} while (mcursor.moveToNext());
			} else
			{
				System.out.println(" Cursor is null or empty");
				ssessions = new ArrayList<Session>();
			}
		} catch (SQLiteException mSQLiteException)
		{
			Log.e(TAG, "Could not open getFavsSessionsbyEventDayBySearchWordByStream in database");
			ssessions = new ArrayList<Session>();
		} catch (SQLException mSQLException)
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + mSQLException.getMessage());
			ssessions = new ArrayList<Session>();
		} finally
		{
			if (cidatabase != null)
			{
				cidatabase.close();
			}
			if (null != mcursor)
			{
				mcursor.close();
			}
		}
		return ssessions;
	}




	/******************************DAYS **********************************/

	// maps each day's value (column 4) to its id (column 0)
	public HashMap<String, String> getHashDaysbyEventId(String eventRoomid)
	{
		// Days sharing one day value collapse into a single entry, because put overwrites: the id
		// of whichever such row comes last is kept. Returns an empty map when nothing matches or
		// the query fails.
		HashMap<String, String> hmap = new HashMap<String, String>();
		Cursor mcursor = null;
		try
		{
			cidatabase = mDBHelper.getReadableDatabase();
			String query = "SELECT   * FROM dayTable WHERE eventid = ? ORDER BY day ASC ";
			mcursor = cidatabase.rawQuery(query, new String[] { String.valueOf(eventRoomid) });
			if (mcursor != null && mcursor.moveToFirst() && mcursor.getCount() > 0)
			{
				do
				{
					new Days(mcursor.getString(0), mcursor.getString(1), mcursor.getString(2), mcursor.getString(3),
							mcursor.getString(4));
					hmap.put(mcursor.getString(4), mcursor.getString(0));
				} while (mcursor.moveToNext());
			} else
			{
				System.out.println(" Cursor is null or empty");
				hmap = new HashMap<String, String>();
			}
		} catch (SQLiteException mSQLiteException)
		{
			Log.e(TAG, "Could not open 27 in database");
			hmap = new HashMap<String, String>();
		} catch (SQLException mSQLException)
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + mSQLException.getMessage());
			hmap = new HashMap<String, String>();
		} finally
		{
			if (cidatabase != null)
			{
				cidatabase.close();
			}
			if (null != mcursor)
			{
				mcursor.close();
			}
		}
		return hmap;
	}

	/*************************ATTENDEE LIKE TABLE *************************************/

	public ArrayList<String> getMyAttendeeString()
	{
		// Returns the ids of attendee likes whose status is set and not 2, in the order SQLite
		// returns them; empty list on no rows or an error.
		ArrayList<String> attendees = new ArrayList<String>();
		Cursor mcursor = null;
		try
		{
			cidatabase = mDBHelper.getReadableDatabase();
			// status 2 marks likes pending deletion
			String query = "SELECT  id FROM attendeeLikeTable WHERE status != 2";
			// status is a VARCHAR column, so SQLite applies text affinity to the literal and a
			// stored '2' matches 2; this lets the writers below store status as a String while the
			// queries compare with numbers.
			mcursor = cidatabase.rawQuery(query, null);
			if (mcursor != null && mcursor.moveToFirst() && mcursor.getCount() > 0)
			{
				do
				{
					attendees.add(mcursor.getString(0));
				} while (mcursor.moveToNext());
			} else
			{
				System.out.println(" Cursor is null or empty");
				attendees = new ArrayList<String>();
			}
		} catch (SQLiteException mSQLiteException)
		{
			Log.e(TAG, "Could not open 13 in database");
			attendees = new ArrayList<String>();
		} catch (SQLException mSQLException)
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + mSQLException.getMessage());
			attendees = new ArrayList<String>();
		} finally
		{
			if (cidatabase != null)
			{
				cidatabase.close();
			}
			if (null != mcursor)
			{
				mcursor.close();
			}
		}
		return attendees;
	}


	/**
	 * Collects attendee likes marked 2 as LikeAttendees paired with the current user's id; when
	 * getUser() gives null it returns the empty list without opening the database.
	 */
	public ArrayList<LikeAttendees> getMyAttendeesDeleteStringToSincro()
	{
		ArrayList<LikeAttendees> attendees = new ArrayList<LikeAttendees>();
		Cursor mcursor = null;
		User user = getUser();
		if (user != null)
		{
			try
			{
				cidatabase = mDBHelper.getReadableDatabase();
				String query = "SELECT  * FROM attendeeLikeTable WHERE status=2";
				mcursor = cidatabase.rawQuery(query, null);
				if (mcursor != null && mcursor.moveToFirst() && mcursor.getCount() > 0)
				{
					do
					{
						// Column 0 is the liked attendee id; status is not read, since the query
						// already fixes it at 2.
						LikeAttendees like = new LikeAttendees(mcursor.getString(0), user.getId());
						attendees.add(like);
					} while (mcursor.moveToNext());
				} else
				{
					System.out.println(" Cursor is null or empty");
					attendees = new ArrayList<LikeAttendees>();
				}
			} catch (SQLiteException mSQLiteException)
			{
				Log.e(TAG, "Could not open 12 in database");
				attendees = new ArrayList<LikeAttendees>();
			} catch (SQLException mSQLException)
			{
				Log.e(TAG, "Could not getCategoryName data");
				Log.e(TAG, "Exception:" + mSQLException.getMessage());
				attendees = new ArrayList<LikeAttendees>();
			} finally
			{
				if (cidatabase != null)
				{
					cidatabase.close();
				}
				if (null != mcursor)
				{
					mcursor.close();
				}
			}
		}
		return attendees;
	}

	/**
	 * Counterpart for rows marked 1, each paired with the current user's id; empty without a user,
	 * no rows, or on an error.
	 */
	public ArrayList<LikeAttendees> getMyAttendeesPostStringToSincro()
	{
		ArrayList<LikeAttendees> attendees = new ArrayList<LikeAttendees>();
		Cursor mcursor = null;
		User user = getUser();
		if (user != null)
		{
			try
			{
				cidatabase = mDBHelper.getReadableDatabase();
				String query = "SELECT  * FROM attendeeLikeTable WHERE status=1";
				mcursor = cidatabase.rawQuery(query, null);
				if (mcursor != null && mcursor.moveToFirst() && mcursor.getCount() > 0)
				{
					do
					{
						LikeAttendees like = new LikeAttendees(mcursor.getString(0), user.getId());
						attendees.add(like);
					} while (mcursor.moveToNext());
				} else
				{
					System.out.println(" Cursor is null or empty");
					attendees = new ArrayList<LikeAttendees>();
				}
			} catch (SQLiteException mSQLiteException)
			{
				Log.e(TAG, "Could not open 4 in database");
				attendees = new ArrayList<LikeAttendees>();
			} catch (SQLException mSQLException)
			{
				Log.e(TAG, "Could not getCategoryName data");
				Log.e(TAG, "Exception:" + mSQLException.getMessage());
				attendees = new ArrayList<LikeAttendees>();
			} finally
			{
				if (cidatabase != null)
				{
					cidatabase.close();
				}
				if (null != mcursor)
				{
					mcursor.close();
				}
			}
		}
		return attendees;
	}


	/************************* EXHIBITOR **********************************************/

	public ArrayList<String> getMyExhibitorsString()
	{
		// Ids of liked exhibitors, rows with status 2 or null excluded; empty list on no rows or
		// an error.
		ArrayList<String> exhibitors = new ArrayList<String>();
		Cursor mcursor = null;
		try
		{
			cidatabase = mDBHelper.getReadableDatabase();
			String query = "SELECT  id FROM exhibitorLikeTable WHERE status != 2";
			mcursor = cidatabase.rawQuery(query, null);
			if (mcursor != null && mcursor.moveToFirst() && mcursor.getCount() > 0)
			{
				do
				{
					exhibitors.add(mcursor.getString(0));
				} while (mcursor.moveToNext());
			} else
			{
				System.out.println(" Cursor is null or empty");
				exhibitors = new ArrayList<String>();
			}
		} catch (SQLiteException mSQLiteException)
		{
			Log.e(TAG, "Could not open 3 in database");
			exhibitors = new ArrayList<String>();
		} catch (SQLException mSQLException)
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + mSQLException.getMessage());
			exhibitors = new ArrayList<String>();
		} finally
		{
			if (cidatabase != null)
			{
				cidatabase.close();
			}
			if (null != mcursor)
			{
				mcursor.close();
			}
		}
		return exhibitors;
	}



    //////exhibitor like
    public ArrayList<Exhibitor> getMyFavsExhibitorList(String event_id) {

        // Returns the liked exhibitors of one event; the event and status conditions sit in the ON
        // clause, which for this inner join filters the same way a WHERE would.
        ArrayList<Exhibitor> exhibitorArr = new ArrayList<>();

        // exhibitorTable fills positions 0 to 20 and exhibitorLikeTable's id and status follow at
        // 21 and 22, unread. The unqualified status can only mean the like table's column; an
        // exhibitor with two like rows is returned twice, as there is no DISTINCT.
        String selectCMD = "SELECT * FROM exhibitorTable JOIN exhibitorLikeTable ON exhibitorTable.id = exhibitorLikeTable.id AND exhibitorTable.eventId = ? AND status != 2";

        Cursor cursorExhib = null;

        try {
            cidatabase = mDBHelper.getReadableDatabase();
            cursorExhib = cidatabase.rawQuery(selectCMD, new String[]{event_id});

            if (cursorExhib != null && cursorExhib.moveToFirst() && cursorExhib.getCount() > 0) {

                do {

                    Exhibitor exhibitor = new Exhibitor(cursorExhib.getString(0),
                                        cursorExhib.getString(1), cursorExhib.getString(2),
                                        cursorExhib.getString(3), cursorExhib.getString(4),
                                        cursorExhib.getString(5), cursorExhib.getString(6),
                                        cursorExhib.getString(7), cursorExhib.getString(8),
                                        cursorExhib.getString(9), cursorExhib.getString(10),
                                        cursorExhib.getString(11), cursorExhib.getString(12),
                                        cursorExhib.getString(13), cursorExhib.getString(14),
                                        cursorExhib.getString(15), cursorExhib.getString(16),
                                        cursorExhib.getString(17), cursorExhib.getString(18),
                                        cursorExhib.getString(19), cursorExhib.getString(20)
                                        );
                                        // 21 columnas
                    exhibitorArr.add(exhibitor);
                } while (cursorExhib.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
                exhibitorArr = new ArrayList<>();
            }
        } catch (SQLiteException sqlEx) {
            Log.e(TAG, "Could not open 44 in database");
            exhibitorArr = new ArrayList<>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            exhibitorArr = new ArrayList<>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursorExhib != null)
                cursorExhib.close();
        }

        return exhibitorArr;
    }

    //////ponents like
    public ArrayList<Ponent> getMyFavsPonentsList(String event_id) {

        // Liked speakers of one event. SELECT * puts ponentsTable's 17 columns at 0 to 16,
        // first_name through fullname in onCreate order, and speakerLikeTable's id and status at
        // 17 and 18, which are not read.
        ArrayList<Ponent> ponentArr = new ArrayList<>();

        String selectCMD = "SELECT * FROM ponentsTable JOIN speakerLikeTable ON ponentsTable.id = speakerLikeTable.id AND ponentsTable.eventId = ? AND status != 2";

        Cursor cursorPonent = null;

        try {
            cidatabase = mDBHelper.getReadableDatabase();
            cursorPonent = cidatabase.rawQuery(selectCMD, new String[]{event_id});

            if (cursorPonent != null && cursorPonent.moveToFirst() && cursorPonent.getCount() > 0) {

                do {

                    Ponent ponent = new Ponent(cursorPonent.getString(0),
                                        cursorPonent.getString(1), cursorPonent.getString(2),
                                        cursorPonent.getString(3), cursorPonent.getString(4),
                                        cursorPonent.getString(5), cursorPonent.getString(6),
                                        cursorPonent.getString(7), cursorPonent.getString(8),
                                        cursorPonent.getString(9), cursorPonent.getString(10),
                                        cursorPonent.getString(11), cursorPonent.getString(12),
                                        cursorPonent.getString(13), cursorPonent.getString(14),
                                        cursorPonent.getString(15), cursorPonent.getString(16)
                                        );
                    ponentArr.add(ponent);
                } while (cursorPonent.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
                ponentArr = new ArrayList<>();
            }
        } catch (SQLiteException sqlEx) {
            Log.e(TAG, "Could not open 43 in database");
            ponentArr = new ArrayList<>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            ponentArr = new ArrayList<>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursorPonent != null)
                cursorPonent.close();
        }

        return ponentArr;
    }

    /**
     * Liked speakers of one event filtered by a prefix search; type_search picks the columns: 0
     * company, role, first or last name; 1 first or last name; 2 company; 3 role. Only these four
     * values add a condition.
     */
    public ArrayList<Ponent> getMyFavsPonentsListBySearchWord(String event_id, String search_word, int type_search){

        String search_Query = "";

        // The search word is bound as a query argument, one per LIKE placeholder
        ArrayList<String> searchArgs = new ArrayList<>();
        // Every placeholder gets the same prefix pattern; for search_word ana it is ana%, which
        // matches Ana or Anaya but not Mariana.
        String likeArg = search_word + "%";

        if (type_search == 0) {
            search_Query = "" +  "company"   + " LIKE ? OR " +
                    "role"       + " LIKE ? OR " +
                    "first_name" + " LIKE ? OR " +
                    "last_name"  + " LIKE ?" ;
            searchArgs.add(likeArg);
            searchArgs.add(likeArg);
            searchArgs.add(likeArg);
            searchArgs.add(likeArg);
        }

        if (type_search == 2) {
            search_Query = "" +  "company"   + " LIKE ?" ;
            searchArgs.add(likeArg);
        }

        if (type_search == 3) {
            search_Query = "" +  "role"   + " LIKE ?" ;
            searchArgs.add(likeArg);
        }

        if (type_search == 1) {
            search_Query = "" +  "first_name" + " LIKE ?  OR " + "last_name"  + " LIKE ?" ;
            searchArgs.add(likeArg);
            searchArgs.add(likeArg);
        }


        // The search conditions go into WHERE while the event and status filters stay in the
        // join's ON clause, so an OR branch cannot widen the result beyond the event's liked
        // speakers.
        String whereStatement = " WHERE ( "+ search_Query +")";

        ArrayList<Ponent> ponentArr = new ArrayList<>();

        // company, role and the name columns can only come from ponentsTable, because
        // speakerLikeTable has only id and status; DISTINCT folds duplicate like rows that carry
        // the same status.
        String selectCMD = "SELECT DISTINCT * FROM ponentsTable JOIN speakerLikeTable ON ponentsTable.id = speakerLikeTable.id AND ponentsTable.eventId = ? AND speakerLikeTable.status != 2"+ whereStatement + " ";
        // The event placeholder sits in the ON clause before any search placeholder, so its value
        // goes in at index 0; for type_search 1 and word an the arguments become {event_id, an%,
        // an%}.
        searchArgs.add(0, event_id);

        Cursor cursorPonent = null;

        try {
            cidatabase = mDBHelper.getReadableDatabase();
            cursorPonent = cidatabase.rawQuery(selectCMD, searchArgs.toArray(new String[0]));

            if (cursorPonent != null && cursorPonent.moveToFirst() && cursorPonent.getCount() > 0) {

                do {

                    Ponent ponent = new Ponent(cursorPonent.getString(0),
                            cursorPonent.getString(1), cursorPonent.getString(2),
                            cursorPonent.getString(3), cursorPonent.getString(4),
                            cursorPonent.getString(5), cursorPonent.getString(6),
                            cursorPonent.getString(7), cursorPonent.getString(8),
                            cursorPonent.getString(9), cursorPonent.getString(10),
                            cursorPonent.getString(11), cursorPonent.getString(12),
                            cursorPonent.getString(13), cursorPonent.getString(14),
                            cursorPonent.getString(15), cursorPonent.getString(16)
                    );
                    ponentArr.add(ponent);
                } while (cursorPonent.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
                ponentArr = new ArrayList<>();
            }
        } catch (SQLiteException sqlEx) {
            Log.e(TAG, "Could not open 37 in database");
            ponentArr = new ArrayList<>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            ponentArr = new ArrayList<>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursorPonent != null)
                cursorPonent.close();
        }

        return ponentArr;
    }

    /**
     * Speaker likes marked 2, each paired with the current user's id; without a user the empty
     * list is returned before the database is opened.
     */
    public ArrayList<LikePonents> getMyPonentsDeleteStringToSincro() {

        ArrayList<LikePonents> arrayListS = new ArrayList<>();

        String selectCMD = "SELECT  * FROM speakerLikeTable WHERE status=2";

        Cursor cursor = null;

        User currenUser = getUser();

        if (currenUser == null) return arrayListS;

        try {
            cidatabase = mDBHelper.getReadableDatabase();
            cursor = cidatabase.rawQuery(selectCMD, null);

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    LikePonents likePonents = new LikePonents(cursor.getString(0), currenUser.getId());
                    arrayListS.add(likePonents);

                } while (cursor.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
                arrayListS = new ArrayList<>();
            }
        } catch (SQLiteException sqlEx) {
            Log.e(TAG, "Could not open 9 in database");
            arrayListS = new ArrayList<>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            arrayListS = new ArrayList<>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursor != null)
                cursor.close();
        }

        return arrayListS;
    }

    ////SPONSOR LIKE
    public ArrayList<Sponsor> getMyFavsSponsorsList(String event_id) {

        // Liked sponsors of one event; sponsorTable keeps the sponsor id in the column ig, so the
        // join compares sponsorLikeTable.id with ig.
        ArrayList<Sponsor> sponsorsArrayList = new ArrayList<>();

        // sponsorTable's 9 columns fill positions 0 to 8 in ig, eventId, title, image, link,
        // priority, categoryId, priorityType, description order; the like table's two columns at 9
        // and 10 are not read.
        String selectCMD = "SELECT DISTINCT * FROM sponsorTable JOIN sponsorLikeTable " +
                "ON sponsorTable.ig = sponsorLikeTable.id AND sponsorTable.eventId = ? AND status != 2" ;

        Cursor cursor = null;

        try {
            cidatabase = mDBHelper.getReadableDatabase();
            cursor = cidatabase.rawQuery(selectCMD, new String[]{event_id});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    Sponsor sponsor = new Sponsor(cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8));
                    sponsorsArrayList.add(sponsor);
                } while (cursor.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
                sponsorsArrayList = new ArrayList<>();
            }
        } catch (SQLiteException sqlEx) {
            Log.e(TAG, "Could not open 40 in database");
            sponsorsArrayList = new ArrayList<>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            sponsorsArrayList = new ArrayList<>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursor != null)
                cursor.close();
        }

        return sponsorsArrayList;
    }

    /**
     * Liked sponsors of one event, optionally narrowed to one category; an empty categoryID means
     * every category, and categoryID must not be null, as equals is called on it before the try.
     */
    public ArrayList<Sponsor> getMyFavsSponsorsListByCat(String categoryID ,String event_id) {

        ArrayList<Sponsor> sponsorsArrayList = new ArrayList<>();

        String selectCMD;
        String[] selectArgs;

        if (!categoryID.equals("")){
            // Like getMyFavsSponsorsList, both branches leave out like rows with status 2. The
            // arguments are bound in the order they appear: categoryID,
            // then event_id.
            selectCMD = "SELECT DISTINCT * FROM sponsorTable JOIN sponsorLikeTable " +
                    "ON sponsorTable.ig = sponsorLikeTable.id"+ " WHERE ("+"categoryId"+ "= ?" + " AND " + "eventId" + "= ?" + " AND sponsorLikeTable.status != 2)";
            selectArgs = new String[]{categoryID, event_id};
        }else {
            // Unqualified eventId and categoryId resolve to sponsorTable, since the like table has
            // only id and status.
            selectCMD = "SELECT DISTINCT * FROM sponsorTable JOIN sponsorLikeTable " +
                    "ON sponsorTable.ig = sponsorLikeTable.id"+ " WHERE " + "eventId" + "= ?" + " AND sponsorLikeTable.status != 2";
            selectArgs = new String[]{event_id};
        }

        Cursor cursor = null;

        try {
            cidatabase = mDBHelper.getReadableDatabase();
            cursor = cidatabase.rawQuery(selectCMD, selectArgs);

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    Sponsor sponsor = new Sponsor(cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8));
                    sponsorsArrayList.add(sponsor);
                } while (cursor.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
                sponsorsArrayList = new ArrayList<>();
            }
        } catch (SQLiteException sqlEx) {
            Log.e(TAG, "Could not open 42 in database");
            sponsorsArrayList = new ArrayList<>();
        } catch (SQLException e) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e.getMessage());
            sponsorsArrayList = new ArrayList<>();
        } finally {
            if (cidatabase != null)
                cidatabase.close();
            if (cursor != null)
                cursor.close();
        }

        return sponsorsArrayList;
    }




	/**
	 * Ids of liked speakers, status 2 or null excluded; checked in two steps, so a null cursor and
	 * an empty one both give an empty list.
	 */
	public ArrayList<String> getMyPonentsString() {
		ArrayList<String> ponentsString = new ArrayList<String>();
		Cursor cidatabaseCursor = null;

		try {
			cidatabase = mDBHelper.getReadableDatabase();
			cidatabaseCursor = cidatabase.rawQuery(
					"SELECT  id FROM speakerLikeTable WHERE status != 2", null);

			if (cidatabaseCursor != null && cidatabaseCursor.moveToFirst()) {
				int cidatabaseCount = cidatabaseCursor.getCount();

				if (cidatabaseCount > 0) {
					do {
						String id = cidatabaseCursor.getString(0);
						ponentsString.add(id);
					} while (cidatabaseCursor.moveToNext());
				} else {
					System.out.println(" Cursor is null or empty");
					ponentsString = new ArrayList<String>();
				}
			} else {
				System.out.println(" Cursor is null or empty");
				ponentsString = new ArrayList<String>();
			}

		} catch (SQLiteException sqliteEx) {
			Log.e(TAG, "Could not open 2 in database");
			ponentsString = new ArrayList<String>();
		} catch (SQLException sqlEx) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + sqlEx.getMessage());
			ponentsString = new ArrayList<String>();
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}

			if (cidatabaseCursor != null) {
				cidatabaseCursor.close();
			}
		}
		return ponentsString;
	}

	/**
	 * Speaker likes marked 1, as LikePonents with the current user's id; nothing is read when
	 * there is no user.
	 */
	public ArrayList<LikePonents> getMyPonentsPostStringToSincro() {
		ArrayList<LikePonents> ponents = new ArrayList<LikePonents>();
		Cursor cidatabaseCursor = null;
		User user = getUser();

		if (user != null) {
			try {
				cidatabase = mDBHelper.getReadableDatabase();
				cidatabaseCursor = cidatabase
						.rawQuery(
								"SELECT  * FROM speakerLikeTable WHERE status=1",
								null);

				if (cidatabaseCursor != null && cidatabaseCursor.moveToFirst()) {
					int cidatabaseCount = cidatabaseCursor.getCount();

					if (cidatabaseCount > 0) {
						do {
							String idPonents = cidatabaseCursor.getString(0);

							ponents.add(new LikePonents(idPonents, user.getId()));
						} while (cidatabaseCursor.moveToNext());
					} else {
						System.out.println(" Cursor is null or empty");
						ponents = new ArrayList<LikePonents>();
					}
				} else {
					System.out.println(" Cursor is null or empty");
					ponents = new ArrayList<LikePonents>();
				}
			} catch (SQLiteException sqliteEx) {
				Log.e(TAG, "Could not open 6 in database");
				ponents = new ArrayList<LikePonents>();
			} catch (SQLException sqlEx) {
				Log.e(TAG, "Could not getCategoryName data");
				Log.e(TAG, "Exception:" + sqlEx.getMessage());
				ponents = new ArrayList<LikePonents>();
			} finally {
				if (cidatabase != null) {
					cidatabase.close();
				}

				if (cidatabaseCursor != null) {
					cidatabaseCursor.close();
				}
			}
		}

		return ponents;
	}

	/**
	 * Ids of liked sessions, with ids starting with MT included since no prefix filter is applied;
	 * status 2 and null rows are excluded.
	 */
	public ArrayList<String> getMySessionsString() {
		ArrayList<String> sessionsString = new ArrayList<String>();
		Cursor cidatabaseCursor = null;

		try {
			cidatabase = mDBHelper.getReadableDatabase();
			cidatabaseCursor = cidatabase.rawQuery(
					"SELECT  id FROM sessionLikeTable WHERE status != 2", null);

			if (cidatabaseCursor != null && cidatabaseCursor.moveToFirst()) {
				int cidatabaseCount = cidatabaseCursor.getCount();

				if (cidatabaseCount > 0) {
					do {
						String id = cidatabaseCursor.getString(0);
						sessionsString.add(id);
					} while (cidatabaseCursor.moveToNext());
				} else {
					System.out.println(" Cursor is null or empty");
					sessionsString = new ArrayList<String>();
				}
			} else {
				System.out.println(" Cursor is null or empty");
				sessionsString = new ArrayList<String>();
			}

		} catch (SQLiteException sqliteEx) {
			Log.e(TAG, "Could not open 17 in database");
			sessionsString = new ArrayList<String>();
		} catch (SQLException sqlEx) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + sqlEx.getMessage());
			sessionsString = new ArrayList<String>();
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}

			if (cidatabaseCursor != null) {
				cidatabaseCursor.close();
			}
		}

		return sessionsString;
	}

	/**
	 * Session likes marked 1 as LikePostSession objects built from the id alone; a stored user is
	 * required, but unlike the speaker and sponsor versions its id is not attached.
	 */
	public ArrayList<LikePostSession> getMySessionsPostStringToSincro() {
		ArrayList<LikePostSession> sessions = new ArrayList<LikePostSession>();
		Cursor cidatabaseCursor = null;
		User user = getUser();

		if (user != null) {
			try {
				cidatabase = mDBHelper.getReadableDatabase();
				cidatabaseCursor = cidatabase
						.rawQuery(
								"SELECT  * FROM sessionLikeTable WHERE status=1",
								null);

				if (cidatabaseCursor != null && cidatabaseCursor.moveToFirst()) {
					int cidatabaseCount = cidatabaseCursor.getCount();

					if (cidatabaseCount > 0) {
						do {
							// Column 0 is the session id of the like row.
							String idEvent = cidatabaseCursor.getString(0);
							sessions.add(new LikePostSession(idEvent));

						} while (cidatabaseCursor.moveToNext());
					} else {
						System.out.println(" Cursor is null or empty");
						sessions = new ArrayList<LikePostSession>();
					}
				} else {
					System.out.println(" Cursor is null or empty");
					sessions = new ArrayList<LikePostSession>();
				}
			} catch (SQLiteException sqliteEx) {
				Log.e(TAG, "Could not open 8 in database");
				sessions = new ArrayList<LikePostSession>();
			} catch (SQLException sqlEx) {
				Log.e(TAG, "Could not getCategoryName data");
				Log.e(TAG, "Exception:" + sqlEx.getMessage());
				sessions = new ArrayList<LikePostSession>();
			} finally {
				if (cidatabase != null) {
					cidatabase.close();
				}

				if (cidatabaseCursor != null) {
					cidatabaseCursor.close();
				}
			}
		}

		return sessions;
	}

	/**
	 * Session likes marked 2, built like getMySessionsPostStringToSincro from the id alone; empty
	 * when no user is stored.
	 */
	public ArrayList<LikePostSession> getMySessionDeleteStringToSincro() {
		ArrayList<LikePostSession> sessions = new ArrayList<LikePostSession>();
		Cursor cidatabaseCursor = null;
		User user = getUser();

		if (user != null) {
			try {
				cidatabase = mDBHelper.getReadableDatabase();
				cidatabaseCursor = cidatabase
						.rawQuery(
								"SELECT  * FROM sessionLikeTable WHERE status=2",
								null);

				if (cidatabaseCursor != null && cidatabaseCursor.moveToFirst()) {
					int cidatabaseCount = cidatabaseCursor.getCount();

					if (cidatabaseCount > 0) {
						do {
							String idPonents = cidatabaseCursor.getString(0);

							sessions.add(new LikePostSession(idPonents));
						} while (cidatabaseCursor.moveToNext());
					} else {
						System.out.println(" Cursor is null or empty");
						sessions = new ArrayList<LikePostSession>();
					}
				} else {
					System.out.println(" Cursor is null or empty");
					sessions = new ArrayList<LikePostSession>();
				}

			} catch (SQLiteException sqliteEx) {
				Log.e(TAG, "Could not open 11 in database");
				sessions = new ArrayList<LikePostSession>();
			} catch (SQLException sqlEx) {
				Log.e(TAG, "Could not getCategoryName data");
				Log.e(TAG, "Exception:" + sqlEx.getMessage());
				sessions = new ArrayList<LikePostSession>();
			} finally {
				if (cidatabase != null) {
					cidatabase.close();
				}

				if (cidatabaseCursor != null) {
					cidatabaseCursor.close();
				}
			}
		}

		return sessions;
	}

	/**
	 * Sponsor likes marked 1, each paired with the current user's id; empty without a user, with
	 * no such row, or on an error.
	 */
	public ArrayList<LikeSponsor> getMySponsorsPostStringToSincro() {
		ArrayList<LikeSponsor> sponsors = new ArrayList<LikeSponsor>();
		Cursor cidatabaseCursor = null;
		User user = getUser();

		if (user != null) {
			try {
				cidatabase = mDBHelper.getReadableDatabase();
				cidatabaseCursor = cidatabase
						.rawQuery(
								"SELECT  * FROM sponsorLikeTable WHERE status=1",
								null);

				if (cidatabaseCursor != null && cidatabaseCursor.moveToFirst()) {
					int cidatabaseCount = cidatabaseCursor.getCount();

					if (cidatabaseCount > 0) {
						do {
							String idSponsors = cidatabaseCursor.getString(0);

							sponsors.add(new LikeSponsor(idSponsors, user
									.getId()));
						} while (cidatabaseCursor.moveToNext());
					} else {
						System.out.println(" Cursor is null or empty");
						sponsors = new ArrayList<LikeSponsor>();
					}
				} else {
					System.out.println(" Cursor is null or empty");
					sponsors = new ArrayList<LikeSponsor>();
				}
			} catch (SQLiteException sqliteEx) {
				Log.e(TAG, "Could not open 7 in database");
				sponsors = new ArrayList<LikeSponsor>();
			} catch (SQLException sqlEx) {
				Log.e(TAG, "Could not getCategoryName data");
				Log.e(TAG, "Exception:" + sqlEx.getMessage());
				sponsors = new ArrayList<LikeSponsor>();
			} finally {
				if (cidatabase != null) {
					cidatabase.close();
				}

				if (cidatabaseCursor != null) {
					cidatabaseCursor.close();
				}
			}
		}

		return sponsors;
	}

	/**
	 * Sponsor likes marked 2, paired with the user's id; empty without a user.
	 */
	public ArrayList<LikeSponsor> getMySponsorsDeleteStringToSincro() {
		ArrayList<LikeSponsor> sponsors = new ArrayList<LikeSponsor>();
		Cursor cidatabaseCursor = null;
		User user = getUser();

		if (user != null) {
			try {
				cidatabase = mDBHelper.getReadableDatabase();
				cidatabaseCursor = cidatabase
						.rawQuery(
								"SELECT  * FROM sponsorLikeTable WHERE status=2",
								null);

				if (cidatabaseCursor != null && cidatabaseCursor.moveToFirst()) {
					int cidatabaseCount = cidatabaseCursor.getCount();

					if (cidatabaseCount > 0) {
						do {
							String idSponsors = cidatabaseCursor.getString(0);

							sponsors.add(new LikeSponsor(idSponsors, user
									.getId()));

						} while (cidatabaseCursor.moveToNext());
					} else {
						System.out.println(" Cursor is null or empty");
						sponsors = new ArrayList<LikeSponsor>();
					}
				} else {
					System.out.println(" Cursor is null or empty");
					sponsors = new ArrayList<LikeSponsor>();
				}

			} catch (SQLiteException sqliteEx) {
				Log.e(TAG, "Could not open 10 in database");
				sponsors = new ArrayList<LikeSponsor>();
			} catch (SQLException sqlEx) {
				Log.e(TAG, "Could not getCategoryName data");
				Log.e(TAG, "Exception:" + sqlEx.getMessage());
				sponsors = new ArrayList<LikeSponsor>();
			} finally {
				if (cidatabase != null) {
					cidatabase.close();
				}

				if (cidatabaseCursor != null) {
					cidatabaseCursor.close();
				}
			}
		}

		return sponsors;
	}





    /**
     * <p>
     * Retrieve the ids of the liked sponsors whose status is not 2
     * </p>
     * 
     * @return ArrayList< String > <li>the sponsor ids if successful</li>
     *         <li>empty ArrayList< String > if not found or on error</li>
     * */

    public ArrayList<String> getMySponsorsString() {
        ArrayList<String> sponsorList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            // A row whose status is null is excluded as well, because NULL != 2 is not true in
            // SQL.
            cursor = cidatabase
                    .rawQuery(
                            "SELECT  id FROM sponsorLikeTable WHERE status != 2",
                            null);

            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    do {
                        // Adding sponsor id to list
                        sponsorList.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                } else {
                    System.out.println(" Cursor is null or empty");
                    sponsorList = new ArrayList<String>();
                }
            } else {
                System.out.println(" Cursor is null or empty");
                sponsorList = new ArrayList<String>();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Could not open 18 in database");
            sponsorList = new ArrayList<String>();
        } catch (SQLException e1) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e1.getMessage());
            sponsorList = new ArrayList<String>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return sponsorList;
    }
    
    /**
     * All speakers of one event, liked or not, in the order SQLite returns them; the 17
     * ponentsTable columns map by position onto the Ponent constructor, fullname last at 16.
     */
    public ArrayList<Ponent> getPonentsList(String  eventId) {
        ArrayList<Ponent> ponentList = new ArrayList<Ponent>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            String sql = "SELECT  *  FROM ponentsTable WHERE eventId = ?";
            cursor = cidatabase.rawQuery(sql, new String[] { eventId });
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    do {
                        Ponent item = new Ponent(cursor.getString(0),
                                cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4),
                                cursor.getString(5), cursor.getString(6),
                                cursor.getString(7), cursor.getString(8),
                                cursor.getString(9), cursor.getString(10),
                                cursor.getString(11), cursor.getString(12),
                                cursor.getString(13), cursor.getString(14),
                                cursor.getString(15), cursor.getString(16));
                     // Adding ponent to list
                        ponentList.add(item);
                    } while (cursor.moveToNext());
                } else {
                    System.out.println(" Cursor is null or empty");
                    ponentList = new ArrayList<Ponent>();
                }
            } else {
                System.out.println(" Cursor is null or empty");
                ponentList = new ArrayList<Ponent>();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Could not open 46 in database");
            ponentList = new ArrayList<Ponent>();
        } catch (SQLException e1) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e1.getMessage());
            ponentList = new ArrayList<Ponent>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ponentList;
    }
    
    /**
     * Searches every speaker of the event, liked or not; type picks the columns as in
     * getMyFavsPonentsListBySearchWord, except that type 0 also looks inside fullname.
     */
    public ArrayList<Ponent> getPonentsListBySearchWord(String  eventId,String searchWord, int type) {

        String selection = "";
        // the search word is bound as an argument instead of being spliced into the SQL
        String prefixPattern = searchWord + "%";
        String[] selectionArgs = null;

        switch (type) {
        case 0:
            // fullname gets a leading % as well, so it matches anywhere: for searchWord ruiz the
            // pattern is %ruiz%, which finds Ana Ruiz through fullname while the other columns
            // need the text at their start.
            selection += "company LIKE ? OR role LIKE ? OR first_name LIKE ? OR last_name LIKE ? OR fullname LIKE ?";
            selectionArgs = new String[] { prefixPattern, prefixPattern,
                    prefixPattern, prefixPattern, "%" + prefixPattern };
            break;
        case 1:
            selection += "first_name LIKE ?  OR last_name LIKE ?";
            selectionArgs = new String[] { prefixPattern, prefixPattern };
            break;
        case 2:
            selection += "company LIKE ?";
            selectionArgs = new String[] { prefixPattern };

            break;
        case 3:
            selection += "role LIKE ?";
            selectionArgs = new String[] { prefixPattern };
            break;

        default:
            break;
        }
        
        // the event filter has to apply to every search condition
        selection = "( " + selection + " ) AND ponentsTable.eventId = ?";
        // The event id always goes last because its placeholder ends the selection; for type 2 and
        // word lab the array grows from {lab%} to {lab%, eventId}. With no type matched,
        // selectionArgs is null and a one-slot array holds only the event id.
        selectionArgs = selectionArgs == null ? new String[1]
                : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        selectionArgs[selectionArgs.length - 1] = eventId;
        
        String where = " WHERE ( " + selection + ")";

        ArrayList<Ponent> ponentList = new ArrayList<Ponent>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            String sql = "SELECT DISTINCT * FROM ponentsTable"
                    + where;
            cursor = cidatabase.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    do {
                        Ponent item = new Ponent(cursor.getString(0),
                                cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4),
                                cursor.getString(5), cursor.getString(6),
                                cursor.getString(7), cursor.getString(8),
                                cursor.getString(9), cursor.getString(10),
                                cursor.getString(11), cursor.getString(12),
                                cursor.getString(13), cursor.getString(14),
                                cursor.getString(15), cursor.getString(16));
                        // Adding ponent to list
                        ponentList.add(item);
                    } while (cursor.moveToNext());
                } else {
                    System.out.println(" Cursor is null or empty");
                    ponentList = new ArrayList<Ponent>();
                }
            } else {
                System.out.println(" Cursor is null or empty");
                ponentList = new ArrayList<Ponent>();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Could not open 38 in database");
            ponentList = new ArrayList<Ponent>();
        } catch (SQLException e1) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e1.getMessage());
            ponentList = new ArrayList<Ponent>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ponentList;
    }
    
    /**
     * Returns the ponents of a session, or null if none are found or the query fails.
     */
    public ArrayList<Ponent> getPonentsSessionList(String  sessionId) {
        ArrayList<Ponent> ponentList = new ArrayList<Ponent>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            // These rows are written by insertPonentsSessionsList keyed by sessionId;
            // ponentsessionTable has no rate or link column.
            String sql = "SELECT  *  FROM ponentsessionTable WHERE sessionId = ?";
            cursor = cidatabase.rawQuery(sql, new String[] { sessionId });
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    do {
                        // Only columns 0 to 13 of ponentsessionTable are read; empty strings are
                        // passed for the remaining arguments.
                        Ponent item = new Ponent(cursor.getString(0),
                                cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4),
                                cursor.getString(5), cursor.getString(6),
                                cursor.getString(7), cursor.getString(8),
                                cursor.getString(9), cursor.getString(10),
                                cursor.getString(11), cursor.getString(12),
                                cursor.getString(13), "",
                                "", "");
                        // Adding ponent to list
                        ponentList.add(item);
                    } while (cursor.moveToNext());
                } else {
                    System.out.println(" Cursor is null or empty");
                    ponentList = null;
                }
            } else {
                System.out.println(" Cursor is null or empty");
                ponentList = null;
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Could not open 45 in database");
            ponentList = null;
        } catch (SQLException e1) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e1.getMessage());
            ponentList = null;
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ponentList;
    }
    
    
    /**
     * Sessions stored for one speaker by insertPonentsSessionList, kept only when sessionTable
     * also holds a row with the same id.
     */
    public ArrayList<SessionPonent> getSessionBySpeaker(String eventId,String  ponentId) {
        ArrayList<SessionPonent> ponentList = new ArrayList<SessionPonent>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            // SELECT * puts sessionponentTable's 21 columns at 0 to 20, read in order by
            // SessionPonent, and sessionTable's columns from 21 on, which are not read; a session
            // listed twice for the speaker, or with two sessionTable rows, comes back more than
            // once.
            String sql = "SELECT  *  FROM sessionponentTable JOIN sessionTable ON ( sessionTable.id= sessionponentTable.id )  WHERE speaker_id = ?";
            cursor = cidatabase.rawQuery(sql, new String[] { ponentId });
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    do {
                        SessionPonent item = new SessionPonent(cursor.getString(0),
                                cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4),
                                cursor.getString(5), cursor.getString(6),
                                cursor.getString(7), cursor.getString(8),
                                cursor.getString(9), cursor.getString(10),
                                cursor.getString(11), cursor.getString(12),
                                cursor.getString(13), cursor.getString(14),
                                cursor.getString(15), cursor.getString(16),
                                cursor.getString(17), cursor.getString(18),
                                cursor.getString(19), cursor.getString(20));
                        // Adding session to list
                        ponentList.add(item);
                    } while (cursor.moveToNext());
                } else {
                    System.out.println(" Cursor is null or empty");
                    ponentList = new ArrayList<SessionPonent>();
                }
            } else {
                System.out.println(" Cursor is null or empty");
                ponentList = new ArrayList<SessionPonent>();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Could not open 22 in database");
            ponentList = new ArrayList<SessionPonent>();
        } catch (SQLException e1) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e1.getMessage());
            ponentList = new ArrayList<SessionPonent>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ponentList;
    }
    
    /**
     * All sessions of an event day whose title starts with searchWord, liked or not, ordered by
     * time with their stream; ids starting with MT are left out.
     */
    public ArrayList<Session> getSessionsbyEventDayBySearchWord(String searchWord, String eventday){
        ArrayList<Session> sessionList = new ArrayList<Session>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            String sql = "SELECT   DISTINCT * FROM sessionTable LEFT JOIN streamTable ON sessionTable.stream=streamTable.id WHERE (eventday = ?)";
            // the search word is bound as an argument instead of being spliced into the SQL
            sql = "  SELECT   DISTINCT * FROM sessionTable LEFT JOIN streamTable ON sessionTable.stream=streamTable.id WHERE (eventday = ? AND title"
                    + " LIKE ?  AND sessionTable.id  NOT LIKE  'MT%' ) ORDER BY time";
                    
            // Placeholders are the day, then the pattern: for eventday D1 and searchWord pa the
            // arguments are {D1, pa%}.
            cursor = cidatabase.rawQuery(sql, new String[] { eventday, searchWord + "%" });
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    do {
                        Session item = new Session(cursor.getString(0),
                                cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4),
                                cursor.getString(5), cursor.getString(6),
                                cursor.getString(7), cursor.getString(8),
                                cursor.getString(9), cursor.getString(10),
                                cursor.getString(11), cursor.getString(12),
                                cursor.getString(13), cursor.getString(14),
                                Boolean.parseBoolean(cursor.getString(15)));
                        // Stream columns start at 16 because sessionTable has 16 columns; for a
                        // session without a stream all seven are null.
                        Stream stream=new Stream(cursor.getString(16), cursor.getString(17),cursor.getString(18), cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22));
                        item.setStream(stream);  
                        // Adding session to list
                        sessionList.add(item);
                    } while (cursor.moveToNext());
                } else {
                    System.out.println(" Cursor is null or empty");
                    sessionList = new ArrayList<Session>();
                }
            } else {
                System.out.println(" Cursor is null or empty");
                sessionList = new ArrayList<Session>();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Could not open 31 in database");
            sessionList = new ArrayList<Session>();
        } catch (SQLException e1) {
            Log.e(TAG, "Could not getCategoryName data");
            Log.e(TAG, "Exception:" + e1.getMessage());
            sessionList = new ArrayList<Session>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessionList;
    }
    





	/**
	 * Same listing as getSessionsbyEventDayBySearchWord with an optional stream filter; stream
	 * must not be null, and an empty string drops the filter.
	 */
	public ArrayList<Session> getSessionsbyEventDayBySearchWordByStream(final String searchWord, final String eventday, final String stream) 
	{
		Cursor cursor = null;
		Session session =null;
		ArrayList<Session> linkeList = new ArrayList<Session>();
		Stream str = null;
		try 
		{
			cidatabase = mDBHelper.getReadableDatabase();



			String spinnerSql="";
			String searchSql="";
			ArrayList<String> args = new ArrayList<String>();
			// args grows in placeholder order, day, then stream when given, then pattern, matching
			// the order in which the SQL fragments are joined below.
			args.add(eventday);

			if(!stream.equals("")){
				spinnerSql="AND  streamTable.id = ? ";
				args.add(stream);
			}
			/* The search word is bound as a parameter */
			searchSql=   " AND title LIKE ? ";
			args.add(searchWord + "%");

			// NOT LIKE 'MT%' keeps out ids starting with MT in any ASCII letter case, since LIKE
			// ignores ASCII case.
			String sql = "  SELECT   DISTINCT * FROM sessionTable LEFT JOIN streamTable ON sessionTable.stream=streamTable.id"+
					" WHERE (eventday = ?  "+spinnerSql+searchSql+" AND sessionTable.id NOT LIKE  'MT%') ORDER BY sessionTable.time";
			cursor = cidatabase.rawQuery(sql, args.toArray(new String[args.size()]));
			if (cursor!=null&& cursor.moveToFirst() && cursor.getCount()>0) 
			{

				do 
				{

					session = new Session(
							cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5),
							cursor.getString(6),
							cursor.getString(7),
							cursor.getString(8),
							cursor.getString(9),
							cursor.getString(10),
							cursor.getString(11),
							cursor.getString(12),
							cursor.getString(13),
							cursor.getString(14),
							Boolean.parseBoolean(cursor.getString(15))



							);			
					/* Setting the session Stream object from the joined streamTable columns*/
					str = new Stream(
							cursor.getString(16),
							cursor.getString(17),
							cursor.getString(18),
							cursor.getString(19),
							cursor.getString(20),
							cursor.getString(21),
							cursor.getString(22)

							);

					session.setStream(str);
					linkeList.add(session);
				}
				while (cursor.moveToNext());
			}
			else
			{
				System.out.println(" Cursor is null or empty");
				linkeList=new ArrayList<Session>();
			}
		} 

		catch (SQLiteException exception) 
		{
			Log.e(TAG, "Could not open 32 in database");
			linkeList=new ArrayList<Session>();
		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + e.getMessage());
			linkeList=new ArrayList<Session>();
		}
		finally 
		{
			if (cidatabase != null) 
				cidatabase.close();
			if (cursor != null) 
				cursor.close();
		}
		return linkeList;
	}



	/**
	 * Looks a session up by id and returns a new empty Session, never null, when no row matches or
	 * the query fails; streamTable is not joined here, so the result has no Stream set.
	 */
	public Session getSessionsbyId(final String sessionID ) {

		Cursor cursor = null;
		Session session =new Session();
		try 
		{

			cidatabase = mDBHelper.getReadableDatabase();
			String sql = "SELECT   * FROM sessionTable WHERE id = ?";
			cursor = cidatabase.rawQuery(sql,new String[] {sessionID});
			if (cursor != null&& cursor.moveToFirst() && cursor.getCount()>0) 
			{

				do 
				{

					// With duplicate rows for one id each pass replaces the previous object, so
					// the last row read is returned.
					session = new Session(
							cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5),
							cursor.getString(6),
							cursor.getString(7),
							cursor.getString(8),
							cursor.getString(9),
							cursor.getString(10),
							cursor.getString(11),
							cursor.getString(12),
							cursor.getString(13),
							cursor.getString(14),
							Boolean.parseBoolean(cursor.getString(15))

							);			

				}while (cursor.moveToNext());
			}
			else
			{
				System.out.println(" Cursor is null or empty");
				session=new Session();
			}
		} 
		catch (SQLiteException exception) 
		{
			Log.e(TAG, "Could not open 33 in database");
			session=new Session();
		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + e.getMessage());
			session=new Session();
		}
		finally 
		{
			if (cidatabase != null)  cidatabase.close();
			if (cursor != null)      cursor.close();			
		}

		return session;
	}


	//*************************************** sponsor Table Query **********************************//

	public ArrayList<Sponsor> getSponsorOrderByCategory(String EventId) {

		// All sponsors of one event sorted by the ig column, compared as text because it is
		// VARCHAR, so ig 10 comes before ig 9; categoryId plays no part in the ordering.
		Cursor cursor = null;
		ArrayList<Sponsor> linkeList = new ArrayList<Sponsor>();

		try 
		{
			cidatabase = mDBHelper.getReadableDatabase();

			String sql =  "SELECT  *  FROM sponsorTable WHERE eventId= ? ORDER BY ig";

			cursor = cidatabase.rawQuery(sql,new String[] {EventId});
			if (cursor!=null&&cursor.moveToFirst() && cursor.getCount()>0) 
			{

				do 
				{
					linkeList.add(new Sponsor(
							cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),

							cursor.getString(4),
							cursor.getString(5),
							cursor.getString(6),
							cursor.getString(7),
							cursor.getString(8)

							)
							);			
				} 
				while (cursor.moveToNext());
			}
			else
			{
				System.out.println(" Cursor is null or empty");
				linkeList=new ArrayList<Sponsor>();
			}
		} 
		catch (SQLiteException exception) 
		{
			Log.e(TAG, "Could not open 20 in database");
			linkeList=new ArrayList<Sponsor>();
		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + e.getMessage());
			linkeList=new ArrayList<Sponsor>();
		}
		finally 
		{
			if (cidatabase != null)  cidatabase.close();
			if (cursor != null)      cursor.close();			
		}
		return linkeList;
	}



	//*************************************** stream Table Query **********************************//


	public LinkedList<Stream> getStreamsbyEventId(final String eventId ) {

		// Streams of one event in the order SQLite returns them, as there is no ORDER BY;
		// positions are id, name, color, languaje, translationof, eventid, sorder, and sorder is
		// read but not used to sort.
		Cursor cursor = null;
		LinkedList<Stream> linkeList = new LinkedList<Stream>();
		try 
		{
			cidatabase = mDBHelper.getReadableDatabase();

			String sql = "SELECT   * FROM streamTable WHERE eventid = ?";
			cursor = cidatabase.rawQuery(sql,new String[] {eventId});

			if (cursor!=null&&cursor.moveToFirst() && cursor.getCount()>0) 
			{
				do 
				{

					linkeList.add(new Stream(
							cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5),
							cursor.getString(6)

							)
							);			
				} 
				while (cursor.moveToNext());
			}
			else
			{
				System.out.println(" Cursor is null or empty");
				linkeList=new LinkedList<Stream>();
			}
		} 
		catch (SQLiteException exception) 
		{
			Log.e(TAG, "Could not open 23 in database");
			linkeList=new LinkedList<Stream>();
		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + e.getMessage());
			linkeList=new LinkedList<Stream>();
		}
		finally 
		{
			if (cidatabase != null)  cidatabase.close();
			if (cursor != null)      cursor.close();			
		}

		return linkeList;
	}



	/**
	 * Returns the stream with this id, the last one read if the id repeats, or null when none
	 * matches or the query fails.
	 */
	public Stream getStreamsbyStreamId(final String streamId) 
	{

		Stream streams = null;
		Cursor cursor = null;
		try 
		{

			cidatabase = mDBHelper.getReadableDatabase();
			String sql = "SELECT   * FROM streamTable WHERE id = ?";
			cursor = cidatabase.rawQuery(sql,new String[] {streamId});

			if (cursor!=null&&cursor.moveToFirst() && cursor.getCount()>0) 
			{
				do 
				{
					streams = new Stream(
							cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5),
							cursor.getString(6)

							);	
				}
				while (cursor.moveToNext());
			}
			else
			{
				System.out.println(" Cursor is null or empty");
			}
		} 
		catch (SQLiteException exception) 
		{
			Log.e(TAG, "Could not open 24 in database");

		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + e.getMessage());


		}
		finally 
		{
			if (cidatabase != null)  cidatabase.close();
			if (cursor != null)      cursor.close();			
		}

		return streams;
	}



	//************************************ USER Table Query Section **************************************//

	public User getUser() 
	{

		// The current user comes from ORMUser rather than from a query here; the sync list methods
		// return empty lists when this gives null.
		ORMUser userTable = ORMUser.getInstance(this.mContext);
		return userTable.getUser();
	}

	/**
	 * Appends one attendeeLikeTable row with the given status text; with no key on the table, an
	 * id already stored gains a second row, and lookups see both.
	 */
	public void insertAttendeeLike(final LikeAttendees attendees,final String status)
	{
		cidatabase = mDBHelper.getWritableDatabase();
		long status1=0;
		try
		{
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();

			values.put("id", attendees.getEventAttendeeId());
			values.put("status", status);

			// insertOrThrow reports a failure as an exception, which the catch below prints and
			// swallows, so callers are not told.
			status1 = cidatabase.insertOrThrow("attendeeLikeTable",null,values);		

		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(e);
		}
		finally
		{
			// setTransactionSuccessful runs in finally, so the transaction is committed whether or
			// not the insert threw; with one insert that commits either the row or nothing.
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}		
		}	

	}

	/**
	 * Replaces the stored days of event_id with list; the old rows are deleted only for a
	 * non-empty list and before the transaction starts, so an empty list keeps them, and a failed
	 * insert leaves the event with the days written so far.
	 */
	public void insertDaysList(final ArrayList<Days> list,final String event_id )
	{
		cidatabase = mDBHelper.getWritableDatabase();
		if(list!=null && list.size()>0)
			cidatabase.delete("dayTable", "eventid = ?",new String[] {event_id});
		long status=0;
		try
		{
			// The inserts share one transaction and are written together at the commit in finally.
			cidatabase.beginTransaction();

			// A null list skips the delete and then throws NullPointerException here, which the
			// catch absorbs, so nothing changes.
			for(Days firstDay:list)
			{

				ContentValues values = new ContentValues();
				values.put("id", firstDay.getId());
				values.put("opening", firstDay.getOpening());
				values.put("closing", firstDay.getClosing());
				// eventid is taken from each Days object while the delete above uses event_id; the
				// two agree only when every day belongs to event_id.
				values.put("eventid", firstDay.getEvent_id());
				values.put("day", firstDay.getDay());
				status = cidatabase.insertOrThrow("dayTable",null,values);		
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(e);
		}
		finally
		{
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}		
		}	

	}



	/**
	 * Appends one exhibitorLikeTable row keyed by getEventSpeakerId of the LikeExhibitors; a
	 * repeated id gives a duplicate row.
	 */
	public void insertExhibitorLike(final LikeExhibitors attendees,final String status)
	{
		cidatabase = mDBHelper.getWritableDatabase();
		long status1=0;
		try
		{
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();

			values.put("id", attendees.getEventSpeakerId());
			values.put("status", status);

			status1 = cidatabase.insertOrThrow("exhibitorLikeTable",null,values);		

		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(e);
		}
		finally
		{
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}		
		}	

	}



	
	
	/**
	 * Method Inserts the Exhibitors like status list. 
	 * 
	 * @param exhibitorLikeList the exhibitor likes that replace the stored ones
	 * @param status the status stored for every exhibitor in the list
	 */
	public void insertExhibitorsLikeList(List<LikeExhibitors> exhibitorLikeList, String status)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		// The table is emptied only when the list has entries, outside the transaction, and across
		// all events since the table has no event column; stored rows still marked 1 or 2 but
		// missing from the list are dropped.
		if (exhibitorLikeList != null && exhibitorLikeList.size() > 0) {
			cidatabase.execSQL("DELETE FROM exhibitorLikeTable");
		}
		
		try {
			cidatabase.beginTransaction();
			
			// A null list skips the delete and fails here with NullPointerException, which the
			// catch absorbs, leaving the table as it was.
			for (LikeExhibitors likeExhibitors : exhibitorLikeList) {
				ContentValues values = new ContentValues();
				
				values.put("id", likeExhibitors.getEventSpeakerId());
				// Every row gets the one status passed in.
				values.put("status", status);
				
				result = cidatabase.insertOrThrow("exhibitorLikeTable", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Speaker Like Status
	 * 
	 * @param speakerLike the speaker like to store
	 * @param status the status stored for the speaker
	 */
	public void insertPonentLike(LikePonents speakerLike, String status)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			
			// The row id is getEventSpeakerId of the like; a second call with the same id adds a
			// duplicate row.
			values.put("id", speakerLike.getEventSpeakerId());
			values.put("status", status);
			
			result = cidatabase.insertOrThrow("speakerLikeTable", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Speaker like status list. 
	 * 
	 * @param speakerLikeList the speaker likes that replace the stored ones
	 * @param status the status stored for every speaker in the list
	 */
	public void insertPonentLikeList(List<LikePonents> speakerLikeList, String status)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		// Clears every speaker like before refilling, for all events, since speakerLikeTable has
		// no event column; an empty list keeps the stored likes.
		if (speakerLikeList != null && speakerLikeList.size() > 0) {
			cidatabase.execSQL("DELETE FROM speakerLikeTable");
		}
		
		try {
			cidatabase.beginTransaction();
			
			for (LikePonents likeSpeaker : speakerLikeList) {
				ContentValues values = new ContentValues();
				
				values.put("id", likeSpeaker.getEventSpeakerId());
				values.put("status", status);
				
				result = cidatabase.insertOrThrow("speakerLikeTable", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Speaker list into the speaker table and its full text search table.
	 * 
	 * @param ponentList the speakers to store
	 * @param isAgenda whether the stored speakers of the event are removed first
	 * @param eventId the event the speakers belong to
	 */
	public void insertPonentsList(List<Ponent> ponentList,
			boolean isAgenda, String eventId) {
		long result = 0;
		long resultFTS = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		// Old rows of the event are removed from both tables only when isAgenda is true and the
		// list is non-empty; with isAgenda false the speakers are appended, so one already stored
		// for the event gains a second row.
		if (ponentList != null && ponentList.size() > 0 && isAgenda) {
			cidatabase.delete("ponentsTable", "eventId = ?",
					new String[] { eventId });
			cidatabase.delete("ponentsFTS", "eventId = ?",
					new String[] { eventId });
		}
		try {
			cidatabase.beginTransaction();
			for (Ponent ponent : ponentList) {
				ContentValues values = new ContentValues();
				ContentValues valuesFTS = new ContentValues();

				values.put("company", ponent.getCompany());
				values.put("email", ponent.getEmail());
				values.put("eventId", ponent.getEvent_id());
				values.put("first_name", ponent.getFirst_name());
				values.put("id", ponent.getId());
				values.put("language", ponent.getLanguaje());
				values.put("last_name", ponent.getLast_name());
				values.put("porder", ponent.getOrder());
				values.put("photo_url", ponent.getPhoto_url());
				values.put("role", ponent.getRole());
				values.put("description", ponent.getDescription());
				values.put("rate", ponent.getRate());
				values.put("translation_of", ponent.getTranslation_of());
				values.put("link", ponent.getLink());
				// fullname joins first and last name with one space, so Ana and Ruiz give Ana
				// Ruiz, which getPonentsListBySearchWord searches inside; a null part is written
				// as the text null.
				values.put("fullname", ponent.getFirst_name() + " " + ponent.getLast_name());

				// The search table gets the same fields minus rate, link and fullname, which
				// ponentsFTS lacks; type and numsession are not set and stay null in both tables.
				valuesFTS.put("company", ponent.getCompany());
				valuesFTS.put("email", ponent.getEmail());
				valuesFTS.put("eventId", ponent.getEvent_id());
				valuesFTS.put("first_name", ponent.getFirst_name());
				valuesFTS.put("id", ponent.getId());
				valuesFTS.put("language", ponent.getLanguaje());
				valuesFTS.put("last_name", ponent.getLast_name());
				valuesFTS.put("porder", ponent.getOrder());
				valuesFTS.put("photo_url", ponent.getPhoto_url());
				valuesFTS.put("role", ponent.getRole());
				valuesFTS.put("description", ponent.getDescription());
				
				// Each speaker goes to ponentsTable first and ponentsFTS second; if the second
				// insert throws, the loop stops with the first row kept, as the commit in finally
				// still runs.
				result = cidatabase
						.insertOrThrow("ponentsTable", null, values);
				resultFTS = cidatabase.insertOrThrow("ponentsFTS", null,
						valuesFTS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Sessionponent list
	 * 
	 * @param sessionpList the sessions of the speaker
	 * @param symposiumId the event the sessions belong to
	 * @param ponentId the speaker whose stored sessions are replaced
	 */
	public void insertPonentsSessionList(ArrayList<SessionPonent> sessionpList, String symposiumId, String ponentId)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		// Replaces the sessions stored for ponentId only; every row is tagged with ponentId and
		// symposiumId instead of values from the SessionPonent.
		if (sessionpList != null && sessionpList.size() > 0) {
			cidatabase.delete("sessionponentTable", "speaker_id = ?",	new String[] { ponentId });
		}
		
		try {
			cidatabase.beginTransaction();
			
			for (SessionPonent sponent : sessionpList) {
				
				ContentValues values = new ContentValues();
				
				values.put("id", sponent.getId());
				values.put("eventday", sponent.getEvent_day_id());
				values.put("time", sponent.getTime());
				values.put("description", sponent.getDescription());
				// short_description is not set and stays null, so getSessionBySpeaker passes null
				// at position 6 to SessionPonent.
				values.put("color", sponent.getSession_color());
				values.put("image", sponent.getSession_image());
				values.put("room", sponent.getRoom());
				values.put("title", sponent.getTitle());
				values.put("opening", sponent.getOpening());
				values.put("closing", sponent.getClosing());
				values.put("type", sponent.getType());
				values.put("max_attendee", sponent.getMax_attendees());
				values.put("language", sponent.getLanguaje());
				values.put("translation", sponent.getTranslation_complete());
				values.put("streamId", sponent.getEvent_stream_id());
				values.put("register_session", sponent.getRegister_per_session());
				values.put("speaker_alias", sponent.getSpeakers_alias());
				values.put("session_private", sponent.getPrivates());
				values.put("speaker_id", ponentId);
				values.put("eventid", symposiumId);
				
				result = cidatabase.insertOrThrow("sessionponentTable", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the speakers of a session.
	 * 
	 * @param ponentList the speakers of the session
	 * @param symposiumId the event id; not stored
	 * @param sessionId the session whose stored speakers are replaced
	 */
	public void insertPonentsSessionsList(List<Ponent> ponentList, String symposiumId, String sessionId)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		// Replaces the speakers of sessionId; a speaker in several sessions is stored once per
		// session.
		if (ponentList != null && ponentList.size() > 0) {
			cidatabase.delete("ponentsessionTable", "sessionId = ?",	new String[] { sessionId });
		}
		
		try {
			cidatabase.beginTransaction();

			for (Ponent ponentSpeaker : ponentList) {
				ContentValues values = new ContentValues();
				ContentValues valuesFTS = new ContentValues();

				values.put("company", ponentSpeaker.getCompany());
				values.put("email", ponentSpeaker.getEmail());
				values.put("eventId", ponentSpeaker.getEvent_id());
				values.put("first_name", ponentSpeaker.getFirst_name());
				values.put("id", ponentSpeaker.getId());
				values.put("language", ponentSpeaker.getLanguaje());
				values.put("last_name", ponentSpeaker.getLast_name());
				values.put("porder", ponentSpeaker.getOrder());
				values.put("photo_url", ponentSpeaker.getPhoto_url());
				values.put("role", ponentSpeaker.getRole());
				values.put("description", ponentSpeaker.getDescription());
				// sessionId is the column getPonentsSessionList filters on.
				values.put("sessionId", sessionId);
				
				result = cidatabase.insertOrThrow("ponentsessionTable", null,
						values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Session Like Status
	 * 
	 * @param sessionLike the session like to store
	 * @param status the status stored for the session
	 */
	public void insertSessionLike(LikeSession sessionLike, String status)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			
			// Session likes are keyed by getEventSessionId; ids starting with MT survive the bulk
			// replace in insertSessionLikeList.
			values.put("id", sessionLike.getEventSessionId());
			values.put("status", status);
			
			result = cidatabase.insertOrThrow("sessionLikeTable", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Session like Status list.
	 * Stored likes whose id starts with "MT" are kept.
	 * 
	 * @param sessionLikeList the session likes to store
	 * @param status the status stored for every session in the list
	 */
	public void insertSessionLikeList(List<LikeSession> sessionLikeList, String status)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		if (sessionLikeList != null && sessionLikeList.size() > 0) {
			// Only rows whose id does not start with MT are cleared, and only for a non-empty
			// list; an MT like that is also in the list is then stored twice.
			cidatabase.execSQL("DELETE FROM sessionLikeTable WHERE id NOT LIKE 'MT%'");
		}
		
		try {
			cidatabase.beginTransaction();
			
			for (LikeSession likeSession : sessionLikeList) {
				ContentValues values = new ContentValues();
				
				values.put("id", likeSession.getEventSessionId());
				values.put("status", status);
				
				result = cidatabase.insertOrThrow("sessionLikeTable", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	
	/**
	 * Method Inserts the Session list.
	 * Stored sessions of the event that are not meetings are replaced.
	 * 
	 * @param sessionList the sessions to store
	 * @param symposiumId the event the sessions belong to
	 */
	public void insertSessionList(ArrayList<Session> sessionList, String symposiumId)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		if (sessionList != null && sessionList.size() > 0) {
			// Deletes the event's rows whose isMeeting is the text 0, the value this method
			// writes, so rows stored with any other isMeeting value survive the refresh.
			cidatabase.delete("sessionTable", "eventid = ? AND isMeeting = \"0\"",	new String[] { symposiumId });
		}
		try {
			cidatabase.beginTransaction();
			
			for (Session session : sessionList) {
				ContentValues coValues = new ContentValues();
				
				coValues.put("id", session.getId());
				// eventid is set from symposiumId rather than from the Session, so the delete
				// above finds these rows on the next refresh of the same event.
				coValues.put("eventid", symposiumId);
				coValues.put("eventday", session.getEvent_day_id());
				coValues.put("time", session.getTime());
				coValues.put("opening", session.getOpening());
				coValues.put("description", session.getDescription());
				coValues.put("shortdesc", session.getShort_description());
				coValues.put("room", session.getRoom());
				coValues.put("title", session.getTitle());
				coValues.put("sorder", session.getOrder());
				coValues.put("stream", session.getEvent_stream_id());
				coValues.put("closing", session.getClosing());
				coValues.put("rate", session.getRate());
				coValues.put("numspeakers", session.getNumspeakers());
				coValues.put("translation", session.getTranslationOf());
				// false is bound as the integer 0 and kept as the text 0 under the VARCHAR
				// column's text affinity, which the delete above matches and Boolean.parseBoolean
				// reads back as false.
				coValues.put("isMeeting", false);
				
				result = cidatabase.insertOrThrow("sessionTable", null, coValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Sponsor Like Status
	 * 
	 * @param sponsorLue the sponsor like to store
	 * @param status the status stored for the sponsor
	 */
	public void insertSponsorLike(LikeSponsor sponsorLue, String status)
	{
		long resultSponsorLike = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			
			// Sponsor likes are keyed by getSponsorId, compared later with sponsorTable.ig.
			values.put("id", sponsorLue.getSponsorId());
			values.put("status", status);
			
			resultSponsorLike = cidatabase.insertOrThrow("sponsorLikeTable", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Sponsor like list.
	 * 
	 * @param sponsorLikeList the sponsor likes that replace the stored ones
	 * @param status the status stored for every sponsor in the list
	 */
	public void insertSponsorLikeList(List<LikeSponsor> sponsorLikeList, String status)
	{
		long resultSponsorLike = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		
		// Empties the sponsor like table for all events before refilling; an empty list keeps the
		// stored likes.
		if (sponsorLikeList != null && sponsorLikeList.size() > 0) {
			cidatabase.execSQL("DELETE FROM sponsorLikeTable");
		}
		
		try {
			cidatabase.beginTransaction();
			
			
			for (LikeSponsor likeSponsor : sponsorLikeList) {
				ContentValues values = new ContentValues();
				
				values.put("id", likeSponsor.getSponsorId());
				values.put("status", status);
				
				resultSponsorLike = cidatabase.insertOrThrow("sponsorLikeTable", null, values);
			}
						
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	/**
	 * Method Inserts the Sponsor list.
	 * 
	 * @param sponsorList the sponsors that replace the stored ones
	 * @param symposiumId the event id; not stored
	 */
	public void insertSponsorList(ArrayList<Sponsor> sponsorList, String symposiumId)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		
		try {
			cidatabase.beginTransaction();
			if (sponsorList != null && sponsorList.size() > 0) {
				// Only the sponsors of symposiumId are cleared, inside the transaction. Each new row
				// takes its eventId from the sponsor itself.
				cidatabase.delete("sponsorTable", "eventId = ?", new String[]{symposiumId});
			}
			
			for (Sponsor sponsor : sponsorList) {
				ContentValues values = new ContentValues();
				
				values.put("ig", sponsor.getId());
				values.put("eventId", sponsor.getEventId()); 
				values.put("title", sponsor.getTitle());
				values.put("image", sponsor.getImage());
				values.put("link", sponsor.getLink());
				values.put("priority", sponsor.getPriority());
				values.put("categoryId", sponsor.getCategoryId());
				values.put("priorityType", sponsor.getType());
				values.put("description", sponsor.getDescription());
				
				result = cidatabase.insertOrThrow("sponsorTable", null, values);
			}
			// This is the only list insert here that marks success inside the try: a failing
			// insert skips this call, so endTransaction rolls back the delete and every row
			// written, leaving the previous sponsors in place.
			cidatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	
	
	
	/**
	 * Method Inserts the Streams list
	 * 
	 * @param list the streams to store
	 * @param symposiumId the event whose stored streams are replaced
	 */
	public void insertStreamList(ArrayList<Stream> list, String symposiumId)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		// Old streams are removed by symposiumId, but the new rows take eventid from each Stream,
		// which is the value getStreamsbyEventId later filters on.
		if (list != null && list.size() > 0) {
			cidatabase.delete("streamTable", "eventid = ?",	new String[] { symposiumId });
		}
		
		try {
			cidatabase.beginTransaction();
			
			for (Stream stream : list) {
				ContentValues values = new ContentValues();
				
				values.put("color", stream.getColor());
				values.put("eventid", stream.getEvent_id());
				values.put("id", stream.getId());
				values.put("languaje", stream.getLanguaje());
				values.put("name", stream.getName());
				values.put("sorder", stream.getOrder());
				values.put("translationof", stream.getTranslation_of());

				result = cidatabase.insertOrThrow("streamTable", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}
		}
	}
	


	
	/**
	 * True when at least one attendee like is marked 1; rows marked 2 do not count here, unlike
	 * the speaker, session and sponsor checks, which take any status other than 0.
	 */
	public boolean isAnyFavoriteAttendeePending()
	{
		boolean isAnyFavoriteAttendeePending = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery="SELECT  id  FROM attendeeLikeTable WHERE status=1";
			cursor = cidatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isAnyFavoriteAttendeePending = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			
		}
		return isAnyFavoriteAttendeePending;
	}

	
	/**
	 * True when some speaker like has a status other than 0, so both 1 and 2 count; a null status
	 * does not, because NULL != 0 is not true.
	 */
	public boolean isAnyFavoritePonentPending()
	{
		boolean isAnyFavoritePonentPending = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery="SELECT  *  FROM speakerLikeTable WHERE status != 0";
			cursor = cidatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isAnyFavoritePonentPending = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isAnyFavoritePonentPending;
	}

	/**
	 * Same test on sessionLikeTable, ids starting with MT included.
	 */
	public boolean isAnyFavoriteSessionPending()
	{
		boolean isAnyFavoriteSessionPending = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery="SELECT  *  FROM sessionLikeTable WHERE status!=0";
			
			cursor = cidatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isAnyFavoriteSessionPending = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			
		}
		return isAnyFavoriteSessionPending;
	}
	/**
	 * Same test on sponsorLikeTable, across all events since the table has no event column.
	 */
	public boolean isAnyFavoriteSponsorPending()
	{
		boolean isAnyFavoriteSponsorPending = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery="SELECT  *  FROM sponsorLikeTable WHERE status!=0";
			
			cursor = cidatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isAnyFavoriteSponsorPending = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			
		}
		return isAnyFavoriteSponsorPending;
	}

	
	
	
	/**
	 * True when a row for this id has a status set and not 2; a null status does not count here,
	 * while isExhibitorFavourite and isPonentFavourite count it.
	 */
	public boolean isAttendeeFavourite(String attendeeId)
	{
		boolean isAnyFavoriteSponsorPending = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery = "SELECT  id  FROM attendeeLikeTable WHERE "+"(id=? AND status != 2)";
			cursor = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(attendeeId)});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isAnyFavoriteSponsorPending = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isAnyFavoriteSponsorPending;
	}
	
	/**
	 * The IS NULL branch treats a null status as liked, so only rows marked 2 hide the exhibitor;
	 * with one row at 2 and another at 1 it still returns true.
	 */
	public boolean isExhibitorFavourite(String exhibitorId)
	{
		boolean isExhibitorFavourite = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery = "SELECT  id  FROM exhibitorLikeTable WHERE "+"id=? AND (status != 2 OR status IS NULL )";
			cursor = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(exhibitorId)});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isExhibitorFavourite = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
			
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExhibitorFavourite;
	}
	
	/**
	 * True when any row exists for the id, whatever its status, a row marked 2 included; this
	 * tells whether updateExhibitorLike would find a row, where insertExhibitorLike would add a
	 * duplicate.
	 */
	public boolean isExhibitortFavouriteForAddOfflineAndOnline(String exhibitorId)
	{
		boolean isExhibitorFavouriteForAddOfflineAndOnline = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery = "SELECT  id  FROM exhibitorLikeTable WHERE "+"id=?";
			cursor = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(exhibitorId)});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isExhibitorFavouriteForAddOfflineAndOnline = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
			
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExhibitorFavouriteForAddOfflineAndOnline;
	}

	/**
	 * Same rule as isExhibitorFavourite for speakers: a null status counts as liked, 2 does not.
	 */
	public boolean isPonentFavourite(String ponentId)
	{
		boolean isPonentFavourite = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			
			String selectQuery = "SELECT  id  FROM speakerLikeTable WHERE id=? AND (status != 2 OR status IS NULL )";
			cursor = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(ponentId)});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isPonentFavourite = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isPonentFavourite;
	}
	

	
	
	
	/**
	 * Row-exists check for speakers that ignores status, the counterpart of
	 * isExhibitortFavouriteForAddOfflineAndOnline.
	 */
	public boolean isPonentFavouriteForAddOfflineAndOnline(String ponentId)
	{
		boolean isPonentFavouriteForAddOfflineAndOnline = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery = "SELECT  id  FROM speakerLikeTable WHERE id=?";
			cursor = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(ponentId)});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isPonentFavouriteForAddOfflineAndOnline = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isPonentFavouriteForAddOfflineAndOnline;
	}
	
	
	/**
	 * True for a session like whose status is set and not 2; null status rows do not count, unlike
	 * in the exhibitor and speaker checks.
	 */
	public boolean isSessionFavourite(String sessionId)
	{
		boolean isSessionFavourite = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			String selectQuery = "SELECT  id  FROM sessionLikeTable WHERE "+"(id=? AND status != 2)";
			cursor = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(sessionId)});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount()>0){
				do {
					isSessionFavourite = true;
				}while (cursor.moveToNext());
			}else{
				System.out.println(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Could not open evnts in database");
		}catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:"+ e.getMessage());
		} finally {
			if (cidatabase != null) {
				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isSessionFavourite;
	}
	



	/**
	 * The helper's onUpgrade drops the tables of the open database instead of deleting the file.
	 */


	// Database Version

	
	public boolean isSponsorFavourite(String id) {
		// True when some sponsor like row for id has a status set and not 2.
		boolean isfav = false;

		String selectQuery = "SELECT  id  FROM "
				+ "sponsorLikeTable" + " WHERE (id=? AND status != 2)";
		Cursor cursor = null;

		try {
			cidatabase = mDBHelper.getReadableDatabase();
			
			// an unbound parameter is NULL, so a null id matches no row
			cursor = cidatabase.rawQuery(selectQuery, id != null ? new String[] { id } : null);
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

				}
				isfav = true;

			} else {

				System.out.println(" Cursor is null or empty");

			}
		} catch (SQLiteException sqlEx) {

			Log.e(TAG, "Could not open evnts in database");

		} catch (SQLException e) {
			Log.e(TAG, "Could not getCategoryName data");
			Log.e(TAG, "Exception:" + e.getMessage());
		} finally {
			if (cidatabase != null) {

				cidatabase.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isfav;
	}
	
	/**
	 * Rewrites the status of every attendeeLikeTable row with this id, so duplicates change
	 * together.
	 */
	public boolean updateAttendeeLike(String id, String status) {
		int affected = 0;

		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("status", status);

			String[] arg = { id };
			affected = cidatabase
					.update("attendeeLikeTable", values, "id=?", arg);
			// Success is marked only after the update returns; an exception jumps to the catch and
			// endTransaction then rolls the change back.
			cidatabase.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);

		} finally {
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}

		}
		// The result is true only when the update changed at least one row.
		return affected > 0;

	}
	
	/**
	 * Sets the status of every row with this id; the result is true in every case, including when
	 * no row has the id, and isExhibitortFavouriteForAddOfflineAndOnline tells whether one exists.
	 */
	public boolean updateExhibitorLike(String id, String status) {
		int affected = 0;

		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("status", status);

			String[] arg = { id };
			affected = cidatabase
					.update("exhibitorLikeTable", values, "id=?", arg);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);

		} finally {
			// Marked successful in finally, so whatever the update wrote is committed even after
			// an exception.
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}

		}
		return true;

	}
	
	

	/**
	 * Same as updateExhibitorLike for speakerLikeTable: every matching row changes and the result
	 * is always true.
	 */
	public boolean updatePonentLike(String id, String status) {
		int affected = 0;

		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("status", status);

			String[] arg = { id };
			affected = cidatabase
					.update("speakerLikeTable", values, "id=?", arg);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);

		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}

		}
		return true;

	}
	
	/**
	 * Arguments are rate first and id second, the reverse of the like updates; the rate is stored
	 * as text on every ponentsTable row with the id, in all events, and the result is always true.
	 */
	public boolean updatePonentRate(String rate, String id) {
		int affected = 0;

		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("rate", rate);

			String[] arg = { id };
			affected = cidatabase
					.update("ponentsTable", values, "id=?", arg);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);

		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}

		}
		return true;

	}
	
	
	/**
	 * Status change for session likes, ids starting with MT included; always returns true.
	 */
	public boolean updateSessionLike(String id, String status) {
		int affected = 0;

		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("status", status);

			String[] arg = { id };
			affected = cidatabase
					.update("sessionLikeTable", values, "id=?", arg);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);

		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}

		}
		return true;

	}
	
	/**
	 * Status change keyed by sponsor id, the value compared with sponsorTable.ig; always returns
	 * true.
	 */
	public boolean updateSponsorLike(String id, String status) {
		int affected = 0;

		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("status", status);

			String[] arg = { id };
			affected = cidatabase
					.update("sponsorLikeTable", values, "id=?", arg);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);

		} finally {
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}

		}
		return true;

	}
	
	

	/**
	 * As an inner class it writes the outer handler's DATABASE_PATH; it opens the file
	 * limebluesolutions at DATABASE_VERSION and builds or rebuilds the schema.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {

			// When the file on the device has a lower version, the first getReadableDatabase or
			// getWritableDatabase call runs onUpgrade, which rebuilds everything.
			super(context, "limebluesolutions", null, DATABASE_VERSION);

			// With a null context DATABASE_PATH stays unset.
			if (context != null) {
				// database path
				DATABASE_PATH = "/data/data/" + context.getPackageName()
						+ "/databases/";

			}

		}

		/**
		 * Runs on the first open of a file that has no schema yet; every column is VARCHAR except
		 * menuTable.withorder, and only shareTable, eventsTable and leadsTable declare a primary
		 * key, so the like tables accept repeated ids.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			// The column order in these statements fixes the cursor positions used by every reader
			// above; adding or moving a column shifts the getString indexes of each SELECT * on
			// that table.
			db.execSQL("create table userTable (id VARCHAR,username VARCHAR,email VARCHAR,forgotten_password_time VARCHAR,created_on VARCHAR,last_login VARCHAR,active VARCHAR,linkedin_id VARCHAR,twitter_id VARCHAR,moderate VARCHAR,user_alias VARCHAR,first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,linkedin_url VARCHAR,twitter_user VARCHAR,public_account VARCHAR,facebook_url VARCHAR,googleplus_url VARCHAR,site_url VARCHAR,photo_url VARCHAR,motto VARCHAR,longitude VARCHAR,latitude VARCHAR,long_bio VARCHAR,user_token VARCHAR,user_qr VARCHAR,phone VARCHAR,eventid VARCHAR,ticketId VARCHAR,delegateId VARCHAR)");

			db.execSQL("create table statusTable (eventId VARCHAR,feedStatus VARCHAR)");

			db.execSQL("create table shareTable (shareid VARCHAR PRIMARY KEY ,url VARCHAR,resourde_id VARCHAR,resource_type VARCHAR)");

			db.execSQL("create table chatTable (chatid VARCHAR,sender VARCHAR,receiver VARCHAR,lmmessage VARCHAR,lmread VARCHAR,lmtimestamp VARCHAR,lmuser VARCHAR,eventId VARCHAR,topic VARCHAR,topicId VARCHAR,type VARCHAR)");
			
			db.execSQL("create table chatToSendTable (topic VARCHAR,body VARCHAR,eventId VARCHAR)");

			db.execSQL("create table surveysTable (eventID VARCHAR,hasSpeakers VARCHAR,hasSessions VARCHAR,hasPostEvent VARCHAR,postEventWeb VARCHAR)");

			db.execSQL("create table tokenTable (access_token VARCHAR)");

			db.execSQL("create table configTable (private VARCHAR,eventId VARCHAR,urlmenu VARCHAR,jsonmenu VARCHAR,multilanguage VARCHAR,defaultlanguage VARCHAR,main_color VARCHAR,secondary_color VARCHAR,backgorund_color VARCHAR,bartint_color VARCHAR,barcolor_color VARCHAR,hasbanners VARCHAR,jsonmenu_string VARCHAR,wl VARCHAR)");

			db.execSQL("create table attendeesTable (eventId VARCHAR,guest_of VARCHAR,ticket_id VARCHAR,first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,photo_url VARCHAR,email VARCHAR,user_id VARCHAR,id VARCHAR,confirmed VARCHAR,updated VARCHAR,qr_code VARCHAR,category_id VARCHAR,motto VARCHAR,longbio VARCHAR,public_profile VARCHAR,linkedin_url VARCHAR)");
			
			db.execSQL("create table exhibitorTable (first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,photo_url VARCHAR,email VARCHAR,id VARCHAR,type VARCHAR,eventId VARCHAR,language VARCHAR,translation_of VARCHAR,porder VARCHAR,numsession VARCHAR,description VARCHAR,rate VARCHAR,twitter VARCHAR,linkedin VARCHAR,youtube VARCHAR,instagram VARCHAR,stand VARCHAR,link VARCHAR)");
			
			db.execSQL("create table exhibitorCategoryTable (id VARCHAR,categoryId VARCHAR,eventId VARCHAR)");
			
			db.execSQL("create table bannerTable (imagePath VARCHAR,timePreview VARCHAR,timeRotation VARCHAR,type VARCHAR,eventId VARCHAR,id VARCHAR)");

			db.execSQL("create table privilegesTable (eventId VARCHAR,favs VARCHAR,rate VARCHAR,note VARCHAR,linkedin VARCHAR)");

			db.execSQL("create table ponentsTable (first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,photo_url VARCHAR,email VARCHAR,id VARCHAR,type VARCHAR,eventId VARCHAR,language VARCHAR,translation_of VARCHAR,porder VARCHAR,numsession VARCHAR,description VARCHAR,rate VARCHAR,link VARCHAR,fullname VARCHAR)");
			
			db.execSQL("create table ponentsessionTable (first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,photo_url VARCHAR,email VARCHAR,id VARCHAR,type VARCHAR,eventId VARCHAR,language VARCHAR,translation_of VARCHAR,porder VARCHAR,numsession VARCHAR,description VARCHAR,sessionId VARCHAR)");
			
			// The fts3 virtual tables hold search copies of attendees and speakers; SQLite keeps
			// their data in shadow tables it creates alongside, named after the virtual table.
			db.execSQL("CREATE VIRTUAL TABLE attendeesFTS USING fts3 (eventId VARCHAR,guest_of VARCHAR,ticket_id VARCHAR,first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,photo_url VARCHAR,email VARCHAR,user_id VARCHAR,id VARCHAR,confirmed VARCHAR,updated VARCHAR,qr_code VARCHAR,category_id VARCHAR,motto VARCHAR,longbio VARCHAR,public_profile VARCHAR,linkedin_url VARCHAR)");
			
			db.execSQL("CREATE VIRTUAL TABLE ponentsFTS USING fts3 (first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,photo_url VARCHAR,email VARCHAR,id VARCHAR,type VARCHAR,eventId VARCHAR,language VARCHAR,translation_of VARCHAR,porder VARCHAR,numsession VARCHAR,description VARCHAR)");

			db.execSQL("create table notesTable (id VARCHAR,user_id VARCHAR,note VARCHAR,resource_type VARCHAR,resource_id VARCHAR,status VARCHAR)");

			// sessionTable has 16 columns, 0 to 15, which is why the session readers find
			// streamTable's columns from position 16.
			db.execSQL("create table sessionTable (id VARCHAR,eventid VARCHAR,eventday VARCHAR,time VARCHAR,opening VARCHAR,description VARCHAR,shortdesc VARCHAR,room VARCHAR,title VARCHAR,sorder VARCHAR,stream VARCHAR,closing VARCHAR,rate VARCHAR,numspeakers VARCHAR,translation VARCHAR,isMeeting VARCHAR)");
			
			db.execSQL("create table memberTable (meetingId VARCHAR,firstName VARCHAR,lastName VARCHAR,userIs VARCHAR,company VARCHAR,role VARCHAR,photo VARCHAR)");

			db.execSQL("create table sessionLikeTable (id VARCHAR,status VARCHAR)");

			db.execSQL("create table speakerLikeTable (id VARCHAR,status VARCHAR)");

			db.execSQL("create table exhibitorLikeTable (id VARCHAR,status VARCHAR)");

			db.execSQL("create table sponsorLikeTable (id VARCHAR,status VARCHAR)");
			
			db.execSQL("create table attendeeLikeTable (id VARCHAR,status VARCHAR)");

			db.execSQL("create table dayTable (id VARCHAR,opening VARCHAR,closing VARCHAR,eventid VARCHAR,day VARCHAR)");

			db.execSQL("create table roomTable (id VARCHAR,name VARCHAR,eventid VARCHAR)");

			db.execSQL("create table streamTable (id VARCHAR,name VARCHAR,color VARCHAR,languaje VARCHAR,translationof VARCHAR,eventid VARCHAR,sorder VARCHAR)");

			// sessionponentTable has 21 columns, matching the 21 values getSessionBySpeaker passes
			// to SessionPonent.
			db.execSQL("create table sessionponentTable (id VARCHAR,eventday VARCHAR,time VARCHAR,description VARCHAR,color VARCHAR,image VARCHAR,short_description VARCHAR,room VARCHAR,title VARCHAR,opening VARCHAR,closing VARCHAR,type VARCHAR,max_attendee VARCHAR,language VARCHAR,translation VARCHAR,streamId VARCHAR,register_session VARCHAR,speaker_alias VARCHAR,session_private VARCHAR,speaker_id VARCHAR,eventid VARCHAR)");

			// The third column is named ame; getCategoriesOfSponsorsByEventId reads it by position
			// 2.
			db.execSQL("create table sponsorCatTable (id VARCHAR,event_id VARCHAR,ame VARCHAR,translateof VARCHAR)");

			db.execSQL("create table mapsTable (id VARCHAR,image VARCHAR,eventId VARCHAR)");

			db.execSQL("create table tabsTable (id VARCHAR,eventId VARCHAR,name VARCHAR,header VARCHAR,content VARCHAR)");

			// sponsorTable keeps the sponsor id in the column ig; every sponsor join and the sort
			// in getSponsorOrderByCategory use it.
			db.execSQL("create table sponsorTable (ig VARCHAR,eventId VARCHAR,title VARCHAR,image VARCHAR,link VARCHAR,priority VARCHAR,categoryId VARCHAR,priorityType VARCHAR,description VARCHAR)");

			db.execSQL("create table registrationTable (id VARCHAR,question VARCHAR,type VARCHAR,language VARCHAR,response VARCHAR,attendeId VARCHAR)");

			db.execSQL("create table eventsTable (id VARCHAR PRIMARY KEY,ownerId VARCHAR,title VARCHAR,description VARCHAR,image VARCHAR,startTime VARCHAR,endTime VARCHAR,webSite VARCHAR,closed VARCHAR,timezone VARCHAR,venueAddress VARCHAR,venueName VARCHAR,latitude VARCHAR,longitude VARCHAR,language VARCHAR,url VARCHAR,isprivate VARCHAR,categoriId VARCHAR,twitterTag VARCHAR)");
			db.execSQL("create table eventsCategoryTable (id VARCHAR,status VARCHAR,name VARCHAR)");
			
			db.execSQL("create table mediaTable (mediaType VARCHAR,mediaId VARCHAR,mediaeventId VARCHAR,mediafileId VARCHAR,mediafileTitle VARCHAR,mediafileurl VARCHAR,mediafileMime VARCHAR)");
			
			db.execSQL("create table multilanguageTable (id VARCHAR,eventId VARCHAR,language VARCHAR)");
			
			db.execSQL("create table info (eventid VARCHAR,feedNonRead VARCHAR)");
			db.execSQL("create table firebaseSubscribed (suscription VARCHAR)");
			
			db.execSQL("create table menuTable (eventId VARCHAR,color VARCHAR,title VARCHAR,icon VARCHAR,witdh VARCHAR,heigth VARCHAR,action VARCHAR,object VARCHAR,is_private VARCHAR,withorder INT,colortxt VARCHAR)");
			
			db.execSQL("create table menuconfigTable (eventId VARCHAR,color VARCHAR,header VARCHAR,colortext VARCHAR,backimage VARCHAR)");
			
			db.execSQL("create table leadsTable (id VARCHAR PRIMARY KEY,attendeeId VARCHAR,rate VARCHAR,note VARCHAR,eventId VARCHAR,userId VARCHAR)");
			
			db.execSQL("create table cacheTable (id VARCHAR,timestamp VARCHAR DEFAULT '92233720368547758',eventId VARCHAR)");
			
			db.execSQL("create table chatGrupalTable (id VARCHAR,name VARCHAR,imageurl VARCHAR,eventId VARCHAR,attendeeId VARCHAR)");
			
			db.execSQL("create table ExhibitorsFilterGroup (eventId VARCHAR,groupId VARCHAR,name VARCHAR)");
			
			db.execSQL("create table ExhibitorsFilterCategory (eventId VARCHAR,groupId VARCHAR,categoryId VARCHAR,name VARCHAR,descripcion VARCHAR)");
			
		}

		/**
		 * Rebuilds the schema from scratch on any upgrade, whatever oldVersion and newVersion are,
		 * so every stored row, userTable and the like tables included, is discarded.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Virtual tables are dropped first so their shadow tables go with them.
			ArrayList<String> tables = new ArrayList<String>();
			// The ORDER BY key is 1 for statements starting CREATE VIRTUAL and 0 otherwise, so
			// DESC lists attendeesFTS and ponentsFTS before the plain tables; sqlite_ internal
			// tables and android_metadata are never dropped.
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata' ORDER BY sql LIKE 'CREATE VIRTUAL%' DESC", null);
			try {
				// Names are collected and the cursor closed before any DROP, so no statement runs
				// while the sqlite_master query is still open.
				while (c.moveToNext()) {
					tables.add(c.getString(0));
				}
			} finally {
				c.close();
			}
			for (String table : tables) {
				// IF EXISTS is needed because each fts3 table's shadow tables are listed too;
				// dropping the virtual table removes them first, and their own later DROP then
				// finds nothing. The name is double-quoted as an identifier.
				db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
			}
			// onCreate runs on the same handle inside the transaction SQLiteOpenHelper opens for
			// the upgrade, so the new schema is in place before the open call returns.
			onCreate(db);
		}
	}
}
