package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Attendees of the events (attendeesTable, mirrored in attendeesFTS for the text search) and the
 * followed attendees (attendeeLikeTable, keyed by the attendee's user id).
 */
public class ORMAttendee extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMAttendee ourInstance = new ORMAttendee();
    private static Context context;

    public static ORMAttendee getInstance(Context ctx) {
        context = ctx;
        dbHelper = new DatabaseHandler(ctx).getData();
        return ourInstance;
    }

    private ORMAttendee() {
    }

    /**
     * Whether the user has an attendee row in the event. Never null: a failed read gives FALSE.
     */
    public Boolean isUserAttendee(String userId, String eventId) {
        return getCount("SELECT COUNT(*) FROM attendeesTable WHERE user_id = ? AND eventId = ?",
                new String[]{String.valueOf(userId), String.valueOf(eventId)}) > 0;
    }

    /**
     * Whether the user may take part in the event's networking (attendee chats, chat
     * notifications): the user has to be an attendee of the event.
     */
    public boolean hasAttendeeRightForNetwork(String userId, String eventId) {
        return Boolean.TRUE.equals(isUserAttendee(userId, eventId));
    }

    /**
     * The attendee id of the user in the event, or null.
     */
    public String getAttendeeId(String userId, String eventId) {
        Attendee attendee = getAttendee("SELECT * FROM attendeesTable WHERE user_id = ? AND eventId = ?",
                new String[]{String.valueOf(userId), String.valueOf(eventId)});
        return attendee != null ? attendee.getId() : null;
    }

    /**
     * The stored attendee of the user (any event; the last row read wins), or null.
     */
    public Attendee getAttendeeInfo(String userId) {
        return getAttendee("SELECT * FROM attendeesTable WHERE user_id = ?", new String[]{String.valueOf(userId)});
    }

    public Attendee getAttendeeInfoFromAttendeeId(String attendeeId, String eventId) {
        return getAttendee("SELECT * FROM attendeesTable WHERE id = ? AND eventId = ?",
                new String[]{String.valueOf(attendeeId), String.valueOf(eventId)});
    }

    /**
     * The attendee of the event whose qr_code is the scanned text, or null.
     */
    public Attendee getAttendeeInfoFromQR(String qr, String eventId) {
        return getAttendee("SELECT * FROM attendeesTable WHERE qr_code = ? AND eventId = ?",
                new String[]{String.valueOf(qr), String.valueOf(eventId)});
    }

    /**
     * Number of stored attendees of all events.
     */
    public int getAttendeeCount() {
        return getCount("SELECT COUNT(*) FROM attendeesTable", null);
    }

    public int getAttendeeCount(String eventId) {
        return getCount("SELECT COUNT(*) FROM attendeesTable WHERE eventId = ?", new String[]{String.valueOf(eventId)});
    }

    /**
     * The attendees of the event, in stored (server) order. Never null.
     */
    public ArrayList<Attendee> getAttendeesList(String eventId) {
        return getAttendees("SELECT * FROM attendeesTable WHERE eventId = ?", new String[]{String.valueOf(eventId)});
    }

    /**
     * Full text search in the event's attendees. filter: 0 name, company or role, 1 name, 2
     * company, 3 role. Every word of the text must start a word of those fields, e.g. "ana ro"
     * finds "Ana Rodriguez". A text with no word gives the whole list.
     */
    public ArrayList<Attendee> getAttendeesListFTSBySearchWord(String word, String eventId, int filter) {
        ArrayList<String> matches = getMatchExpressions(word, filter);
        if (matches.size() == 0)
            return getAttendeesList(eventId);
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(eventId));
        String query = "SELECT * FROM attendeesFTS WHERE eventId = ?" + getMatchConditions(matches, args);
        return getAttendees(query, args.toArray(new String[0]));
    }

    /**
     * The attendees the user can chat with: those of the event with a user account, except the
     * user's own attendee (myAttendeeId, may be null). Never null.
     */
    public ArrayList<Attendee> getAttendeesChatList(String eventId, String myAttendeeId) {
        return getAttendees("SELECT * FROM attendeesTable WHERE eventId = ? AND id != ? AND user_id IS NOT NULL AND user_id != ''",
                new String[]{String.valueOf(eventId), String.valueOf(myAttendeeId)});
    }

    /**
     * getAttendeesChatList narrowed by the full text search of getAttendeesListFTSBySearchWord.
     */
    public ArrayList<Attendee> getAttendeesChatListFTSBySearchWord(String word, String eventId, int filter, String myAttendeeId) {
        ArrayList<String> matches = getMatchExpressions(word, filter);
        if (matches.size() == 0)
            return getAttendeesChatList(eventId, myAttendeeId);
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(eventId));
        args.add(String.valueOf(myAttendeeId));
        String query = "SELECT * FROM attendeesFTS WHERE eventId = ? AND id != ? AND user_id IS NOT NULL AND user_id != ''"
                + getMatchConditions(matches, args);
        return getAttendees(query, args.toArray(new String[0]));
    }

    /**
     * The event's attendees the user follows (like status other than 2, the pending removal).
     */
    public ArrayList<Attendee> getMyFavsAttendeesList(String eventId) {
        return getAttendees("SELECT DISTINCT attendeesTable.* FROM attendeesTable JOIN attendeeLikeTable"
                        + " ON attendeesTable.user_id = attendeeLikeTable.id"
                        + " WHERE attendeesTable.eventId = ? AND (attendeeLikeTable.status != 2 OR attendeeLikeTable.status IS NULL)",
                new String[]{String.valueOf(eventId)});
    }

    /**
     * getMyFavsAttendeesList narrowed by the full text search of getAttendeesListFTSBySearchWord.
     */
    public ArrayList<Attendee> getMyFavsAttendeesListBySearchWord(String eventId, String word, int filter) {
        ArrayList<String> matches = getMatchExpressions(word, filter);
        if (matches.size() == 0)
            return getMyFavsAttendeesList(eventId);
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(eventId));
        String query = "SELECT DISTINCT attendeesFTS.* FROM attendeesFTS JOIN attendeeLikeTable"
                + " ON attendeesFTS.user_id = attendeeLikeTable.id"
                + " WHERE attendeesFTS.eventId = ?"
                + " AND (attendeeLikeTable.status != 2 OR attendeeLikeTable.status IS NULL)"
                + getMatchConditions(matches, args);
        return getAttendees(query, args.toArray(new String[0]));
    }

    /**
     * Replaces the attendees of the event (both tables). A field the reply leaves out or sends
     * empty (as the shorter field set of AttendeesService.getUserIdsRequest does) keeps the value
     * stored for that attendee. A null list changes nothing.
     */
    public void insertAttendeesList(ArrayList<Attendee> attendees, String eventId) {
        if (attendees == null)
            return;
        Map<String, ContentValues> stored = new HashMap<String, ContentValues>();
        for (Attendee old : getAttendeesList(eventId))
            stored.put(old.getId(), getValues(old));
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            String[] args = new String[]{String.valueOf(eventId)};
            cidatabase.delete("attendeesTable", "eventId = ?", args);
            cidatabase.delete("attendeesFTS", "eventId = ?", args);
            for (Attendee attendee : attendees) {
                ContentValues values = getValues(attendee);
                ContentValues old = attendee.getId() == null ? null : stored.get(attendee.getId());
                if (old != null)
                    for (String key : old.keySet())
                        if (values.get(key) == null || "".equals(values.get(key)))
                            values.put(key, old.getAsString(key));
                values.put("eventId", eventId);
                cidatabase.insertOrThrow("attendeesTable", null, values);
                cidatabase.insertOrThrow("attendeesFTS", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Same as insertAttendeesList; when the user is among the attendees, the event is also stored
     * as the one the user is logged in (ORMUser.updateEventLogged).
     */
    public void insertAttendeesList(ArrayList<Attendee> attendees, String eventId, User user) {
        insertAttendeesList(attendees, eventId);
        if (attendees == null || user == null || user.getId() == null)
            return;
        for (Attendee attendee : attendees) {
            if (user.getId().equals(attendee.getUser_id())) {
                ORMUser.getInstance(context).updateEventLogged(eventId, user.getId(), context);
                return;
            }
        }
    }

    /**
     * Replaces the followed attendees with the list, all with the given status, like
     * DatabaseHandler.insertExhibitorsLikeList: a null or empty list leaves the stored ones.
     */
    public void insertAttendeeLikeList(ArrayList<LikeAttendees> likes, String status) {
        if (likes == null || likes.size() == 0)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            cidatabase.delete("attendeeLikeTable", null, null);
            for (LikeAttendees like : likes) {
                ContentValues values = new ContentValues();
                values.put("id", like.getEventAttendeeId());
                values.put("status", status);
                cidatabase.insertOrThrow("attendeeLikeTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Writes the attendee's fields over its stored rows (same id), in both tables. The event
     * column is left as stored.
     */
    public void updateAttendee(Attendee attendee) {
        if (attendee == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            ContentValues values = getValues(attendee);
            String[] args = new String[]{String.valueOf(attendee.getId())};
            cidatabase.update("attendeesTable", values, "id = ?", args);
            cidatabase.update("attendeesFTS", values, "id = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Column values of an attendee, except eventId (the server lists do not carry it).
     */
    private ContentValues getValues(Attendee attendee) {
        ContentValues values = new ContentValues();
        values.put("guest_of", attendee.getGuest_of());
        values.put("ticket_id", attendee.getTicket_id());
        values.put("first_name", attendee.getFirst_name());
        values.put("last_name", attendee.getLast_name());
        values.put("role", attendee.getRole());
        values.put("company", attendee.getCompany());
        values.put("photo_url", attendee.getPhoto_url());
        values.put("email", attendee.getEmail());
        values.put("user_id", attendee.getUser_id());
        values.put("id", attendee.getId());
        values.put("confirmed", attendee.getConfirmed());
        values.put("updated", attendee.getUpdated());
        values.put("qr_code", attendee.getQr_code());
        values.put("category_id", attendee.getCategory_id());
        values.put("motto", attendee.getMotto());
        values.put("longbio", attendee.getLong_bio());
        values.put("public_profile", attendee.getPublic_account());
        values.put("linkedin_url", attendee.getLinkedin());
        return values;
    }

    /**
     * One attendeesFTS MATCH expression per word of the text: the word as a prefix term in each
     * of the filter's columns, e.g. "first_name:ana* OR last_name:ana*" for "ana" with filter 1.
     * Only letters and digits are kept, so the text cannot add FTS syntax. Empty when the text
     * has no word.
     */
    private static ArrayList<String> getMatchExpressions(String word, int filter) {
        String[] columns;
        switch (filter) {
            case 1:
                columns = new String[]{"first_name", "last_name"};
                break;
            case 2:
                columns = new String[]{"company"};
                break;
            case 3:
                columns = new String[]{"role"};
                break;
            default:
                columns = new String[]{"first_name", "last_name", "company", "role"};
                break;
        }
        ArrayList<String> matches = new ArrayList<>();
        if (word == null)
            return matches;
        for (String token : word.split("[^\\p{L}\\p{N}]+")) {
            if (token.equals(""))
                continue;
            StringBuilder match = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                if (i > 0)
                    match.append(" OR ");
                match.append(columns[i]).append(':').append(token).append('*');
            }
            matches.add(match.toString());
        }
        return matches;
    }

    /**
     * " AND attendeesFTS.docid IN (SELECT docid FROM attendeesFTS WHERE attendeesFTS MATCH ?)" per
     * expression, so every word has to match. Each MATCH gets its own subquery: mixing OR with
     * the implicit AND in one expression would depend on whether SQLite parses the standard or
     * the enhanced FTS3 query syntax, where their precedence differs.
     */
    private static String getMatchConditions(ArrayList<String> matches, ArrayList<String> args) {
        StringBuilder conditions = new StringBuilder();
        for (String match : matches) {
            conditions.append(" AND attendeesFTS.docid IN (SELECT docid FROM attendeesFTS WHERE attendeesFTS MATCH ?)");
            args.add(match);
        }
        return conditions.toString();
    }

    private int getCount(String query, String[] args) {
        int count = 0;
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery(query, args);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                count = c.getInt(0);
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open attendees in database");
            count = 0;
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            count = 0;
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * The last row read, or null.
     */
    private Attendee getAttendee(String query, String[] args) {
        ArrayList<Attendee> attendees = getAttendees(query, args);
        return attendees.size() > 0 ? attendees.get(attendees.size() - 1) : null;
    }

    /**
     * Reads rows with the attendeesTable columns (attendeesFTS has the same ones), which follow
     * the Attendee constructor order. Never null.
     */
    private ArrayList<Attendee> getAttendees(String query, String[] args) {
        ArrayList<Attendee> attendees = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery(query, args);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    attendees.add(new Attendee(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                            c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                            c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13),
                            c.getString(14), c.getString(15), c.getString(16), c.getString(17), c.getString(18)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open attendees in database");
            attendees = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            attendees = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return attendees;
    }
}
