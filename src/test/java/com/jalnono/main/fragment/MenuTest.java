/*
 * Robolectric tests of an event's menu. The tiles' labels, order and colours follow the backend's
 * menu data. A tile that needs a user raises an alert, and its confirm button leads to the login
 * form. In a single-event app, the login tile switches between log in and log out without leaving
 * the menu. Each test gets its own Backend, stopped afterwards.
 */
package com.jalnono.main.fragment;

import static com.jalnono.testing.StartSupport.alert;
import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.idle;
import static com.jalnono.testing.StartSupport.logIn;
import static com.jalnono.testing.StartSupport.loggedIn;
import static com.jalnono.testing.StartSupport.startSingleEvent;
import static com.jalnono.testing.StartSupport.startToEvents;
import static com.jalnono.testing.StartSupport.tapAlert;
import static com.jalnono.testing.StartSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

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
    public void theTilesFollowTheServersMenuAndAPrivateOneAsksForLogin() {
        MainActivity menu = choose(startToEvents(), "Harbour Tech Summit 2027");
        // In the server's order; with no user, the tiles kept for some delegate types only are left out.
        assertEquals(Arrays.asList("Agenda", "Speakers", "Exhibitors", "Sponsors", "Attendees", "My schedule",
                "My favourites", "Floor map", "Travel & venue", "Chat", "Survey", "My profile", "Social wall", "My QR", "Twitter", "Q&A",
                "Venue website", "All events", "Log in"), texts(find(menu, R.id.main)));
        // Both sides are full ARGB ints: #FFD166 parses to an opaque colour, so the view's text
        // colour must carry full alpha to match.
        assertEquals(Color.parseColor("#FFD166"),
                ((TextView) find(menu, R.id.btn_menu_qa).findViewById(R.id.menu_txt)).getCurrentTextColor());
        assertEquals(Color.parseColor("#0B3C5D"), ((ColorDrawable) find(menu, R.id.mainscroll).getBackground()).getColor());

        // With no user stored, the attendees tile raises the registration alert instead of opening
        // the list; its positive button then shows the login form's email field on the same
        // activity.
        find(menu, R.id.btn_menu_attendees).performClick();
        assertEquals(app().getString(R.string.user_registration_required), alert());
        tapAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(find(menu, R.id.input_email).isShown());
    }

    @Test
    public void inASingleEventAppTheMenuAfterALogoutOffersTheLoginAgain() {
        // The single-event start lands directly on the event's menu, which this test keeps using
        // through the login and the logout.
        MainActivity menu = startSingleEvent(backend);
        find(menu, R.id.btn_menu_login).performClick();
        idle();
        logIn(menu, "ana.ruiz@example.org", "harbour2025");
        MainActivity loggedIn = loggedIn(menu);
        assertEquals("Log out", texts(find(loggedIn, R.id.btn_menu_login)).get(0));

        find(loggedIn, R.id.btn_menu_login).performClick();
        // The label changes in place and not at once, so the test polls the same activity's tile
        // instead of waiting for a new activity.
        Backend.waitFor(() -> texts(find(loggedIn, R.id.btn_menu_login)).get(0).equals("Log in"));
    }
}
