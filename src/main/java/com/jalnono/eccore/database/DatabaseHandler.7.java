package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.model.LikeExhibitors;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.LikeSponsor;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.Stream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each insert method opens a writable database from mDBHelper into cidatabase, writes inside one
 * transaction and closes the connection before returning, so mDBHelper has to be set before any of
 * them is called.
 */
public class DatabaseHandler extends StaticResources {
	SQLiteDatabase cidatabase = null;

	DatabaseHelper mDBHelper = null;
	
	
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
		// The old likes are cleared only for a non-empty list, so an empty list leaves the stored
		// likes as they are.
		if (exhibitorLikeList != null && exhibitorLikeList.size() > 0) {
			cidatabase.execSQL("DELETE FROM exhibitorLikeTable");
		}
		
		try {
			cidatabase.beginTransaction();
			
			for (LikeExhibitors likeExhibitors : exhibitorLikeList) {
				ContentValues values = new ContentValues();
				
				values.put("id", likeExhibitors.getEventSpeakerId());
				values.put("status", status);
				
				// insertOrThrow throws when an insert fails, which leaves the loop, so the later
				// items of the list are not written.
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
			
			values.put("id", speakerLike.getEventSpeakerId());
			values.put("status", status);
			
			// No stored row is removed before this insert, unlike the list version, which clears
			// the table first.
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
		if (speakerLikeList != null && speakerLikeList.size() > 0) {
			cidatabase.execSQL("DELETE FROM speakerLikeTable");
		}
		
		try {
			cidatabase.beginTransaction();
			
			// A single status is applied to every speaker in the list.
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
		// The event's old speakers are removed from both tables only when isAgenda is true and the
		// list is not empty. Otherwise the new rows are added next to the existing ones.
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
				// Built from the two name parts with one space between them; for example "Ana" and
				// "Ruiz" give "Ana Ruiz".
				values.put("fullname", ponent.getFirst_name() + " " + ponent.getLast_name());

				// The full text search row gets the same columns as the main row except rate,
				// translation_of and fullname.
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
				
				// Both rows for one speaker are written in the same transaction, the main table
				// first and then the search table.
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
		// The old rows are selected by speaker, not by event, so this speaker's sessions from
		// every event are replaced.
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
				// speaker_id and eventid come from the parameters, not from the item, so every new
				// row matches the key the delete above uses.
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
		// The speakers are replaced for this session only; rows of other sessions stay untouched.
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
				// The session id comes from the parameter, which ties each row to the delete
				// above.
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
			// Likes whose id starts with MT are kept across a refresh. SQLite LIKE ignores case
			// for ASCII letters, so ids starting with "mt" or "Mt" are kept as well.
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
			// Only sessions of this event that are not meetings are removed, so rows flagged as
			// meetings survive a refresh of the agenda.
			cidatabase.delete("sessionTable", "eventid = ? AND isMeeting = \"0\"",	new String[] { symposiumId });
		}
		try {
			cidatabase.beginTransaction();
			
			for (Session session : sessionList) {
				ContentValues coValues = new ContentValues();
				
				// The event id is taken from symposiumId for every session, so it always matches
				// the delete key above.
				coValues.put("id", session.getId());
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
				// Every session written here is marked as not a meeting, which puts it in the set
				// the delete above clears on the next call for the same event.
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
		if (sponsorList != null && sponsorList.size() > 0) {
			// This clears the sponsors of every event, not only those of symposiumId. Each new row
			// takes its eventId from the sponsor itself.
			cidatabase.execSQL("DELETE FROM sponsorTable");
		}
		
		try {
			cidatabase.beginTransaction();
			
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
	 * Method Inserts the Streams list
	 * 
	 * @param list the streams to store
	 * @param symposiumId the event whose stored streams are replaced
	 */
	public void insertStreamList(ArrayList<Stream> list, String symposiumId)
	{
		long result = 0;
		cidatabase = mDBHelper.getWritableDatabase();
		if (list != null && list.size() > 0) {
			// The old streams are removed by symposiumId, while each new row takes its eventid
			// from the stream, so the two refer to the same event only when the streams belong to
			// symposiumId.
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
	
}
