/*
 * Stores and reads app settings in the Context's default SharedPreferences. put picks the editor
 * setter that matches the value's boxed type, and getString and getLong read values back with a
 * fallback default. Language lists and events sit on top of these: languages become one
 * comma-separated string under "L_" plus the event id, and events become Gson JSON under
 * PREF_EVENT, "_" and the id, so getEvent finds only what putEvent stored for that same id.
 */
package com.jalnono.eccore.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnono.eccore.model.Event;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class Preferences {
    public static String PREF_EVENT = "e";
    public static String PREF_USER = "u";
    public static String PREF_CUSTOM_CATEGORY_EVENTS = "ec";


    /**
     * Nothing in this class reassigns this, so put always takes the MODE_PRIVATE branches and ends
     * with apply().
     */
    private static int mode = Context.MODE_PRIVATE;

    /**
     * Handles String, Integer, Boolean, Float and Long; any other type, or null, prints a message
     * and returns without writing, and the caller gets no signal of it.
     */
    @SuppressLint("CommitPrefEdits")
    public static void put(String key, Object obj, Context cont) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
        SharedPreferences.Editor myEditor;
        if (obj instanceof String) {
            if (mode == Context.MODE_PRIVATE)
                myEditor = myPrefs.edit().putString(key, (String) obj);
            else
                myEditor = myPrefs.edit().putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            if (mode == Context.MODE_PRIVATE)
                myEditor = myPrefs.edit().putInt(key, (Integer) obj);
            else
                myEditor = myPrefs.edit().putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            if (mode == Context.MODE_PRIVATE)
                myEditor = myPrefs.edit().putBoolean(key, (Boolean) obj);
            else
                myEditor = myPrefs.edit().putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            if (mode == Context.MODE_PRIVATE)
                myEditor = myPrefs.edit().putFloat(key, (Float) obj);
            else
                myEditor = myPrefs.edit().putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            if (mode == Context.MODE_PRIVATE)
                myEditor = myPrefs.edit().putLong(key, (Long) obj);
            else
                myEditor = myPrefs.edit().putLong(key, (Long) obj);
        } else {
            System.out.println("UNKNOWN TYPE OF VALUE");
            return;
        }
        // asynchronous write in private mode, synchronous otherwise
        if (mode == Context.MODE_PRIVATE)
            myEditor.apply();
        else
            myEditor.commit();
    }

    /**
     * Reads the same default preferences file that put writes, returning defaultValue when the key
     * is absent.
     */
    public static String getString(String key, String defaultValue, Context cntxt) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(cntxt);
        return myPrefs.getString(key, defaultValue);
    }


    public static long getLong(String key, long defaultValue, Context cntxt) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(cntxt);
        return myPrefs.getLong(key, defaultValue);
    }


    /**
     * Example: [en, fr] becomes "en, fr" through List.toString with the brackets stripped; an
     * empty list is stored as an empty string.
     */
    public static void putLanguages(ArrayList<String> languages, String event_id, Context ctx){
        //parse list into one string
        String langs = languages.toString().replaceAll("\\[", "").trim().replaceAll("]", "").trim();
        //put into preferences
        put("L_"+event_id, langs,ctx);
    }
    /**
     * Splits on a comma plus any spaces, so "en, fr" gives [en, fr]; a missing or empty value
     * gives a new empty list, and a language that held a comma comes back as two entries.
     */
    public static ArrayList<String> getLanguages( String event_id, Context ctx){
        //get preference
        String langs = getString("L_"+event_id, "", ctx);
        //parse into string list
        if (langs.isEmpty()) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(langs.split(",\\s*")));
    }

    /**
     * Overwrites any earlier JSON stored for the same event id.
     */
    public static void putEvent(Event event, Context cont){
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(event);
        myPrefs.edit().putString(PREF_EVENT +"_"+event.getId(), json).apply();

    }

    /**
     * Returns null when the context is null or nothing is stored for the id; otherwise it returns
     * a new Event built by Gson.
     */
    public static Event getEvent(String event_id, Context cont){
        if (cont != null) {
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
            Gson gson = new GsonBuilder().create();
            String json = myPrefs.getString(PREF_EVENT + "_" + event_id, "");
            if (!json.equals("")) {
                return gson.fromJson(json, Event.class);
            }

        }
        return null;
    }
}
