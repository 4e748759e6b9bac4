package com.jalnono.eccore.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.eccore.model.Stream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every query method reassigns the shared cidatabase field and closes it in finally. mDBHelper
 * must be set before any call: a NullPointerException there is not caught, since only the two SQL
 * exception types are.
 */
public class DatabaseHandler extends StaticResources {

	private static String TAG = "DatabaseHandler";
	SQLiteDatabase cidatabase = null;
	DatabaseHelper mDBHelper = null;


    /**
     * <p>
     * Retrieve the ids of the liked sponsors whose status is not 2
     * </p>
     * 
     * @return ArrayList< String > <li>the sponsor ids if successful</li>
     *         <li>empty ArrayList< String > if not found or on error</li>
     * */

    public ArrayList<String> getMySponsorsString() {
        // On an empty result or a caught SQL error, the caller gets an empty list, never null.
        ArrayList<String> sponsorList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            // Rows whose status is NULL are also left out, because NULL != 2 is not true in SQL.
            cursor = cidatabase
                    .rawQuery(
                            "SELECT  id FROM sponsorLikeTable WHERE status != 2",
                            null);

            if (cursor != null) {
                // moveToFirst returns false on an empty result, so the loop body only runs when
                // there is at least one row.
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
                        // Columns are read by position from SELECT *, so the 17 constructor
                        // arguments follow the column order of ponentsTable. Adding or reordering
                        // columns there shifts every field.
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
    
    public ArrayList<Ponent> getPonentsListBySearchWord(String  eventId,String searchWord, int type) {

        String selection = "";
        // the search word is bound as an argument instead of being spliced into the SQL
        String prefixPattern = searchWord + "%";
        String[] selectionArgs = null;

        switch (type) {
        case 0:
            selection += "company LIKE ? OR role LIKE ? OR first_name LIKE ? OR last_name LIKE ? OR fullname LIKE ?";
            // Only fullname gets a leading "%" as well, so "ana" matches "%ana%" anywhere in it,
            // while company, role, first_name and last_name must start with the word.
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
        // The event id is appended as the last argument because its placeholder is the last "?" in
        // the selection. Type 1 ends with 3 arguments and type 0 with 6.
        selectionArgs = selectionArgs == null ? new String[1]
                : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        selectionArgs[selectionArgs.length - 1] = eventId;
        
        String where = " WHERE ( " + selection + ")";

        ArrayList<Ponent> ponentList = new ArrayList<Ponent>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            // DISTINCT removes duplicates only where all columns match.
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
        // Unlike the other list methods, this one returns null on no rows or a caught error, so
        // callers must check for null before iterating.
        ArrayList<Ponent> ponentList = new ArrayList<Ponent>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            String sql = "SELECT  *  FROM ponentsessionTable WHERE sessionId = ?";
            cursor = cidatabase.rawQuery(sql, new String[] { sessionId });
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    do {
                        // Columns 14 and 15 of ponentsessionTable are not read; empty strings are
                        // passed in their place.
                        Ponent item = new Ponent(cursor.getString(0),
                                cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4),
                                cursor.getString(5), cursor.getString(6),
                                cursor.getString(7), cursor.getString(8),
                                cursor.getString(9), cursor.getString(10),
                                cursor.getString(11), cursor.getString(12),
                                cursor.getString(13), "",
                                "", cursor.getString(16));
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
    
    
    public ArrayList<SessionPonent> getSessionBySpeaker(String eventId,String  ponentId) {
        ArrayList<SessionPonent> ponentList = new ArrayList<SessionPonent>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            // SELECT * over the join returns the sessionponentTable columns first, then the
            // sessionTable ones. The 21 positional reads depend on both tables' column counts and
            // order.
            String sql = "SELECT  *  FROM sessionponentTable JOIN sessionTable ON ( sessionTable.id= sessionponentTable.id )  WHERE speaker_id = ?";
            // Only ponentId is bound here; this query does not filter on the event.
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
    
    public ArrayList<Session> getSessionsbyEventDayBySearchWord(String searchWord, String eventday){
        ArrayList<Session> sessionList = new ArrayList<Session>();
        Cursor cursor = null;
        try {
            cidatabase = mDBHelper.getReadableDatabase();

            String sql = "SELECT   DISTINCT * FROM sessionTable LEFT JOIN streamTable ON sessionTable.stream=streamTable.id WHERE (eventday = ?)";
            // the search word is bound as an argument instead of being spliced into the SQL
            sql = "  SELECT   DISTINCT * FROM sessionTable LEFT JOIN streamTable ON sessionTable.stream=streamTable.id WHERE (eventday = ? AND title"
                    + " LIKE ?  AND sessionTable.id  NOT LIKE  'MT%' ) ORDER BY time";
                    
            cursor = cidatabase.rawQuery(sql, new String[] { eventday, searchWord + "%" });
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // looping through all rows and adding to list
                    do {
                        // Columns 0 to 15 belong to sessionTable. Boolean.parseBoolean yields true
                        // only for "true" in any case, so a stored "1" or NULL becomes false.
                        Session item = new Session(cursor.getString(0),
                                cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4),
                                cursor.getString(5), cursor.getString(6),
                                cursor.getString(7), cursor.getString(8),
                                cursor.getString(9), cursor.getString(10),
                                cursor.getString(11), cursor.getString(12),
                                cursor.getString(13), cursor.getString(14),
                                Boolean.parseBoolean(cursor.getString(15)));
                        // Columns 16 to 22 come from streamTable. Because of the LEFT JOIN, a
                        // session without a matching stream still gets a Stream here, built from
                        // null values.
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
    

}
