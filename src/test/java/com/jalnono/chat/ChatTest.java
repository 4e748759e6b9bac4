/*
 * Robolectric tests of chat rooms and messages that seed the Firebase realtime database through
 * FirebaseManager and drive MainListRoomActivity and MainChatActivity. setUp resets Firebase and
 * builds a new Backend for each test; each test then logs in, writes messages and room entries
 * straight into the database, opens the room list from the menu and asserts on rows, on values
 * read back by database path, and on the push requests the backend received. Messages live under
 * messages/EVENT/roomKey and rooms under rooms/EVENT/userId/roomKey, where anaWrites gives a
 * direct room one entry for each of its two users, and the organizer's messages use the key
 * "organizer". A message sent offline is written to the database, queued in ORMChat and pushed
 * once connectivity comes back.
 */
package com.jalnono.chat;

import static com.jalnono.testing.MessagingSupport.EVENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.JsonObject;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.ecfirebase.R;
import com.jalnono.main.MainActivity;
import com.jalnono.testing.Backend;
import com.jalnono.testing.MessagingSupport;
import com.jalnono.testing.NetworkingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private Backend backend;

    @Before
    public void setUp() {
        MessagingSupport.resetFirebase();
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Rows must be laid out before their child views can be read, hence the laidOut calls ahead of
     * each use.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Ana (9001) wrote to Tom (9002) the way MainChatActivity writes: her message and both room entries. */
    private static void anaWrites(String text) {
        // The last two fields stay empty here; in the organizer room they carry a target type and
        // id such as ticket 61 or attendee 802.
        ChatMessage message = new ChatMessage("9001", text, 1812616300L, false, "", "");
        FirebaseManager.getInstance().getFirebaseReference().child("messages").child(EVENT).child("9001-9002").push().setValue(message);
        // The two room entries mirror each other: each is stored under its owner's id with that
        // owner as sender and the other user as receiver, so the room shows in both lists.
        FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(EVENT).child("9001").child("9001-9002")
                .setValue(new ChatRoom("9001-9002", "9001", "9002", message, "dialog"));
        FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(EVENT).child("9002").child("9001-9002")
                .setValue(new ChatRoom("9001-9002", "9002", "9001", message, "dialog"));
    }

    @Test
    public void anAttendeeReadsHisRoomsAndRepliesFromTheMenu() {
        // Logs in as user 9002, whose rooms are read below.
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        anaWrites("Hi Tom, see you at the crane demo?");
        MessagingSupport.tapMenuTile(com.jalnono.main.R.id.btn_menu_chat);
        MainListRoomActivity rooms = MessagingSupport.next(MainListRoomActivity.class);
        ListView list = rooms.findViewById(R.id.messageRecyclerView);
        // Two rows: the organizer room first, then the direct room from user 9001.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        MessagingSupport.laidOut(list);
        // The organizer room's row carries the event title.
        assertEquals("Harbour Tech Summit 2027", text(list.getChildAt(0), R.id.txtMessage));
        View ana = list.getChildAt(1);
        // The direct room's row shows the other user's name, last name first, with the last
        // message below it.
        assertEquals("Ruiz, Ana", text(ana, R.id.txtMessage));
        assertEquals("Hi Tom, see you at the crane demo?", text(ana, R.id.txtSubMessage));
        // The badge shows because nobody has read the message yet.
        assertEquals(View.VISIBLE, ana.findViewById(R.id.ivbadget).getVisibility());

        ana.performClick();
        MainChatActivity chat = MessagingSupport.next(MainChatActivity.class);
        ListView messages = chat.findViewById(R.id.messageList);
        Backend.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        // Opening the room marks its last message read in the reader's own entry under 9002.
        assertEquals(Boolean.TRUE, MessagingSupport.read("rooms/" + EVENT + "/9002/9001-9002/lastMessage/read"));

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Yes, 11:00 at pier 3");
        chat.findViewById(R.id.buttonMessage).performClick();
        Backend.waitFor(() -> messages.getAdapter().getCount() == 2);
        MessagingSupport.laidOut(messages);
        assertEquals("Hi Tom, see you at the crane demo?", text(messages.getChildAt(0), R.id.chat_message_text));
        assertEquals("Yes, 11:00 at pier 3", text(messages.getChildAt(1), R.id.chat_message_text));
        // The input is cleared once the reply is sent.
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextMessage)).getText().toString());
        Map<?, ?> anasRoom = (Map<?, ?>) MessagingSupport.read("rooms/" + EVENT + "/9001/9001-9002");
        assertEquals("Yes, 11:00 at pier 3", ((Map<?, ?>) anasRoom.get("lastMessage")).get("message"));
        // The reply also rewrites the other user's entry: its lastMessage changes while sender
        // stays 9001, the owner of that entry.
        assertEquals("9001", anasRoom.get("sender"));

        anaWrites("Great, see you");
        // A message written to the database while the chat is open is added to the open list.
        Backend.waitFor(() -> messages.getAdapter().getCount() == 3);
        assertEquals("Great, see you", ((ChatMessage) messages.getAdapter().getItem(2)).getMessage());

        // One push only, for the reply, sent to topic user_9001, the recipient; messages written
        // straight to the database by anaWrites raise none.
        Backend.waitFor(() -> MessagingSupport.pushes(backend).size() == 1);
        JsonObject push = MessagingSupport.pushes(backend).get(0).getAsJsonObject();
        assertEquals("/topics/user_9001", push.get("to").getAsString());
        assertTrue(push.get("notification").getAsString().contains("\"id\" : \"9001-9002\""));

        chat.onBackPressed();
        // Back from the chat returns to MainActivity with fragmenttype 5.
        assertEquals(5, MessagingSupport.next(MainActivity.class).getIntent().getIntExtra("fragmenttype", -1));
    }

    private static MainListRoomActivity openRooms() {
        MessagingSupport.tapMenuTile(com.jalnono.main.R.id.btn_menu_chat);
        return MessagingSupport.next(MainListRoomActivity.class);
    }

    @Test
    public void aChatStartsFromTheAttendeePickerAndEmptyOrOfflineMessagesAreHandled() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        MainListRoomActivity rooms = openRooms();
        // The filter action only exists once the options menu is built, so the test waits for it.
        Backend.waitFor(() -> rooms.findViewById(R.id.s_action_filter) != null);
        rooms.findViewById(R.id.s_action_filter).performClick();
        MainActivity picker = MessagingSupport.next(MainActivity.class);
        ListView people = picker.findViewById(com.jalnono.main.R.id.attendee_list);
        Backend.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 3);
        MessagingSupport.laidOut(people);
        int mei = 1;
        // The picker's row 1 is checked to be user 9003 before the click, so a change of order
        // fails here and not in the chat.
        assertEquals("9003", ((Attendee) people.getAdapter().getItem(mei)).getUser_id());
        people.performItemClick(people.getChildAt(mei), mei, mei);

        MainChatActivity chat = MessagingSupport.next(MainChatActivity.class);
        EditText input = chat.findViewById(R.id.editTextMessage);
        // Sending an empty input stores no message, yet the room entry is still created with 9003
        // as receiver.
        chat.findViewById(R.id.buttonMessage).performClick();
        assertEquals(null, MessagingSupport.read("messages/" + EVENT + "/9002-9003"));
        assertEquals("9003", ((Map<?, ?>) MessagingSupport.read("rooms/" + EVENT + "/9002/9002-9003")).get("receiver"));

        // Offline, the message still lands in the database as the room's one message and is also
        // queued in ORMChat for a later push.
        MessagingSupport.setOnline(false);
        input.setText("Are you at the Nordlight stand?");
        chat.findViewById(R.id.buttonMessage).performClick();
        Map<?, ?> sent = (Map<?, ?>) MessagingSupport.read("messages/" + EVENT + "/9002-9003");
        assertEquals(1, sent.size());
        assertEquals(1, ORMChat.getInstance(chat).getAllMessagesToSend(EVENT).size());

        MessagingSupport.setOnline(true);
        // A new MainActivity plus a connectivity broadcast is expected to send the queued push to
        // user_9003 and empty the queue.
        Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.waitFor(() -> MessagingSupport.pushes(backend).size() == 1);
        JsonObject queued = MessagingSupport.pushes(backend).get(0).getAsJsonObject();
        assertEquals("/topics/user_9003", queued.get("to").getAsString());
        // the payload sent online, which the other phone takes for a chat message (not an organiser's)
        assertTrue(queued.get("notification").getAsString().contains("\"action\" : \"chat\",\"title\" : \"\",\"id\" : \"9002-9003\""));
        assertTrue(queued.get("notification").getAsString().contains("\"event_id\" : \"101\""));
        assertEquals(0, ORMChat.getInstance(chat).getAllMessagesToSend(EVENT).size());
    }

    @Test
    public void theOrganizerRoomIsReadOnlyAndFilteredAndGroupsNeedMembership() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        // Organizer messages sit in the event's "organizer" room.
        DatabaseReference organizer = FirebaseManager.getInstance().getFirebaseReference()
                .child("messages").child(EVENT).child("organizer");
        organizer.push().setValue(new ChatMessage("0000", "Doors open at 9:00", 1812616000L, false, "", ""));
        // The test expects only the untargeted message and the one for attendee 802 to reach this
        // user; the ticket-61 message is left out, as the count of 2 below checks.
        organizer.push().setValue(new ChatMessage("0000", "Exhibitor badges at desk B", 1812616100L, false, "ticket", "61"));
        organizer.push().setValue(new ChatMessage("0000", "Your workshop moved to room 2", 1812616200L, false, "attendee", "802"));
        DatabaseReference mine = FirebaseManager.getInstance().getFirebaseReference()
                .child("rooms").child(EVENT).child("9002");
        ChatMessage hello = new ChatMessage("9001", "Welcome to the lounge", 1812616300L, false, "", "");
        // Two group rooms are stored for the user, but the list shows only 1501, titled "Summit
        // lounge"; 1599 is left out.
        mine.child("1501").setValue(new ChatRoom("1501", "9001", "9002", hello, "group"));
        mine.child("1599").setValue(new ChatRoom("1599", "9001", "9002", hello, "group"));

        MainListRoomActivity rooms = openRooms();
        ListView list = rooms.findViewById(R.id.messageRecyclerView);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        MessagingSupport.laidOut(list);
        assertEquals("Summit lounge", text(list.getChildAt(1), R.id.txtMessage));
        assertEquals("Welcome to the lounge", text(list.getChildAt(1), R.id.txtSubMessage));

        list.getChildAt(0).performClick();
        MainChatActivity chat = MessagingSupport.next(MainChatActivity.class);
        ListView messages = chat.findViewById(R.id.messageList);
        Backend.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        MessagingSupport.laidOut(messages);
        assertEquals("Doors open at 9:00", text(messages.getChildAt(0), R.id.chat_message_text));
        assertEquals("Your workshop moved to room 2", text(messages.getChildAt(1), R.id.chat_message_text));
        // The organizer room is read-only: the input and the send button are hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.editTextMessage).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.buttonMessage).getVisibility());

        // A group message written before the room is opened stays unread after opening, unlike the
        // direct room's last message.
        FirebaseManager.getInstance().getFirebaseReference().child("messages").child(EVENT).child("1501").push().setValue(hello);
        list.getChildAt(1).performClick();
        MainChatActivity group = MessagingSupport.next(MainChatActivity.class);
        ListView groupMessages = group.findViewById(R.id.messageList);
        Backend.waitFor(() -> groupMessages.getAdapter() != null && groupMessages.getAdapter().getCount() == 1);
        assertFalse(((ChatMessage) groupMessages.getAdapter().getItem(0)).isRead());
    }

    @Test
    public void withNoRoomsAndNoOrganizerMessagesYetTheOrganizerRoomIsCreated() {
        MessagingSupport.logIn(backend, "tom.berg@example.org", "quay-pass");
        // no rooms in this event yet, as for a user whose chat sign-in was under another event
        FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(EVENT).child("9002").setValue(null);
        ListView list = openRooms().findViewById(R.id.messageRecyclerView);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Even with no rooms and no organizer messages, the list still shows one room, of type
        // "organizer".
        assertEquals("organizer", ((ChatRoom) list.getAdapter().getItem(0)).getType());
    }

    @Test
    public void theOrganizersLastMessageShowsOnItsRoomWithTheBadge() {
        // Written before startAtMenu, so the organizer message is already there when the room list
        // first loads.
        FirebaseManager.getInstance().getFirebaseReference().child("messages").child(EVENT).child("organizer").push()
                .setValue(new ChatMessage("0000", "Doors open at 9:00", 1812616000L, false, "", ""));
        MainActivity main = NetworkingSupport.startAtMenu("Harbour Tech Summit 2027", "tom.berg@example.org", "quay-pass");
        NetworkingSupport.tap(main, com.jalnono.main.R.id.btn_menu_chat);
        ListView list = NetworkingSupport.next().findViewById(R.id.messageRecyclerView);
        // The wait covers both the count and the row's text, since the last message can reach a
        // row after the row first appears.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && text(MessagingSupport.laidOut(list).getChildAt(0), R.id.txtSubMessage).equals("Doors open at 9:00"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivbadget).getVisibility());
    }
}
