/*
 * Robolectric tests of the leads screen for a logged-in user. A QR scan result opens the scanned
 * attendee's detail, where a star rating and a note are saved to the backend, and the attendee
 * then joins the leads list. A code that names no attendee raises an alert and starts nothing, and
 * a cancelled scan changes nothing. No scanner runs: scan takes the intent the screen started for
 * result and hands back a made-up result.
 */
package com.jalnono.myleads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalnono.eccore.customviews.SimpleRatingBar;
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
public class LeadsTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Tom's leads, from the menu tile. */
    private static MainActivity openLeads() {
        // Tom's existing leads already hold Jonas Keller; waiting for that row makes sure the list
        // has loaded before a scan adds to it.
        MainActivity main = NetworkingSupport.startAtMenu("Harbour Tech Summit 2027", "tom.berg@example.org", "quay-pass");
        NetworkingSupport.tap(main, R.id.btn_menu_leads);
        MainActivity leads = NetworkingSupport.nextOf(MainActivity.class);
        Backend.waitFor(() -> NetworkingSupport.texts(leads).contains("Keller, Jonas"));
        return leads;
    }

    /** The QR action starts the scanner; the scanner (a device) answers with the code read. */
    private static void scan(MainActivity leads, int result, String code) {
        NetworkingSupport.clickAction(leads, R.id.s_action_filter);
        // The scan is started for a result with the ZXing SCAN action, so the answer returns to
        // this activity with the SCAN_RESULT and SCAN_RESULT_FORMAT extras.
        Intent scanner = shadowOf(leads).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(leads).receiveResult(scanner, result, new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Runs the work the result queued, so callers can check the alert or the started detail
        // right away.
        NetworkingSupport.idle();
    }

    @Test
    public void aScannedAttendeeIsRatedNotedAndSaved() {
        MainActivity leads = openLeads();
        scan(leads, Activity.RESULT_OK, "HTS25-801-QX4");
        // This code leads to Ana Ruiz, whose attendee id 801 appears later in the saved lead.
        Activity detail = NetworkingSupport.open(NetworkingSupport.startedOf(LeadsDetail.class));
        assertTrue(NetworkingSupport.texts(detail).startsWith("Ana Ruiz\nOperations Lead\nPorto Norte\n"));

        SimpleRatingBar stars = detail.findViewById(R.id.ratingBarLeads);
        // A touch one pixel inside the right edge, at half height, lands on the last star, so the
        // rating is 5.
        NetworkingSupport.touch(stars, stars.getWidth() - 1, stars.getHeight() / 2f);
        assertEquals(5f, stars.getRating(), 0f);
        ((EditText) detail.findViewById(R.id.item_detail_lead_note)).setText("Met at the expo");
        // On this screen the action saves the lead and then finishes the detail; waiting on
        // isFinishing orders the server check after the save.
        NetworkingSupport.clickAction(detail, R.id.s_action_filter);
        Backend.waitFor(detail::isFinishing);

        // The test logs in to the server itself for a token, so the leads are read from the
        // backend and not from the app's store.
        String token = NetworkingSupport.serverLogin(backend, "tom.berg@example.org", "quay-pass").get("user_token").getAsString();
        assertTrue(NetworkingSupport.serverGet(backend, "/api/v1/events/101/leads/9002", token)
                .contains("\"attendee_id\":\"801\",\"rate\":\"5.0\",\"note\":\"Met at the expo\""));
        // Back on the leads screen, the new lead follows Keller, Jonas; each row reads surname,
        // first name, then role and company.
        NetworkingSupport.returnTo(leads);
        assertEquals("Keller, Jonas\nManaging Director\nMeridian Partners\nRuiz, Ana\nOperations Lead\nPorto Norte\n",
                NetworkingSupport.rows(leads.findViewById(R.id.attendee_list)));
    }

    @Test
    public void aCodeOfNoAttendeeIsReportedAndACancelledScanDoesNothing() {
        MainActivity leads = openLeads();
        scan(leads, Activity.RESULT_OK, "HTS25-999-XX0");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.attendee_not_found), NetworkingSupport.dialogMessage());
        // No detail starts for an unknown code; the alert is dismissed so the next scan starts
        // from a clean screen.
        assertNull(NetworkingSupport.startedOf(LeadsDetail.class));
        NetworkingSupport.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

        // The cancelled result still carries a valid code, which shows the code is ignored when
        // the result is not OK.
        scan(leads, Activity.RESULT_CANCELED, "HTS25-801-QX4");
        assertNull(NetworkingSupport.dialogMessage());
        assertNull(NetworkingSupport.startedOf(LeadsDetail.class));
    }
}
