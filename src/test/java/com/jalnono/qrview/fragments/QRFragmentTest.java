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
import com.jalnono.testing.Issue6Support;
import com.jalnono.testing.Issue8Support;
import com.jalnono.testing.Issue9Support;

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
        Backend.waitFor(() -> main.findViewById(R.id.qr_image) != null
                && ((ImageView) main.findViewById(R.id.qr_image)).getDrawable() != null);
        Bitmap code = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void theUsersOwnCodeIsDrawnWithTheirNameAndCompany() throws Exception {
        MainActivity main = Issue9Support.startAtMenu("Harbour Tech Summit 2027", "ana.ruiz@example.org", "harbour2025");
        Issue9Support.tap(main, R.id.btn_menu_qr);
        assertEquals("HTS25-801-QX4", code(main));
        assertTrue(Issue9Support.texts(main).startsWith("Ana Ruiz\nPorto Norte\n"));
    }

    @Test
    public void anAttendeeWithoutACodeSeesTheirBadgeWithoutOne() {
        MainActivity main = Issue9Support.startAtMenu("Harbour Tech Summit 2027", "ana.ruiz@example.org", "harbour2025");
        Issue9Support.settle();
        RuntimeEnvironment.getApplication().openOrCreateDatabase("limebluesolutions", 0, null)
                .execSQL("UPDATE attendeesTable SET qr_code = NULL WHERE id = '801'");
        Issue9Support.tap(main, R.id.btn_menu_qr);
        Issue9Support.idle();
        assertTrue(Issue9Support.texts(main).startsWith("Ana Ruiz\nPorto Norte\n"));
    }

    @Test
    public void backInTheFirstEventTheBadgeIsThatEventsAttendee() throws Exception {
        MainActivity main = Issue6Support.choose(Issue6Support.startToEvents(), "Harbour Tech Summit 2027");
        main.findViewById(R.id.btn_menu_login).performClick();
        Issue6Support.idle();
        Issue6Support.logIn(main, "ana.ruiz@example.org", "harbour2025");
        main = Issue6Support.loggedIn(main);
        Issue9Support.tap(main, R.id.btn_menu_events);
        Issue9Support.tapEvent(main, "Partner Council (invitation only)");
        MainActivity council = Issue9Support.logInToMenu(main, null, null);
        // the council's attendees, Ana's second badge among them, are stored after the summit's
        Issue9Support.settle();

        // offline, back to the summit from the events
        Issue8Support.online(backend, false);
        Issue9Support.tap(council, R.id.btn_menu_events);
        Issue9Support.tapEvent(council, "Harbour Tech Summit 2027");
        MainActivity summit = Issue9Support.logInToMenu(council, null, null);
        Issue9Support.tap(summit, R.id.btn_menu_qr);
        assertEquals("HTS25-801-QX4", code(summit));
    }
}
