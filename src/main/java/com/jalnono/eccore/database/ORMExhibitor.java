/*
 * Stores each event's exhibitors, the categories each one belongs to, and the exhibitor filter
 * groups. It also answers exhibitor queries built from a search word and category filters. All
 * three public list methods go through getExhibitorsFiltered, which adds one bound condition per
 * filter to a single SELECT and passes it to getExhibitors to map the rows. The insert methods
 * delete and rewrite rows, each inside its own transaction, and the two filter lookups share
 * getDuplas to return id and name pairs. getInstance must run first, because it sets the helper
 * that every method reads through the shared static database handle.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Dupla;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.ExhibitorFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Exhibitors of the events (exhibitorTable), the categories each one is in
 * (exhibitorCategoryTable) and the exhibitor filter groups and categories
 * (ExhibitorsFilterGroup, ExhibitorsFilterCategory).
 * Filters: areaFilter maps a filter group to the category ids picked in it, and an exhibitor has
 * to be in one of them for every group with a pick; filterResult is a comma separated list of
 * category ids ("a, b,c") of which the exhibitor has to be in one. Null or empty filters keep
 * every exhibitor.
 */
public class ORMExhibitor extends ORMbase {

    /**
     * Shared by all methods of the class; each one reassigns it from dbHelper before use, so it
     * holds nothing between calls.
     */
    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMExhibitor ourInstance = new ORMExhibitor();

