/*
 * Runs the services against the test Backend, which also serves as their response listener.
 * backend.send runs a request, and the test then reads backend.code, response and error, or the
 * rows the service stored. The tests cover a token followed by the client setup, retrying survey
 * checks that failed, and storing events by id. They also cover login, storing sessions per day,
 * and the round trip of a like, a note and a lead. Some tests call backend.token or log in first.
 */
package com.jalnono.eccore.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.database.ORMleads;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.R;
import com.jalnono.main.MainApplication;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackendFlowTest {

    private Context context;
    private Backend backend;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void logIn(String user, String password) {
        // Sends the login through UserService for event "101", with backend receiving the result.
        backend.send(UserService.getRequest(context, backend, user, password, "101", "2"));
    }

    @Test
    public void tokenThenClientSetTheAppUp() {
        MainApplication app = (MainApplication) context;
        // With no token stored yet, this first call fetches one and reports the Token as its
        // response.
        app.manageToken(backend, false, context);
        Backend.waitFor(() -> backend.code != -1);
        assertTrue(backend.response instanceof Token);
        assertTrue(ORMToken.getInstance(context).isToken());

        // The wait treats -1 as not yet answered, so code is reset before the second call.
        backend.code = -1;
        // With a token already stored, the same call goes on to the client setup, reported with
        // code 4. After that, the app is set up and multievent.
        app.manageToken(backend, false, context);
        Backend.waitFor(() -> backend.code != -1);
        assertEquals(4, backend.code);
        assertTrue(ORMConfig.getInstance(context).isAppSetUp());
        assertTrue(app.isMultievent());
    }

    @Test
    public void surveyChecksThatFailedAreAskedAgainAtTheNextCall() {
        String up = System.getProperty("backend.url");
        // Pointing backend.url at an address that nothing answers here makes every survey request
        // fail.
        System.setProperty("backend.url", "http://127.0.0.1:9");
        final int[] errors = {0};
        SurveysService.getCachedEventHasSurveys(context, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response, int code) {
            }

            @Override
            public void onError(String message) {
                errors[0]++;
            }
        }, "101");
        // Waiting for all three errors before restoring the URL keeps every check failed.
        Backend.waitFor(() -> errors[0] == 3);
        System.setProperty("backend.url", up);
        // Once the URL is restored, a second call with a null listener must ask the failed checks
        // again, since the session survey flag then becomes true.
        SurveysService.getCachedEventHasSurveys(context, null, "101");
        Backend.waitFor(() -> ORMConfig.getInstance(context).getSurveySessionOrSpeaker("101", true));
    }

    @Test
    public void eventsAreStoredByTheirIds() {
        // Only events 101 and 103 are requested, so the third event the backend knows must not be
        // stored.
        backend.send(EventsService.getEventListByIdRequest(context, backend, "101,103"));
        ArrayList<String> titles = new ArrayList<>();
        for (Event event : ORMevents.getInstance(context).getEventsList()) {
            titles.add(event.getTitle());
        }
        assertTrue(titles.contains("Harbour Tech Summit 2027"));
        assertTrue(titles.contains("Harbour Logistics Forum 2025"));
        assertFalse(titles.contains("Partner Council (invitation only)"));
    }

    @Test
    public void loginStoresTheUserAndAWrongPasswordIsRefused() {
        // A wrong password reports the error_on_login text and stores no user.
        logIn("tom.berg@example.org", "wrong");
        assertEquals(context.getString(R.string.error_on_login), backend.error);
        assertNull(ORMUser.getInstance(context).getUser());

        logIn("tom.berg@example.org", "quay-pass");
        // A good login reports code 18 and stores the user with id 9002 and a user token.
        assertEquals(18, backend.code);
        assertEquals("9002", ORMUser.getInstance(context).getUser().getId());
        assertNotNull(ORMUser.getInstance(context).getUser().getUser_token());
    }

    @Test
    public void sessionsAreStoredAndReadBackPerDay() {
        backend.token();
        backend.send(SessionsService.getRequest(context, backend, "101"));
        assertEquals(13, backend.code);
        ArrayList<?> sessions = (ArrayList<?>) backend.response;
        assertFalse(sessions.isEmpty());
        DatabaseHandler db = new DatabaseHandler(context);
        int stored = 0;
        // The reads for days 201 and 202 together must hold as many sessions as the response did.
        for (String day : new String[]{"201", "202"}) {
            stored += db.getSessionsbyEventDayBySearchWord("", day).size();
        }
        assertEquals(sessions.size(), stored);
    }

    @Test
    public void aLikeANoteAndALeadGoUpAndComeBack() {
        backend.token();
        logIn("tom.berg@example.org", "quay-pass");
        // The attendee list is stored after login and before the like, the note and the lead are
        // sent.
        backend.send(AttendeesService.getAttRequest(context, backend, "101"));

        backend.send(LikeService.getPonentsLikeRequest(context, backend, "101"));
        DatabaseHandler db = new DatabaseHandler(context);
        // Reading the speaker likes first shows 501 as not yet liked on the server.
        assertFalse(db.isPonentFavourite("501"));
        final boolean[] liked = {false};
        // The like goes straight onto Volley's queue because it reports through
        // VolleyResponseListenerLike rather than backend. The URL template takes two %s values,
        // and the 2 is passed as given.
        VolleyConnector.getInstance(context).getRequestQueue().add(LikeService.getPostLikeRequest("101", context,
                new VolleyResponseListenerLike() {
                    @Override
                    public void onResponse(Object response, int operationType, String id) {
                        liked[0] = true;
                    }

                    @Override
                    public void onError(String message) {
                    }
                }, "501", "https://events.exampleclient.example/api/v1/users/%s/like_speaker/%s", 2, null));
        Backend.waitFor(() -> liked[0]);
        // Reading the likes again stores what the server now holds, and 501 must be among them.
        backend.send(LikeService.getPonentsLikeRequest(context, backend, "101"));
        assertTrue(db.isPonentFavourite("501"));

        // A note on speaker 501 is posted with code 10 expected, then the notes are read back into
        // ORMNotes.
        backend.send(NotesService.getPostRequest(context, backend, "Ask about cranes", "speaker", "501", null));
        assertEquals(10, backend.code);
        backend.send(NotesService.getRequest(context, backend));
        assertEquals("Ask about cranes", ORMNotes.getInstance(context).getNoteByResourceId("501", "speaker").getNote());

        // A lead on attendee 803 of event 101 is posted with code 29 expected, then read back by
        // attendee and event.
        backend.send(LeadsService.getPostRequest(context, backend, "101", "803", "Wants a demo", "4", null));
        assertEquals(29, backend.code);
        backend.send(LeadsService.getRequest(context, "101", backend));
        assertEquals("Wants a demo", ORMleads.getInstance(context).getLeadByAttendeeIdEvetnId("803", "101").getNote());
    }
}
