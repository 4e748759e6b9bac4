package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.EventCategory;

import java.util.ArrayList;

/**
 * The events of the app (eventsTable) and the event categories (eventsCategoryTable).
 * Time filters: 0 all events, 1 past events, 2 incoming events. An event is past once its end
 * time (epoch seconds, as every time of the app) is before now; an event without a readable end
 * time counts as incoming.
 */
public class ORMevents extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMevents ourInstance = new ORMevents();

    public static ORMevents getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMevents() {
    }

    /**
     * Returns null when the event is not stored.
     */
    public Event getEventById(String eventId) {
        ArrayList<Event> events = getEvents("SELECT * FROM eventsTable WHERE id = ?", new String[]{String.valueOf(eventId)});
        return events.size() > 0 ? events.get(0) : null;
    }

    /**
     * Every stored event, by start time. Never null.
     */
    public ArrayList<Event> getEventsList() {
        return getEvents("SELECT * FROM eventsTable ORDER BY startTime", null);
    }

    public ArrayList<Event> getEventsListByCategoryId(String categoryId) {
        return getEvents("SELECT * FROM eventsTable WHERE categoriId = ? ORDER BY startTime", new String[]{String.valueOf(categoryId)});
    }

    /**
     * The events of the category (all categories when it is null or "") kept by the time filter;
     * a filter other than 1 or 2 keeps them all.
     */
    public ArrayList<Event> getEventsListPastOrIncoming(int filter, String categoryId) {
        ArrayList<Event> events;
        if (categoryId == null || categoryId.equals(""))
            events = getEventsList();
        else
            events = getEventsListByCategoryId(categoryId);
        return filterByTime(events, filter);
    }

    /**
     * Events whose title contains the name, kept by the time filter.
     */
    public ArrayList<Event> getEventsListByNameByTime(String name, int filter) {
        return filterByTime(getEvents("SELECT * FROM eventsTable WHERE title LIKE ? ORDER BY startTime",
                new String[]{"%" + (name == null ? "" : name) + "%"}), filter);
    }

    public ArrayList<Event> getEventsListByNameByCategoryIdByTime(String name, String categoryId, int filter) {
        return filterByTime(getEvents("SELECT * FROM eventsTable WHERE title LIKE ? AND categoriId = ? ORDER BY startTime",
                new String[]{"%" + (name == null ? "" : name) + "%", String.valueOf(categoryId)}), filter);
    }

    /**
     * Which time filter the events screen starts with for the category (all categories when null
     * or ""): -1 no events, 3 all of them past or all incoming (the filter would change nothing,
     * so it is hidden), 2 both kinds, the incoming ones first.
     */
    public int getWhichEventsListToShowWithCategory(String categoryId) {
        ArrayList<Event> events = getEventsListPastOrIncoming(0, categoryId);
        if (events.size() == 0)
            return -1;
        int past = filterByTime(events, 1).size();
        if (past == 0 || past == events.size())
            return 3;
        return 2;
    }

    /**
     * Adds the events, replacing stored ones with the same id; the others are kept.
     */
    public void insertEventsList(ArrayList<Event> events) {
        if (events == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            for (Event event : events) {
                ContentValues values = new ContentValues();
                values.put("id", event.getId());
                values.put("ownerId", event.getOwner_id());
                values.put("title", event.getTitle());
                values.put("description", event.getDescription());
                values.put("image", event.getImage());
                values.put("startTime", event.getStart_time());
                values.put("endTime", event.getEnd_time());
                values.put("webSite", event.getWebisite());
                values.put("closed", event.getClosed());
                values.put("timezone", event.getTimezone());
                values.put("venueAddress", event.getVenue_addess());
                values.put("venueName", event.getVenue_name());
                values.put("latitude", event.getLatitude());
                values.put("longitude", event.getLongitude());
                values.put("language", event.getDefault_languaje());
                values.put("url", event.getUrl());
                values.put("isprivate", event.getIsprivate());
                values.put("categoriId", event.getCategoryId());
                values.put("twitterTag", event.getTwitterTag());
                // id is the primary key
                cidatabase.insertWithOnConflict("eventsTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Replaces the stored categories. A null list changes nothing.
     */
    public void insertCategoryEventsList(ArrayList<EventCategory> categories) {
        if (categories == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            cidatabase.delete("eventsCategoryTable", null, null);
            for (EventCategory category : categories) {
                ContentValues values = new ContentValues();
                values.put("id", category.getId());
                values.put("status", category.getStatus());
                values.put("name", category.getName());
                cidatabase.insertOrThrow("eventsCategoryTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    private static ArrayList<Event> filterByTime(ArrayList<Event> events, int filter) {
        if (filter != 1 && filter != 2)
            return events;
        long now = System.currentTimeMillis() / 1000;
        ArrayList<Event> filtered = new ArrayList<>();
        for (Event event : events) {
            if ((filter == 1) == isPast(event, now))
                filtered.add(event);
        }
        return filtered;
    }

    private static boolean isPast(Event event, long nowSeconds) {
        try {
            return Long.parseLong(event.getEnd_time().trim()) < nowSeconds;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads eventsTable rows, whose columns follow the Event constructor order. Never null.
     */
    private ArrayList<Event> getEvents(String query, String[] args) {
        ArrayList<Event> events = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery(query, args);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    events.add(new Event(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                            c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                            c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13),
                            c.getString(14), c.getString(15), c.getString(16), c.getString(17), c.getString(18)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open events in database");
            events = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            events = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return events;
    }
}
