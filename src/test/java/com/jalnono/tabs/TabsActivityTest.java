package com.jalnono.tabs;

import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.next;
import static com.jalnono.testing.StartSupport.startToEvents;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.jalnono.eccore.database.ORMtabs;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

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
    public void theTabsTileShowsTheTabsContentUnderItsHeader() {
        MainActivity menu = choose(startToEvents(), "Harbour Tech Summit 2027");
        // waitFor runs the main looper until the tab is found in the local database, so the tile
        // is not tapped before its content is stored.
        Backend.waitFor(() -> ORMtabs.getInstance(app()).getTabListByIdByEventId("101", "1101") != null);
        find(menu, R.id.btn_menu_tabs).performClick();
        TabsActivity tab = next(TabsActivity.class);
        String html = shadowOf((WebView) find(tab, R.id.tab_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h2>Getting there</h2>"));
        // The image address must begin with the base URL of the server this test started.
        assertTrue(html.contains(backend.server.baseUrl() + "/img/tabs/venue.png"));
    }
}
