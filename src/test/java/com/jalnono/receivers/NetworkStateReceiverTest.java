/*
 * Tests that items kept while offline are sent once a connectivity broadcast arrives with the
 * network back. While offline, a chat push is queued through insertChatTOSEND and a speaker is
 * liked through FavoriteManager. A broadcast at that point must leave the queue untouched. After
 * going online, a second broadcast must deliver the push and the like to the server. liked scans
 * the server's likes for user 9001, kind "speakers" and the given speaker id.
 */
package com.jalnono.receivers;

import static com.jalnono.testing.StartSupport.app;
import static com.jalnono.testing.StartSupport.choose;
import static com.jalnono.testing.StartSupport.find;
import static com.jalnono.testing.StartSupport.idle;
import static com.jalnono.testing.StartSupport.logIn;
import static com.jalnono.testing.StartSupport.loggedIn;
import static com.jalnono.testing.StartSupport.online;
import static com.jalnono.testing.StartSupport.startToEvents;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private boolean liked(String speakerId) {
        // Returns true on the first entry matching all three fields, and false if the array has
        // none.
        for (JsonElement like : backend.server.world().getAsJsonArray("likes")) {
            JsonObject l = like.getAsJsonObject();
            if (l.get("user_id").getAsString().equals("9001") && l.get("kind").getAsString().equals("speakers")
                    && l.get("object_id").getAsString().equals(speakerId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backOnTheNetworkWhatWasKeptOfflineIsSent() {
        MainActivity menu = choose(startToEvents(), "Harbour Tech Summit 2027");
        find(menu, R.id.btn_menu_login).performClick();
        idle();
        logIn(menu, "ana.ruiz@example.org", "harbour2025");
        loggedIn(menu);

        online(false);
        // As MainChatActivity keeps a chat push, and FavoriteManager a speaker liked, while offline.
        ORMChat.getInstance(app()).insertChatTOSEND("/topics/user_9003", "{\"body\" : \"See you at the stand\"}", "101");
        FavoriteManager.getInstance(app()).addPonentToFavorites("502", "1");
        // The broadcast while offline must not send anything, so the queued message is still there
        // below.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, ORMChat.getInstance(app()).getAllMessagesToSend("101").size());

        online(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JsonArray pushes = backend.server.world().getAsJsonArray("pushes");
        // Both sends are asynchronous, so the test waits until exactly one push exists and speaker
        // 502 is liked.
        Backend.waitFor(() -> pushes.size() == 1 && liked("502"));
        assertEquals("/topics/user_9003", pushes.get(0).getAsJsonObject().get("to").getAsString());
        // The queue for event 101 is emptied once its message has gone out.
        assertEquals(0, ORMChat.getInstance(app()).getAllMessagesToSend("101").size());
    }
}
