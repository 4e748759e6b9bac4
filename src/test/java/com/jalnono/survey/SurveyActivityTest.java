package com.jalnono.survey;

import static com.jalnono.testing.StartSupport.alert;
import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.idle;
import static com.jalnono.testing.StartSupport.logIn;
import static com.jalnono.testing.StartSupport.loggedIn;
import static com.jalnono.testing.StartSupport.next;
import static com.jalnono.testing.StartSupport.page;
import static com.jalnono.testing.StartSupport.startToEvents;
import static com.jalnono.testing.StartSupport.tapAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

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
    public void thePostEventSurveyOpensForALoggedInAttendee() {
        MainActivity menu = choose(startToEvents(), "Harbour Tech Summit 2027");
        // waitFor runs the main looper until the summit's post-session survey flag is stored as 1,
        // so the tile is not tapped before the config reply is stored.
        Backend.waitFor(() -> ORMConfig.getInstance(app()).getSurveyPostSession("101") == 1);
        find(menu, R.id.btn_menu_postsurvey).performClick();
        assertEquals(app().getString(R.string.user_attendance_required), alert());
        // The positive button dismisses the alert, so the login button on the menu can be tapped
        // next.
        tapAlert(DialogInterface.BUTTON_POSITIVE);

        find(menu, R.id.btn_menu_login).performClick();
        idle();
        logIn(menu, "ana.ruiz@example.org", "harbour2025");
        find(loggedIn(menu), R.id.btn_menu_postsurvey).performClick();
        SurveyActivity survey = next(SurveyActivity.class);
        // The check reads the content through page(url) rather than testing the address text
        // itself.
        String url = shadowOf((WebView) find(survey, R.id.tab_webview)).getLastLoadedUrl();
        assertTrue(page(url).contains("How was the summit overall?"));
    }
}
