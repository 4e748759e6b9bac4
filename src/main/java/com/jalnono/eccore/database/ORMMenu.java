/*
 * Keeps a per-event navigation menu in the local SQLite database. Each row of menuTable holds one
 * menu item, and menuconfigTable holds the event's colours and images. insertMenu replaces both
 * tables' rows for an event inside one transaction and stores only the items that pass the
 * visibility rules for the given user. getMenu rebuilds a Menu from those rows, and the remaining
 * methods answer single questions about stored items by event id and action. Every method opens
 * its database through the static helper set by getInstance, so getInstance must run before any
 * other call, and each method closes the database in its finally block.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.Translation;
import com.jalnono.eccore.model.Config;
import com.jalnono.eccore.model.Item;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;

public class ORMMenu extends ORMbase {

    /**
     * Replaced on every getInstance call; every method opens its database from this helper, so the
     * helper from the most recent getInstance call is the one used.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;
    /**
     * Shared by all methods: each one reassigns it at its start and closes it before returning.
     */
    private static SQLiteDatabase cidatabase;
    private static Context mContext;
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static ORMMenu ourInstance = new ORMMenu();

    /**
     * Builds a new DatabaseHandler from the given context on every call and swaps its helper into
     * the static field. The returned object is always the same instance; only its helper changes.
     */
    public static ORMMenu getInstance(Context mContext) {
        DatabaseHandler db = new DatabaseHandler(mContext);
        dbHelper = db.getData();
        ORMMenu.mContext = mContext;
        return ourInstance;
    }

    private ORMMenu() {
    }

    /**
     * Replaces the stored menu and menu configuration of an event,
     * keeping only the items the given user is allowed to see.
     */
    public boolean insertMenu(Menu menu, String eventId, User user) {
        cidatabase = dbHelper.getReadableDatabase();

        // With no user, both values stay empty, so the map lookups below search for an empty key.
        String delegate = "";
        String ticket = "";
        if(user != null) {
            delegate = user.getDelegateType();
            ticket = user.getTicketId();
        }

        cidatabase = dbHelper.getReadableDatabase();

        try {
            cidatabase.beginTransaction();

            if(menu != null){
                //delete old from db
                cidatabase.delete("menuTable", "eventId = ?", new String[]{eventId});
                cidatabase.delete("menuconfigTable", "eventId = ?", new String[]{eventId});
            }

            ContentValues values;
            // Items are written in list order, but display order comes from the withorder column,
            // which getMenu sorts on.
            for(Item item : menu.getItemList()){
                values = new ContentValues();
                values.put("eventId", eventId);
                values.put("color", item.getTitleColor());
                values.put("title", item.getTitle());
                values.put("icon", item.getIcon());
                // Keys must match menuTable's column names exactly as spelled here; heigth is
                // always stored empty.
                values.put("witdh", item.getWidth());
                values.put("heigth", "");
                values.put("action", item.getAction());
                values.put("object", item.getObject());
                // ContentValues binds a Boolean to SQLite as 1 or 0; getMenu turns a column back
                // into a boolean by comparing it with "1".
                values.put("is_private", item.isPrivate());
                values.put("withorder", item.getOrder());
                // Every item row repeats the menu-wide tint colour, so menu.getConfig() must be
                // non-null before the loop starts.
                values.put("colortxt", menu.getConfig().getTintColor());

                // if both rights arrays are missing, the item has no condition to be restricted
                Boolean alDelegateRightsIsEmpty;
                Boolean alTicketRightsIsEmpty;
                Boolean hmDelegateRightsContainDelegate;
                Boolean hmTicketRightsContainTicket;
                Boolean finalRestrictedFlag;

                // True only when both rights lists are null; a non-null but empty list makes it
                // false.
                alDelegateRightsIsEmpty = (item.getAlTicketRights() == null && item.getAlDelegateRights() == null);

                // True only when both lists exist and at least one has an entry. For example, a
                // ticket list of size 0 and a delegate list of size 2 give true, while a null
                // ticket list gives false whatever the delegate list holds.
                alTicketRightsIsEmpty = (item.getAlTicketRights() != null && item.getAlDelegateRights() != null && (item.getAlTicketRights().size() > 0 || item.getAlDelegateRights().size() > 0));
                // Both maps are read for every item, public ones included. A null map therefore
                // throws, the catch returns false, and the whole replacement is rolled back.
                hmDelegateRightsContainDelegate = item.getHmDelegateRights().containsKey(delegate);
                hmTicketRightsContainTicket = item.getHmTicketRights().containsKey(ticket);
                // Starts as whether the user's delegate type or ticket id is a key in the item's
                // maps. The branch below settles the final value, and true means the row is
                // inserted.
                finalRestrictedFlag = hmDelegateRightsContainDelegate || hmTicketRightsContainTicket;

                // Any value other than an explicit FALSE, null included, takes the private branch.
                if (!Boolean.FALSE.equals(item.isPrivate())) {
                    if (user != null) {
                        // With rights lists present the match is inverted. A private item whose
                        // hmDelegateRights holds the user's delegate type ends false and is left
                        // out, while a user matching neither map ends true and the item is stored.
                        // When both lists are null, the item is stored for any user.
                        if (!alDelegateRightsIsEmpty)
                            finalRestrictedFlag = !finalRestrictedFlag;
                        else
                            finalRestrictedFlag = true;
                    } else if(alTicketRightsIsEmpty) {
                        // Without a user, a private item is dropped when both rights lists exist
                        // and at least one has entries; otherwise it is stored.
                        finalRestrictedFlag = false;
                    } else {
                        finalRestrictedFlag = true;
                    }
                } else {
                    // Items whose isPrivate is FALSE are stored for every caller.
                    finalRestrictedFlag = true;
                }

                // Items that fail the check are not written at all, so they are absent from the
                // event's menu after this call.
                if(Boolean.TRUE.equals(finalRestrictedFlag)) {
                    cidatabase.insertOrThrow("menuTable", null, values);
                }
            }

            //Configuration
            values = new ContentValues();
            // One config row is written per call, and the delete above removes the previous one.
            // This keeps getMenu, which reads only the first row, from seeing old settings.
            values.put("eventId", eventId);
            values.put("color", menu.getConfig().getBackgorundColor());
            values.put("header", menu.getConfig().getHeaderImage());
            values.put("backimage", menu.getConfig().getBackgroundImage());
            values.put("colortext", menu.getConfig().getTintColor());
            cidatabase.insertOrThrow("menuconfigTable", null, values);
            cidatabase.setTransactionSuccessful();


        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
            // The method returns false here, so the return value reports a failed insert.
            return false;  //Error in between database transaction

        } finally {
            // The transaction is marked successful only at the end of the try block, so a failure
            // rolls back the deletes and any rows inserted before it.
            cidatabase.endTransaction();
            if(cidatabase!=null)
                cidatabase.close();
        }
        // Reached only when the try block completes; any exception returns false from the catch
        // instead.
        return true;
    }

    /**
     * Rebuilds a Menu for one event: items sorted by withorder, then the first config row. With no
     * rows, the item list is empty and the config stays as a new Menu holds it. On an SQLite
     * error, the menu is returned with whatever was set before the failure.
     */
    public Menu getMenu(String eventId) {
        Menu menu;
        ArrayList<Item> itemList;
        Cursor crs = null;
        menu = new Menu();
        itemList = new ArrayList<Item>();
        try {
            cidatabase = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT COUNT  (*)  FROM " + "menuTable" + " WHERE " + "menuTable" + ".eventId = " + eventId;
            System.out.println(" Cursor is null or empty");

            // The event id is a bind argument. String.valueOf turns a null id into the text
            // "null", which matches only rows stored with that text.
            selectQuery = "SELECT  *  FROM " + "menuTable" + " WHERE " + "menuTable" + ".eventId = ? ORDER BY withorder ASC ";
            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            // moveToFirst places the cursor on the first row so the do-while can read before
            // advancing; false means the result is empty.
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
                itemList = new ArrayList<Item>();
            }else{
                do{
                    // Columns are read by position, so this mapping depends on menuTable's column
                    // order. Column 1 feeds the first two constructor arguments, column 5 is not
                    // read, column 8 becomes a boolean by comparison with "1", and column 9 is
                    // read as an int.
                    itemList.add(new Item(crs.getString(1), crs.getString(1), crs.getString(2), crs.getString(3), crs.getString(4),crs.getString(6), crs.getString(7),crs.getString(8).equals("1"), crs.getInt(9), crs.getString(10)));

                } while ((crs.moveToNext()));
            }
            menu.setItemList(itemList);
            // Closed here before crs is reassigned, because the finally block can only close the
            // cursor crs points to at the end.
            if(crs!=null)
                crs.close();
            //Configuration
            selectQuery = "SELECT  *  FROM " + "menuconfigTable" + " WHERE eventId = ?";

            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
            }else{
                // Config receives column 2, an empty string, then columns 1, 3 and 4, in that
                // order.
                menu.setConfig(new Config(crs.getString(2), "", crs.getString(1), crs.getString(3), crs.getString(4)));
            }

        } catch (SQLiteException sqliteEx) {

            Log.e("ContentValues", "Could not open menu in database");
            itemList = new ArrayList<Item>();
        }catch (SQLException sqlEx) {

            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            itemList = new ArrayList<Item>();
        }finally {
            // Runs on every exit, including after either catch, so the database and the last
            // cursor are closed even when a query fails.
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return menu;
    }

    /**
     * Scans every action stored for the event and returns true if any equals "attendees". No rows
     * or a caught database error give false. The loop keeps reading after a match, so its cost
     * grows with the number of items.
     */
    public boolean isAttendeesTabIncluded(String eventId) {
        boolean isIncluded = false;
        ArrayList<Item> itemList;
        Cursor crs = null;
        itemList = new ArrayList<Item>();
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT  action  FROM " + "menuTable" + " WHERE " + "menuTable" + ".eventId = ?";

            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
                itemList = new ArrayList<Item>();
            }else{
                do{
                    if( crs.getString(0).equals("attendees")) {
                        isIncluded = true;
                    }
                } while ((crs.moveToNext()));

            }


        } catch (SQLiteException sqliteEx) {

            Log.e("ContentValues", "Could not open events in database");
            itemList = new ArrayList<Item>();
        }catch (SQLException sqlEx) {

            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            itemList = new ArrayList<Item>();
        }finally {
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return isIncluded;
    }

    /**
     * Same scan as isAttendeesTabIncluded, matching the action "exhibitors".
     */
    public boolean isExhibitorsTabIncluded(String eventId) {
        boolean isIncluded = false;
        ArrayList<Item> itemList;
        Cursor crs = null;
        itemList = new ArrayList<Item>();
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT  action  FROM " + "menuTable" + " WHERE " + "menuTable" + ".eventId = ?";

            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
                itemList = new ArrayList<Item>();
            }else{
                do{
                    if( crs.getString(0).equals("exhibitors")) {
                        isIncluded = true;
                    }
                } while ((crs.moveToNext()));

            }


        } catch (SQLiteException sqliteEx) {

            Log.e("ContentValues", "Could not open events in database");
            itemList = new ArrayList<Item>();
        }catch (SQLException sqlEx) {

            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            itemList = new ArrayList<Item>();
        }finally {
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return isIncluded;
    }

    /**
     * Same scan as isAttendeesTabIncluded, matching the action "sponsors".
     */
    public boolean isSponsorsTabIncluded(String eventId) {
        boolean isIncluded = false;
        ArrayList<Item> itemList;
        Cursor crs = null;
        itemList = new ArrayList<Item>();
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT  action  FROM " + "menuTable" + " WHERE " + "menuTable" + ".eventId = ?";

            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
                itemList = new ArrayList<Item>();
            }else{
                do{
                    if( crs.getString(0).equals("sponsors")) {
                        isIncluded = true;
                    }
                } while ((crs.moveToNext()));

            }


        } catch (SQLiteException sqliteEx) {

            Log.e("ContentValues", "Could not open events in database");
            itemList = new ArrayList<Item>();
        }catch (SQLException sqlEx) {

            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            itemList = new ArrayList<Item>();
        }finally {
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return isIncluded;
    }

    /**
     * Same scan as isAttendeesTabIncluded, matching the action "speakers".
     */
    public boolean isSpeakerssTabIncluded(String eventId) {
        boolean isIncluded = false;
        ArrayList<Item> itemList;
        Cursor crs = null;
        itemList = new ArrayList<Item>();
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT  action  FROM " + "menuTable" + " WHERE " + "menuTable" + ".eventId = ?";

            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
                itemList = new ArrayList<Item>();
            }else{
                do{
                    if( crs.getString(0).equals("speakers")) {
                        isIncluded = true;
                    }
                } while ((crs.moveToNext()));

            }


        } catch (SQLiteException sqliteEx) {

            Log.e("ContentValues", "Could not open events in database");
            itemList = new ArrayList<Item>();
        }catch (SQLException sqlEx) {

            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            itemList = new ArrayList<Item>();
        }finally {
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return isIncluded;
    }

    /**
     * General form of the fixed-action checks. The action is filtered in SQL, so every returned
     * row already matches and the equals test only confirms it. The result is true when at least
     * one stored item of the event has that action.
     */
    public boolean isTabIncluded(String eventId, String action) {
        boolean isIncluded = false;
        ArrayList<Item> itemList;
        Cursor crs = null;
        itemList = new ArrayList<Item>();
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT  action  FROM " + "menuTable" + " WHERE (" + "menuTable" + ".eventId = ? AND menuTable.action = ?)";

            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId), String.valueOf(action)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
                itemList = new ArrayList<Item>();
            }else{
                do{
                    if( crs.getString(0).equals(action)) {
                        isIncluded = true;
                    }
                } while ((crs.moveToNext()));

            }


        } catch (SQLiteException sqliteEx) {

            Log.e("ContentValues", "Could not open events in database");
            itemList = new ArrayList<Item>();
        }catch (SQLException sqlEx) {

            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            itemList = new ArrayList<Item>();
        }finally {
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return isIncluded;
    }

    /**
     * Returns the title of the first row the query yields for this event and action. It returns ""
     * when no row exists, the title is null, or the query fails. Without ORDER BY, which of
     * several matching items wins is left to SQLite.
     */
    public String getItemTitle(String eventId, String action) {
        String title = "";
        Cursor crs = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT title FROM " + "menuTable" + " WHERE (" + "menuTable" + ".eventId = ? AND action = ?)";
            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId), String.valueOf(action)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
            }else{
               if(crs.getString(0) != null)
                    title = crs.getString(0);
            }
        } catch (SQLiteException sqliteEx) {
            Log.e("ContentValues", "Could not open events in database");
            title = "";
        }catch (SQLException sqlEx) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            title = "";
        }finally {
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return title;
    }

    /**
     * Like getItemTitle, but also requires the object column to equal tab, which tells apart items
     * sharing an action. Bind arguments follow the placeholder order: tab, event id, action.
     */
    public String getItemTabTitle(String eventId, String action, String tab) {
        String title = "";
        Cursor crs = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT title FROM " + "menuTable" + " WHERE (" +
                    "object = ? AND " +
                    "menuTable" + ".eventId = ? AND action = ?)";
            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(tab), String.valueOf(eventId), String.valueOf(action)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
            }else{
                if(crs.getString(0) != null)
                    title = crs.getString(0);
            }
        } catch (SQLiteException sqliteEx) {
            Log.e("ContentValues", "Could not open events in database");
            title = "";
        }catch (SQLException sqlEx) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            title = "";
        }finally {
            if (cidatabase != null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return title;
    }

    /**
     * Same lookup as getItemTitle. The stored title, or "" when none is found, is passed with the
     * context to Translation.getMenuStringFromAction, and that result is returned.
     */
    public String getItemTitleWithTraslation(String eventId, String action, Context context) {
        String title = "";
        Cursor crs = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT title FROM " + "menuTable" + " WHERE (" + "menuTable" + ".eventId = ? AND action = ?)";
            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId), String.valueOf(action)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
            }else{
                if(crs.getString(0) != null)
                    title = crs.getString(0);
            }
        } catch (SQLiteException sqliteEx) {
            Log.e("ContentValues", "Could not open events in database");
            title = "";
        }catch (SQLException sqlEx) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
            title = "";
        }finally {
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return Translation.getMenuStringFromAction(context, title);
    }

    /**
     * True when a row exists for the event and action and its first column is non-null. Database
     * errors are logged and leave the result false.
     */
    public boolean isItemOnMenu(String eventId, String action) {
        boolean isOnMenu = false;
        Cursor crs = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT  *  FROM " + "menuTable" + " WHERE (" + "menuTable" + ".eventId = ? AND action = ?)";
            crs = cidatabase.rawQuery(selectQuery, new String[]{String.valueOf(eventId), String.valueOf(action)});
            if ((crs == null) || !crs.moveToFirst() || (crs.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
            }else{
                if(crs.getString(0) != null)
                    isOnMenu = true;
            }
        } catch (SQLiteException sqliteEx) {
            Log.e("ContentValues", "Could not open events in database");
        }catch (SQLException sqlEx) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + sqlEx.getMessage());
        }finally {
            if(cidatabase!=null)
                cidatabase.close();
            if(crs!=null)
                crs.close();
        }

        return isOnMenu;
    }
}
