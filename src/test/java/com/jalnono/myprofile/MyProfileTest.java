/*
 * Robolectric tests of the profile screen opened from the menu tile with Ana logged in. The screen
 * shows her fields and registration answers and saves edits to both the backend and the locally
 * stored user. It uploads a picked picture and refuses a blank first name without saving anything.
 * Server-side checks log in again and read the returned user object, so they assert what the
 * backend kept.
 */
package com.jalnono.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.main.MainActivity;
import com.jalnono.main.MainProfileActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Holds the picture written by the upload test; JUnit deletes the folder after each test.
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
    }

    private static MainProfileActivity openProfile() {
        MainActivity main = NetworkingSupport.startAtMenu("Harbour Tech Summit 2027", "ana.ruiz@example.org", "harbour2025");
        NetworkingSupport.tap(main, R.id.btn_menu_myprofile);
        // The tile starts a new activity; next returns it, cast to the profile screen.
        return (MainProfileActivity) NetworkingSupport.next();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private JsonObject serverUser() {
        // Logs in afresh on every call, so each read gets the user as the server holds it at that
        // moment.
        return NetworkingSupport.serverLogin(backend, "ana.ruiz@example.org", "harbour2025").getAsJsonObject("user");
    }

    @Test
    public void theProfileShowsTheUserAndSavesTheEdits() {
        MainProfileActivity profile = openProfile();
        // the profile tab, then the registration tab with the user's own answers
        Backend.waitFor(() -> NetworkingSupport.texts(profile).contains("Dietary requirements\nVegetarian\nTopics of interest\nCloud & Data\n"));
        assertTrue(NetworkingSupport.texts(profile).contains("ana.ruiz@example.org\nAna\nRuiz\nPorto Norte\nOperations Lead\n"));

        type(profile, R.id.my_profile_company, "Porto Sul");
        type(profile, R.id.my_profile_role, "Terminal Manager");
        // On this screen the action saves the edits; the success toast is the signal that the save
        // is done, and only then are the server and local copies read.
        NetworkingSupport.clickAction(profile, R.id.s_action_filter);
        String updated = profile.getString(R.string.myprofile_updated);
        Backend.waitFor(() -> updated.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Porto Sul", serverUser().get("company").getAsString());
        assertEquals("Terminal Manager", serverUser().get("role").getAsString());
        // The local user is checked as well, so a save must update both the backend and the stored
        // copy.
        assertEquals("Porto Sul", ORMUser.getInstance(profile).getUser().getCompany());
    }

    @Test
    public void aPickedPhotoIsUploaded() throws Exception {
        // Granted up front so the picture button goes on to the chooser that the next assertion
        // expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        File picture = folder.newFile("harbour.png");
        // A real 80 by 60 PNG file is written, so the Uri returned below points to readable image
        // data.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        MainProfileActivity profile = openProfile();

        profile.findViewById(R.id.my_profile_change_pic_btn).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser's result carries the file's Uri as its data, as a picked image would.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        NetworkingSupport.clickAction(profile, R.id.s_action_filter);

        // Uploads are served under uploads/users/9001/, Ana's server id; the file name after the
        // prefix is not checked.
        String prefix = backend.server.baseUrl() + "/uploads/users/9001/";
        Backend.waitFor(() -> serverUser().get("photo_url").getAsString().startsWith(prefix));
        HttpURLConnection photo = (HttpURLConnection) new URL(serverUser().get("photo_url").getAsString()).openConnection();
        // Fetching the URL checks that the file was actually stored and served, not just that the
        // URL was set.
        assertEquals(200, photo.getResponseCode());
    }

    @Test
    public void anEmptyFirstNameIsRefused() {
        MainProfileActivity profile = openProfile();
        Backend.waitFor(() -> NetworkingSupport.texts(profile).contains("Porto Norte"));
        // Two spaces must count as empty, so the name is trimmed before it is checked.
        type(profile, R.id.my_profile_first_name, "  ");
        // A valid company change is made in the same save, to show that nothing at all is saved
        // when the name is refused.
        type(profile, R.id.my_profile_company, "Porto Sul");
        NetworkingSupport.clickAction(profile, R.id.s_action_filter);
        // Lets the save attempt run to its end before the alert is read.
        NetworkingSupport.settle();
        assertEquals(profile.getString(R.string.error_no_name_on_myprofile), NetworkingSupport.dialogMessage());
        assertEquals("Porto Norte", serverUser().get("company").getAsString());
        assertEquals("Ana", ORMUser.getInstance(profile).getUser().getFirst_name());
    }
}
