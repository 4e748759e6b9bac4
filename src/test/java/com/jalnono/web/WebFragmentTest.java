/*
 * Opens the summit's menu from the events list and checks two of its tiles. The Q&A tile loads the
 * event's qa page inside the app's WebView. After going back, the external-web tile hands the
 * event's site to a browser through an ACTION_VIEW intent. Both expected URLs are built on the
 * test server's base URL.
 */
package com.jalnono.web;

import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.idle;
import static com.jalnono.testing.StartSupport.menu;
import static com.jalnono.testing.StartSupport.nextIntent;
import static com.jalnono.testing.StartSupport.startToEvents;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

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
    public void qaOpensInTheAppAndTheWebsiteInTheBrowser() {
        MainActivity menu = choose(startToEvents(), "Harbour Tech Summit 2027");
        find(menu, R.id.btn_menu_qa).performClick();
        // Runs the work that the tap queued on the main looper, so the WebView exists before it is
        // looked up.
        idle();
        WebView page = (WebView) find(menu, R.id.onetwoone_webview);
        assertEquals(backend.server.baseUrl() + "/e/harbour-summit/qa", shadowOf(page).getLastLoadedUrl());

        // Back leaves the web page; menu() then waits for the tiles again before the second tile
        // is tapped.
        menu.onBackPressed();
        idle();
        find(menu(menu), R.id.btn_menu_extweb).performClick();
        // The site opens outside the app, so it is read as the next started intent rather than as
        // a view.
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.server.baseUrl() + "/e/harbour-summit", browser.getDataString());
    }
}
