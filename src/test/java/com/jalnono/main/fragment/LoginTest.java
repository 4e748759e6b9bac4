/*
 * Robolectric tests of the login screen reached from an event's menu. A correct login stores the
 * user and turns the menu's login tile into a log-out tile. A wrong or empty password raises the
 * error alert and stores no user. The forgot-password link loads the backend's reset page in a web
 * view. Logging out clears the user, the session favourites, the current event and the menu's
 * stored value. Each test gets a fresh Backend in setUp and stops it in tearDown, and waits with
 * Backend.waitFor wherever a reply arrives later.
 */
package com.jalnono.main.fragment;

import static com.jalnono.testing.StartSupport.alert;
import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.idle;
import static com.jalnono.testing.StartSupport.logIn;
import static com.jalnono.testing.StartSupport.loggedIn;
import static com.jalnono.testing.StartSupport.next;
import static com.jalnono.testing.StartSupport.nextIntent;
import static com.jalnono.testing.StartSupport.page;
import static com.jalnono.testing.StartSupport.startToEvents;
import static com.jalnono.testing.StartSupport.tapAlert;
import static com.jalnono.testing.StartSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.utilities.Preferences;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Created anew before each test and stopped after it, so edits to its data, as the private-app
     * test makes, never reach another test.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The summit's menu, then its login tile. */
    private static MainActivity loginScreen() {
        // Starts the app, goes through to the events list and picks the summit; after the tile
        // click the same menu activity also hosts the login form, which is why logIn is later
        // given this activity.
        MainActivity menu = choose(startToEvents(), "Harbour Tech Summit 2027");
        find(menu, R.id.btn_menu_login).performClick();
        // Runs the work queued by the click, so the login fields exist before the caller types
        // into them.
        idle();
        return menu;
    }

    private static String loginTile(MainActivity menu) {
        // The tile's first text is its label, which reads log in or log out depending on whether a
        // user is stored.
        return texts(find(menu, R.id.btn_menu_login)).get(0);
    }

    @Test
    public void anAttendeeLogsInAndGoesOnToTheMenu() {
        MainActivity screen = loginScreen();
        logIn(screen, "tom.berg@example.org", "quay-pass");
        // The checks below read the user back through ORMUser, so they test what the login
        // persisted and not only what the screen shows.
        MainActivity menu = loggedIn(screen);
        User user = ORMUser.getInstance(app()).getUser();
        assertEquals("9002", user.getId());
        assertEquals("101", user.getEventLoggedIn());
        assertEquals(2, ORMUser.getInstance(app()).statusOfUserForThisEvent("101", app()));
        assertEquals(app().getString(R.string.ACTION_LOGOUT), loginTile(menu));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        MainActivity screen = loginScreen();
        logIn(screen, "tom.berg@example.org", "wrong");
        // The alert appears only after an asynchronous step, so the test waits until some dialog
        // exists before reading its message.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app().getString(R.string.error_on_login), alert());
        tapAlert(DialogInterface.BUTTON_POSITIVE);

        logIn(screen, "tom.berg@example.org", "");
        // The first, dismissed alert still counts as the latest dialog, so a non-null check would
        // pass at once; isShowing turns true only once the second alert is up.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app().getString(R.string.error_on_login), alert());
        assertNull(ORMUser.getInstance(app()).getUser());
        // The button stays enabled after a refusal, so the user can try again.
        assertTrue(find(screen, R.id.btn_login).isEnabled());
    }

    @Test
    public void forgotPasswordOpensTheEventsPage() {
        forgotPasswordOpensTheBackendsPage(loginScreen());
    }

    /** A private app opens its login before any event is chosen. */
    @Test
    public void forgotPasswordWithNoEventOpensTheBackendsPage() {
        // The first app in the backend's data is marked private before SplashActivity is built, so
        // the start flow sees the flag from its first request.
        backend.server.world().getAsJsonArray("apps").get(0).getAsJsonObject().addProperty("private_app", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // next returns the MainActivity that the splash started, which here shows the login form
        // without any event chosen.
        forgotPasswordOpensTheBackendsPage(next(MainActivity.class));
    }

    private void forgotPasswordOpensTheBackendsPage(MainActivity screen) {
        find(screen, R.id.login_forgot_password).performClick();
        idle();
        // The reset page is loaded in a web view inside the same activity, so the URL is read from
        // that view's shadow.
        String url = shadowOf((WebView) find(screen, R.id.onetwoone_webview)).getLastLoadedUrl();
        assertEquals(backend.server.baseUrl() + "/account/forgot_password_mobile", url);
        // page fetches the URL from the backend, which checks that the path really serves a reset
        // page and not just that the URL is built correctly.
        assertTrue(page(url).contains("Reset password"));
    }

    @Test
    public void logOutFromTheMenuThenFromTheEventsScreen() {
        MainActivity menu = loginScreen();
        logIn(menu, "ana.ruiz@example.org", "harbour2025");
        menu = loggedIn(menu);
        DatabaseHandler db = new DatabaseHandler(app());
        // Waits until the login's session favourites, such as 601, have been synced locally;
        // otherwise the later check that logout clears them would pass trivially.
        Backend.waitFor(() -> db.isSessionFavourite("601"));

        // With a user stored, the tile logs out and starts the events screen as a new
        // MainActivity.
        find(menu, R.id.btn_menu_login).performClick();
        MainActivity events = next(MainActivity.class);
        assertEquals(4, events.getIntent().getIntExtra("fragmenttype", 0));
        assertNull(ORMUser.getInstance(app()).getUser());
        assertFalse(db.isSessionFavourite("601"));
        assertEquals("", ORMInfo.getInstance(app()).getEventActual());
        // Logout sets the value under C_MENU_101 to 0; if the key had been removed instead, the -1
        // default would be returned and the check would fail.
        assertEquals(0L, Preferences.getLong("C_MENU_101", -1L, app()));
        menu = choose(events, "Harbour Tech Summit 2027");
        assertEquals("Log in", loginTile(menu));

        find(menu, R.id.btn_menu_login).performClick();
        idle();
        logIn(menu, "ana.ruiz@example.org", "harbour2025");
        menu = loggedIn(menu);
        // Second logout path: from the events screen, the filter action with a user stored logs
        // out and starts the events screen again.
        find(menu, R.id.btn_menu_events).performClick();
        idle();
        shadowOf(menu).getOptionsMenu().performIdentifierAction(R.id.s_action_filter, 0);
        assertNull(ORMUser.getInstance(app()).getUser());
        assertEquals(4, nextIntent().getIntExtra("fragmenttype", 0));
    }
}
