/*
 * Tests the QR badge screen by decoding the image in qr_image with ZXing and checking the attendee
 * texts below it. One test clears the attendee's stored qr_code, so the badge is shown without a
 * code. Another logs into a second event, then goes back offline to the first, and checks that the
 * badge still belongs to the first event's attendee. Each test gets a new Backend, which is
 * stopped afterwards.
 */
package com.jalnono.qrview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;
import com.jalnono.testing.StartSupport;
import com.jalnono.testing.ListsSupport;
import com.jalnono.testing.NetworkingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRFragmentTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The text of the QR code on screen, once drawn. */
    private static String code(MainActivity main) throws Exception {
        // Both the view and its drawable must exist; the bitmap is set after the screen is shown.
        Backend.waitFor(() -> main.findViewById(R.id.qr_image) != null
                && ((ImageView) main.findViewById(R.id.qr_image)).getDrawable() != null);
        Bitmap code = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        // Pixels are copied row by row as ARGB ints, width times height, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // If no code is found, decode throws, so a blank or broken image fails the test with an
        // exception rather than a wrong string.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void theUsersOwnCodeIsDrawnWithTheirNameAndCompany() throws Exception {
        MainActivity main = NetworkingSupport.startAtMenu("Harbour Tech Summit 2027", "ana.ruiz@example.org", "harbour2025");
        NetworkingSupport.tap(main, R.id.btn_menu_qr);
        assertEquals("HTS25-801-QX4", code(main));
        // startsWith ignores any texts after the name and company, which are joined with newlines.
        assertTrue(NetworkingSupport.texts(main).startsWith("Ana Ruiz\nPorto Norte\n"));
    }

    @Test
    public void anAttendeeWithoutACodeSeesTheirBadgeWithoutOne() {
        MainActivity main = NetworkingSupport.startAtMenu("Harbour Tech Summit 2027", "ana.ruiz@example.org", "harbour2025");
        // Settling first lets the attendee row be stored before the UPDATE clears its qr_code.
        NetworkingSupport.settle();
        RuntimeEnvironment.getApplication().openOrCreateDatabase("limebluesolutions", 0, null)
                .execSQL("UPDATE attendeesTable SET qr_code = NULL WHERE id = '801'");
        NetworkingSupport.tap(main, R.id.btn_menu_qr);
        NetworkingSupport.idle();
        // With no code there is nothing to decode, so only the texts are checked; calling
        // code(main) would keep waiting for a drawable.
        assertTrue(NetworkingSupport.texts(main).startsWith("Ana Ruiz\nPorto Norte\n"));
    }

    @Test
    public void backInTheFirstEventTheBadgeIsThatEventsAttendee() throws Exception {
        MainActivity main = StartSupport.choose(StartSupport.startToEvents(), "Harbour Tech Summit 2027");
        main.findViewById(R.id.btn_menu_login).performClick();
        StartSupport.idle();
        StartSupport.logIn(main, "ana.ruiz@example.org", "harbour2025");
        main = StartSupport.loggedIn(main);
        // Ana is logged into the summit before opening the invitation-only event from the events
        // tile.
        NetworkingSupport.tap(main, R.id.btn_menu_events);
        NetworkingSupport.tapEvent(main, "Partner Council (invitation only)");
        MainActivity council = NetworkingSupport.logInToMenu(main, null, null);
        // the council's attendees, Ana's second badge among them, are stored after the summit's
        NetworkingSupport.settle();

        // offline, back to the summit from the events
        ListsSupport.online(backend, false);
        // Network is off from here on, so the way back to the summit must rely on stored data.
        NetworkingSupport.tap(council, R.id.btn_menu_events);
        NetworkingSupport.tapEvent(council, "Harbour Tech Summit 2027");
        MainActivity summit = NetworkingSupport.logInToMenu(council, null, null);
        NetworkingSupport.tap(summit, R.id.btn_menu_qr);
        // The code must be the summit's HTS25-801-QX4, not Ana's badge for the council, even
        // though the council's attendees were stored later.
        assertEquals("HTS25-801-QX4", code(summit));
    }
}
