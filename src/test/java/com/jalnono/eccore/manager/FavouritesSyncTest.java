/*
 * Runs the like sync through the real menu screens against the test Backend. After login, the
 * user's likes come down into FavoriteManager. Likes and unlikes made offline on the sponsors and
 * speakers lists then stay local until the network is back and the speakers list is left. liked
 * asks what the backend holds, while FavoriteManager reports the local state, and the test
 * compares the two.
 */
package com.jalnono.eccore.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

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

@RunWith(RobolectricTestRunner.class)
public class FavouritesSyncTest {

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
     * Taps a menu tile and waits until the list view exists and its adapter holds the expected
     * number of rows. It then lays the list out so its rows can be clicked.
     */
    private static ListView open(MainActivity main, int tile, int count) {
        main.findViewById(tile).performClick();
        // A one-element array lets the lambda keep the list it found, since a lambda cannot assign
        // a local variable.
        final ListView[] list = new ListView[1];
        Backend.waitFor(() -> (list[0] = main.findViewById(R.id.ponent_list)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count);
        ListsSupport.layout(list[0]);
        return list[0];
    }

    private static void backToMenu(MainActivity main) {
        main.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_btn).performClick();
        // Returning is complete once the list view is gone from the activity.
        Backend.waitFor(() -> main.findViewById(R.id.ponent_list) == null);
    }

    private boolean liked(String kind, String id) {
        // Asks the backend whether the id is among the likes of the given kind for event 101 and
        // user 9001.
        return ListsSupport.liked(backend, "events/101/" + kind + "/likes/9001", id);
    }

    @Test
    public void likesComeDownAfterLoginAndOfflineMarksGoUp() {
        Context context = RuntimeEnvironment.getApplication();
        ListsSupport.setUp(backend, "101", "ana.ruiz@example.org", "harbour2025");
        MainActivity main = ListsSupport.openMenu();
        // the menu fetches the user's likes from the stand-in (Ada Moreno and the opening keynote)
        Backend.waitFor(() -> FavoriteManager.getInstance(context).isFavouritePonents("501")
                && FavoriteManager.getInstance(context).isFavouriteSession("601"));

        ListsSupport.online(backend, false);
        ListView sponsors = open(main, R.id.btn_menu_sponsors, 4);
        sponsors.getChildAt(3).findViewById(R.id.sponsor_favourite).performClick();  // like Beacon Cloud
        backToMenu(main);
        ListView speakers = open(main, R.id.btn_menu_ponents, 2);
        speakers.getChildAt(1).findViewById(R.id.item_favourite).performClick();     // like Kenji Watanabe
        speakers.getChildAt(0).findViewById(R.id.item_favourite).performClick();     // unlike Ada Moreno
        // After the pause, the backend still lacks 502 while the local store already has it, so
        // that like is pending.
        ListsSupport.idle(300);
        assertFalse(liked("speakers", "502"));
        assertTrue(FavoriteManager.getInstance(context).isFavouritePonents("502"));

        // back online, leaving the speakers sends what is pending
        ListsSupport.online(backend, true);
        backToMenu(main);
        // All three marks must arrive: the new speaker and sponsor likes are posted, and the
        // unlike of 501 is removed.
        Backend.waitFor(() -> liked("speakers", "502") && !liked("speakers", "501") && liked("sponsors", "702"));
    }
}
