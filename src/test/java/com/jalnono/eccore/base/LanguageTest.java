/*
 * Checks how BaseService.getLanguage picks the language suffix for an event's requests. setUp
 * stores one event with default "es" and three languages for it. The test then changes the JVM
 * default locale and a saved preference, reading the result after each change. The order inside
 * the test matters: the saved preference is written last and takes precedence over the locale from
 * then on.
 */
package com.jalnono.eccore.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnono.eccore.database.ORMLanguages;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.Languages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The event's default_languaje of "es" is the fallback used when the device locale matches
        // none of the event's languages.
        ArrayList<Event> events = new Gson().fromJson("[{\"id\":\"1\",\"title\":\"Expo\",\"default_languaje\":\"es\"}]",
                new TypeToken<ArrayList<Event>>() {}.getType());
        ORMevents.getInstance(context).insertEventsList(events);
        ArrayList<Languages> languages = new Gson().fromJson("[{\"id\":\"1\",\"language\":\"es\"},{\"id\":\"2\",\"language\":\"en\"},{\"id\":\"3\",\"language\":\"CN\"}]",
                new TypeToken<ArrayList<Languages>>() {}.getType());
        // Languages are stored under event id "1", the same id passed to getLanguage below.
        ORMLanguages.getInstance(context).insertLanguages(languages, "1");
    }

    @Test
    public void savedLanguageThenDeviceLanguageThenEventDefault() {
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("&languaje=en", BaseService.getLanguage(context, "1"));

        // German is not among es, en and CN, so the result falls back to the event default "es".
        Locale.setDefault(Locale.GERMAN);
        assertEquals("&languaje=es", BaseService.getLanguage(context, "1"));

        // The Chinese locale resolves to the stored "CN" entry, and the suffix keeps the stored
        // spelling.
        Locale.setDefault(Locale.CHINESE);
        assertEquals("&languaje=CN", BaseService.getLanguage(context, "1"));

        // commit writes synchronously, so the next call already sees the saved "en", which wins
        // over the German locale.
        context.getSharedPreferences("", 0).edit().putString("language", "en").commit();
        Locale.setDefault(Locale.GERMAN);
        assertEquals("&languaje=en", BaseService.getLanguage(context, "1"));
    }
}