    public static ORMExhibitor getInstance(Context context) {
        // The helper is rebuilt on each call, so later queries use the most recently passed
        // context.
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMExhibitor() {
    }

    /**
     * The event's exhibitors kept by both filters. Never null.
     */
    public ArrayList<Exhibitor> getExhibitorsList(String eventId, HashMap<String, ArrayList<String>> areaFilter, String filterResult) {
        return getExhibitorsFiltered(null, eventId, areaFilter, filterResult);
    }

    /**
     * The event's exhibitors whose name, last name or company contains the word, kept by the area
     * filter.
     */
    public ArrayList<Exhibitor> getExhibitorsListBySearchWord(String word, String eventId, HashMap<String, ArrayList<String>> areaFilter) {
        // A null filterResult makes getExhibitorsFiltered skip that condition, so only the word
        // and the area filter narrow the list.
        return getExhibitorsFiltered(word, eventId, areaFilter, null);
    }

    /**
     * getExhibitorsListBySearchWord also kept by the filterResult categories.
     */
    public ArrayList<Exhibitor> getExhibitorsListBySearchWordWithExhibitorArea(String word, String eventId, HashMap<String, ArrayList<String>> areaFilter, String filterResult) {
        return getExhibitorsFiltered(word, eventId, areaFilter, filterResult);
    }

    /**
     * Stores the exhibitors and their categories under the event; with replace the event's
     * stored exhibitors are removed first. A null list changes nothing.
     */
    public void insertExhibitorList(ArrayList<Exhibitor> exhibitors, boolean replace, String eventId) {
        if (exhibitors == null)
            return;
        // The writable handle is opened outside the try, so a failure to open it reaches the
        // caller before any transaction begins.
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            String[] args = new String[]{String.valueOf(eventId)};
            // Without replace, the new rows are added beside the ones already stored for the
            // event; if the table rejects a repeated row, insertOrThrow throws and the loop stops
            // there.
            if (replace) {
                cidatabase.delete("exhibitorTable", "eventId = ?", args);
                // Categories are cleared together with the exhibitors, so no category row is left
                // for an exhibitor that is no longer stored.
                cidatabase.delete("exhibitorCategoryTable", "eventId = ?", args);
            }
            for (Exhibitor exhibitor : exhibitors) {
                ContentValues values = new ContentValues();
                values.put("first_name", exhibitor.getName());
                values.put("last_name", exhibitor.getLast_name());
                values.put("role", exhibitor.getRole());
                values.put("company", exhibitor.getCompany());
                values.put("photo_url", exhibitor.getPhoto_url());
                values.put("email", exhibitor.getEmail());
                values.put("id", exhibitor.getId());
                values.put("type", exhibitor.getType());
                values.put("eventId", eventId);
                values.put("language", exhibitor.getLanguaje());
                values.put("translation_of", exhibitor.getTranslation_of());
                values.put("porder", exhibitor.getOrder());
                values.put("numsession", exhibitor.getNum_sessions());
                values.put("description", exhibitor.getDescription());
                values.put("rate", exhibitor.getRate());
                values.put("twitter", exhibitor.getTwitter());
                values.put("linkedin", exhibitor.getLinkedin());
                values.put("youtube", exhibitor.getYoutube());
                values.put("instagram", exhibitor.getInstagram());
                values.put("stand", exhibitor.getStand());
                values.put("link", exhibitor.getLink());
                // Any rejected row throws and ends the whole loop; the catch below prints the
                // exception and does not pass it to the caller.
                cidatabase.insertOrThrow("exhibitorTable", null, values);

                if (exhibitor.getCategories() != null) {
                    // Writes one exhibitorCategoryTable row per category id, keyed by exhibitor id
                    // and event. These are the rows that the subquery built by
                    // addCategoryCondition searches.
                    for (String categoryId : exhibitor.getCategories()) {
                        ContentValues category = new ContentValues();
                        category.put("id", exhibitor.getId());
                        category.put("categoryId", categoryId);
                        category.put("eventId", eventId);
                        cidatabase.insertOrThrow("exhibitorCategoryTable", null, category);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Replaces the event's filter groups and categories. A null filter (or one without groups)
     * changes nothing.
     */
    public void insertExhibitorFilterList(ExhibitorFilter filter, String eventId) {
        if (filter == null || filter.getGroups() == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            String[] args = new String[]{String.valueOf(eventId)};
            // Both filter tables are cleared first, so any group or category missing from the new
            // filter is gone after the call.
            cidatabase.delete("ExhibitorsFilterGroup", "eventId = ?", args);
            cidatabase.delete("ExhibitorsFilterCategory", "eventId = ?", args);
            for (ExhibitorFilter.Group group : filter.getGroups()) {
                ContentValues values = new ContentValues();
                values.put("eventId", eventId);
                values.put("groupId", group.getGroupId());
                values.put("name", group.getName());
                cidatabase.insertOrThrow("ExhibitorsFilterGroup", null, values);

                // A group whose category list is null is still stored, just with no category rows.
                if (group.getCategories() != null) {
                    for (ExhibitorFilter.Category category : group.getCategories()) {
                        ContentValues categoryValues = new ContentValues();
                        categoryValues.put("eventId", eventId);
                        categoryValues.put("groupId", group.getGroupId());
                        categoryValues.put("categoryId", category.getCategoryId());
                        categoryValues.put("name", category.getName());
                        categoryValues.put("descripcion", category.getDescripcion());
                        cidatabase.insertOrThrow("ExhibitorsFilterCategory", null, categoryValues);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * The event's exhibitor filter groups as (groupId, name), in stored order. Never null.
     */
    public ArrayList<Dupla> getExhibitorFilterGroups(String eventId) {
        return getDuplas("SELECT groupId, name FROM ExhibitorsFilterGroup WHERE eventId = ?",
                new String[]{String.valueOf(eventId)});
    }

    /**
     * The categories of one filter group as (categoryId, name), in stored order. Never null.
     */
    public ArrayList<Dupla> getExhibitorFilterCategories(String eventId, String groupId) {
        return getDuplas("SELECT categoryId, name FROM ExhibitorsFilterCategory WHERE eventId = ? AND groupId = ?",
                new String[]{String.valueOf(eventId), String.valueOf(groupId)});
    }

    private ArrayList<Dupla> getDuplas(String query, String[] args) {
        ArrayList<Dupla> duplas = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery(query, args);
            // An empty result makes moveToFirst false, which leaves the list empty.
            if (c != null && c.moveToFirst()) {
                do {
                    duplas.add(new Dupla(c.getString(0), c.getString(1)));
                } while (c.moveToNext());
            }
        } catch (SQLException e) {
            // SQLiteException is a subclass of SQLException, so failures to open the database also
            // land here and give an empty list.
            Log.e("ContentValues", "Could not read the exhibitor filter");
            duplas = new ArrayList<>();
        } finally {
            if (c != null) {
                c.close();
            }
            if (cidatabase != null) {
                cidatabase.close();
            }
        }
        return duplas;
    }

    /**
     * Builds one query with a condition per filter; every value is a bound argument.
     */
    private ArrayList<Exhibitor> getExhibitorsFiltered(String word, String eventId, HashMap<String, ArrayList<String>> areaFilter, String filterResult) {
        StringBuilder query = new StringBuilder("SELECT * FROM exhibitorTable WHERE eventId = ?");
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(eventId));

        // A blank or all-space word adds no condition. The trimmed word is wrapped in %, so it
        // matches anywhere in each column, and any % or _ inside it also acts as a LIKE wildcard.
        if (word != null && !word.trim().equals("")) {
            String like = "%" + word.trim() + "%";
            query.append(" AND (first_name LIKE ? OR last_name LIKE ? OR company LIKE ?)");
            args.add(like);
            args.add(like);
            args.add(like);
        }

        if (areaFilter != null) {
            // Each group's list becomes its own AND-ed condition, so an exhibitor must match every
            // group that has picks. The map's iteration order does not matter, because each
            // condition is appended together with its own arguments.
            for (ArrayList<String> categories : areaFilter.values()) {
                addCategoryCondition(query, args, categories, eventId);
            }
        }

        if (filterResult != null && !filterResult.trim().equals("")) {
            ArrayList<String> categories = new ArrayList<>();
            // All spaces are removed before splitting, so "c3, c4,,c5" gives c3, c4 and c5 once
            // the empty piece is dropped. A value of " , " gives no ids and therefore no
            // condition.
            for (String categoryId : Arrays.asList(filterResult.replace(" ", "").split(","))) {
                if (!categoryId.equals(""))
                    categories.add(categoryId);
            }
            addCategoryCondition(query, args, categories, eventId);
        }

        // Example: word "ana", areaFilter {g1: [c1, c2]} and filterResult "c3" produce eventId = ?
        // AND (first_name LIKE ? OR last_name LIKE ? OR company LIKE ?) AND id IN (... categoryId
        // IN (?, ?)) AND id IN (... categoryId IN (?)). The arguments are E, then %ana% three
        // times, then E, c1, c2, then E, c3.
        return getExhibitors(query.toString(), args.toArray(new String[0]));
    }

    /**
     * Adds "the exhibitor is in one of these categories"; nothing for a null or empty list.
     */
    private static void addCategoryCondition(StringBuilder query, ArrayList<String> args, ArrayList<String> categories, String eventId) {
        if (categories == null || categories.size() == 0)
            return;
        // The eventId is bound again inside the subquery, so category rows stored under another
        // event for the same exhibitor id do not count.
        query.append(" AND id IN (SELECT id FROM exhibitorCategoryTable WHERE eventId = ? AND categoryId IN (");
        args.add(String.valueOf(eventId));
        for (int i = 0; i < categories.size(); i++) {
            // Placeholders and arguments are added in the same step, which keeps their counts and
            // order equal.
            query.append(i == 0 ? "?" : ", ?");
            args.add(String.valueOf(categories.get(i)));
        }
        query.append("))");
    }

    /**
     * Reads exhibitorTable rows, whose columns follow the Exhibitor constructor order. Never null.
     */
    private ArrayList<Exhibitor> getExhibitors(String query, String[] args) {
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery(query, args);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    // Positions 0 to 20 come from SELECT *, so changing the count or order of
                    // exhibitorTable's columns shifts every constructor argument.
                    exhibitors.add(new Exhibitor(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                            c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                            c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13),
                            c.getString(14), c.getString(15), c.getString(16), c.getString(17), c.getString(18),
                            c.getString(19), c.getString(20)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open exhibitors in database");
            // Any read failure drops the rows already mapped and returns an empty list.
            exhibitors = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            exhibitors = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return exhibitors;
    }
}
