/*
 * Walks an attendee from the events list to the one-to-one meetings page of the invitation-only
 * event. Tapping that event without a user shows the registration-required alert, and its positive
 * button leads to login. Once logged in, the menu's one-to-one tile loads a WebView. The test
 * checks the loaded URL, the authorization header, and the content of the page fetched with them.
 */
package com.jalnono.oneTwoOne;

import static com.jalnono.testing.StartSupport.alert;
import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.idle;
import static com.jalnono.testing.StartSupport.logIn;
import static com.jalnono.testing.StartSupport.loggedIn;
import static com.jalnono.testing.StartSupport.page;
import static com.jalnono.testing.StartSupport.startToEvents;
import static com.jalnono.testing.StartSupport.tapAlert;
import static com.jalnono.testing.StartSupport.tapEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneTwoOneFragmentTest {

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
    public void anAttendeeOfThePrivateEventSeesTheirMeetingsPage() {
        MainActivity events = startToEvents();
        tapEvent(events, "Partner Council (invitation only)");
        // The alert text must be the registration-required string, so this proves the event needs
        // a user.
        assertEquals(app().getString(R.string.user_registration_required), alert());
        tapAlert(DialogInterface.BUTTON_POSITIVE);
        logIn(events, "jonas.keller@example.org", "keller-5");
        MainActivity menu = loggedIn(events);
        // The tile appears only once the logged-in menu is built, so the test waits before tapping
        // it.
        Backend.waitFor(() -> menu.findViewById(R.id.btn_menu_onetwoone) != null);

        find(menu, R.id.btn_menu_onetwoone).performClick();
        // The fragment loads its URL asynchronously; without idling, getLastLoadedUrl could still
        // be empty.
        idle();
        WebView web = (WebView) find(menu, R.id.onetwoone_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // This is an exact string match, double slash after /api/v1 included, so any change in how
        // the path or query is joined fails it. The user_token comes from the user stored by the
        // login.
        assertEquals(backend.server.baseUrl() + "/api/v1//onetoone/autologin/102/?user_id=9005&user_token="
                + ORMUser.getInstance(app()).getUser().getUser_token(), url);
        // The header value is "Bearer " followed by the token stored in ORMToken, read under the
        // lowercase key "authorization".
        assertEquals("Bearer " + ORMToken.getInstance(app()).getToken(),
                shadowOf(web).getLastAdditionalHttpHeaders().get("authorization"));
        // The page is fetched with the same URL and headers, and must list the meeting slot.
        assertTrue(page(url, shadowOf(web).getLastAdditionalHttpHeaders()).contains("10:00-10:30, Table 1"));
    }
}
