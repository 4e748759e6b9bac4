/*
 * Checks the menu's Twitter tile against the test Backend. When the event has a hashtag, the
 * screen fills its timeline from whatever source SearchTimeline is given, so the test installs a
 * source that records the query and returns two tweets. When the event has no hashtag, a dialog
 * explains this and its positive button starts the menu again.
 */
package com.jalnono.twitter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;
import com.jalnono.testing.NetworkingSupport;
import com.twitter.sdk.android.tweetui.SearchTimeline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
        // setSource is called statically, so the source stays set beyond this test unless it is
        // cleared here; clearing it keeps one test's tweets from answering another test's search.
        SearchTimeline.setSource(null);
    }

    @Test
    public void theEventsHashtagTimelineIsShown() {
        // Slot 0 takes the query and slot 1 the maximum count that the screen passes to the
        // source, so both can be checked once the timeline has filled.
        final String[] asked = new String[2];
        SearchTimeline.setSource((query, max) -> {
            asked[0] = query;
            asked[1] = String.valueOf(max);
            return Arrays.asList("Keynote hall is full #HarbourSummit", "Great talk on berth data #HarbourSummit");
        });
        MainActivity main = NetworkingSupport.startAtMenu("Harbour Tech Summit 2027", null, null);
        NetworkingSupport.tap(main, R.id.btn_menu_twitter);
        TwitterActivity twitter = (TwitterActivity) NetworkingSupport.next();
        RecyclerView timeline = twitter.findViewById(R.id.recycler_feed);
        // Waits until the adapter holds exactly the two tweets the source returns, so the text
        // checks below never read a half-filled list.
        Backend.waitFor(() -> timeline.getAdapter().getItemCount() == 2);
        // The query is the hashtag without its leading '#', and the screen asks for at most 50
        // tweets.
        assertEquals("HarbourSummit", asked[0]);
        assertEquals("50", asked[1]);
        // Everything before the first "Twitter\n" on the screen must be the two tweets in the
        // source's order, each followed by a newline.
        assertEquals("Keynote hall is full #HarbourSummit\nGreat talk on berth data #HarbourSummit\n",
                NetworkingSupport.texts(twitter).split("Twitter\n")[0]);
    }

    @Test
    public void anEventWithoutHashtagSaysSoAndGoesBackToTheMenu() {
        // This event is reached by logging in with a user and password, unlike the summit, which
        // passes null for both.
        MainActivity main = NetworkingSupport.startAtMenu("Partner Council (invitation only)", "ana.ruiz@example.org", "harbour2025");
        NetworkingSupport.tap(main, R.id.btn_menu_twitter);
        TwitterActivity twitter = (TwitterActivity) NetworkingSupport.next();
        assertEquals(twitter.getString(R.string.error_no_hashtag), NetworkingSupport.dialogMessage());
        NetworkingSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        // getIntExtra returns its default of 0 when the extra is missing, so a menu intent without
        // fragmenttype fails this check.
        assertEquals(2, menu.getIntExtra("fragmenttype", 0));
    }
}
