package com.jalnono.eccore.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.User;
import java.util.ArrayList;

/**
 * Read-only queries over the favourites ("like") tables. Every method returns a list that is never
 * null: it is empty when there are no rows or when the query throws a database exception.
 */
public class DatabaseHandler extends StaticResources
{
    private static String TAG = "DatabaseHandler";
    
    DatabaseHelper mDBHelper = null;
    SQLiteDatabase cidatabase = null;

    //////exhibitor like
    public ArrayList<Exhibitor> getMyFavsExhibitorList(String event_id) {

        ArrayList<Exhibitor> exhibitorArr = new ArrayList<>();

        // SELECT * puts the exhibitorTable columns first, so indexes 0 to 20 read that table's
        // columns in their stored order. Adding or reordering columns there shifts every
        // constructor argument. Like rows with status 2 are left out.
        String selectCMD = "SELECT * FROM exhibitorTable JOIN exhibitorLikeTable ON exhibitorTable.id = exhibitorLikeTable.id AND exhibitorTable.eventId = ? AND status != 2";

        Cursor cursorExhib = null;

        try {
            cidatabase = mDBHelper.getReadableDatabase();
            cursorExhib = cidatabase.rawQuery(selectCMD, new String[]{event_id});

            // moveToFirst() is false on an empty cursor, so the do-while below runs only when
            // there is at least one row.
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

        ArrayList<Ponent> ponentArr = new ArrayList<>();

        // Same positional rule as the exhibitor query. Indexes 0 to 16 must be the ponentsTable
        // columns in order, and status 2 rows are excluded.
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
     * type_search picks the columns to match. 0 matches company, role, first_name or last_name. 1
     * matches first_name or last_name. 2 matches company only. 3 matches role only.
     */
    public ArrayList<Ponent> getMyFavsPonentsListBySearchWord(String event_id, String search_word, int type_search){

        String search_Query = "";

        // The search word is bound as a query argument, one per LIKE placeholder
        ArrayList<String> searchArgs = new ArrayList<>();
        // This is a prefix match: "Ana" becomes "Ana%", which matches "Anabel" but not "Mariana".
        // SQLite's LIKE ignores case for ASCII letters by default.
        String likeArg = search_word + "%";

        if (type_search == 0) {
            search_Query = "" +  "company"   + " LIKE ? OR " +
                    "role"       + " LIKE ? OR " +
                    "first_name" + " LIKE ? OR " +
                    "last_name"  + " LIKE ?" ;
            // Each LIKE placeholder needs its own bound argument, so the count added here must
            // equal the number of "?" in search_Query.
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


        String whereStatement = " WHERE ( "+ search_Query +")";

        ArrayList<Ponent> ponentArr = new ArrayList<>();

        // The status column is qualified with speakerLikeTable here. The other favourites queries
        // use it unqualified.
        String selectCMD = "SELECT DISTINCT * FROM ponentsTable JOIN speakerLikeTable ON ponentsTable.id = speakerLikeTable.id AND ponentsTable.eventId = ? AND speakerLikeTable.status != 2"+ whereStatement + " ";
        // The eventId placeholder comes before the WHERE placeholders in selectCMD. Binding is
        // positional, so event_id must be at index 0. For type_search 1 the arguments become
        // {event_id, "Ana%", "Ana%"}.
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
     * Returns one LikePonents per speakerLikeTable row with status 2. This is the same set the
     * favourites queries exclude. Each entry pairs column 0 of the row with the current user's id.
     */
    public ArrayList<LikePonents> getMyPonentsDeleteStringToSincro() {

        ArrayList<LikePonents> arrayListS = new ArrayList<>();

        String selectCMD = "SELECT  * FROM speakerLikeTable WHERE status=2";

        Cursor cursor = null;

        User currenUser = getUser();

        // Without a user there is no id to pair, so this returns before the database is opened.
        if (currenUser == null) return arrayListS;

        try {
            cidatabase = mDBHelper.getReadableDatabase();
            cursor = cidatabase.rawQuery(selectCMD, null);

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    // Column 0 is read by position, so it depends on the column order of
                    // speakerLikeTable.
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

        ArrayList<Sponsor> sponsorsArrayList = new ArrayList<>();

        // The join key on sponsorTable is the column named ig. Indexes 0 to 8 read the
        // sponsorTable columns by position.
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
     * categoryID must not be null, because equals() is called on it. An empty string means no
     * category filter.
     */
    public ArrayList<Sponsor> getMyFavsSponsorsListByCat(String categoryID ,String event_id) {

        ArrayList<Sponsor> sponsorsArrayList = new ArrayList<>();

        String selectCMD;
        String[] selectArgs;

        if (!categoryID.equals("")){
            // Unlike getMyFavsSponsorsList, neither branch filters on status, so like rows with
            // status 2 are included. The arguments are bound in the order they appear: categoryID,
            // then event_id.
            selectCMD = "SELECT DISTINCT * FROM sponsorTable JOIN sponsorLikeTable " +
                    "ON sponsorTable.ig = sponsorLikeTable.id"+ " WHERE ("+"categoryId"+ "= ?" + " AND " + "eventId" + "= ?" + ")";
            selectArgs = new String[]{categoryID, event_id};
        }else {
            selectCMD = "SELECT DISTINCT * FROM sponsorTable JOIN sponsorLikeTable " +
                    "ON sponsorTable.ig = sponsorLikeTable.id"+ " WHERE " + "eventId" + "= ?";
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
}
