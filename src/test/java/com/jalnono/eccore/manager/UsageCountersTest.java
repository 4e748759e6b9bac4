/*
 * Checks the analytics counters written to the Firebase store. Opening the app, showing the menu
 * screen and tapping a menu tile each add one to a count under analytics, and parent nodes hold a
 * count too. resetFirebase in setUp makes each test start from empty counters.
 */
package com.jalnono.eccore.manager;

import static com.jalnono.testing.MessagingSupport.EVENT;
import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks2;

import com.jalnono.testing.Backend;
import com.jalnono.testing.MessagingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UsageCountersTest {

    private Backend backend;

    @Before
    public void setUp() {
        MessagingSupport.resetFirebase();
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Object count(String path) {
        Object node = MessagingSupport.read("analytics/" + path);
        // A missing node reads as null, so an uncounted path fails the assertEquals instead of
        // throwing.
        return node == null ? null : ((Map<?, ?>) node).get("count");
    }

    @Test
    public void opensMenuScreensAndMenuTapsAreCounted() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        MessagingSupport.menu();
        assertEquals(1L, count("shared/opens"));
        assertEquals(1L, count("shared/opens/android"));
        assertEquals(1L, count(EVENT + "/screens/menu"));

        // Trimming with TRIM_MEMORY_UI_HIDDEN marks the app as left, so the following tap counts a
        // second open and a second menu screen.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        MessagingSupport.tapMenuTile(com.jalnono.main.R.id.btn_menu_chat);
        assertEquals(2L, count("shared/opens"));
        assertEquals(2L, count("shared/opens/android"));
        assertEquals(2L, count(EVENT + "/screens/menu"));
        assertEquals(2L, count(EVENT + "/screens"));
        // The chat tile counts once under menus/chats and once in the menus total.
        assertEquals(1L, count(EVENT + "/menus/chats"));
        assertEquals(1L, count(EVENT + "/menus"));
    }
}
