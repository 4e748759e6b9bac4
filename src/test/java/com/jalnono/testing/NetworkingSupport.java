package com.jalnono.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.eccore.database.ORMUser;
import com.jalnono.linkedin.LinkedinActivity;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

/** Attendees, leads, QR, profile, LinkedIn, maps and Twitter tests: the app from its start to an event's menu, and the screens the app starts from there. */
public final class NetworkingSupport {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private NetworkingSupport() {
    }

    /** Waits for the next activity the app starts and creates it as Android would. */
    public static Activity next() {
        final Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user comes back to the activity (opened with open or next) from a screen it started. */
    public static void returnTo(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
    }

    /** Follows the activities the app starts until one of the class comes up. */
    public static <T extends Activity> T nextOf(Class<T> cls) {
        for (int i = 0; i < 6; i++) {
            Activity activity = next();
            if (cls.isInstance(activity)) {
                return cls.cast(activity);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    /**
     * From the launcher to the event's menu: splash, events list (a past event through the time
     * filter), a tap on the event, its banner. With a user: the login (a public event's menu asks
     * for it at a private tile), the LinkedIn step skipped, and the menu again.
     */
    public static MainActivity startAtMenu(String eventTitle, String user, String password) {
        return (MainActivity) start(eventTitle, user, password, MENU);
    }

    /** As startAtMenu, but stops at the LinkedIn step the login leads to. */
    public static LinkedinActivity startAtHello(String eventTitle, String user, String password) {
        return (LinkedinActivity) start(eventTitle, user, password, HELLO);
    }

    private static final int MENU = 0;
    private static final int HELLO = 1;

    private static Activity start(String eventTitle, String user, String password, int stop) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = nextOf(MainActivity.class);
        tapEvent(main, eventTitle);
        return drive(main, user, password, stop);
    }

    /** Taps the event in the events list shown (a past one after picking the past events). */
    public static void tapEvent(MainActivity main, String eventTitle) {
        final ListView[] events = new ListView[1];
        Backend.waitFor(() -> (events[0] = main.findViewById(R.id.events_list)) != null
                && events[0].getAdapter() != null && events[0].getAdapter().getCount() > 0);
        int position = find(events[0], eventTitle);
        if (position < 0) {
            clickAction(main, R.id.s_action_filterbytime);
            Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.events_filter_past).performClick();
            position = find(events[0], eventTitle);
        }
        events[0].performItemClick(events[0].getChildAt(position), position, 0);
    }

    /** From the login alert on screen: the login, the LinkedIn step skipped, the menu. */
    public static MainActivity logInToMenu(Activity screen, String user, String password) {
        return (MainActivity) drive(screen, user, password, MENU);
    }

    private static Activity drive(Activity screen, String user, String password, int stop) {
        boolean typed = false;
        boolean asked = false;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                screen = open(started);
                if (screen instanceof LinkedinActivity && stop == HELLO) {
                    return screen;
                } else if (screen instanceof LinkedinActivity) {
                    screen.findViewById(R.id.linkedin_skip).performClick();
                }
            } else if (!typed && dialog() instanceof AlertDialog) {
                // the login alert
                clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            } else if (!typed && screen.findViewById(R.id.input_email) != null) {
                logIn(screen, user, password);
                typed = true;
            } else if (screen instanceof MainActivity && screen.findViewById(R.id.mainmenuview) != null) {
                if (user == null || typed && ORMUser.getInstance(screen).getUser() != null) {
                    return screen;
                }
                if (!asked && screen.findViewById(R.id.btn_menu_attendees) != null) {
                    // a private tile without a user asks for the login
                    screen.findViewById(R.id.btn_menu_attendees).performClick();
                    asked = true;
                }
            }
        }
        throw new AssertionError("the app did not get to the screen asked for");
    }

