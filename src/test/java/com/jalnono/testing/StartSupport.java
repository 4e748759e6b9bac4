package com.jalnono.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jalnono.banner.FullBannerActivity;
import com.jalnono.linkedin.LinkedinActivity;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** Start, events, login, menu and web-screen tests: following the screens the app opens from its start, and reading them. */
public final class StartSupport {

    /** The activities the support opened, to end one as Android does once the app finished it. */
    private static final Map<Activity, ActivityController<? extends Activity>> OPEN = new HashMap<>();

    private StartSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextIntent() {
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts, checks it is a cls and opens it as Android would. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * After a login the app finishes the login's screen and opens the menu (after the hello step); as Android does, the
     * finished screen ends before the menu opens (its LoginFragment would else go on asking for
     * the attendees: each answer to that request queues it again while the fragment is attached).
     */
    public static MainActivity loggedIn(Activity loginScreen) {
        Intent intent = nextIntent();
        OPEN.remove(loginScreen).pause().stop().destroy();
        if (LinkedinActivity.class.getName().equals(intent.getComponent().getClassName())) {
            // the post-login hello step (R.bool.hasLinkedin): skipped
            open(LinkedinActivity.class, intent).findViewById(R.id.linkedin_skip).performClick();
            intent = nextIntent();
        }
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return menu(open(MainActivity.class, intent));
    }

    /** The app of the stand-in made a single-event app of the summit; the launcher, up to the menu it opens. */
    public static MainActivity startSingleEvent(Backend backend) {
        JsonArray events = new JsonArray();
        events.add("101");
        backend.server.world().getAsJsonArray("apps").get(0).getAsJsonObject().add("_events", events);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return menu(next(MainActivity.class));
    }

    /** The launcher, up to the events list the app opens (the path StartupTest checks). */
    public static MainActivity startToEvents() {
        OPEN.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity events = next(MainActivity.class);
        ListView list = events.findViewById(R.id.events_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return events;
    }

    /** Taps the event with the title on the list; the screen that follows is the app's to open. */
    public static void tapEvent(Activity events, String title) {
        ListView list = layout(events.findViewById(R.id.events_list));
        for (int row = 0; row < list.getChildCount(); row++) {
            if (texts(list.getChildAt(row)).contains(title)) {
                list.performItemClick(list.getChildAt(row), row, row);
                return;
            }
        }
        fail(title + " is not on " + texts(list));
    }

    /** Taps the event on the list, then waits for the menu the app opens (after the event's full banner, if stored). */
    public static MainActivity choose(Activity events, String title) {
        tapEvent(events, title);
        Intent intent = nextIntent();
        if (intent.getComponent().getClassName().equals(FullBannerActivity.class.getName())) {
            Robolectric.buildActivity(FullBannerActivity.class, intent).setup();
            intent = nextIntent();
        }
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return menu(open(MainActivity.class, intent));
    }

    /** Waits for the menu's tiles. */
    public static MainActivity menu(MainActivity main) {
        Backend.waitFor(() -> main.findViewById(R.id.btn_menu_ponents) != null);
        return main;
    }

    /** On the login screen: types the user and password and taps the button. */
    public static void logIn(Activity screen, String user, String password) {
        ((EditText) find(screen, R.id.input_email)).setText(user);
        ((EditText) find(screen, R.id.input_password)).setText(password);
        find(screen, R.id.btn_login).performClick();
    }

    /** Gives the view its size, so lists and rows have children to read. */
    public static <V extends View> V layout(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        return view;
    }

    /** The texts shown under the view, in order. */
    public static ArrayList<String> texts(View view) {
        ArrayList<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    public static ArrayList<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static View find(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** The message of the latest dialog. */
    public static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest (support) alert dialog. */
    public static void tapAlert(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Switches the device's network off or on. */
    public static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** What the backend stand-in answers at the app's URL (rewritten as the app's requests are). */
    public static String page(String url) {
        return page(url, new HashMap<String, String>());
    }

    /** The same, for a page loaded with the headers. */
    public static String page(String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
