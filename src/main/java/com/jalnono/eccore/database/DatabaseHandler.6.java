package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.model.Days;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.LikeExhibitors;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.Stream;
import com.jalnono.eccore.model.User;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Each query opens the database through the helper and reads rows by column position. It returns
 * an empty container or default object when there are no rows, and closes the database before
 * returning.
 */
public class DatabaseHandler extends StaticResources
{
	private static String TAG = "DatabaseHandler";
	SQLiteDatabase cidatabase = null;
	DatabaseHelper mDBHelper = null;
	private Context mContext = null;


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
			// Arguments must be added in the same order as the ? placeholders appear: event day,
			// then the stream id if one is given, then the search word.
			args.add(eventday);

			// An empty stream id means no stream filter. A null stream id throws
			// NullPointerException here, before any query runs.
			if(!stream.equals("")){
				spinnerSql="AND  streamTable.id = ? ";
				args.add(stream);
			}
			/* The search word is bound as a parameter */
			searchSql=   " AND title LIKE ? ";
			// The trailing % makes this a prefix match, so "key" matches "Keynote". A null search
			// word becomes the literal prefix "null".
			args.add(searchWord + "%");

			// With SELECT *, columns 0 to 15 come from sessionTable and 16 to 22 from streamTable,
			// so the index-based reads below depend on each table's column order. A session with
			// no matching stream still appears, with null stream columns.
			String sql = "  SELECT   DISTINCT * FROM sessionTable LEFT JOIN streamTable ON sessionTable.stream=streamTable.id"+
					" WHERE (eventday = ?  "+spinnerSql+searchSql+" AND sessionTable.id NOT LIKE  'MT%') ORDER BY sessionTable.time";
			cursor = cidatabase.rawQuery(sql, args.toArray(new String[args.size()]));
			if (cursor!=null&& cursor.moveToFirst() && cursor.getCount()>0) 
			{

				do 
				{

					// Only the text "true", in any letter case, gives a true flag from column 15.
					// Null or any other value gives false.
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
			// Both failure paths return an empty list, so callers cannot tell a failed query from
			// one with no matches.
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
			// The database is closed after every call, so each method gets it again from
			// mDBHelper.
			if (cidatabase != null) 
				cidatabase.close();
			if (cursor != null) 
				cursor.close();
		}
		return linkeList;
	}



	/**
	 * Never returns null. If no row matches or the query fails, it returns an empty Session. If
	 * several rows match, the last one wins.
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

		Cursor cursor = null;
		ArrayList<Sponsor> linkeList = new ArrayList<Sponsor>();

		try 
		{
			cidatabase = mDBHelper.getReadableDatabase();

			// Sponsors are returned grouped by the ig column, not in insertion order.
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
	 * Unlike the other lookups, this returns null when no row matches or the query fails.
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

		// Reads the user through the ORMUser instance tied to mContext instead of this class's own
		// database handle.
		ORMUser userTable = ORMUser.getInstance(this.mContext);
		return userTable.getUser();
	}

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

			// insertOrThrow raises on constraint conflicts. The catch below only prints the error,
			// so the caller gets no signal that the insert failed.
			status1 = cidatabase.insertOrThrow("attendeeLikeTable",null,values);		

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

	public void insertDaysList(final ArrayList<Days> list,final String event_id )
	{
		cidatabase = mDBHelper.getWritableDatabase();
		// Existing days for the event are deleted only when the new list has entries, so an empty
		// list leaves the stored days in place.
		if(list!=null && list.size()>0)
			cidatabase.delete("dayTable", "eventid = ?",new String[] {event_id});
		long status=0;
		try
		{
			cidatabase.beginTransaction();

			for(Days firstDay:list)
			{

				ContentValues values = new ContentValues();
				values.put("id", firstDay.getId());
				values.put("opening", firstDay.getOpening());
				values.put("closing", firstDay.getClosing());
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



	public void insertExhibitorLike(final LikeExhibitors attendees,final String status)
	{
		cidatabase = mDBHelper.getWritableDatabase();
		long status1=0;
		try
		{
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();

			// The id column stores the value of getEventSpeakerId.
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

}
