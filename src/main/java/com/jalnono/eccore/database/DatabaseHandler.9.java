package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalnono.eccore.StaticResources;

/**
 * Local SQLite store for event data and per-item like status. mDBHelper must be set before any
 * method is called, since every method calls it without a null check.
 */
public class DatabaseHandler extends StaticResources {
	/**
	 * Read by the helper's onUpgrade when it deletes the database file.
	 */
	private Context mContext = null;

	/**
	 * Shared by all methods and reassigned on each call. Each method closes it before returning.
	 */
	SQLiteDatabase cidatabase = null;

	DatabaseHelper mDBHelper = null;

	private String DATABASE_PATH;

	// Database Version
	private static int DATABASE_VERSION = 60;

	private static String TAG = "DatabaseHandler";

	
	/**
	 * True when sponsorLikeTable holds at least one row for id whose status is not 2. Open or
	 * query errors are logged and give false.
	 */
	public boolean isSponsorFavourite(String id) {
		boolean isfav = false;

		// status has TEXT affinity, so the literal 2 is compared as the text '2'.
		String selectQuery = "SELECT  id  FROM "
				+ "sponsorLikeTable" + " WHERE (id=? AND status != 2)";
		Cursor cursor = null;

		try {
			cidatabase = mDBHelper.getReadableDatabase();
			
			// an unbound parameter is NULL, so a null id matches no row
			cursor = cidatabase.rawQuery(selectQuery, id != null ? new String[] { id } : null);
			// moveToFirst already fails on an empty result, so isfav is set only after a row was
			// read.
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
			// The database is closed before the cursor. Reordering these changes nothing visible
			// here, but both must stay in finally so an exception path still releases them.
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
	 * Sets the status of every attendeeLikeTable row with this id. No row is inserted when none
	 * matches. The other Like methods follow the same pattern on their own tables.
	 */
	public boolean updateAttendeeLike(String id, String status) {
		int affected = 0;

		// Opening happens outside the try, so a failure to open reaches the caller instead of
		// being logged.
		cidatabase = mDBHelper.getWritableDatabase();
		try {
			cidatabase.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("status", status);

			// The id is bound as a parameter. It is not spliced into the where clause.
			String[] arg = { id };
			affected = cidatabase
					.update("attendeeLikeTable", values, "id=?", arg);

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
		// The result is true whatever the update matched, including zero rows. affected is never
		// read.
		return true;

	}
	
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
			cidatabase.setTransactionSuccessful();
			cidatabase.endTransaction();
			if (cidatabase != null) {
				cidatabase.close();
			}

		}
		return true;

	}
	
	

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
	 * Parameter order is (rate, id), the reverse of the Like methods' (id, status). Swapping
	 * arguments at a call site still compiles.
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
	 * Inner class, so creating it needs an enclosing DatabaseHandler, and its constructor writes
	 * that instance's DATABASE_PATH.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {

			// A different DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade the next time the
			// database is opened.
			super(context, "limebluesolutions", null, DATABASE_VERSION);

			// Without a context, DATABASE_PATH stays null.
			if (context != null) {
				// database path
				DATABASE_PATH = "/data/data/" + context.getPackageName()
						+ "/databases/";

			}

		}

