/*
 * Robolectric tests of favourites and follows. Hearts tapped in the speakers, exhibitors, sponsors
 * and attendees lists, and on a speaker's sessions, are synced to the backend's like and follow
 * lists. They then show in the my-favourites tabs and can be removed there. Without a user, or
 * with a user who does not attend the event, a mark raises an alert and nothing is stored. Each
 * test seeds data through ListsSupport.setUp on a fresh Backend, then drives MainActivity and
 * PonentsDetailActivity. Syncs land asynchronously, so checks against the backend poll with
 * Backend.waitFor.
 */
package com.jalnono.myfavorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.UserService;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.ponents.PonentsDetailActivity;
import com.jalnono.testing.Backend;
import com.jalnono.testing.ListsSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyFavoritesTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens a list from its menu tile and waits for the rows. */
    static ListView open(MainActivity main, int tile, int listId, int count) {
        // The expected row count is part of the wait, so the caller gets the list only after its
        // rows are loaded, not while it is half filled.
        main.findViewById(tile).performClick();
        // A one-element array lets the lambda keep the view it found, since a lambda cannot assign
        // a local variable.
        final ListView[] list = new ListView[1];
        Backend.waitFor(() -> (list[0] = main.findViewById(listId)) != null && list[0].isShown()
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count);
        // Laying out creates the child rows, which callers reach through getChildAt.
        ListsSupport.layout(list[0]);
        return list[0];
    }

    /** The action bar's menu icon: back to the menu. */
    static void backToMenu(MainActivity main) {
        main.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_btn).performClick();
        // Speakers, exhibitors and sponsors all reuse ponent_list, so waiting for it to vanish
        // keeps the next open from finding the old list.
        Backend.waitFor(() -> main.findViewById(R.id.ponent_list) == null && main.findViewById(R.id.attendee_list) == null);
    }

    private static void heart(ListView list, int position) {
        // position is a child index, so it counts only rows that have been laid out.
        list.getChildAt(position).findViewById(R.id.item_favourite).performClick();
    }

    /** Whether the stand-in's list of the kind (speakers/likes, attendees/follows, ...) names the id. */
    private boolean liked(String kind, String id) {
        // The path is the kind between event 101 and user 9001; for example, speakers/likes reads
        // events/101/speakers/likes/9001.
        return ListsSupport.liked(backend, "events/101/" + kind + "/9001", id);
    }

    /** The row of the list that shows the text. */
    private static int row(ListView list, String text) {
        // Only laid-out children are searched, so the row must already be laid out; on a miss the
        // error lists the texts that were there.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ListsSupport.texts(list.getChildAt(i)).contains(text)) return i;
        }
        throw new AssertionError(text + " not in " + ListsSupport.texts(list));
    }

    @Test
    public void markedFromListsTheyShowInTheTabsAndAreRemovedThere() {
        ListsSupport.setUp(backend, "101", "ana.ruiz@example.org", "harbour2025");
        MainActivity main = ListsSupport.openMenu();

        heart(open(main, R.id.btn_menu_ponents, R.id.ponent_list, 2), 1);          // Kenji, kept to sync on leaving
        backToMenu(main);
        heart(open(main, R.id.btn_menu_exhibitors, R.id.ponent_list, 2), 1);       // Quayside Robotics
        backToMenu(main);
        ListView sponsors = open(main, R.id.btn_menu_sponsors, R.id.ponent_list, 4);
        // Sponsor rows carry their heart as sponsor_favourite, not item_favourite, so the heart
        // helper does not fit them.
        sponsors.getChildAt(3).findViewById(R.id.sponsor_favourite).performClick(); // Beacon Cloud
        backToMenu(main);
        ListView attendees = open(main, R.id.btn_menu_attendees, R.id.attendee_list, 4);
        // The row is found by the company text Quaynet, which Tom Berg's row shows, rather than by
        // a fixed index.
        heart(attendees, row(attendees, "Quaynet"));                                // follow Tom Berg
        backToMenu(main);
        // A single wait covers all four syncs: speaker 502, exhibitor 552, sponsor 702 and
        // attendee 9002 followed.
        Backend.waitFor(() -> liked("speakers/likes", "502") && liked("exhibitors/likes", "552")
                && liked("sponsors/likes", "702") && liked("attendees/follows", "9002"));

        // a session from the sessions of a speaker's detail
        ListView speakers = open(main, R.id.btn_menu_ponents, R.id.ponent_list, 2);
        // The first speaker's detail has two sessions; the one to like is found by its title, not
        // its position.
        speakers.performItemClick(speakers.getChildAt(0), 0, 0);
        PonentsDetailActivity detail = ListsSupport.next(PonentsDetailActivity.class);
        ListView sessions = detail.findViewById(R.id.ponent_detail_session_list);
        Backend.waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 2);
        ListsSupport.layout(sessions);
        sessions.getChildAt(row(sessions, "Designing for harbour operations")).findViewById(R.id.session_favourite).performClick(); // Designing for harbour operations
        Backend.waitFor(() -> liked("sessions/likes", "603"));
        backToMenu(main);

        main.findViewById(R.id.btn_menu_myfavorites).performClick();
        TabLayout tabs = ListsSupport.waitForView(main, R.id.tabs);
        // Pairs in tab order, 0 to 3; after each tab is selected, both texts of its pair must
        // appear in the content frame.
        String[][] shown = {{"Attendees", "Quaynet"}, {"Speakers", "Kenji Watanabe"}, {"Sponsors", "Beacon Cloud"},
                {"Exhibitors", "Quayside Robotics"}};
        for (int i = 0; i < shown.length; i++) {
            tabs.getTabAt(i).select();
            View screen = main.findViewById(R.id.content_frame);
            String[] tab = shown[i];
            Backend.waitFor(() -> {
                // The layout happens inside the poll because the tab's list fills in after the
                // select, and rows that are not laid out have no texts to read.
                ListsSupport.layout(screen);
                return ListsSupport.texts(screen).containsAll(Arrays.asList(tab));
            });
        }

        // the speakers tab: unmark Kenji
        tabs.getTabAt(1).select();
        ListView favs = main.findViewById(R.id.myfavs_list);
        // The speakers tab holds two rows before the unmark and one after it, as the wait below
        // checks.
        Backend.waitFor(() -> favs.getAdapter() != null && favs.getAdapter().getCount() == 2);
        ListsSupport.idle(1000); // the tabs' likes replies land first: one fetched before the unmark would list Kenji again
        ListsSupport.layout(favs);
        heart(favs, row(favs, "Kenji Watanabe"));
        Backend.waitFor(() -> !liked("speakers/likes", "502") && favs.getAdapter().getCount() == 1);

        // a detail opened from the tab comes back to the same tab
        ListsSupport.clearStarted();
        favs.performItemClick(favs.getChildAt(0), 0, 0);
        // Going back from the detail starts a new MainActivity, which must open again on the
        // speakers tab.
        ListsSupport.next(PonentsDetailActivity.class).onBackPressed();
        MainActivity back = ListsSupport.next(MainActivity.class);
        TabLayout backTabs = ListsSupport.waitForView(back, R.id.tabs);
        assertEquals("Speakers", backTabs.getTabAt(backTabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void marksAreRefusedWithoutAUserOrWithoutAttendance() {
        Context context = RuntimeEnvironment.getApplication();
        // No user: the first heart tap gives the registration alert, and the local speaker
        // favourites stay empty.
        ListsSupport.setUp(backend, "101", null, null);
        MainActivity main = ListsSupport.openMenu();
        heart(open(main, R.id.btn_menu_ponents, R.id.ponent_list, 2), 0);
        assertEquals(context.getString(R.string.user_registration_required), ListsSupport.lastAlert());
        assertTrue(FavoriteManager.getInstance(context).getFavouritePonentsAsArray().isEmpty());

        // a user who does not attend the event, as the login stores him
        backend.send(UserService.getRequest(context, backend, "sam.guest@example.org", "lookaround", "101", "2"));
        backend.send(AttendeesService.getAttRequest(context, backend, "101"));
        ListView speakers = main.findViewById(R.id.ponent_list);
        speakers.performItemClick(speakers.getChildAt(0), 0, 0);
        PonentsDetailActivity detail = ListsSupport.next(PonentsDetailActivity.class);
        ListsSupport.tapButton(detail.findViewById(R.id.ponents_detail_buttons), "Favourite");
        assertEquals(context.getString(R.string.user_attendance_required), ListsSupport.lastAlert());
        // Waits half a second so that any sync the tap might start has time to land before the
        // backend list for user 9004 is checked to be empty.
        ListsSupport.idle(500);
        assertFalse(FavoriteManager.getInstance(context).isFavouritePonents("501"));
        assertEquals("[]", ListsSupport.get(backend, "events/101/speakers/likes/9004"));
    }
}
