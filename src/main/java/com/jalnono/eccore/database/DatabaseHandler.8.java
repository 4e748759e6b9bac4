package com.jalnono.eccore.database;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.StaticResources;

/**
 * Answers yes/no questions about the like tables (attendees, speakers, sessions, sponsors,
 * exhibitors). Each method opens the database, runs one query and closes the database again.
 */
public class DatabaseHandler extends StaticResources {


	private static String TAG = "DatabaseHandler";
	SQLiteDatabase cidatabase = null;
	/**
	 * Must be set before any method here is called. It is dereferenced inside the try, but a
	 * NullPointerException is not among the caught types, so it reaches the caller.
	 */
	DatabaseHelper mDBHelper = null;
	
	public boolean isAnyFavoriteAttendeePending()
	{
		boolean isAnyFavoriteAttendeePending = false;
		Cursor cursor = null;
		// SQLiteException extends android.database.SQLException, so its catch clause has to stay
		// first. Swapping the two clauses makes the second one unreachable and the file will not
		// compile.
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			// Only status exactly 1 counts as pending for attendees. The other tables below accept
			// any status other than 0.
			String selectQuery="SELECT  id  FROM attendeeLikeTable WHERE status=1";
			cursor = cidatabase.rawQuery(selectQuery, null);
			// The loop only sets the flag. The result is true as soon as at least one row matches,
			// whatever the row count.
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
		// False also comes back when either SQL exception was caught. A failed query therefore
		// looks the same as "nothing pending".
		return isAnyFavoriteAttendeePending;
	}

	
	public boolean isAnyFavoritePonentPending()
	{
		boolean isAnyFavoritePonentPending = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			// In SQL, NULL != 0 is not true, so rows whose status is NULL are not counted as
			// pending.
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

	
	
	
	public boolean isAttendeeFavourite(String attendeeId)
	{
		// The local name is reused from isAnyFavoriteSponsorPending. It holds whether this
		// attendee is a favourite.
		boolean isAnyFavoriteSponsorPending = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			// Rows with status 2 are excluded. Rows whose status is NULL are excluded too, because
			// NULL != 2 is not true. Compare isExhibitorFavourite, which admits NULL explicitly.
			String selectQuery = "SELECT  id  FROM attendeeLikeTable WHERE "+"(id=? AND status != 2)";
			// String.valueOf on a null id yields the text "null". A null id therefore matches only
			// a row whose id is that text, and otherwise returns false.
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
	
	public boolean isExhibitorFavourite(String exhibitorId)
	{
		boolean isExhibitorFavourite = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			// The IS NULL branch keeps rows with no status. Without it, NULL != 2 would drop them.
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
	
	public boolean isExhibitortFavouriteForAddOfflineAndOnline(String exhibitorId)
	{
		boolean isExhibitorFavouriteForAddOfflineAndOnline = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			// Matches on id alone, so rows with status 2 or NULL still return true. This differs
			// from isExhibitorFavourite.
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

	public boolean isPonentFavourite(String ponentId)
	{
		boolean isPonentFavourite = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			
			// Same rule as isExhibitorFavourite: status 2 is excluded, NULL status is kept.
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
	

	
	
	
	public boolean isPonentFavouriteForAddOfflineAndOnline(String ponentId)
	{
		boolean isPonentFavouriteForAddOfflineAndOnline = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			// Matches on id alone, so any status, including 2 and NULL, gives true.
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
	
	
	public boolean isSessionFavourite(String sessionId)
	{
		boolean isSessionFavourite = false;
		Cursor cursor = null;
		try {
			cidatabase = mDBHelper.getReadableDatabase();
			// Unlike the speaker and exhibitor checks, a NULL status is excluded here, because
			// NULL != 2 is not true in SQL.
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
	
}
