package com.jalnono.eccore.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.model.Days;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.Stream;
import com.jalnono.eccore.model.User;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each query method opens a readable database from mDBHelper, reads every row into a new
 * collection and closes the database and cursor in finally. SQL errors are logged and give an
 * empty collection. A null mDBHelper throws NullPointerException, which the catch blocks do not
 * handle.
 */
public class DatabaseHandler extends StaticResources
{
	private static String TAG = "DatabaseHandler";
	/**
	 * Every query method reassigns this field and closes it before returning.
	 */
	SQLiteDatabase cidatabase = null;
	DatabaseHelper mDBHelper = null;




	/************************* SESSIONS**********************************************/





	public ArrayList<Session> getFavsSessionsbyEventDayBySearchWordByStream(String searchfor, String dia, String estrim)
	{
		ArrayList<Session> ssessions = new ArrayList<Session>();
		Cursor mcursor = null;
		try
		{
			// A null stream is treated like an empty one, so no stream filter is added.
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
			// The argument order must match the placeholders: day, then the stream when one is
			// given, then the title prefix. String.valueOf turns a null day or search word into
			// the text "null".
			String[] args;
			if (!estrimvalue.equals(""))
			{
				// The trailing % makes this a prefix match: searching "Key" matches "Keynote" but
				// not "Big Keynote".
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
					// Columns 0 to 15 are the sessionTable columns and 16 to 22 the streamTable
					// columns, in that order. Changing the join order or either table's columns
					// shifts these indexes. Column 15 becomes true only for the text "true",
					// ignoring case.
					Session session = new Session(mcursor.getString(0), mcursor.getString(1), mcursor.getString(2), mcursor.getString(3),
							mcursor.getString(4), mcursor.getString(5), mcursor.getString(6), mcursor.getString(7), mcursor.getString(8),
							mcursor.getString(9), mcursor.getString(10), mcursor.getString(11), mcursor.getString(12), mcursor.getString(13),
							mcursor.getString(14), Boolean.parseBoolean(mcursor.getString(15)));
					// Because of the LEFT JOIN, a session without a matching stream still gets a
					// Stream, with null fields.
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
					// If two days share the same value, the later row replaces the earlier id. The
					// map does not keep the ORDER BY order.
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
		// Returns the ids of liked attendees, leaving out those pending deletion.
		ArrayList<String> attendees = new ArrayList<String>();
		Cursor mcursor = null;
		try
		{
			cidatabase = mDBHelper.getReadableDatabase();
			// status 2 marks likes pending deletion
			String query = "SELECT  id FROM attendeeLikeTable WHERE status != 2";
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
	 * Returns likes pending deletion (status 2), each paired with the current user's id. When
	 * getUser() returns null, the list is empty and the database is not opened.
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
	 * Returns likes with status 1, each paired with the current user's id. When getUser() returns
	 * null, the list is empty and the database is not opened.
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
		ArrayList<String> exhibitors = new ArrayList<String>();
		Cursor mcursor = null;
		try
		{
			cidatabase = mDBHelper.getReadableDatabase();
			// As with attendees, status 2 rows are left out.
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
}
