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
import com.jalnono.testing.Issue9Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    private static final String SUMMIT = "Harbour Tech Summit 2027";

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
        Issue9Support.tap(main, R.id.btn_menu_attendees);
        Backend.waitFor(() -> main.findViewById(R.id.attendee_list) != null);
        ListView list = main.findViewById(R.id.attendee_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return list;
    }

    private static AttendeesDetail openTom(MainActivity main) {
        ListView list = openAttendees(main);
        Issue9Support.search(main, "developer");
        assertEquals("Berg, Tom\nDeveloper\nQuaynet\n", Issue9Support.rows(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        return (AttendeesDetail) Issue9Support.next();
    }

    @Test
    public void anAttendeeSearchesTheListAndOpensADetail() {
        MainActivity main = Issue9Support.startAtMenu(SUMMIT, "ana.ruiz@example.org", "harbour2025");
        ListView list = openAttendees(main);
        assertEquals("Ruiz, Ana\nOperations Lead\nPorto Norte\nBerg, Tom\nDeveloper\nQuaynet\n"
                + "Lin, Mei\nSales Engineer\nNordlight Systems\nKeller, Jonas\nManaging Director\nMeridian Partners\n", Issue9Support.rows(list));
        // by company, by role, by name
        Issue9Support.search(main, "nordlight");
        assertEquals("Lin, Mei\nSales Engineer\nNordlight Systems\n", Issue9Support.rows(list));
        Issue9Support.search(main, "managing");
        assertTrue(Issue9Support.rows(list).startsWith("Keller, Jonas\n"));
        Issue9Support.search(main, "berg");
        assertEquals("Berg, Tom\nDeveloper\nQuaynet\n", Issue9Support.rows(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        AttendeesDetail detail = (AttendeesDetail) Issue9Support.next();
        Backend.waitFor(() -> Issue9Support.texts(detail).contains("Product"));
        String shown = Issue9Support.texts(detail);
        assertTrue(shown, shown.startsWith("Berg, Tom\nDeveloper\nQuaynet\n"));
        // Tom's public registration answer; his private one stays his
        assertTrue(shown, shown.contains("Topics of interest\nProduct\n"));
        assertFalse(shown, shown.contains("Dietary"));
    }

    @Test
    public void theDetailFollowsNotesSharesAndChats() {
        MainActivity main = Issue9Support.startAtMenu(SUMMIT, "ana.ruiz@example.org", "harbour2025");
        AttendeesDetail detail = openTom(main);
        Issue9Support.settle();
        RecyclerView buttons = detail.findViewById(R.id.attendee_detail_buttons);
        String token = Issue9Support.serverLogin(backend, "ana.ruiz@example.org", "harbour2025").get("user_token").getAsString();

        Issue9Support.tapButton(buttons, "Favourite");
        Backend.waitFor(() -> Issue9Support.serverGet(backend, "/api/v1/events/101/attendees/follows/9001", token).contains("\"9002\""));

        Issue9Support.tapButton(buttons, "Notes");
        Backend.waitFor(() -> Issue9Support.dialog() != null && Issue9Support.dialog().findViewById(R.id.note_text) != null);
        Dialog note = Issue9Support.dialog();
        ((EditText) note.findViewById(R.id.note_text)).setText("Ask about the quay network");
        note.findViewById(R.id.note_save).performClick();
        Backend.waitFor(() -> Issue9Support.serverGet(backend, "/api/v1/users/9001/notes", token)
                .contains("\"note\":\"Ask about the quay network\",\"resource_type\":\"user\",\"resource_id\":\"802\""));

        Issue9Support.tapButton(buttons, "Share");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(backend.server.baseUrl() + "/e/harbour-summit/attendees/802", share.getStringExtra(Intent.EXTRA_TEXT));

        Issue9Support.tapButton(buttons, "Chat");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9001-9002", chat.getStringExtra("ROOMKEY"));
        assertEquals("9002", chat.getStringExtra("USERKEY"));
    }

    @Test
    public void aNewChatPicksAmongTheOtherAttendees() {
        MainActivity main = Issue9Support.startAtMenu(SUMMIT, "ana.ruiz@example.org", "harbour2025");
        Issue9Support.tap(main, R.id.btn_menu_chat);
        Activity rooms = Issue9Support.next();
        Issue9Support.clickAction(rooms, R.id.s_action_filter);
        MainActivity picker = Issue9Support.nextOf(MainActivity.class);
        ListView list = picker.findViewById(R.id.attendee_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertFalse(Issue9Support.rows(list).contains("Ruiz, Ana"));
        Issue9Support.search(picker, "mei");
        assertEquals("Lin, Mei\nSales Engineer\nNordlight Systems\n", Issue9Support.rows(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9001-9003", chat.getStringExtra("ROOMKEY"));
    }

    @Test
    public void enteringThePrivateEventKeepsTheAttendeesTicketAndCategory() {
        MainActivity main = Issue9Support.startAtMenu(SUMMIT, "ana.ruiz@example.org", "harbour2025");
        Issue9Support.tap(main, R.id.btn_menu_events);
        Issue9Support.tapEvent(main, "Partner Council (invitation only)");
        Issue9Support.logInToMenu(main, null, null);
        // the council's full list has come, and the entry check's shorter one (no ticket, no category)
        Issue9Support.settle();
        Attendee ana = ORMAttendee.getInstance(main).getAttendeeInfoFromAttendeeId("811", "102");
        assertEquals("65", ana.getTicket_id());
        assertEquals("34", ana.getCategory_id());
    }

    @Test
    public void theListIsRefusedWithoutAUserAndThePrivateEventsToWhoDoesNotAttendIt() {
        MainActivity main = Issue9Support.startAtMenu(SUMMIT, null, null);
        main.findViewById(R.id.btn_menu_attendees).performClick();
        Issue9Support.idle();
        assertEquals(main.getString(R.string.user_registration_required), Issue9Support.dialogMessage());
        assertNull(main.findViewById(R.id.attendee_list));

        // Tom logs in from that alert; he attends the summit, not the partner council
        main = Issue9Support.logInToMenu(main, "tom.berg@example.org", "quay-pass");
        Issue9Support.tap(main, R.id.btn_menu_events);
        Issue9Support.tapEvent(main, "Partner Council (invitation only)");
        String notAllowed = main.getString(R.string.error_user_not_allow);
        Backend.waitFor(() -> notAllowed.equals(Issue9Support.dialogMessage()));
        assertEquals(0, ORMAttendee.getInstance(main).getAttendeeCount("102"));
        assertNull(Issue9Support.startedOf(MainActivity.class));
    }
}