		/**
		 * Runs only when the database file does not exist yet. Changing a table here reaches
		 * existing installs only through onUpgrade, so a schema change needs a DATABASE_VERSION
		 * bump.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("create table userTable (id VARCHAR,username VARCHAR,email VARCHAR,forgotten_password_time VARCHAR,created_on VARCHAR,last_login VARCHAR,active VARCHAR,linkedin_id VARCHAR,twitter_id VARCHAR,moderate VARCHAR,user_alias VARCHAR,first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,linkedin_url VARCHAR,twitter_user VARCHAR,public_account VARCHAR,facebook_url VARCHAR,googleplus_url VARCHAR,site_url VARCHAR,photo_url VARCHAR,motto VARCHAR,longitude VARCHAR,latitude VARCHAR,long_bio VARCHAR,user_token VARCHAR,user_qr VARCHAR,phone VARCHAR,eventid VARCHAR,ticketId VARCHAR,delegateId VARCHAR)");

			db.execSQL("create table statusTable (eventId VARCHAR,feedStatus VARCHAR)");

			// The primary key rejects a second row with the same shareid, so inserts here fail on
			// duplicates unless a conflict strategy is given.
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
			
			// Must list the same columns as attendeesTable for rows to be copied across one to
			// one. FTS3 ignores the declared VARCHAR types and stores every column as text.
			db.execSQL("CREATE VIRTUAL TABLE attendeesFTS USING fts3 (eventId VARCHAR,guest_of VARCHAR,ticket_id VARCHAR,first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,photo_url VARCHAR,email VARCHAR,user_id VARCHAR,id VARCHAR,confirmed VARCHAR,updated VARCHAR,qr_code VARCHAR,category_id VARCHAR,motto VARCHAR,longbio VARCHAR,public_profile VARCHAR,linkedin_url VARCHAR)");
			
			// Mirrors the first fourteen ponentsTable columns only. rate, link and fullname are
			// not searchable.
			db.execSQL("CREATE VIRTUAL TABLE ponentsFTS USING fts3 (first_name VARCHAR,last_name VARCHAR,role VARCHAR,company VARCHAR,photo_url VARCHAR,email VARCHAR,id VARCHAR,type VARCHAR,eventId VARCHAR,language VARCHAR,translation_of VARCHAR,porder VARCHAR,numsession VARCHAR,description VARCHAR)");

			db.execSQL("create table notesTable (id VARCHAR,user_id VARCHAR,note VARCHAR,resource_type VARCHAR,resource_id VARCHAR,status VARCHAR)");

			db.execSQL("create table sessionTable (id VARCHAR,eventid VARCHAR,eventday VARCHAR,time VARCHAR,opening VARCHAR,description VARCHAR,shortdesc VARCHAR,room VARCHAR,title VARCHAR,sorder VARCHAR,stream VARCHAR,closing VARCHAR,rate VARCHAR,numspeakers VARCHAR,translation VARCHAR,isMeeting VARCHAR)");
			
			db.execSQL("create table memberTable (meetingId VARCHAR,firstName VARCHAR,lastName VARCHAR,userIs VARCHAR,company VARCHAR,role VARCHAR,photo VARCHAR)");

			// The five like tables share the shape (id, status) and have no key, so the same id
			// can appear more than once. An update by id changes every copy.
			db.execSQL("create table sessionLikeTable (id VARCHAR,status VARCHAR)");

			db.execSQL("create table speakerLikeTable (id VARCHAR,status VARCHAR)");

			db.execSQL("create table exhibitorLikeTable (id VARCHAR,status VARCHAR)");

			db.execSQL("create table sponsorLikeTable (id VARCHAR,status VARCHAR)");
			
			db.execSQL("create table attendeeLikeTable (id VARCHAR,status VARCHAR)");

			db.execSQL("create table dayTable (id VARCHAR,opening VARCHAR,closing VARCHAR,eventid VARCHAR,day VARCHAR)");

			db.execSQL("create table roomTable (id VARCHAR,name VARCHAR,eventid VARCHAR)");

			db.execSQL("create table streamTable (id VARCHAR,name VARCHAR,color VARCHAR,languaje VARCHAR,translationof VARCHAR,eventid VARCHAR,sorder VARCHAR)");

			db.execSQL("create table sessionponentTable (id VARCHAR,eventday VARCHAR,time VARCHAR,description VARCHAR,color VARCHAR,image VARCHAR,short_description VARCHAR,room VARCHAR,title VARCHAR,opening VARCHAR,closing VARCHAR,type VARCHAR,max_attendee VARCHAR,language VARCHAR,translation VARCHAR,streamId VARCHAR,register_session VARCHAR,speaker_alias VARCHAR,session_private VARCHAR,speaker_id VARCHAR,eventid VARCHAR)");

			db.execSQL("create table sponsorCatTable (id VARCHAR,event_id VARCHAR,ame VARCHAR,translateof VARCHAR)");

			db.execSQL("create table mapsTable (id VARCHAR,image VARCHAR,eventId VARCHAR)");

			db.execSQL("create table tabsTable (id VARCHAR,eventId VARCHAR,name VARCHAR,header VARCHAR,content VARCHAR)");

			db.execSQL("create table sponsorTable (ig VARCHAR,eventId VARCHAR,title VARCHAR,image VARCHAR,link VARCHAR,priority VARCHAR,categoryId VARCHAR,priorityType VARCHAR,description VARCHAR)");

			db.execSQL("create table registrationTable (id VARCHAR,question VARCHAR,type VARCHAR,language VARCHAR,response VARCHAR,attendeId VARCHAR)");

			// eventsTable and leadsTable also key on id, so a repeated id is rejected the same
			// way.
			db.execSQL("create table eventsTable (id VARCHAR PRIMARY KEY,ownerId VARCHAR,title VARCHAR,description VARCHAR,image VARCHAR,startTime VARCHAR,endTime VARCHAR,webSite VARCHAR,closed VARCHAR,timezone VARCHAR,venueAddress VARCHAR,venueName VARCHAR,latitude VARCHAR,longitude VARCHAR,language VARCHAR,url VARCHAR,isprivate VARCHAR,categoriId VARCHAR,twitterTag VARCHAR)");
			db.execSQL("create table eventsCategoryTable (id VARCHAR,status VARCHAR,name VARCHAR)");
			
			db.execSQL("create table mediaTable (mediaType VARCHAR,mediaId VARCHAR,mediaeventId VARCHAR,mediafileId VARCHAR,mediafileTitle VARCHAR,mediafileurl VARCHAR,mediafileMime VARCHAR)");
			
			db.execSQL("create table multilanguageTable (id VARCHAR,eventId VARCHAR,language VARCHAR)");
			
			db.execSQL("create table info (eventid VARCHAR,feedNonRead VARCHAR)");
			db.execSQL("create table firebaseSubscribed (suscription VARCHAR)");
			
			// withorder is the only integer column, so it sorts numerically. Every other column
			// sorts as text, where "10" comes before "9".
			db.execSQL("create table menuTable (eventId VARCHAR,color VARCHAR,title VARCHAR,icon VARCHAR,witdh VARCHAR,heigth VARCHAR,action VARCHAR,object VARCHAR,is_private VARCHAR,withorder INT,colortxt VARCHAR)");
			
			db.execSQL("create table menuconfigTable (eventId VARCHAR,color VARCHAR,header VARCHAR,colortext VARCHAR,backimage VARCHAR)");
			
			db.execSQL("create table leadsTable (id VARCHAR PRIMARY KEY,attendeeId VARCHAR,rate VARCHAR,note VARCHAR,eventId VARCHAR,userId VARCHAR)");
			
			db.execSQL("create table cacheTable (id VARCHAR,timestamp VARCHAR DEFAULT '92233720368547758',eventId VARCHAR)");
			
			db.execSQL("create table chatGrupalTable (id VARCHAR,name VARCHAR,imageurl VARCHAR,eventId VARCHAR,attendeeId VARCHAR)");
			
			db.execSQL("create table ExhibitorsFilterGroup (eventId VARCHAR,groupId VARCHAR,name VARCHAR)");
			
			db.execSQL("create table ExhibitorsFilterCategory (eventId VARCHAR,groupId VARCHAR,categoryId VARCHAR,name VARCHAR,descripcion VARCHAR)");
			
		}

		/**
		 * Runs for any older version, whatever the gap. Tables are not migrated one step at a
		 * time, so stored rows are not carried over.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			mContext.deleteDatabase("limebluesolutions");
			onCreate(db);
		}
	}
}
