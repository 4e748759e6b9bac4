package com.jalnono.eccore.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikePostSession;
import com.jalnono.eccore.model.LikeSponsor;
import com.jalnono.eccore.model.User;
import java.util.ArrayList;

/**
 * Reads the like tables (speakers, sessions, sponsors) and returns ids or objects built from them.
 * Every method returns a list, never null, and returns an empty list when nothing matches or the
 * query fails.
 */
public class DatabaseHandler extends StaticResources {

	private static String TAG = "DatabaseHandler";

	DatabaseHelper mDBHelper = null;

	/**
	 * Shared by every method, which opens it at the start and closes it in the finally block, so
	 * it is not left open between calls.
	 */
	SQLiteDatabase cidatabase = null;

	/**
	 * Returns the ids of every speaker-like row whose status is not 2. The ...DeleteStringToSincro
	 * methods return exactly the status 2 rows.
	 */
	public ArrayList<String> getMyPonentsString() {
		ArrayList<String> ponentsString = new ArrayList<String>();
		Cursor cidatabaseCursor = null;

		// SQLiteException is a subclass of android.database.SQLException, so its catch must stay
		// ahead of the broader one or the code will not compile.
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
			// Runs on success, on a caught exception and on an empty result alike, so a failed
			// query still releases the database and cursor.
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
	 * Returns the status 1 speaker-like rows, each paired with the current user's id. With no user
	 * it returns an empty list without opening the database.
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
							// Column 0 of SELECT * is read as the id, so this depends on id being
							// the first column of speakerLikeTable.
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
	 * Same as getMyPonentsString but for sessionLikeTable: ids of all rows whose status is not 2.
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
	 * Returns the status 1 session-like rows. The user's id is not stored in LikePostSession, but
	 * a null user still yields an empty list.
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
							// Column 0 of SELECT * is read as the id, so column order in
							// sessionLikeTable matters.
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
	 * Returns the status 2 session-like rows, the counterpart of getMySessionsPostStringToSincro.
	 * A null user yields an empty list.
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
	 * Returns the status 1 sponsor-like rows, each paired with the current user's id. A null user
	 * yields an empty list.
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
							// Relies on id being the first column of sponsorLikeTable.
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
	 * Returns the status 2 sponsor-like rows with the current user's id, the counterpart of
	 * getMySponsorsPostStringToSincro. A null user yields an empty list.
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

}
