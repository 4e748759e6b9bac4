/*
 * Static helpers for the service classes: alerts shown through Utils, closing a shared progress
 * dialog, a timing helper, and the language parameter for requests. getLanguage combines the
 * device language, the languages stored for an event and any saved language preference into a
 * query fragment.
 */
package com.jalnono.eccore.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.database.ORMLanguages;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.model.Event;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseService {

    /**
     * Static, so one dialog is shared by all services; dismissProgressFavoriteDialog closes it and
     * clears the field.
     */
    private static ProgressDialog mProgressDialog;


    /**
     * Returns and prints to minus from in milliseconds; for example, from 1000 and to 1250 give
     * 250.
     */
    public static long howLong(Object object, int number, long from, long to) {
        long answer = to - from;  //en ms

        System.out.println("MILISEGUNDOS " + answer);
        return answer;
    }

    protected static void dismissProgressFavoriteDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public static void showAlertNotAttendee(Context context) {
        Utils.showAlert(context.getString(R.string.user_attendance_required), context);
    }

    public static String getLanguage(Context context, String event) {
        System.currentTimeMillis();

        SharedPreferences prefs = context.getSharedPreferences("", 0);
        prefs.edit();
        String languageDevice = Locale.getDefault().getLanguage().toLowerCase();

        ArrayList<String> languagesEvent = ORMLanguages.getInstance(context).getLanguagesFromEvent(event);


        // Event lists store Chinese as CN while the device reports zh, so ZH is added to let the
        // lowercase match below succeed.
        if (languagesEvent.contains("CN")) {
            languagesEvent.add("ZH");
        }


        boolean findLanguageInEvent = false;
        Event eventEntity;

        String currentLanguage;

        eventEntity = ORMevents.getInstance(context).getEventById(event);
        currentLanguage = languageDevice;


        // Stops at the first event language that equals the device language, and each non-matching
        // entry before it sets the event's default. For example, with device fr and event [ES,
        // FR], ES sets the default and FR then matches, giving fr. With no match the result is the
        // event default, or the device language if there is no event or the list is empty.
        for (int i = 0; findLanguageInEvent == false && i < languagesEvent.size(); i++) {

            if (languagesEvent.get(i).toLowerCase().equals(languageDevice)) {
                //CHINA
                findLanguageInEvent = true;
                currentLanguage = languageDevice;
                // A device language of zh is sent as CN, the form the event lists use.
                if (languageDevice.toLowerCase().equals("zh")) currentLanguage = "CN";
            } else {
                //LANGUAGE DEFAULT

                if (eventEntity != null)
                    currentLanguage = eventEntity.getDefault_languaje();
                findLanguageInEvent = false;
            }
        }


        String languageToShow = prefs.getString("language", "");

        // A saved language preference overrides the computed one; an empty value means none was
        // saved.
        languageToShow = (languageToShow.equals("")) ? currentLanguage : languageToShow;


        System.currentTimeMillis();

        // Returned as a query fragment, for example &languaje=es.
        return "&languaje=" + languageToShow;
    }

    public static void showAlertOffline(String message, Context context) {
        Utils.showAlert(message, context);
    }


    public static void showAlertUserLogged(String message, IUserRegistrationBack iUserRegistrationBack, Context context) {
        Utils.showAlertUserLogged(message, iUserRegistrationBack, context);
    }
}
