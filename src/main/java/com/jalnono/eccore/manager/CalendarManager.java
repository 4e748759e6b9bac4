package com.jalnono.eccore.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.Html;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.database.ORMRooms;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.model.Session;
import com.jalnono.ecstaticresources.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes a session into the device calendar through the calendar provider. The caller must hold
 * READ_CALENDAR and WRITE_CALENDAR.
 */
public class CalendarManager {

    /**
     * Used when the closing time is missing, unreadable or not after the opening time.
     */
    private static final long DEFAULT_DURATION_MS = 60 * 60 * 1000L;

    private CalendarManager() {
    }

    /**
     * Adds the session to the user's primary writable calendar and tells the user the outcome:
     * added, already in the calendar (same title and start), or no calendar to write to. The start
     * is the session time (seconds); the length is closing minus opening ("HH:mm"), e.g. 10:00 to
     * 11:30 gives 90 minutes. listener is not needed: adding to the calendar does not require a
     * login.
     */
    public static void addToCalendar(Activity activity, Session session, String eventId,
                                     IUserRegistrationBack listener, Context context) {
        Context alertContext = activity != null ? activity : context;
        if (session == null || session.getTime() == null || session.getTime().equals("")) {
            return;
        }

        long start;
        try {
            start = Long.parseLong(session.getTime()) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        long end = start + getDuration(session.getOpening(), session.getClosing());
        String title = Utils.checkForNull(session.getTitle());

        try {
            ContentResolver resolver = context.getContentResolver();

            if (isInCalendar(resolver, title, start)) {
                Utils.showAlert(context.getString(R.string.session_already_exist_in_the_calendar), alertContext);
                return;
            }

            long calendarId = getCalendarId(resolver);
            if (calendarId == -1) {
                Utils.showAlert(context.getString(R.string.null_calendar), alertContext);
                return;
            }

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, getDescription(session));
            values.put(CalendarContract.Events.EVENT_LOCATION, getLocation(context, session, eventId));
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, end);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri != null) {
                Utils.showAlert(context.getString(R.string.session_added_to_cal), alertContext);
            } else {
                Utils.showAlert(context.getString(R.string.null_calendar), alertContext);
            }
        } catch (SecurityException e) {
            // Permission withdrawn between the caller's check and this call.
            e.printStackTrace();
        }
    }

    private static long getDuration(String opening, String closing) {
        if (opening == null || closing == null || opening.equals("") || closing.equals("")) {
            return DEFAULT_DURATION_MS;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date open = format.parse(opening);
            Date close = format.parse(closing);
            long duration = close.getTime() - open.getTime();
            return duration > 0 ? duration : DEFAULT_DURATION_MS;
        } catch (ParseException e) {
            return DEFAULT_DURATION_MS;
        }
    }

    /**
     * True when a not-deleted event with this title and start already exists in any calendar.
     */
    private static boolean isInCalendar(ContentResolver resolver, String title, long start) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ? AND "
                            + CalendarContract.Events.DELETED + " = 0",
                    new String[]{title, String.valueOf(start)}, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The visible calendar the user can write to, the primary one first. -1 if there is none.
     */
    private static long getCalendarId(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY},
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ? AND "
                            + CalendarContract.Calendars.VISIBLE + " = 1",
                    new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                    CalendarContract.Calendars._ID + " ASC");
            long calendarId = -1;
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
                do {
                    if (cursor.getInt(1) == 1) {
                        return cursor.getLong(0);
                    }
                } while (cursor.moveToNext());
            }
            return calendarId;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The short description if there is one, otherwise the description; both may hold HTML.
     */
    private static String getDescription(Session session) {
        String text = session.getShort_description();
        if (text == null || text.equals("")) {
            text = session.getDescription();
        }
        if (text == null) {
            return "";
        }
        return Html.fromHtml(text).toString().trim();
    }

    private static String getLocation(Context context, Session session, String eventId) {
        if (session.getRoom() == null || session.getRoom().equals("")) {
            return "";
        }
        String room = ORMRooms.getInstance(context).getRoomName(session.getRoom(), eventId);
        if (room == null) {
            return "";
        }
        return Html.fromHtml(room).toString().trim();
    }
}
