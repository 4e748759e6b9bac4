/*
 * Drives the events list of MainActivity through StartSupport and the test Backend. The first test
 * searches and filters the list from its action bar, chooses an event and checks what that choice
 * stores. It then reopens the event to meet its full banner first. The second test turns on
 * categories in the backend's data before the splash screen starts, so the list shows categories
 * and a tap on one lists only its events.
 */
package com.jalnono.events.fragment;

import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.idle;
import static com.jalnono.testing.StartSupport.layout;
import static com.jalnono.testing.StartSupport.menu;
import static com.jalnono.testing.StartSupport.next;
import static com.jalnono.testing.StartSupport.startToEvents;
import static com.jalnono.testing.StartSupport.tapEvent;
import static com.jalnono.testing.StartSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalnono.banner.FullBannerActivity;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMLanguages;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMevents;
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

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Lays the list out first so each visible row has a view, then reads each row's title in
     * order.
     */
    private static ArrayList<String> titles(Activity screen) {
        ListView list = layout(screen.findViewById(R.id.events_list));
        ArrayList<String> titles = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            titles.add(((TextView) list.getChildAt(row).findViewById(R.id.event_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the time filter in the action bar, then a row of the dialog it shows. */
    private static void filter(Menu bar, int row) {
        // performIdentifierAction opens the time filter dialog as a tap on the item would, and the
        // row is then clicked in the newest dialog.
        bar.performIdentifierAction(R.id.s_action_filterbytime, 0);
        idle();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idle();
    }

    @Test
    public void searchAndFilterTheListThenChooseAnEvent() {
        MainActivity events = startToEvents();
        Menu bar = shadowOf(events).getOptionsMenu();
        SearchView search = (SearchView) bar.findItem(R.id.s_action_search).getActionView();
        // The search ignores case: "partner" finds the one partner event.
        search.setQuery("partner", false);
        assertEquals(Arrays.asList("Partner Council (invitation only)"), titles(events));
        // Clearing the query before filtering keeps the filter result from also being narrowed by
        // the search.
        search.setQuery("", false);
        // Only one of the three events counts as past.
        filter(bar, R.id.events_filter_past);
        assertEquals(Arrays.asList("Harbour Logistics Forum 2025"), titles(events));
        filter(bar, R.id.events_filter_all);
        assertEquals(3, titles(events).size());

        // choose opens the event and returns its menu. The choice records 101 as the current event
        // and stores its menu with Agenda first.
        MainActivity menu = choose(events, "Harbour Tech Summit 2027");
        assertEquals("101", ORMInfo.getInstance(app()).getEventActual());
        assertEquals("Agenda", ORMMenu.getInstance(app()).getMenu("101").getItemList().get(0).getTitle());
        // The survey flag and the two languages arrive later, so they are awaited rather than
        // asserted at once.
        Backend.waitFor(() -> ORMConfig.getInstance(app()).getSurveyPostSession("101") == 1
                && ORMLanguages.getInstance(app()).getLanguagesFromEvent("101").size() == 2);
        // One full banner is stored for the event, and the next visit shows it before the menu.
        assertEquals(1, ORMBanner.getInstance(app()).getCountBannerWithType("101", "full"));

        // Back to the list by the menu's events tile: now the event's full banner comes first.
        find(menu, R.id.btn_menu_events).performClick();
        idle();
        tapEvent(menu, "Harbour Tech Summit 2027");
        next(FullBannerActivity.class);
        menu(next(MainActivity.class));
    }

    @Test
    public void withCategoriesTheyComeFirstAndOneShowsItsEvents() {
        // The backend's first app object is edited before the splash screen runs, so the app sees
        // has_categories true from its first request.
        backend.server.world().getAsJsonArray("apps").get(0).getAsJsonObject().addProperty("has_categories", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = next(MainActivity.class);
        ListView list = main.findViewById(R.id.events_list);
        // The two rows are the categories, while all three events are stored behind them.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && ORMevents.getInstance(app()).getEventsList().size() == 3);
        assertEquals(Arrays.asList("Technology", "Partners"), texts(layout(list)));

        // Tapping the second category, Partners, narrows the list to the one event in it, and no
        // dialog is shown.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        Backend.waitFor(() -> titles(main).equals(Arrays.asList("Partner Council (invitation only)")));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
