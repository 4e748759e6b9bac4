/*
 * Sets the locale of a Context's resources from a stored language preference, the event's
 * supported languages and the device language. Both setLanguage overloads read the stored
 * language, the multi-event flag and the event id from shared preferences, pick a language code,
 * and write it into the Resources configuration. The menu string helpers return their key argument
 * unchanged.
 */
package com.jalnono.eccore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jalnono.eccore.database.ORMLanguages;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.model.Event;

import java.util.ArrayList;
import java.util.Locale;

public class Translation {


    /**
     * Returns menuIdAction as given; previousString and context play no part.
     */
    public static String getMenuString(String previousString, Context context, String menuIdAction) {
       return menuIdAction;
    }

    public  static String getMenuStringFromAction(Context context, String key) {
        return key;
    }
    /**
     * A stored language takes precedence; otherwise the language comes from the event's supported
     * list, the device language, or the event's default.
     */
    public static void setLanguage(Context activity) {

        boolean isMultiEvent = false;
        String evtId = "";
        String setLang = "";

        SharedPreferences sharedpref = activity.getSharedPreferences(
                "", 0);
        sharedpref.edit();

        setLang = sharedpref.getString("language", "");
        isMultiEvent = sharedpref.getBoolean("ismultievent", false);
        evtId = sharedpref.getString("eventId", "");

        // try get DEVICE LANGUAGE
        String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
        String languageEvent = currentLanguage;
        boolean found=false;
        ArrayList<String> languagesSupported = ORMLanguages.getInstance(activity).getLanguagesFromEvent(evtId);
        Event eventoActivity = ORMevents.getInstance(activity).getEventById(evtId);

        // The loop stops at the first entry matching the device language, or at any non-empty
        // entry when multi-event mode has no stored event id. A non-matching entry sets the event
        // default but does not stop the loop. For example, with entries [fr] and [en], device
        // language en and event default fr, the first entry sets fr and the second sets en. An
        // empty list leaves the device language.
        for (int i = 0; Boolean.FALSE.equals(found) && i < languagesSupported.size(); i++) {
            // Square brackets and surrounding spaces are removed from each entry before it is
            // compared.
            String supportedLanguage = languagesSupported.get(i).replace("[","").trim().replace("]","").trim();
            if(!supportedLanguage.equals("")) {
                if(supportedLanguage.toLowerCase().equals(currentLanguage)){
                    languageEvent = currentLanguage;
                    found = true;
                }else if(isMultiEvent == true && evtId.equals("")){
                    System.out.println("wqwq traslation nuevo ");
                    languageEvent = currentLanguage;
                    found = true;
                }else if(eventoActivity != null){
                    languageEvent = eventoActivity.getDefault_languaje();
                }
            }
        }

        Locale myLocale;

        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();


        // The stored preference overrides the language chosen by the loop.
        if(setLang.equals("")){
            setLang = languageEvent.toLowerCase();
        }

        // From API 17, Configuration.setLocale is used and "cn" is mapped to "zh". Older versions
        // set the locale field on a copy of the configuration, without that mapping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(setLang.toLowerCase().equals("cn")){
                myLocale = new Locale("zh");
            } else{
                myLocale = new Locale(setLang);
            }
            conf.setLocale(myLocale);
            res.updateConfiguration(conf, dm);
        }
        else{
            Configuration configuration = new Configuration(conf);
            configuration.locale = new Locale(setLang);
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }
    /**
     * Precedence runs from a non-empty langSelected, to the stored language, to the device
     * language. For example, with stored "es" and langSelected "EN", the locale becomes "en". The
     * supported-language loop does not change the result.
     */
    public static void setLanguage(Context activity, String langSelected) {

        boolean isMultiEvent = false;
        String evtId = "";
        String setLang = "";

        SharedPreferences sharedpref = activity.getSharedPreferences(
                "", 0);
        sharedpref.edit();

        setLang = sharedpref.getString("language", "");
        isMultiEvent = sharedpref.getBoolean("ismultievent", false);
        evtId = sharedpref.getString("eventId", "");

        // try get DEVICE LANGUAGE
        String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
        boolean found=false;
        ArrayList<String> languagesSupported = ORMLanguages.getInstance(activity).getLanguagesFromEvent(evtId);

        for (int i = 0; Boolean.FALSE.equals(found) && i < languagesSupported.size(); i++) {
            if(languagesSupported.get(i).toLowerCase().equals(currentLanguage) || (isMultiEvent == true && evtId.equals("")) ){
                found=true;
            }
        }

        Locale myLocale;

        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        if(setLang.equals("")){
            setLang = currentLanguage.toLowerCase();
        }

        if(!langSelected.equals("")){
            setLang = langSelected.toLowerCase();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(setLang.toLowerCase().equals("cn")){
                myLocale = new Locale("zh");
            } else{
                myLocale = new Locale(setLang);
            }
            conf.setLocale(myLocale);
            res.updateConfiguration(conf, dm);
        }
        else{
            Configuration configuration = new Configuration(conf);
            configuration.locale = new Locale(setLang);
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

    }
}
