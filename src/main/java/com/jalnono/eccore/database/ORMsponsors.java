/*
 * Reads and writes an event's sponsors and sponsor categories in the local SQLite database through
 * one shared singleton. getInstance must be called first, because it stores the helper that every
 * query later opens a database from. Each method keeps that database in the static cidatabase
 * field and closes it in its finally block, so no connection stays open between calls. Read
 * methods build Sponsor or SponsorCategory objects from cursor rows by column position. When
 * nothing matches or SQLite throws, they return null, an empty string or an empty list.
 * insertSponsorCatList replaces an event's categories inside a single transaction.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.SponsorCategory;

import java.util.ArrayList;

public class ORMsponsors extends ORMbase{
    //database instances
    private static SQLiteDatabase cidatabase;
    /**
     * Replaced on every getInstance call, so all methods use the helper built from the most recent
     * Context passed in; calling a query before any getInstance call fails on a null helper.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;
    /**
     * Created eagerly when the class loads; getInstance always hands back this same object, and
     * only the helper changes.
     */
    private static ORMsponsors ourInstance = new ORMsponsors();
    //gets the instance of the class
    public static ORMsponsors getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }
    private ORMsponsors() {
    }
    /**
     * Looks up one sponsor by its ig column. The loop overwrites the result on each row, so if
     * several rows share that id the last row the cursor returns wins. The method returns null
     * when no row matches or a SQLite error is caught.
     */
    public Sponsor getSponsor(String SponsorId) {
        // Select All Query
        String query = null;
        Cursor c = null;
        Sponsor sponsors = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            query = " SELECT * FROM sponsorTable WHERE ig = ?";
            c = cidatabase.rawQuery(query, new String[]{SponsorId});
            //check if the cursor is empty
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                //get values
                do {
                    // Columns 0 to 8 are passed by position, so the column order of sponsorTable
                    // must match the parameter order of the Sponsor constructor, or fields land in
                    // the wrong properties.
                    Sponsor sponsor1= new Sponsor(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8));
                    sponsors = sponsor1;
                } while (c.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open events in database");
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:"+e.getMessage());
        } finally {
            // The database is closed before the cursor, on success and after either caught
            // exception, so the shared field never keeps an open connection once the method
            // returns.
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return sponsors;
    }
    /**
     * Returns every category of the event, in the order the cursor yields them. The list is empty,
     * never null, when nothing matches or an error is caught, so callers can iterate without a
     * check.
     */
    public ArrayList<SponsorCategory> getSponsorCategories(String eventId) {
        // Select All Query
        String query = null;
        Cursor c = null;
        ArrayList<SponsorCategory> orderList = new ArrayList<>();
        try {
            cidatabase = dbHelper.getReadableDatabase();
            query = "SELECT  *  FROM sponsorCatTable WHERE event_id= ?";
            c = cidatabase.rawQuery(query, new String[]{eventId});

            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    // Only the first four columns are read, by position; their order in
                    // sponsorCatTable must follow the SponsorCategory constructor.
                    SponsorCategory sc = new SponsorCategory(c.getString(0),c.getString(1),c.getString(2),c.getString(3));
                    orderList.add(sc);
                } while (c.moveToNext());
            }

            else {
                System.out.println(" Cursor is null or empty");
                orderList = new ArrayList<>();
            }

        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open events in database");
            orderList = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:"+e.getMessage());
            orderList = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return orderList;
    }
    /**
     * Returns the ame column of the category with the given id. A null or empty id returns an
     * empty string without opening the database. If several rows share the id, the last one read
     * is kept. No match and caught errors also give an empty string.
     */
    public String getSponsorCategoriesNameById(String id) {
        if (id == null || id.equals("")) {
            return "";
        } else {
            String query = null;
            Cursor c = null;
            String name = "";
            try {
                cidatabase = dbHelper.getReadableDatabase();
                query = "SELECT  ame  FROM sponsorCatTable WHERE id= ?";
                c = cidatabase.rawQuery(query, new String[]{id});
                if (c != null && c.moveToFirst() && c.getCount() > 0) {
                    do {
                        name = c.getString(0);
                    } while (c.moveToNext());
                }
                else {
                    System.out.println(" Cursor is null or empty");
                    name = "";
                }
            } catch (SQLiteException e) {
                Log.e("ContentValues", "Could not open events in database");
                name = "";
            } catch (SQLException e) {
                Log.e("ContentValues", "Could not getCategoryName data");
                Log.e("ContentValues", "Exception:"+e.getMessage());
                name = "";
            } finally {
                if (cidatabase != null) {
                    cidatabase.close();
                }
                if (c != null) {
                    c.close();
                }
            }
            return name;
        }
    }
    /**
     * searchWord must not be null, since equals is called on it directly. An empty word skips the
     * LIKE filter and returns exactly what getSponsors returns for the event, in that method's
     * order rather than by ig.
     */
    public ArrayList<Sponsor> getSponsorListBySearchWord(String searchWord, String eventId) {
        // if search word is empty , we return all elements
        if (searchWord.equals("")) {
            return getSponsors(eventId);
        } else {
            String selectQuery = null;
            Cursor c = null;
            ArrayList<Sponsor> orderList = new ArrayList<>();
            try {
                cidatabase = dbHelper.getWritableDatabase();
                // Select All Query
                selectQuery = "SELECT  *  FROM sponsorTable WHERE eventId= ? AND title LIKE ? ORDER BY ig";
                // The word is wrapped in percent signs so LIKE matches it anywhere in the title.
                // For searchWord "gold" the pattern is "%gold%", which matches titles such as
                // "Marigold" or "gold sponsor". Any % or _ the user types also acts as a wildcard.
                // Both values are bound as arguments rather than pasted into the SQL text.
                c = cidatabase.rawQuery(selectQuery, new String[]{eventId, "%" + searchWord + "%"});
                if (c != null && c.moveToFirst() && c.getCount() > 0) {

                    do {
                        Sponsor sponsor1= new Sponsor(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8));
                        orderList.add(sponsor1);
                    } while (c.moveToNext());
                }
                else {
                    System.out.println(" Cursor is null or empty");
                    orderList = new ArrayList<>();
                }
            } catch (SQLiteException e) {
                Log.e("ContentValues", "Could not open events in database");
                orderList = new ArrayList<>();
            } catch (SQLException e) {
                Log.e("ContentValues", "Could not getCategoryName data");
                Log.e("ContentValues", "Exception:"+e.getMessage());
                orderList = new ArrayList<>();
            } finally {
                if (cidatabase != null) {
                    cidatabase.close();
                }
                if (c != null) {
                    c.close();
                }
            }
            return orderList;
        }
    }
    /**
     * Returns all sponsors of the event. There is no ORDER BY, so the order is whatever SQLite
     * returns. The list is empty, never null, when nothing matches or an error is caught.
     */
    public ArrayList<Sponsor> getSponsors(String eventId) {
        String query = null;
        Cursor cursor = null;
        ArrayList<Sponsor> arrayList = new ArrayList<>();
        try {
            cidatabase = dbHelper.getReadableDatabase();
            // Select All Query
            query = " SELECT * FROM sponsorTable WHERE  eventId=?";
            cursor = cidatabase.rawQuery(query, new String[]{eventId});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)  {

                do {
                    Sponsor sponsor1= new Sponsor(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8));
                    arrayList.add(sponsor1);
                } while (cursor.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
                arrayList = new ArrayList<>();
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open events in database");
            arrayList = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:"+e.getMessage());
            arrayList = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }
    /**
     * Narrows getSponsors to one category; a row must match both the bound eventId and categoryId
     * to be included.
     */
    public ArrayList<Sponsor> getSponsorsByCategory(String eventId,String categoryId) {
        // Select All Query
        String query = null;
        Cursor c = null;
        ArrayList<Sponsor> orderList = new ArrayList<>();
        try {
            cidatabase = dbHelper.getReadableDatabase();
            query = "SELECT  *  FROM sponsorTable WHERE eventId= ? AND categoryId=?";
            c = cidatabase.rawQuery(query, new String[]{eventId, categoryId});

            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    Sponsor sponsor1= new Sponsor(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8));
                    orderList.add(sponsor1);
                } while (c.moveToNext());
            }
            else {
                System.out.println(" Cursor is null or empty");
                orderList = new ArrayList<>();
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open events in database");
            orderList = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:"+e.getMessage());
            orderList = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return orderList;
    }
    /**
     * Replaces the sponsor categories stored for event_id. Each inserted row takes its event_id
     * from sc.getEventId(), while the parameter only chooses which old rows are deleted.
     */
    public void insertSponsorCatList(ArrayList<SponsorCategory> items,String event_id) {
        long i = 0;
        // Opened before the try block, so a failure to open the database reaches the caller
        // instead of being caught below.
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
        //delete the event's sponsor categories before inserting new ones
        if(items!=null && items.size()>0)
        {
            // This clears only the categories of event_id and runs inside the transaction, so it
            // is undone if the inserts fail. A null or empty list leaves existing rows untouched.
            String deleteQuery = "DELETE FROM sponsorCatTable WHERE event_id = ?";
            cidatabase.execSQL(deleteQuery, new Object[]{event_id});
        }
            // With a null items list this loop throws; the catch absorbs the exception, so the
            // call ends quietly with nothing changed.
            for (SponsorCategory sc : items) {
                ContentValues cv = new ContentValues();
                cv.put("id", sc.getId());
                cv.put("event_id", sc.getEventId());
                cv.put("ame", sc.getName());
                // insertOrThrow throws on any failed insert, such as a constraint violation. One
                // bad item therefore aborts the whole batch, and the earlier delete is undone
                // along with it.
                i = cidatabase.insertOrThrow("sponsorCatTable", null, cv);
            }
            // Reached only when the delete and every insert have succeeded; only this marks the
            // work for commit at endTransaction.
            cidatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            // After a caught exception the transaction is not marked successful, so it is rolled
            // back and nothing is committed.
            cidatabase.endTransaction();
            if(cidatabase!=null){
                cidatabase.close();
            }
        }
    }
}
