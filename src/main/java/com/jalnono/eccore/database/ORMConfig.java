package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalnono.eccore.model.Client;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.EventStyle;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;

/**
 * App configuration per event (configTable, filled from the client web service) and which
 * surveys each event shows (surveysTable, "1" shown, "0" not).
 */
public class ORMConfig extends ORMbase {

    private static SQLiteDatabase cidatabase;
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static ORMConfig ourInstance = new ORMConfig();

    public static ORMConfig getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getData();
        return ourInstance;
    }

    private ORMConfig() {
    }

    /**
     * Returns null when the event has no stored configuration.
     */
    public EventConfig getConfigFromEvent(String eventId) {
        ArrayList<EventConfig> configs = getConfigs("SELECT * FROM configTable WHERE eventId = ?", new String[]{String.valueOf(eventId)});
        return configs.size() > 0 ? configs.get(0) : null;
    }

    /**
     * Every stored configuration, in the order the client service listed them. Never null.
     */
    public ArrayList<EventConfig> getConfigList() {
        return getConfigs("SELECT * FROM configTable", null);
    }

    /**
     * The ids of the configured events, in getConfigList order.
     */
    public ArrayList<String> getEventList() {
        ArrayList<String> events = new ArrayList<>();
        for (EventConfig config : getConfigList()) {
            events.add(config.getEventId());
        }
        return events;
    }

    /**
     * The event's menu URL, "" when the event is not configured.
     */
    public String getMenuUrl(String eventId) {
        EventConfig config = getConfigFromEvent(eventId);
        return config != null && config.getMenuurl() != null ? config.getMenuurl() : "";
    }

    /**
     * True once a client configuration has been stored, so the app can start offline.
     */
    public boolean isAppSetUp() {
        return getConfigList().size() > 0;
    }

    /**
     * Replaces the stored configuration with the client's event configurations. A client without
     * them changes nothing. The configuration does not depend on the user, which is not stored
     * here.
     */
    public void setUpApp(Client client, User user) {
        if (client == null || client.getEventsConfig() == null)
            return;
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            cidatabase.delete("configTable", null, null);
            for (EventConfig config : client.getEventsConfig()) {
                ContentValues values = new ContentValues();
                values.put("private", config.getIsprivate());
                values.put("eventId", config.getEventId());
                values.put("urlmenu", config.getMenuurl());
                EventStyle style = config.getStyle();
                if (style != null) {
                    values.put("main_color", style.getMainColor());
                    values.put("secondary_color", style.getSecondaryColor());
                    values.put("backgorund_color", style.getBackgroundColor());
                    values.put("bartint_color", style.getBarTintColor());
                    values.put("barcolor_color", style.getBarColor());
                }
                values.put("wl", config.getWl());
                cidatabase.insertOrThrow("configTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * 1 when the event shows the post event survey, 0 otherwise (also when unknown).
     */
    public int getSurveyPostSession(String eventId) {
        return "1".equals(getSurveyValue("hasPostEvent", eventId)) ? 1 : 0;
    }

    /**
     * Whether the event shows the session survey (isSession) or the speaker survey.
     */
    public boolean getSurveySessionOrSpeaker(String eventId, boolean isSession) {
        return "1".equals(getSurveyValue(isSession ? "hasSessions" : "hasSpeakers", eventId));
    }

    public void updateSurveys(String eventId, boolean show, boolean isSession) {
        setSurveyValue(isSession ? "hasSessions" : "hasSpeakers", eventId, show);
    }

    public void updatePostEventSurveys(String eventId, boolean show) {
        setSurveyValue("hasPostEvent", eventId, show);
    }

    /**
     * column is one of the surveysTable flag columns, never user input.
     */
    private String getSurveyValue(String column, String eventId) {
        String value = null;
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery("SELECT " + column + " FROM surveysTable WHERE eventID = ?", new String[]{String.valueOf(eventId)});
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                value = c.getString(0);
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open surveys in database");
            value = null;
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            value = null;
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return value;
    }

    /**
     * Sets one flag of the event's surveysTable row, creating the row when missing.
     */
    private void setSurveyValue(String column, String eventId, boolean show) {
        cidatabase = dbHelper.getWritableDatabase();
        try {
            cidatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(column, show ? "1" : "0");
            int updated = cidatabase.update("surveysTable", values, "eventID = ?", new String[]{String.valueOf(eventId)});
            if (updated == 0) {
                values.put("eventID", eventId);
                cidatabase.insertOrThrow("surveysTable", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        } finally {
            endTransaction(cidatabase);
        }
    }

    /**
     * Reads configTable rows into EventConfig; a row without any colour gets no style.
     */
    private ArrayList<EventConfig> getConfigs(String query, String[] args) {
        ArrayList<EventConfig> configs = new ArrayList<>();
        Cursor c = null;
        try {
            cidatabase = dbHelper.getReadableDatabase();
            c = cidatabase.rawQuery(query, args);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    // configTable(private, eventId, urlmenu, jsonmenu, multilanguage,
                    // defaultlanguage, main_color, secondary_color, backgorund_color,
                    // bartint_color, barcolor_color, hasbanners, jsonmenu_string, wl)
                    EventStyle style = null;
                    if (c.getString(6) != null || c.getString(7) != null || c.getString(8) != null
                            || c.getString(9) != null || c.getString(10) != null) {
                        style = new EventStyle(c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10));
                    }
                    configs.add(new EventConfig(c.getString(0), c.getString(1), c.getString(2), style, c.getString(13)));
                } while (c.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Log.e("ContentValues", "Could not open config in database");
            configs = new ArrayList<>();
        } catch (SQLException e) {
            Log.e("ContentValues", "Could not getCategoryName data");
            Log.e("ContentValues", "Exception:" + e.getMessage());
            configs = new ArrayList<>();
        } finally {
            if (cidatabase != null) {
                cidatabase.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return configs;
    }
}
