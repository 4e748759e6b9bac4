package com.jalnono.schedule.fragments;

import static com.jalnono.testing.AgendaSupport.assertTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.main.R;
import com.jalnono.testing.AgendaSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    /**
     * Rebuilt by setUp for each test, so every test starts from the splash screen with the
     * two-event list loaded.
     */
    private AgendaSupport app;

    @Before
    public void setUp() {
        app = new AgendaSupport();
    }

    @After
    public void tearDown() {
        // Stopping the support stops its server and clears the backend.url property, so the next
        // test's server starts from a clean property.
        app.stop();
    }

    @Test
    public void theAgendaShowsEachDayAsATabWithItsSessionsAndSearchesAndFiltersThem() {
        // Row 0 is the public summit 101. openAgenda opens the agenda twice, so the pages are
        // built from stored sessions rather than racing the days' reply.
        app.openEvent(0).openAgenda();

        TabLayout tabs = app.screen.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Jun 10", tabs.getTabAt(0).getText().toString());
        assertEquals("Jun 11", tabs.getTabAt(1).getText().toString());
        // dayList lays the page's list out 720 px wide so its rows exist before any column is
        // read.
        ListView day1 = app.dayList(0);
        assertTitles(day1, "Opening keynote: ships, ports and data", "Edge computing on the quay");
        assertEquals(Arrays.asList("09:00 - 09:45", "10:00 - 11:00"), AgendaSupport.column(day1, R.id.session_schedule));
        assertEquals(Arrays.asList("Main Hall", "Workshop Room A"), AgendaSupport.column(day1, R.id.session_room));
        assertEquals(Arrays.asList("Cloud & Data", "Cloud & Data"), AgendaSupport.column(day1, R.id.session_stream));
        assertEquals(Arrays.asList("1 speakers", "1 speakers"), AgendaSupport.column(day1, R.id.session_ponents));
        assertTitles(app.dayList(1), "Designing for harbour operations");

        // Search by word in the first day
        ViewPager pager = app.screen.findViewById(R.id.schedule_view_pager);
        // getItem hands back the first page's fragment so its search view can be driven directly.
        // The false argument sets the text without submitting it.
        SchedulePageFragment page1 = (SchedulePageFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        page1.sv.setQuery("Edge", false);
        assertTitles(app.dayList(0), "Edge computing on the quay");
        // Clearing the query restores the full first day before the filter part, so the search
        // does not narrow the filter's result.
        page1.sv.setQuery("", false);

        // Filter by stream: the filter button opens the streams; "Product" leaves the second day's talk
        app.tap(R.id.s_action_filter);
        LinearLayout rows = shownStreams();
        // Three stream rows are shown, and the label checked below shows that index 2 is
        // "Product".
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        // follow runs the looper so the dialog closes and the filter banner is set before it is
        // read.
        app.follow();
        assertEquals(View.VISIBLE, app.screen.findViewById(R.id.stream_filter).getVisibility());
        assertEquals("Product", ((TextView) app.screen.findViewById(R.id.program_filter_stream)).getText().toString());
        // No titles: the first day has no Product session, so its list is empty.
        assertTitles(app.dayList(0));
        // The pager moves to the second day and follow runs the looper before that page's list is
        // read.
        pager.setCurrentItem(1);
        app.follow();
        assertTitles(app.dayList(1), "Designing for harbour operations");
    }

    private LinearLayout shownStreams() {
        // The stream filter is a dialog fragment looked up by its tag, and its view holds one row
        // per stream.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) app.screen).getSupportFragmentManager().findFragmentByTag("StreamFilterFragment");
        return dialog.getView().findViewById(R.id.stream_filter_container);
    }

    @Test
    public void theAgendaOpensAgainOnceItsCacheHasRunOut() {
        app.openEvent(0).openAgenda();
        // Going back to the menu first makes the schedule button available to tap again.
        app.screen.onBackPressed();
        app.follow();
        // Setting every cache row's timestamp to '0' makes the stored agenda look expired before
        // it is reopened.
        RuntimeEnvironment.getApplication().openOrCreateDatabase("limebluesolutions", 0, null).execSQL("UPDATE cacheTable SET timestamp = '0'");
        app.tap(R.id.btn_menu_schedule);
        assertTitles(app.dayList(1), "Designing for harbour operations");
    }

    @Test
    public void leftBeforeItsRepliesComeTheAgendaLetsTheMenuRun() throws InterruptedException {
        app.openEvent(0);
        FragmentActivity main = (FragmentActivity) app.screen;
        main.findViewById(R.id.btn_menu_schedule).performClick();
        // one step at a time until the agenda is up and its requests are out, then back to the menu
        Fragment agenda;
        // Runs one main-looper task at a time, and sleeps briefly when the looper is idle so
        // background replies can post, until the agenda fragment is attached. This reaches the
        // menu while the agenda's requests are still outstanding.
        while ((agenda = main.getSupportFragmentManager().findFragmentByTag("scheduleFragment.TAG")) == null) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((ScheduleFragment) agenda).onMenuClicked();
        // Applies the switch back to the menu at once. The follow that comes next delivers the
        // late replies, and the menu button must still be there afterwards.
        main.getSupportFragmentManager().executePendingTransactions();
        app.follow();
        assertNotNull(main.findViewById(R.id.btn_menu_schedule));
    }

    @Test
    public void offlineTheAgendaOpensOnlyFromStoredSessions() {
        app.openEvent(0);
        // setOnline(false) saves the current network info and clears it. Nothing is stored on this
        // first visit, so the app shows the no-connection alert.
        app.setOnline(false);
        app.tap(R.id.btn_menu_schedule);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_connection), AgendaSupport.alertMessage());

        app.setOnline(true);
        // Online again, openAgenda stores the sessions. The test then returns to the menu and goes
        // offline, so the next tap can open the agenda only from storage.
        app.openAgenda();
        app.screen.onBackPressed();
        app.follow();
        app.setOnline(false);
        app.tap(R.id.btn_menu_schedule);
        assertTitles(app.dayList(1), "Designing for harbour operations");
    }
}
