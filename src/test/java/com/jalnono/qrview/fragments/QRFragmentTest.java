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
import com.jalnono.testing.Issue9Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void theUsersOwnCodeIsDrawnWithTheirNameAndCompany() throws Exception {
        MainActivity main = Issue9Support.startAtMenu("Harbour Tech Summit 2027", "ana.ruiz@example.org", "harbour2025");
        Issue9Support.tap(main, R.id.btn_menu_qr);
        Backend.waitFor(() -> main.findViewById(R.id.qr_image) != null
                && ((ImageView) main.findViewById(R.id.qr_image)).getDrawable() != null);
        assertTrue(Issue9Support.texts(main).startsWith("Ana Ruiz\nPorto Norte\n"));

        Bitmap code = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        assertEquals("HTS25-801-QX4", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
