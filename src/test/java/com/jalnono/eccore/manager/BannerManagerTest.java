/*
 * Checks that an event's banners rotate while its menu screen is in front and stop once it pauses.
 * Rotation is observed as broadcasts with action com.jalnono.banner naming banner 1302, counted by
 * turns. Time is advanced on Robolectric's main looper rather than waited for. The test reaches
 * the menu through a full-banner screen and then reads the rotation through the menu's banner
 * view.
 */
package com.jalnono.eccore.manager;

import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.idle;
import static com.jalnono.testing.StartSupport.next;
import static com.jalnono.testing.StartSupport.nextIntent;
import static com.jalnono.testing.StartSupport.startToEvents;
import static com.jalnono.testing.StartSupport.tapEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalnono.banner.FullBannerActivity;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The turns taken so far: the banner broadcasts BannerManager sent, each naming its banner. */
    private static long turns() {
        // Counts over every broadcast Robolectric has recorded for the application during the
        // test, so the value can only grow.
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> "com.jalnono.banner".equals(i.getAction()) && "1302".equals(i.getStringExtra("banner"))).count();
    }

    @Test
    public void theEventsBannersTakeTurnsWhileTheMenuIsOpen() {
        // The first visit stores the event's banners; the second shows them.
        MainActivity menu = choose(startToEvents(), "Harbour Tech Summit 2027");
        find(menu, R.id.btn_menu_events).performClick();
        idle();
        tapEvent(menu, "Harbour Tech Summit 2027");
        // The intent from nextIntent builds, by hand, the MainActivity that follows the full
        // banner.
        next(FullBannerActivity.class);
        Intent intent = nextIntent();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();

        // The forced menu shows the full banner over it too; a tap closes it.
        Dialog full = ShadowDialog.getLatestDialog();
        // The content view's first child is the full banner, and clicking it must dismiss the
        // dialog.
        assertTrue(full.isShowing());
        ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertFalse(full.isShowing());

        assertEquals(View.VISIBLE, find(screen.get(), R.id.view_banner).getVisibility());
        long turns = turns();
        // At least one turn has happened by now, but the exact number depends on what ran during
        // setup, so later checks are relative to it.
        assertTrue(turns >= 1);
        // Ten seconds of looper time must give exactly one more turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(turns + 1, turns());

        // After pause, thirty more seconds add no turn, which ties the rotation to the resumed
        // screen.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(turns + 1, turns());
    }
}
