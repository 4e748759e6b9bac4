/*
 * Robolectric tests of the my-schedule screen for a logged-in user. The screen shows, day by day,
 * the user's favourite sessions and confirmed meetings. Its heart removes a favourite both on
 * screen and from the local store, and a meeting opens a detail with its time, table and other
 * member. The shared setUp first drives AgendaSupport through the agenda, then logs in from the
 * my-schedule tile and opens it.
 */
package com.jalnono.myschedule;

import static com.jalnono.testing.AgendaSupport.assertTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.services.LikeService;
import com.jalnono.main.R;
import com.jalnono.testing.AgendaSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {

    /**
     * Holds the backend and the current screen for every step; tearDown stops it.
     */
    private AgendaSupport app;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = new AgendaSupport();
        // A look at the agenda first stores the event's days, which the menu's meetings request maps onto
        app.openEvent(0).openAgenda();
        // Returns to the menu so the schedule tile can be tapped.
        app.screen.onBackPressed();
        app.follow();
        // With no user stored, the first tap leads to the login; after logging in, the tile is
        // tapped again to open the schedule.
        app.tap(R.id.btn_menu_myschedule).logIn("ana.ruiz@example.org", "harbour2025").tap(R.id.btn_menu_myschedule);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void myScheduleShowsTheFavouritesAndTheConfirmedMeetingsPerDayAndTheHeartRemovesAFavourite() {
        TabLayout tabs = app.screen.findViewById(R.id.tabs);
        // One tab per day of the event; the second day has nothing scheduled.
        assertEquals(2, tabs.getTabCount());
        ListView day1 = app.dayList(0);
        assertTitles(day1, "Meeting - Mei Lin", "Opening keynote: ships, ports and data");
        // The meeting at 11:30 is listed above the 09:00 keynote, so on this day the meeting comes
        // first regardless of time.
        assertEquals(Arrays.asList("11:30 - 12:00", "09:00 - 09:45"), AgendaSupport.column(day1, R.id.session_schedule));
        // Meeting rows hide the heart, so only favourite sessions can be removed from this screen.
        assertEquals(View.GONE, day1.getChildAt(0).findViewById(R.id.session_favourite).getVisibility());
        assertTitles(app.dayList(1));

        // Row 1 is the keynote, session 601, whose removal is checked in the database below.
        day1.getChildAt(1).findViewById(R.id.session_favourite).performClick();
        app.follow();
        assertTitles(app.dayList(0), "Meeting - Mei Lin");
        DatabaseHandler db = new DatabaseHandler(context);
        assertFalse(db.isSessionFavourite("601"));
        // The server's list no longer holds it
        db.insertSessionLikeList(new ArrayList<>(), "0");
        app.backend.send(LikeService.getSessionLikeRequest(context, app.backend, "101"));
        assertFalse(db.isSessionFavourite("601"));
    }

    @Test
    public void aMeetingOpensItsDetailWithTimeTableAndMember() {
        ListView day1 = app.dayList(0);
        day1.performItemClick(day1.getChildAt(0), 0, 0);
        app.follow();

        assertTrue(app.screen instanceof MeetingDetailActivity);
        assertEquals("Meeting - Mei Lin", text(R.id.meeting_detail_title));
        // Only the end is checked; whatever comes before the comma and time range is not compared.
        assertTrue(text(R.id.meeting_detail_schedule).endsWith(" , 11:30 - 12:00"));
        // The label and the table's name both read Table, which gives the doubled word.
        assertEquals("Table Table 4", text(R.id.meeting_detail_table));
        assertEquals("Mei Lin", text(R.id.meeting_detail_member_name));
        assertEquals("Sales Engineer", text(R.id.meeting_detail_member_role));
        assertEquals("Nordlight Systems", text(R.id.meeting_detail_member_company));
    }

    private String text(int id) {
        return ((TextView) app.screen.findViewById(id)).getText().toString();
    }
}
