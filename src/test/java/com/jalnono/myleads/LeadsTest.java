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
import com.jalnono.testing.Issue9Support;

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
        MainActivity main = Issue9Support.startAtMenu("Harbour Tech Summit 2027", "tom.berg@example.org", "quay-pass");
        Issue9Support.tap(main, R.id.btn_menu_leads);
        MainActivity leads = Issue9Support.nextOf(MainActivity.class);
        Backend.waitFor(() -> Issue9Support.texts(leads).contains("Keller, Jonas"));
        return leads;
    }

    /** The QR action starts the scanner; the scanner (a device) answers with the code read. */
    private static void scan(MainActivity leads, int result, String code) {
        Issue9Support.clickAction(leads, R.id.s_action_filter);
        Intent scanner = shadowOf(leads).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(leads).receiveResult(scanner, result, new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        Issue9Support.idle();
    }

    @Test
    public void aScannedAttendeeIsRatedNotedAndSaved() {
        MainActivity leads = openLeads();
        scan(leads, Activity.RESULT_OK, "HTS25-801-QX4");
        Activity detail = Issue9Support.open(Issue9Support.startedOf(LeadsDetail.class));
        assertTrue(Issue9Support.texts(detail).startsWith("Ana Ruiz\nOperations Lead\nPorto Norte\n"));

        SimpleRatingBar stars = detail.findViewById(R.id.ratingBarLeads);
        Issue9Support.touch(stars, stars.getWidth() - 1, stars.getHeight() / 2f);
        assertEquals(5f, stars.getRating(), 0f);
        ((EditText) detail.findViewById(R.id.item_detail_lead_note)).setText("Met at the expo");
        Issue9Support.clickAction(detail, R.id.s_action_filter);
        Backend.waitFor(detail::isFinishing);

        String token = Issue9Support.serverLogin(backend, "tom.berg@example.org", "quay-pass").get("user_token").getAsString();
        assertTrue(Issue9Support.serverGet(backend, "/api/v1/events/101/leads/9002", token)
                .contains("\"attendee_id\":\"801\",\"rate\":\"5.0\",\"note\":\"Met at the expo\""));
        Issue9Support.returnTo(leads);
        assertEquals("Keller, Jonas\nManaging Director\nMeridian Partners\nRuiz, Ana\nOperations Lead\nPorto Norte\n",
                Issue9Support.rows(leads.findViewById(R.id.attendee_list)));
    }

    @Test
    public void aCodeOfNoAttendeeIsReportedAndACancelledScanDoesNothing() {
        MainActivity leads = openLeads();
        scan(leads, Activity.RESULT_OK, "HTS25-999-XX0");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.attendee_not_found), Issue9Support.dialogMessage());
        assertNull(Issue9Support.startedOf(LeadsDetail.class));
        Issue9Support.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

        scan(leads, Activity.RESULT_CANCELED, "HTS25-801-QX4");
        assertNull(Issue9Support.dialogMessage());
        assertNull(Issue9Support.startedOf(LeadsDetail.class));
    }
}