    private static int find(ListView events, String eventTitle) {
        idle();
        layout(events);
        for (int i = 0; i < events.getChildCount(); i++) {
            TextView title = events.getChildAt(i).findViewById(R.id.event_title);
            if (title.getText().toString().equals(eventTitle)) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the main looper (and the app's network calls) for about a second. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper for a moment. */
    public static void idle() {
        AgendaSupport.idle();
    }

    /** Types the user and password into the login screen shown and taps the login button. */
    public static void logIn(Activity screen, String user, String password) {
        Backend.waitFor(() -> screen.findViewById(R.id.input_email) != null);
        ((TextView) screen.findViewById(R.id.input_email)).setText(user);
        ((TextView) screen.findViewById(R.id.input_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** Taps the menu tile with the id (the menu must be on screen). */
    public static void tap(Activity main, int tileId) {
        Backend.waitFor(() -> main.findViewById(tileId) != null);
        main.findViewById(tileId).performClick();
    }

    /** Taps the action-bar item with the id (the activity's options menu, with its fragments' items). */
    public static void clickAction(Activity activity, int itemId) {
        final View[] item = new View[1];
        Backend.waitFor(() -> (item[0] = find(activity.getWindow().getDecorView(), itemId)) != null);
        item[0].performClick();
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view instanceof android.support.v7.view.menu.ActionMenuItemView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with the title in a detail screen's button bar (a RecyclerView). */
    public static void tapButton(RecyclerView bar, String title) {
        layout(bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.detail_button_title)).getText().toString())) {
                touch(bar, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + title + " in " + texts(bar));
    }

    /** A finger put down and lifted at (x, y) of the view. */
    public static void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types the text into the search field of the action bar. */
    public static void search(Activity activity, String text) {
        final android.widget.SearchView[] field = new android.widget.SearchView[1];
        Backend.waitFor(() -> (field[0] = findSearch(activity.getWindow().getDecorView())) != null);
        field[0].setQuery(text, false);
    }

    private static android.widget.SearchView findSearch(View view) {
        if (view instanceof android.widget.SearchView) {
            return (android.widget.SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.SearchView found = findSearch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last dialog shown that is still on screen, progress dialogs left out, or null. */
    public static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
                return dialog;
            }
        }
        return null;
    }

    /** Clicks a button of the alert on screen. */
    public static void clickDialogButton(int which) {
        Backend.waitFor(() -> dialog() != null);
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** The message of the alert on screen, or null. */
    public static String dialogMessage() {
        Dialog dialog = dialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The next activity started of the class (those started before it are left unopened), or null. */
    public static Intent startedOf(Class<? extends Activity> cls) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(cls.getName())) {
                return started;
            }
        }
        return null;
    }

    /** What the stand-in answers a login now: {"user": {...}, "user_token": ...}. */
    public static JsonObject serverLogin(Backend backend, String user, String password) {
        return new JsonParser().parse(call(backend, "POST", "/api/v1/users/login", null,
                "user=" + encode(user) + "&password=" + encode(password) + "&app_id=2")).getAsJsonObject();
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** A GET to the stand-in as the user, e.g. "/api/v1/events/101/leads/9002". */
    public static String serverGet(Backend backend, String path, String userToken) {
        return call(backend, "GET", path, userToken, null);
    }

    private static String call(Backend backend, String method, String path, String userToken, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.server.baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            if (userToken != null) {
                // an app token issued for the SHA-256 of the raw signature sent along, as the app does
                String raw = "signature-check";
                String token = new JsonParser().parse(call(backend, "POST", "/api/v1/oauth2/get_token/", null,
                        "grant_type=client_credentials&signature=" + sha256(raw))).getAsJsonObject()
                        .get("access_token").getAsString();
                connection.setRequestProperty("authorization", "Bearer " + token);
                connection.setRequestProperty("signature", raw);
                connection.setRequestProperty("User-Token", userToken);
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String sha256(String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Measures and lays out a list so its rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }

    /** The texts of a list's rows, one a line. */
    public static String rows(ListView list) {
        idle();
        layout(list);
        return texts(list);
    }

    /** The texts the activity shows, one a line. */
    public static String texts(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under the view, in order, joined by new lines. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
