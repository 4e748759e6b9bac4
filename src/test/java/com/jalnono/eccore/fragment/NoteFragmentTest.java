/*
 * Drives the note dialog end to end through the AgendaSupport harness. A user opens a session or
 * speaker detail, taps its note button, types into the NoteFragment and saves, and the tests read
 * the note back from ORMNotes. They cover sending and editing a note, and reading it again from
 * the server after the local rows are cleared. They also cover dropping a blank new note, asking
 * for a login when no user exists, and keeping a note offline until connectivity returns.
 */
package com.jalnono.eccore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.services.NotesService;
import com.jalnono.main.R;
import com.jalnono.ponents.PonentsDetailActivity;
import com.jalnono.testing.AgendaSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {

    private AgendaSupport app;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = new AgendaSupport();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, passed or failed, so each harness is stopped before
        // the next one starts.
        app.stop();
    }

    /** Logged in as Ana, the detail of the workshop on the summit's first day. */
    private void openWorkshop() {
        // The login is reached from the first event's schedule tile; openAgenda then lists that
        // event's days.
        app.openEvent(0).tap(R.id.btn_menu_myschedule).logIn("ana.ruiz@example.org", "harbour2025")
                .openAgenda();
        ListView day1 = app.dayList(0);
        // Row 1 of the first day list is the workshop, and performItemClick needs the child view
        // at that position. follow is called after each click so that app.screen refers to the
        // screen it opened.
        day1.performItemClick(day1.getChildAt(1), 1, 0);
        app.follow();
    }

    /** Types the text into the note dialog on screen and saves it. */
    private void writeNote(String text, String shownBefore) {
        // The dialog is found by its fragment tag "NotesDialog", the same tag the second test
        // checks to see that it closed.
        NoteFragment dialog = (NoteFragment) ((FragmentActivity) app.screen).getSupportFragmentManager().findFragmentByTag("NotesDialog");
        EditText field = dialog.getView().findViewById(R.id.note_text);
        // The field is checked before typing: empty for a new note, the saved text when editing.
        assertEquals(shownBefore, field.getText().toString());
        field.setText(text);
        dialog.getView().findViewById(R.id.note_save).performClick();
        app.follow();
    }

    @Test
    public void aNoteOnASessionIsSentThenEditedAndReadBackFromTheServer() {
        openWorkshop();
        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_note);
        writeNote("Bring the gate data", "");
        // Session notes are keyed by the resource id "602" together with the kind "session".
        Note note = ORMNotes.getInstance(context).getNoteByResourceId("602", "session");
        assertEquals("Bring the gate data", note.getNote());
        // A non-null id and nothing left to sync show that the note reached the server while
        // online.
        assertNotNull(note.getId());
        assertFalse(ORMNotes.getInstance(context).isAnyNoteToSincro());

        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_note);
        writeNote("Bring the gate data of 2026", "Bring the gate data");
        // Storing an empty list for "9001" with flag "0" clears the local notes, so the next read
        // proves the edit came back from the server.
        ORMNotes.getInstance(context).insertNotesList(new java.util.ArrayList<Note>(), "9001", "0");
        assertNull(ORMNotes.getInstance(context).getNoteByResourceId("602", "session"));
        app.backend.send(NotesService.getRequest(context, app.backend));
        note = ORMNotes.getInstance(context).getNoteByResourceId("602", "session");
        assertEquals("Bring the gate data of 2026", note.getNote());
        // The server's list yields two sessions with notes, one more than this test wrote.
        assertEquals(2, ORMNotes.getInstance(context).getResourcesWithNotes("session").size());
    }

    @Test
    public void anEmptyNewNoteIsDroppedAndWithoutAUserTheNoteAsksForALogin() {
        // With no login, the note button must show the you_must_be_logged alert instead of the
        // dialog.
        app.openEvent(0).openAgenda();
        ListView day1 = app.dayList(0);
        day1.performItemClick(day1.getChildAt(1), 1, 0);
        app.follow();
        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_note);
        assertEquals(context.getString(R.string.you_must_be_logged), AgendaSupport.alertMessage());

        // After logging in, the agenda is opened again and the same row is re-selected, this time
        // as a user.
        app.logIn("ana.ruiz@example.org", "harbour2025").openAgenda();
        day1 = app.dayList(0);
        day1.performItemClick(day1.getChildAt(1), 1, 0);
        app.follow();
        app.tapDetailButton(R.id.detail_buttons_sesion, R.id.detail_note);
        // Text of only spaces counts as empty: the dialog closes and no note row is stored.
        writeNote("   ", "");
        assertNull(((FragmentActivity) app.screen).getSupportFragmentManager().findFragmentByTag("NotesDialog"));
        assertNull(ORMNotes.getInstance(context).getNoteByResourceId("602", "session"));
    }

    @Test
    public void theSameDialogKeepsASpeakerNoteOfflineAndTheReconnectionSendsIt() {
        openWorkshop();
        ListView speakers = app.screen.findViewById(R.id.session_detail_ponent_list);
        // The list needs a layout pass before getChildAt returns a row to click.
        AgendaSupport.layOut(speakers);
        speakers.performItemClick(speakers.getChildAt(0), 0, 0);
        app.follow();
        assertTrue(app.screen instanceof PonentsDetailActivity);

        // Offline, the save stays local and is counted among the notes pending a post.
        app.setOnline(false);
        app.tapDetailButton(R.id.ponents_detail_buttons, R.id.detail_note);
        writeNote("Ask about edge boxes", "");
        Note note = ORMNotes.getInstance(context).getNoteByResourceId("502", "speaker");
        assertEquals("Ask about edge boxes", note.getNote());
        assertEquals(1, ORMNotes.getInstance(context).getNotesPostToSincro().size());

        // Back on the main screen, the return of the network sends what was kept
        app.screen.onBackPressed();
        app.follow();
        app.setOnline(true);
        // Turning the harness back online is followed by the system CONNECTIVITY_ACTION broadcast
        // that receivers listen for.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.follow();
        // Clearing and re-reading from the server, as in the first test, shows that the speaker
        // note now has a server id.
        ORMNotes.getInstance(context).insertNotesList(new java.util.ArrayList<Note>(), "9001", "0");
        app.backend.send(NotesService.getRequest(context, app.backend));
        assertFalse(ORMNotes.getInstance(context).isAnyNoteToSincro());
        assertNotNull(ORMNotes.getInstance(context).getNoteByResourceId("502", "speaker").getId());
    }
}
