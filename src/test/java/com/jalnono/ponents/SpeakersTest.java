/*
 * Tests the speakers list and the speaker detail screen of an event against Backend: listing and
 * search, detail content with sessions and files, the detail's buttons, and the star rating.
 * openSpeakers opens the list from the menu and waits for an exact row count. openDetail taps a
 * row and waits for the files reply. Both lay out their views before returning, so callers can
 * read child views and click them. Each test first calls ListsSupport.setUp with an event and
 * user, then opens the menu.
 */
package com.jalnono.ponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalnono.eccore.customviews.SimpleRatingBar;
import com.jalnono.eccore.fragment.NoteFragment;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.schedule.SessionDetailActivity;
import com.jalnono.survey.SurveyActivity;
import com.jalnono.testing.Backend;
import com.jalnono.testing.ListsSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The speakers tile of the event's menu, then the list once it shows the count. */
    private static ListView openSpeakers(MainActivity main, int count) {
        main.findViewById(R.id.btn_menu_ponents).performClick();
        // A one-element array holds the list so the lambda, which may only capture effectively
        // final locals, can assign it.
        final ListView[] list = new ListView[1];
        // Waiting for the exact count avoids reading an adapter that is present but still being
        // filled.
        Backend.waitFor(() -> (list[0] = main.findViewById(R.id.ponent_list)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count);
        // Without a layout pass the list has no child views, and getChildAt in openDetail would
        // return null.
        ListsSupport.layout(list[0]);
        return list[0];
    }

    private static PonentsDetailActivity openDetail(ListView list, int position) {
        // Clearing the started activities first makes next return the detail started by this
        // click, not an earlier one.
        ListsSupport.clearStarted();
        list.performItemClick(list.getChildAt(position), position, 0);
        PonentsDetailActivity detail = ListsSupport.next(PonentsDetailActivity.class);
        // the files reply has come
        Backend.waitFor(() -> ((ListView) detail.findViewById(R.id.speaker_files)).getAdapter() != null);
        ListsSupport.layout(detail.getWindow().getDecorView());
        return detail;
    }

    @Test
    public void speakersAreListedSearchedAndShownWithSessionsAndFiles() {
        ListsSupport.setUp(backend, "101", "ana.ruiz@example.org", "harbour2025");
        MainActivity main = ListsSupport.openMenu();
        ListView list = openSpeakers(main, 2);
        // containsAll allows the rows to show other texts as well as the two names.
        assertTrue(ListsSupport.texts(list).containsAll(java.util.Arrays.asList("Ada Moreno", "Kenji Watanabe")));

        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.s_action_search).getActionView();
        // Setting the query without submitting filters the adapter at once; "Watanabe" leaves one
        // of the two rows.
        search.setQuery("Watanabe", false);
        assertEquals(1, list.getAdapter().getCount());
        // The empty query brings both rows back, and the list is laid out again because its
        // children changed.
        search.setQuery("", false);
        ListsSupport.layout(list);

        PonentsDetailActivity detail = openDetail(list, 0);
        // The sessions load separately from the files that openDetail waited for, so the test
        // waits again for two sessions.
        Backend.waitFor(() -> ((ListView) detail.findViewById(R.id.ponent_detail_session_list)).getAdapter().getCount() == 2);
        ListsSupport.layout(detail.getWindow().getDecorView());
        java.util.List<String> shown = ListsSupport.texts(detail.findViewById(R.id.scroll_ponents_detail));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "Ada Moreno", "CTO", "PortLogic", "Opening keynote: ships, ports and data", "Designing for harbour operations",
                "Keynote slides", "Website")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.session_detail_description_layout).getVisibility());

        ListView files = detail.findViewById(R.id.speaker_files);
        files.performItemClick(files.getChildAt(0), 0, 0);
        Intent file = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        // Only the prefix is checked, so any token value passes; the file link must still carry a
        // user_token query.
        assertTrue(file.getDataString(), file.getDataString().startsWith(backend.server.baseUrl() + "/files/1402.pdf?user_token="));

        ListView sessions = detail.findViewById(R.id.ponent_detail_session_list);
        ListsSupport.layout(sessions);
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        Intent session = shadowOf(detail).getNextStartedActivity();
        assertEquals(SessionDetailActivity.class.getName(), session.getComponent().getClassName());
        // The session screen receives a serializable "client" extra, which is only checked for
        // presence.
        assertNotNull(session.getSerializableExtra("client"));
    }

    @Test
    public void detailButtonsFavouriteNoteShareWebMailAndSurvey() {
        ListsSupport.setUp(backend, "101", "ana.ruiz@example.org", "harbour2025");
        MainActivity main = ListsSupport.openMenu();
        PonentsDetailActivity detail = openDetail(openSpeakers(main, 2), 0);
        RecyclerView buttons = detail.findViewById(R.id.ponents_detail_buttons);
        // The buttons appear as data arrives, so each poll lays them out again before reading
        // their texts.
        Backend.waitFor(() -> { ListsSupport.layout(buttons); return ListsSupport.texts(buttons).contains("Share"); });

        // Ada is a favourite on the stand-in: the first tap unlikes her, the second likes her again
        String likes = "events/101/speakers/likes/9001";
        // The id is matched with its quotes, so an id such as 1501 cannot satisfy the check.
        assertTrue(ListsSupport.get(backend, likes).contains("\"501\""));
        ListsSupport.tapButton(buttons, "Favourite");
        // Each tap toggles the like, and the test waits for the server's list to change before
        // tapping again.
        Backend.waitFor(() -> !ListsSupport.get(backend, likes).contains("\"501\""));
        ListsSupport.tapButton(buttons, "Favourite");
        Backend.waitFor(() -> ListsSupport.get(backend, likes).contains("\"501\""));

        ListsSupport.tapButton(buttons, "Notes");
        // The short idle lets the notes dialog attach under the tag NotesDialog before it is
        // looked up.
        ListsSupport.idle(100);
        NoteFragment note = (NoteFragment) detail.getSupportFragmentManager().findFragmentByTag("NotesDialog");
        ((EditText) note.getView().findViewById(R.id.note_text)).setText("Ask for the slides");
        note.getView().findViewById(R.id.note_save).performClick();
        Backend.waitFor(() -> ListsSupport.get(backend, "users/9001/notes").contains("Ask for the slides"));

        ListsSupport.tapButton(buttons, "Share");
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent's text must
        // contain the speaker id.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("501"));
        ListsSupport.tapButton(buttons, "Website");
        assertEquals(backend.server.baseUrl() + "/e/harbour-summit/speakers/501", shadowOf(detail).getNextStartedActivity().getDataString());
        ListsSupport.tapButton(buttons, "Email");
        assertEquals("mailto:ada.moreno@portlogic.example", shadowOf(detail).getNextStartedActivity().getDataString());
        ListsSupport.tapButton(buttons, "Survey");
        Intent survey = shadowOf(detail).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), survey.getComponent().getClassName());
        // The survey screen gets its page as a "web" extra, and that address names speaker 501's
        // survey.
        assertTrue(survey.getStringExtra("web").contains("/speakers/501/webview_speaker_survey/"));
    }

    @Test
    public void aRatingIsSentAndReadBack() {
        // the private event has no speaker survey, so the detail shows the stars
        ListsSupport.setUp(backend, "102", "ana.ruiz@example.org", "harbour2025");
        MainActivity main = ListsSupport.openMenu();
        ListView list = openSpeakers(main, 1);
        PonentsDetailActivity detail = openDetail(list, 0);
        SimpleRatingBar stars = detail.findViewById(R.id.ratingBarPonents);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(0f, stars.getRating(), 0f);

        // Only a positive rating is asserted, so the exact star under 70% of the width does not
        // matter.
        float x = stars.getWidth() * 0.7f;
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        // A down and an up at the same point, 50 ms apart, make a tap the bar can read.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        float rated = stars.getRating();
        assertTrue(rated > 0);
        // The stored value must begin with a quote followed by the rating. For example, 3.5
        // matches "3.5 and anything written after those digits.
        Backend.waitFor(() -> ListsSupport.get(backend, "users/9001/rate_speaker/503").contains("\"" + rated));

        // The same row is reopened, and the new detail must read back the rating that was sent.
        PonentsDetailActivity again = openDetail(list, 0);
        Backend.waitFor(() -> ((SimpleRatingBar) again.findViewById(R.id.ratingBarPonents)).getRating() == rated);
    }
}
