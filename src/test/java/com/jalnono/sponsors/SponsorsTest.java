package com.jalnono.sponsors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.jalnono.eccore.database.ORMsponsors;
import com.jalnono.eccore.services.SponsorService;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;
import com.jalnono.testing.ListsSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {

    /**
     * Constructing the Backend starts its server and sets the backend.url system property, and
     * tearDown clears that property again.
     */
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
    public void sponsorsByCategoryAndTheirDetail() {
        ListsSupport.setUp(backend, "101", "ana.ruiz@example.org", "harbour2025");
        MainActivity main = ListsSupport.openMenu();
        main.findViewById(R.id.btn_menu_sponsors).performClick();
        // A one-element array lets the lambda keep the list it finds. waitFor runs the main looper
        // until the list exists and its adapter has four rows.
        final ListView[] list = new ListView[1];
        Backend.waitFor(() -> (list[0] = main.findViewById(R.id.ponent_list)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 4);
        ListsSupport.layout(list[0]);
        // Each category appears as a header row before its sponsor, so the four rows are two
        // categories and two sponsors.
        assertEquals(Arrays.asList("Gold", "Tidewater Bank", "Silver", "Beacon Cloud"), ListsSupport.texts(list[0]));

        // Position 1 is the first sponsor row, Tidewater Bank, not its Gold header.
        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
        // next waits for the started intent, checks that it targets the detail activity, and
        // builds it.
        SponsorsDetailActivity detail = ListsSupport.next(SponsorsDetailActivity.class);
        RecyclerView buttons = detail.findViewById(R.id.sponsor_detail_buttons);
        // the files and share replies have come
        Backend.waitFor(() -> {
            ListsSupport.layout(buttons);
            return ((ListView) detail.findViewById(R.id.sponsor_files)).getAdapter() != null
                    && ListsSupport.texts(buttons).contains("Share");
        });
        ListsSupport.layout(detail.getWindow().getDecorView());
        List<String> shown = ListsSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Gold", "Tidewater Bank", "Tidewater trade finance brochure",
                "Favourite", "Notes", "Share", "Website")));
        ListView files = detail.findViewById(R.id.sponsor_files);
        files.performItemClick(files.getChildAt(0), 0, 0);
        // Started intents come back in order, so each one is read right after its tap. The file
        // link carries the user's token after the file path.
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith(backend.server.baseUrl() + "/files/1401.pdf?user_token="));

        ListsSupport.tapButton(buttons, "Website");
        assertEquals(backend.server.baseUrl() + "/e/harbour-summit/sponsors/701", shadowOf(detail).getNextStartedActivity().getDataString());
        ListsSupport.tapButton(buttons, "Share");
        Intent share = shadowOf(detail).getNextStartedActivity();
        // Share starts a chooser whose wrapped intent carries the shared text, and that text
        // includes sponsor id 701.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("701"));
        ListsSupport.tapButton(buttons, "Favourite");
        Backend.waitFor(() -> ListsSupport.get(backend, "events/101/sponsors/likes/9001").contains("\"701\""));

        // Another event's sponsors and categories leave this event's stored ones
        Context context = RuntimeEnvironment.getApplication();
        // send waits for each reply, so both of event 102's lists are stored before the counts are
        // read.
        backend.send(SponsorService.getRequest(context, backend, "102")).send(SponsorService.getSponsorCategoriesRequest(context, backend, "102"));
        // Event 101 still has two sponsors and two categories after event 102's lists are stored.
        assertEquals(2, ORMsponsors.getInstance(context).getSponsors("101").size());
        assertEquals(2, ORMsponsors.getInstance(context).getSponsorCategories("101").size());
    }
}
