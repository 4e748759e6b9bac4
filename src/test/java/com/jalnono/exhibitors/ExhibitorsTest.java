/*
 * Drives the exhibitors screens end to end under Robolectric, with a fresh Backend per test and
 * ListsSupport.setUp pointing the app at event "101". The list helper waits for the exhibitors
 * ListView to reach an expected row count and then lays it out so rows exist. openDetail taps a
 * row and waits for the detail's files reply, and nextMain rebuilds whichever MainActivity a
 * screen started. The first test walks search, detail, file, link and share buttons and the
 * favourite call. The second applies a sector filter and checks that the filtered list survives a
 * trip into a detail and back.
 */
package com.jalnono.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;
import com.jalnono.testing.ListsSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

    /**
     * Created in setUp and stopped in tearDown, so server state never carries from one test into
     * the next.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
        // Runs before any activity is built; the favourite check at the end reads likes under
        // events/101, the event id given here.
        ListsSupport.setUp(backend, "101", "ana.ruiz@example.org", "harbour2025");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The exhibitors list of the activity once it shows the count. */
    private static ListView list(MainActivity main, int count) {
        // A one-element array lets the lambda keep the found view, since a lambda may only capture
        // effectively final locals.
        final ListView[] list = new ListView[1];
        // Polls until the view exists, has an adapter and shows exactly count rows, which waits
        // out the asynchronous load: 2 for the full list, 1 after the filter.
        Backend.waitFor(() -> (list[0] = main.findViewById(R.id.ponent_list)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count);
        // Robolectric lays nothing out by itself, and without this pass getChildAt would return
        // null for every row.
        ListsSupport.layout(list[0]);
        return list[0];
    }

    private static ExhibitorDetailActivity openDetail(ListView list, int position) {
        // Clears earlier started activities, so ListsSupport.next returns the detail started by
        // this click and not an older one.
        ListsSupport.clearStarted();
        // getChildAt(position) only finds a row because the list was laid out beforehand.
        list.performItemClick(list.getChildAt(position), position, 0);
        ExhibitorDetailActivity detail = ListsSupport.next(ExhibitorDetailActivity.class);
        // the files reply has come
        Backend.waitFor(() -> ((ListView) detail.findViewById(R.id.exhibitor_files)).getAdapter() != null);
        // Lays out the whole detail window so its texts and nested lists can be read.
        ListsSupport.layout(detail.getWindow().getDecorView());
        return detail;
    }

    /** MainActivity started by the screen (openMainActivityAndExhibitors), built. */
    private static MainActivity nextMain() {
        // getNextStartedActivity takes the intent off the queue, so each started MainActivity must
        // be read exactly once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without the extra yields the default 0 and fails this check, as does any type
        // other than 8.
        assertEquals(8, intent.getIntExtra("fragmenttype", 0));
        // setup() runs create, start and resume, so the views exist when the test looks them up.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void exhibitorsAreListedSearchedAndShownWithFilesAndButtons() {
        MainActivity main = ListsSupport.openMenu();
        main.findViewById(R.id.btn_menu_exhibitors).performClick();
        ListView list = list(main, 2);
        // containsAll ignores order, because the order of the two rows is not fixed by this check.
        assertTrue(ListsSupport.texts(list).containsAll(Arrays.asList("Nordlight Systems", "Quayside Robotics")));
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.s_action_search).getActionView();
        // "Quay" narrows the two exhibitors to one; passing false filters without submitting the
        // query.
        search.setQuery("Quay", false);
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the query brings both rows back, and the relayout recreates them before row 0
        // is clicked.
        search.setQuery("", false);
        ListsSupport.layout(list);

        ExhibitorDetailActivity detail = openDetail(list, 0);
        RecyclerView buttons = detail.findViewById(R.id.exhibitors_detail_buttons);
        // the share link's reply adds its button on this first opening
        Backend.waitFor(() -> {
            // The layout runs inside the loop because the share button arrives later, and a new
            // child only exists after a layout pass.
            ListsSupport.layout(buttons);
            return ListsSupport.texts(buttons).contains("Share");
        });
        List<String> shown = ListsSupport.texts(detail.getWindow().getDecorView());
        // Passing the shown texts as the message prints every text found when the check fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Nordlight Systems", "Exhibitor", "Nordlight product sheet",
                "Favourite", "Notes", "Share", "Website", "Email", "Twitter", "LinkedIn", "YouTube", "Instagram")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.exhibitor_detail_description_layout).getVisibility());
        ListView files = detail.findViewById(R.id.exhibitor_files);
        files.performItemClick(files.getChildAt(0), 0, 0);
        // Only the prefix is compared, so the value of user_token is left unchecked.
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith(backend.server.baseUrl() + "/files/1404.pdf?user_token="));

        String[][] links = {{"Website", backend.server.baseUrl() + "/e/harbour-summit/exhibitors/551"},
                {"Email", "mailto:hello@nordlight.example"}, {"Twitter", "https://twitter.example/nordlight"},
                {"LinkedIn", "https://linkedin.example/company/nordlight"}, {"YouTube", "https://youtube.example/@nordlight"},
                {"Instagram", "https://instagram.example/nordlight"}};
        // Each button must start an activity whose data string equals its paired URL; Website is
        // built on the backend's base URL and exhibitor 551.
        for (String[] link : links) {
            ListsSupport.tapButton(buttons, link[0]);
            assertEquals(link[1], shadowOf(detail).getNextStartedActivity().getDataString());
        }
        ListsSupport.tapButton(buttons, "Share");
        // Share starts a chooser, so the real share intent sits in the chooser's EXTRA_INTENT
        // extra.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(backend.server.baseUrl() + "/e/harbour-summit/speakers/551", share.getStringExtra(Intent.EXTRA_TEXT));
        ListsSupport.tapButton(buttons, "Favourite");
        // The favourite is checked on the server side by polling user 9001's likes until the reply
        // contains the quoted id "551".
        Backend.waitFor(() -> ListsSupport.get(backend, "events/101/exhibitors/likes/9001").contains("\"551\""));
    }

    @Test
    public void theFilterReachesTheListAndStaysAfterADetail() {
        MainActivity main = ListsSupport.openMenu();
        main.findViewById(R.id.btn_menu_exhibitors).performClick();
        // Waiting for both rows ensures the options menu exists before the filter item is looked
        // up.
        list(main, 2);
        // The build hides this item (AppConfig.HAS_EXHIBITOR_AREA is false); its action is run as a tap would
        ((MenuItemImpl) shadowOf(main).getOptionsMenu().findItem(R.id.s_action_filter)).invoke();
        ExhibitorFilterActivity filter = ListsSupport.next(ExhibitorFilterActivity.class);
        ExpandableListView groups = filter.findViewById(R.id.exhibitor_filter_list);
        ListsSupport.layout(groups);
        // The groups and their children come out flattened in visible order: the first header, its
        // two children, then the second header and its one child.
        assertEquals(Arrays.asList("Sector", "Sensors & lighting", "Robotics", "Hall", "Expo Hall A"), ListsSupport.texts(groups));
        // Flat position 2 is "Robotics", the second child under "Sector".
        groups.performItemClick(groups.getChildAt(2), 2, 0);
        // Applying starts a new MainActivity rather than updating this one, and nextMain picks
        // that activity up.
        filter.findViewById(R.id.exhibitor_filter_apply).performClick();

        MainActivity filtered = nextMain();
        // Only the robotics exhibitor is left after filtering.
        ListView list = list(filtered, 1);
        assertEquals("Quayside Robotics", ListsSupport.texts(list).get(0));

        ExhibitorDetailActivity detail = openDetail(list, 0);
        // Going back from the detail starts another MainActivity, which nextMain reads below.
        detail.onBackPressed();
        // Leaving the detail pauses it, and its banner receiver goes with it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        // Fails if any registered receiver is an inner class of the detail; getEnclosingClass
        // returns null for top-level receivers, and those pass.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver().getClass().getEnclosingClass() == ExhibitorDetailActivity.class);
        }
        MainActivity back = nextMain();
        // Lets 500 ms of pending work run, so any late reload reaches the list before the check.
        ListsSupport.idle(500);
        // The rebuilt screen still lists one row, which shows the filter outlived the detail.
        assertEquals("Quayside Robotics", ListsSupport.texts(list(back, 1)).get(0));
    }
}
