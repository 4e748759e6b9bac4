/*
 * Covers the splash screen's paths: a first run online, a single-event app, a relaunch with a
 * chosen event, a tapped notification and a first run offline. Each test gets a fresh Backend, and
 * the StartSupport helpers build activities, follow started intents, switch connectivity and read
 * alerts. The checks combine the intents started next with what the local ORM stores kept.
 */
package com.jalnono.main;

import static com.jalnono.testing.StartSupport.alert;
import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.next;
import static com.jalnono.testing.StartSupport.nextIntent;
import static com.jalnono.testing.StartSupport.online;
import static com.jalnono.testing.StartSupport.startSingleEvent;
import static com.jalnono.testing.StartSupport.startToEvents;
import static com.jalnono.testing.StartSupport.tapAlert;
import static com.jalnono.testing.StartSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void splashGetsTokenAndClientThenShowsTheEventsList() {
        // The splash must stay open while it fetches the token and the client.
        assertFalse(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
        final Intent[] next = new Intent[1];
        // Polls until the splash starts its next activity, keeping that intent in a one-element
        // array.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // By then the token has been stored locally.
        assertTrue(ORMToken.getInstance(RuntimeEnvironment.getApplication()).isToken());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertFalse(main.isFinishing());
        final ListView list = main.findViewById(com.jalnono.main.R.id.events_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // measure(0, 0) passes unspecified specs, and the layout to 720x1280 creates the row
        // children read below.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        TextView title = list.getChildAt(0).findViewById(com.jalnono.main.R.id.event_title);
        assertEquals("Harbour Tech Summit 2027", title.getText().toString());
        // the events list's bar and title take the app's own style, event "-1"
        assertNotEquals(Styles.getInstance().getBarColor("-1"), Styles.getInstance().getBarTintColor("-1"));
        // Event "103" must be stored locally once the list has loaded.
        assertNotNull(ORMevents.getInstance(RuntimeEnvironment.getApplication()).getEventById("103"));
    }

    @Test
    public void aSingleEventAppOpensItsMenu() {
        MainActivity menu = startSingleEvent(backend);
        // The single event becomes the current event.
        assertEquals("101", ORMInfo.getInstance(app()).getEventActual());
        assertEquals("Agenda", texts(menu.findViewById(R.id.btn_menu_schedule)).get(0));
        assertNotNull(ORMevents.getInstance(app()).getEventById("101"));
    }

    @Test
    public void aRelaunchShowsTheEventsFullBannerAndOfflineTheStoredScreens() {
        // Choosing an event stores it, so the next splash takes the relaunch path.
        choose(startToEvents(), "Harbour Tech Summit 2027");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits first for the banner to appear, then for its image to load.
        Backend.waitFor(() -> splash.bannerImage.getVisibility() == View.VISIBLE);
        Backend.waitFor(() -> splash.bannerImage.getDrawable() != null);
        // After showing the banner the splash moves on with fragmenttype 4 and hides the banner
        // again.
        assertEquals(4, nextIntent().getIntExtra("fragmenttype", 0));
        assertEquals(View.GONE, splash.bannerImage.getVisibility());

        // Offline, a relaunch still reaches the events list with both events from what was stored.
        online(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity events = next(MainActivity.class);
        ListView list = events.findViewById(R.id.events_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void aTappedSessionPushGoesOnToTheApp() {
        // NOTIFICATION 2 together with an event id and a session id makes the launch look like a
        // tapped session push.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app(), SplashActivity.class)
                .putExtra("NOTIFICATION", 2).putExtra("EVENTID", "101").putExtra("ID", "401")).setup();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void offlineOnAFirstRunTheAppSaysItNeedsTheNetwork() {
        // Offline with nothing stored, the splash can only show the connection error.
        online(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app().getString(R.string.error_no_connection_first_time), alert());
        tapAlert(DialogInterface.BUTTON_POSITIVE);
        // The positive button sends the user to the home screen through an intent with
        // CATEGORY_HOME.
        assertTrue(nextIntent().hasCategory(Intent.CATEGORY_HOME));
    }
}
