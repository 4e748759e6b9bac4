/*
 * Robolectric tests that feed data maps to MyFirebaseMessagingService and check what it posts
 * through the shadowed NotificationManager, what a tap on each notification would launch, and the
 * chat state it writes locally and in Firebase. Each test starts with Firebase reset by
 * MessagingSupport and a new Backend, which is stopped afterwards. onTop fakes the running task
 * list, so a test can put the launcher or one of the app's screens in front before calling
 * deliver. A test's branch is chosen by that front screen, by whether a user is logged in, and by
 * whether the chat room is already stored. The last test drives the login screen and checks the
 * topics that login subscribes and logout drops.
 */
package com.jalnono.notifications;

import static com.jalnono.testing.MessagingSupport.EVENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnono.chat.MainChatActivity;
import com.jalnono.chat.MainListRoomActivity;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.database.ORMFirebaseSuscription;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.services.ClientService;
import com.jalnono.eccore.services.EventsService;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;
import com.jalnono.testing.Backend;
import com.jalnono.testing.MessagingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Made in setUp and stopped in tearDown, so each test works against its own server state.
     */
    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Posted notifications are read back through its shadow with getNotification(tag, id); a later
     * post with the same tag and id replaces the earlier one.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        MessagingSupport.resetFirebase();
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen on top of the device: another app's, or one of this app's. */
    private void onTop(String packageName, String className) {
        // Only topActivity is set, and setTasks replaces the whole list, so each call overrides
        // the previous onTop.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A message as Firebase Cloud Messaging delivers it to the app's service. */
    private void deliver(String... keysAndValues) {
        Map<String, String> message = new HashMap<String, String>();
        // Arguments are read in key, value pairs: deliver("event_id", EVENT, "body", "x") yields a
        // two-entry map. An odd count reads past the end of the array and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A new service is built and created for every message, so nothing held in the service
        // object carries over between deliveries; only stored state does.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }

    /**
     * The intent saved in the notification's content PendingIntent, that is, what tapping it would
     * start.
     */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachActionPostsItsNotificationAndItsTapOpensTheRightScreen() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        // Each row gives the action, the NOTIFICATION extra the tap must carry, and the id; for
        // example {"speaker", "3", "501"} expects NOTIFICATION 3 and ID "501".
        String[][] cases = {{"session", "2", "401"}, {"speaker", "3", "501"}, {"sponsor", "4", "601"}, {"web", "5", "701"}};
        for (String[] c : cases) {
            deliver("action", c[0], "event_id", EVENT, "id", c[2], "object", "https://example.org", "body", "News about " + c[0]);
            // Speaker notifications are posted under tag "123" and the others under "12", all with
            // id 12345. Each case therefore overwrites the previous one in its slot.
            Notification posted = shadowOf(notifications).getNotification(c[0].equals("speaker") ? "123" : "12", 12345);
            assertEquals("News about " + c[0], shadowOf(posted).getContentTitle().toString());
            Intent tap = tap(posted);
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(Integer.parseInt(c[1]), tap.getIntExtra("NOTIFICATION", -1));
            assertEquals(EVENT, tap.getStringExtra("EVENTID"));
            assertEquals(c[2], tap.getStringExtra("ID"));
        }
        // After the loop the "12" slot holds the last non-speaker case, "web", so the OBJECT extra
        // is checked on the web notification.
        assertEquals("https://example.org", tap(shadowOf(notifications).getNotification("12", 12345)).getStringExtra("OBJECT"));

        // With no action key, the tap opens the organizer chat and the body becomes the last
        // message of room "00000000".
        deliver("event_id", EVENT, "body", "Doors open at 9:00");
        Intent organizer = tap(shadowOf(notifications).getNotification("12", 12345));
        assertEquals("chat", organizer.getStringExtra("action"));
        assertEquals("organizer", organizer.getStringExtra("id"));
        assertEquals("Doors open at 9:00", ORMChat.getInstance(app).getRoomById("00000000").getLastMessage().getMessage());

        // With the launcher in front, a chat push posts a summary notification rather than one for
        // the sender. Its text is the newmessages string, not the message body.
        deliver("action", "chat", "event_id", EVENT, "id", "9001-9002", "title", "Ana", "body", "Hi Tom");
        Notification chat = shadowOf(notifications).getNotification("12", 12345);
        assertEquals(app.getString(R.string.newmessages), shadowOf(chat).getContentText().toString());
        // the unread rooms: the organiser's above
        assertEquals(1, chat.number);
        // The tap opens the room list for the event and carries the event id as "eventId".
        assertEquals(MainListRoomActivity.class.getName(), tap(chat).getComponent().getClassName());
        assertEquals(EVENT, tap(chat).getStringExtra("eventId"));
        plusOpensTheAttendees(tap(chat));
    }

    @Test
    public void aChatPushWithNoTaskAndNoStoredUserStillNotifies() {
        // There is no login and no onTop call, so the task list is empty and no user is stored.
        // The push still has to post the room-list notification.
        deliver("action", "chat", "event_id", EVENT, "id", "9001-9002", "title", "Ana", "body", "Hi Tom");
        Intent tap = tap(shadowOf(notifications).getNotification("12", 12345));
        assertEquals(MainListRoomActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(EVENT, tap.getStringExtra("eventId"));
    }

    /** "+" on the room list that a notification's tap opens starts a chat from the attendees. */
    private static void plusOpensTheAttendees(Intent tap) {
        // The activity is built from the tap intent, so it receives the eventId extra just as a
        // real tap would deliver it.
        MainListRoomActivity rooms = Robolectric.buildActivity(MainListRoomActivity.class, tap).setup().get();
        Backend.waitFor(() -> rooms.findViewById(R.id.s_action_filter) != null);
        rooms.findViewById(R.id.s_action_filter).performClick();
        // The extra is read with -1 as its default, so a started MainActivity without fragmenttype
        // fails the check against 19.
        assertEquals(19, MessagingSupport.next(MainActivity.class).getIntent().getIntExtra("fragmenttype", -1));
    }

    @Test
    public void aChatPushWhileTheAppIsInFrontNotifiesOrMarksTheOpenRoomRead() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        // The room is stored both in the local chat table and under rooms/EVENT/9002 in Firebase,
        // so both lookups of the room find it.
        ChatMessage hi = new ChatMessage("9001", "Hi Tom", 1812616300L, false, "", "");
        ORMChat.getInstance(app).insertChat(new ChatRoom("9001-9002", "9002", "9001", hi, "dialog"), EVENT);
        FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(EVENT).child("9002").child("9001-9002")
                .setValue(new ChatRoom("9001-9002", "9002", "9001", hi, "dialog"));

        // With one of the app's own screens in front, the service takes its foreground path.
        onTop(app.getPackageName(), MainActivity.class.getName());
        deliver("action", "chat", "event_id", EVENT, "id", "9001-9002", "title", "Ana", "body", "Hi Tom");
        // On this path the notification is posted with a null tag and id 0, not under "12" and
        // 12345.
        Notification known = shadowOf(notifications).getNotification(null, 0);
        assertEquals("Ana", shadowOf(known).getContentTitle().toString());
        // Because the room is known, the tap opens the conversation itself, with ROOMKEY set to
        // the room and USERKEY set to the other member, 9001.
        assertEquals(MainChatActivity.class.getName(), tap(known).getComponent().getClassName());
        assertEquals("9001-9002", tap(known).getStringExtra("ROOMKEY"));
        assertEquals("9001", tap(known).getStringExtra("USERKEY"));

        // Room 9002-9003 is stored nowhere, so the tap falls back to the room list and the body is
        // written to room "00000000".
        deliver("action", "chat", "event_id", EVENT, "id", "9002-9003", "title", "Mei", "body", "Hello from Mei");
        assertEquals(MainListRoomActivity.class.getName(), tap(shadowOf(notifications).getNotification(null, 0)).getComponent().getClassName());
        assertEquals("Hello from Mei", ORMChat.getInstance(app).getRoomById("00000000").getLastMessage().getMessage());
        plusOpensTheAttendees(tap(shadowOf(notifications).getNotification(null, 0)));

        // Clearing the notifications first lets the size check below count only what the next push
        // posts.
        notifications.cancelAll();
        // With the chat screen in front, a push for that room must post nothing. Instead it marks
        // the remote last message read and broadcasts com.jalnono.newmessagenotread.
        onTop(app.getPackageName(), MainChatActivity.class.getName());
        deliver("action", "chat", "event_id", EVENT, "id", "9001-9002", "title", "Ana", "body", "Are you there?");
        // Pending work must finish before the Firebase read and the broadcast list are checked.
        MessagingSupport.idle();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(Boolean.TRUE, MessagingSupport.read("rooms/" + EVENT + "/9002/9001-9002/lastMessage/read"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.jalnono.newmessagenotread".equals(i.getAction())));
    }

    @Test
    public void loginSubscribesTheAttendeesTopicsAndLogoutDropsThem() {
        // The token, client, event list and current event are prepared first, so the login screen
        // opened with fragmenttype 1 has an event to subscribe to.
        backend.token();
        backend.send(ClientService.getNewRequest(app.getSharedPreferences("", Context.MODE_PRIVATE), app, backend));
        backend.send(EventsService.getEventListByIdRequest(app, backend, EVENT));
        ORMInfo.getInstance(app).inserEventActual(EVENT);
        MainActivity login = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragmenttype", 1)).setup().get();
        Backend.waitFor(() -> login.findViewById(R.id.btn_login) != null);
        ((EditText) login.findViewById(R.id.input_email)).setText("tom.berg@example.org");
        ((EditText) login.findViewById(R.id.input_password)).setText("quay-pass");
        login.findViewById(R.id.btn_login).performClick();
        ORMFirebaseSuscription topics = ORMFirebaseSuscription.getInstance(app);
        // Subscriptions arrive asynchronously, so the test waits for event_101 first. It then
        // compares as sets, which ignores order and duplicates but fails on any missing or extra
        // topic.
        Backend.waitFor(() -> topics.getSuscriptions().contains("event_101"));
        assertEquals(new HashSet<>(Arrays.asList("user_9002", "event_101", "event_101_ticket_62",
                "event_101_attendee_802", "event_101_delegateType_31")), new HashSet<>(topics.getSuscriptions()));

        // Here the filter action on the fragmenttype 4 screen logs out, which must empty the
        // stored topics and remove the stored user.
        MainActivity events = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragmenttype", 4)).setup().get();
        Backend.waitFor(() -> events.findViewById(R.id.s_action_filter) != null);
        events.findViewById(R.id.s_action_filter).performClick();
        assertTrue(topics.getSuscriptions().isEmpty());
        assertNull(ORMUser.getInstance(app).getUser());
    }
}
