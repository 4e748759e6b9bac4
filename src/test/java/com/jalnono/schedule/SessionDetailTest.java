/*
 * Tests the session detail screen that the agenda opens, driven by AgendaSupport. The tests cover
 * the title, schedule, room, stream, description and speakers, including the speakers shown
 * offline. They also cover the favourite with and without a user, share and survey, the calendar
 * button with its permission, and the rating where the event has no session survey. openSession
 * taps a row of the first day's list, and follow moves app.screen to the activity that tap
 * started. AgendaSupport is created in setUp and stopped in tearDown.
 */
package com.jalnono.schedule;

import static com.jalnono.testing.AgendaSupport.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.customviews.SimpleRatingBar;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.main.R;
import com.jalnono.ponents.PonentsDetailActivity;
import com.jalnono.survey.SurveyActivity;
import com.jalnono.testing.AgendaSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailTest {

    private AgendaSupport app;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = new AgendaSupport();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** On the agenda, taps the session of the first day at the row given. */
    private void openSession(int row) {
        // The row number is used both as the child index and as the click position, so the list
        // must already be laid out.
        ListView day1 = app.dayList(0);
        day1.performItemClick(day1.getChildAt(row), row, 0);
        app.follow();
    }

    private String text(int id) {
        return ((TextView) app.screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedSessionShowsItsDetailAndSpeakers() {
        app.openEvent(0).openAgenda();
        openSession(0);

        assertTrue(app.screen instanceof SessionDetailActivity);
        assertEquals("Opening keynote: ships, ports and data", text(R.id.session_detail_title_text));
        // Only the ending is checked because the date comes before the times.
        assertTrue(text(R.id.session_detail_schedule).endsWith(" , 09:00 - 09:45"));
        assertEquals("Main Hall", text(R.id.session_detail_room));
        assertEquals("Cloud & Data", text(R.id.session_detail_stream_text));
        WebView description = app.screen.findViewById(R.id.session_detail_description);
        assertEquals("The summit opens with a look at data sharing between terminals.",
                shadowOf(description).getLastLoadDataWithBaseURL().data);

        ListView speakers = app.screen.findViewById(R.id.session_detail_ponent_list);
        assertEquals("[Ada Moreno]", AgendaSupport.column(speakers, R.id.item_text1).toString());
        speakers.performItemClick(speakers.getChildAt(0), 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PonentsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The speaker screen receives the Ponent under the key "attendee", with id 501.
        assertEquals("501", ((Ponent) next.getSerializableExtra("attendee")).getId());

        // Offline, the detail lists the speakers stored while it was shown online
        app.setOnline(false);
        // The detail is reopened from the same intent while offline, and must list the speakers
        // stored during the online visit.
        Activity offline = AgendaSupport.open(app.screen.getIntent());
        assertEquals("[Ada Moreno]", AgendaSupport.column(offline.findViewById(R.id.session_detail_ponent_list), R.id.item_text1).toString());
    }

    @Test
    public void aFavouriteIsStoredAndSentWhenLoggedInAndRefusedWithoutAUser() {
        app.openEvent(0).openAgenda();
        openSession(1);
        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_fav);
        // Without a user the tap shows the registration alert, and session 602 is not stored as a
        // favourite.
        assertEquals(context.getString(R.string.user_registration_required), alertMessage());
        assertFalse(new DatabaseHandler(context).isSessionFavourite("602"));

        app.logIn("ana.ruiz@example.org", "harbour2025").openAgenda();
        openSession(1);
        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_fav);
        DatabaseHandler db = new DatabaseHandler(context);
        assertTrue(db.isSessionFavourite("602"));
        // The favourite is stored locally at once and stays marked pending until it is sent.
        assertTrue(db.isAnyFavoriteSessionPending());

        // Leaving the screen sends the pending favourite; the server's list then holds it
        AgendaSupport.controller.pause();
        app.follow();
        // An empty list is written first, then the server's session likes are fetched, so the
        // checks below read what the server returned rather than the earlier local write.
        db.insertSessionLikeList(new java.util.ArrayList<>(), "0");
        app.backend.send(LikeService.getSessionLikeRequest(context, app.backend, "101"));
        assertTrue(db.isSessionFavourite("602"));
        assertTrue(db.isSessionFavourite("601"));
    }

    @Test
    public void theShareButtonSendsTheServersLinkAndTheSurveyButtonOpensTheSessionSurvey() {
        // Login is reached through the my-schedule tile before the agenda is opened.
        app.openEvent(0).tap(R.id.btn_menu_myschedule).logIn("ana.ruiz@example.org", "harbour2025");
        app.openAgenda();
        openSession(0);

        // The event has a session survey, so the rating bar makes way for it
        assertEquals(View.GONE, app.screen.findViewById(R.id.ratingBarSession).getVisibility());
        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_share);
        // The first intent sent is the chooser, and the share intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = app.sent.get(0);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/sessions/601"));

        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_survey);
        assertTrue(app.screen instanceof SurveyActivity);
        // The survey address names event 101, session 601 and user 9001.
        assertTrue(app.screen.getIntent().getStringExtra("web").contains("/events/101/sessions/601/webview_session_survey/9001?"));
    }

    @Test
    public void theCalendarButtonAsksForThePermissionThenAddsTheSessionOnce() {
        // The registered provider records each inserted event in its events list, which the checks
        // below read.
        Robolectric.setupContentProvider(AgendaSupport.CalendarProvider.class, CalendarContract.AUTHORITY);
        app.openEvent(0).openAgenda();
        openSession(1);

        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_calendar);
        // Without the permission, the first tap only requests WRITE_CALENDAR and inserts nothing.
        assertEquals(Manifest.permission.WRITE_CALENDAR,
                shadowOf(app.screen).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(AgendaSupport.CalendarProvider.events.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_calendar);
        assertEquals(1, AgendaSupport.CalendarProvider.events.size());
        ContentValues event = AgendaSupport.CalendarProvider.events.get(0);
        assertEquals("Edge computing on the quay", event.getAsString(CalendarContract.Events.TITLE));
        // DTEND is 3,600,000 ms after DTSTART, one hour later.
        assertEquals(1812621600000L, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(1812625200000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertEquals("Workshop Room A", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(context.getString(R.string.session_added_to_cal), alertMessage());

        // A third tap finds the session already in the calendar: the count stays at 1 and the
        // already-exists message is shown.
        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_calendar);
        assertEquals(1, AgendaSupport.CalendarProvider.events.size());
        assertEquals(context.getString(R.string.session_already_exist_in_the_calendar), alertMessage());
    }

    @Test
    public void aRatingIsSentAndReadBackWhereTheEventHasNoSessionSurvey() {
        app.openEvent(1).logIn("ana.ruiz@example.org", "harbour2025").openAgenda();
        openSession(0);
        SimpleRatingBar bar = app.screen.findViewById(R.id.ratingBarSession);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The fourth star: stars are 32dp wide with 6dp between them
        float x = (3 * 38 + 16) * context.getResources().getDisplayMetrics().density;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(4f, bar.getRating(), 0f);
        app.follow();

        // Going back and reopening the session checks that the rating of 4 was stored, not just
        // drawn.
        app.screen.onBackPressed();
        app.follow();
        openSession(0);
        final SimpleRatingBar reopened = app.screen.findViewById(R.id.ratingBarSession);
        assertNotNull(reopened);
        assertEquals(4f, reopened.getRating(), 0f);
    }
}
