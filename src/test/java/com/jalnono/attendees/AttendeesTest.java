/*
 * Robolectric tests that drive the attendee list, its detail screen and the chat picker from the
 * event menu, each against a new Backend built in setUp and stopped in tearDown. Each test starts
 * MainActivity at the menu, with or without a login, then taps tiles, types searches and clicks
 * rows, polling with Backend.waitFor before it asserts on list rows, the detail's texts, started
 * intents, data read back from the server API or the local ORMAttendee store. openAttendees waits
 * for the full four-row list; openTom builds on it to narrow the list to one row and open that
 * row's AttendeesDetail.
 */
package com.jalnono.attendees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnono.chat.MainChatActivity;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;
import com.jalnono.testing.NetworkingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    /**
     * The event title that every test in this class passes to startAtMenu.
     */
    private static final String SUMMIT = "Harbour Tech Summit 2027";

    /**
     * Replaced before each test and stopped after it, so no test reuses another's server instance.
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

    /** The attendees tile of the menu; the list once the stand-in's attendees are in. */
    private static ListView openAttendees(MainActivity main) {
        NetworkingSupport.tap(main, R.id.btn_menu_attendees);
        // The list view only exists once the attendees screen has replaced the menu, so it is
        // looked up after this wait and not before.
        Backend.waitFor(() -> main.findViewById(R.id.attendee_list) != null);
        ListView list = main.findViewById(R.id.attendee_list);
        // A second wait, because the adapter fills after the view appears; 4 is the full list that
        // the first test spells out row by row.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return list;
    }

    private static AttendeesDetail openTom(MainActivity main) {
        ListView list = openAttendees(main);
        // "developer" matches a single row, so the click at position 0 below opens that attendee
        // and no other.
        NetworkingSupport.search(main, "developer");
        assertEquals("Berg, Tom\nDeveloper\nQuaynet\n", NetworkingSupport.rows(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        return (AttendeesDetail) NetworkingSupport.next();
    }

    @Test
    public void anAttendeeSearchesTheListAndOpensADetail() {
        MainActivity main = NetworkingSupport.startAtMenu(SUMMIT, "ana.ruiz@example.org", "harbour2025");
        ListView list = openAttendees(main);
        // Each row reads as name (last, first), role and company, one per line, in the list's
        // order.
        assertEquals("Ruiz, Ana\nOperations Lead\nPorto Norte\nBerg, Tom\nDeveloper\nQuaynet\n"
                + "Lin, Mei\nSales Engineer\nNordlight Systems\nKeller, Jonas\nManaging Director\nMeridian Partners\n", NetworkingSupport.rows(list));
        // by company, by role, by name
        NetworkingSupport.search(main, "nordlight");
        assertEquals("Lin, Mei\nSales Engineer\nNordlight Systems\n", NetworkingSupport.rows(list));
        NetworkingSupport.search(main, "managing");
        // Only the first row is fixed here; other rows that "managing" might also match are not
        // checked.
        assertTrue(NetworkingSupport.rows(list).startsWith("Keller, Jonas\n"));
        NetworkingSupport.search(main, "berg");
        assertEquals("Berg, Tom\nDeveloper\nQuaynet\n", NetworkingSupport.rows(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        AttendeesDetail detail = (AttendeesDetail) NetworkingSupport.next();
        // The registration answers arrive after the detail opens, so the test waits for one of
        // them before it reads the screen.
        Backend.waitFor(() -> NetworkingSupport.texts(detail).contains("Product"));
        String shown = NetworkingSupport.texts(detail);
        assertTrue(shown, shown.startsWith("Berg, Tom\nDeveloper\nQuaynet\n"));
        // Tom's public registration answer; his private one stays his
        assertTrue(shown, shown.contains("Topics of interest\nProduct\n"));
        // The private question's label must not appear anywhere on the detail, not only its
        // answer.
        assertFalse(shown, shown.contains("Dietary"));
    }

    @Test
    public void theDetailFollowsNotesSharesAndChats() {
        MainActivity main = NetworkingSupport.startAtMenu(SUMMIT, "ana.ruiz@example.org", "harbour2025");
        AttendeesDetail detail = openTom(main);
        NetworkingSupport.settle();
        RecyclerView buttons = detail.findViewById(R.id.attendee_detail_buttons);
        // A server-side token for the same login lets the test read back what the app stored; 9001
        // in the paths is the logged-in user and 9002 the attendee opened.
        String token = NetworkingSupport.serverLogin(backend, "ana.ruiz@example.org", "harbour2025").get("user_token").getAsString();

        NetworkingSupport.tapButton(buttons, "Favourite");
        // Favourite must end with 9002 in user 9001's follow list on the server.
        Backend.waitFor(() -> NetworkingSupport.serverGet(backend, "/api/v1/events/101/attendees/follows/9001", token).contains("\"9002\""));

        NetworkingSupport.tapButton(buttons, "Notes");
        Backend.waitFor(() -> NetworkingSupport.dialog() != null && NetworkingSupport.dialog().findViewById(R.id.note_text) != null);
        Dialog note = NetworkingSupport.dialog();
        ((EditText) note.findViewById(R.id.note_text)).setText("Ask about the quay network");
        note.findViewById(R.id.note_save).performClick();
        // The note is stored against the attendee record 802, not user id 9002; the share link
        // below uses the same 802.
        Backend.waitFor(() -> NetworkingSupport.serverGet(backend, "/api/v1/users/9001/notes", token)
                .contains("\"note\":\"Ask about the quay network\",\"resource_type\":\"user\",\"resource_id\":\"802\""));

        NetworkingSupport.tapButton(buttons, "Share");
        // Share starts a chooser, so the real share intent is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(backend.server.baseUrl() + "/e/harbour-summit/attendees/802", share.getStringExtra(Intent.EXTRA_TEXT));

        NetworkingSupport.tapButton(buttons, "Chat");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        // The room key joins the two user ids, the logged-in user's first here; USERKEY is the
        // other side.
        assertEquals("9001-9002", chat.getStringExtra("ROOMKEY"));
        assertEquals("9002", chat.getStringExtra("USERKEY"));
    }

    @Test
    public void aNewChatPicksAmongTheOtherAttendees() {
        MainActivity main = NetworkingSupport.startAtMenu(SUMMIT, "ana.ruiz@example.org", "harbour2025");
        NetworkingSupport.tap(main, R.id.btn_menu_chat);
        Activity rooms = NetworkingSupport.next();
        // The filter action of the room list opens MainActivity again, this time as an attendee
        // picker.
        NetworkingSupport.clickAction(rooms, R.id.s_action_filter);
        MainActivity picker = NetworkingSupport.nextOf(MainActivity.class);
        ListView list = picker.findViewById(R.id.attendee_list);
        // 3 rather than 4: the picker leaves out the logged-in user, as the next line checks.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertFalse(NetworkingSupport.rows(list).contains("Ruiz, Ana"));
        NetworkingSupport.search(picker, "mei");
        assertEquals("Lin, Mei\nSales Engineer\nNordlight Systems\n", NetworkingSupport.rows(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        // Picking an attendee goes straight to MainChatActivity, with a room key for users 9001
        // and 9003.
        assertEquals("9001-9003", chat.getStringExtra("ROOMKEY"));
    }

    @Test
    public void enteringThePrivateEventKeepsTheAttendeesTicketAndCategory() {
        MainActivity main = NetworkingSupport.startAtMenu(SUMMIT, "ana.ruiz@example.org", "harbour2025");
        NetworkingSupport.tap(main, R.id.btn_menu_events);
        NetworkingSupport.tapEvent(main, "Partner Council (invitation only)");
        // Entering the invitation-only event passes through the login step again, with no new
        // credentials given.
        NetworkingSupport.logInToMenu(main, null, null);
        // the council's full list has come, and the entry check's shorter one (no ticket, no category)
        NetworkingSupport.settle();
        // Attendee 811 in event 102 must keep ticket 65 and category 34, so the shorter
        // entry-check record must not blank fields that the full list filled in.
        Attendee ana = ORMAttendee.getInstance(main).getAttendeeInfoFromAttendeeId("811", "102");
        assertEquals("65", ana.getTicket_id());
        assertEquals("34", ana.getCategory_id());
    }

    @Test
    public void theListIsRefusedWithoutAUserAndThePrivateEventsToWhoDoesNotAttendIt() {
        // No credentials, so the menu opens with no user logged in.
        MainActivity main = NetworkingSupport.startAtMenu(SUMMIT, null, null);
        main.findViewById(R.id.btn_menu_attendees).performClick();
        NetworkingSupport.idle();
        assertEquals(main.getString(R.string.user_registration_required), NetworkingSupport.dialogMessage());
        // The refusal alert shows in place of the list, which is never created.
        assertNull(main.findViewById(R.id.attendee_list));

        // Tom logs in from that alert; he attends the summit, not the partner council
        main = NetworkingSupport.logInToMenu(main, "tom.berg@example.org", "quay-pass");
        NetworkingSupport.tap(main, R.id.btn_menu_events);
        NetworkingSupport.tapEvent(main, "Partner Council (invitation only)");
        String notAllowed = main.getString(R.string.error_user_not_allow);
        Backend.waitFor(() -> notAllowed.equals(NetworkingSupport.dialogMessage()));
        // The refusal leaves nothing stored for event 102 and starts no MainActivity for it.
        assertEquals(0, ORMAttendee.getInstance(main).getAttendeeCount("102"));
        assertNull(NetworkingSupport.startedOf(MainActivity.class));
    }
}
