/*
 * Tests the screen after login where a LinkedIn profile can replace the user's name and photo. The
 * profile data comes from the system properties linkedin.first_name, linkedin.last_name and
 * linkedin.picture_url, which tearDown clears so later tests see no profile. serverUser reads the
 * user back from the server after each flow. One test links and checks the saved fields; the other
 * skips and checks that nothing changed.
 */
package com.jalnono.linkedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.testing.Backend;
import com.jalnono.testing.NetworkingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LinkedinTest {

    /**
     * The event title chosen on the way to the hello screen.
     */
    private static final String SUMMIT = "Harbour Tech Summit 2027";

    /**
     * The folder and the picture written into it are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("linkedin.first_name");
        System.clearProperty("linkedin.last_name");
        System.clearProperty("linkedin.picture_url");
    }

    /**
     * Logs in again and returns the "user" object of the reply, so each call shows the server's
     * current state.
     */
    private JsonObject serverUser() {
        return NetworkingSupport.serverLogin(backend, "tom.berg@example.org", "quay-pass").getAsJsonObject("user");
    }

    @Test
    public void theLinkedinProfileFillsAndSavesTheUsersNameAndPhoto() throws Exception {
        // Mounted storage and the granted permissions let the app store the downloaded photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        File picture = folder.newFile("tomas.png");
        // Writes a 60x60 PNG whose file URI is then given as the profile picture URL.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        System.setProperty("linkedin.first_name", "Tomas");
        System.setProperty("linkedin.last_name", "Bergman");
        System.setProperty("linkedin.picture_url", picture.toURI().toString());

        // the login leads to the hello screen
        LinkedinActivity hello = NetworkingSupport.startAtHello(SUMMIT, "tom.berg@example.org", "quay-pass");
        assertTrue(NetworkingSupport.texts(hello).startsWith("Hello Tom!"));
        // The loggin button starts the link screen, after which a second hello screen greets the
        // user by the profile's first name.
        hello.findViewById(R.id.loggin).performClick();
        assertEquals(LinkedinLinkActivity.class, NetworkingSupport.next().getClass());
        LinkedinActivity linked = (LinkedinActivity) NetworkingSupport.next();
        assertTrue(NetworkingSupport.texts(linked).startsWith("Hello Tomas!"));

        assertEquals(MainActivity.class, NetworkingSupport.nextOf(MainActivity.class).getClass());
        assertEquals("Tomas", serverUser().get("first_name").getAsString());
        assertEquals("Bergman", serverUser().get("last_name").getAsString());
        String prefix = backend.server.baseUrl() + "/uploads/users/9002/";
        // The photo may arrive after the name change, so this polls until the photo URL lies under
        // the upload folder of user 9002.
        Backend.waitFor(() -> serverUser().get("photo_url").getAsString().startsWith(prefix));
    }

    @Test
    public void skippingGoesToTheMenuAndChangesNothing() {
        LinkedinActivity hello = NetworkingSupport.startAtHello(SUMMIT, "tom.berg@example.org", "quay-pass");
        hello.findViewById(R.id.linkedin_skip).performClick();
        // Skipping starts MainActivity with fragmenttype 2 and finishes the hello screen.
        Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(2, menu.getIntExtra("fragmenttype", 0));
        assertTrue(hello.isFinishing());
        // Name and photo keep the values the server had before.
        assertEquals("Tom", serverUser().get("first_name").getAsString());
        assertEquals(backend.server.baseUrl() + "/img/users/9002.png", serverUser().get("photo_url").getAsString());
    }
}
