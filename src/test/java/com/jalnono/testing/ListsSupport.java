package com.jalnono.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.ClientService;
import com.jalnono.eccore.services.EventsService;
import com.jalnono.eccore.services.ExhibitorService;
import com.jalnono.eccore.services.MenuService;
import com.jalnono.eccore.services.PonentsService;
import com.jalnono.eccore.services.SponsorService;
import com.jalnono.eccore.services.SurveysService;
import com.jalnono.eccore.services.UserService;
import com.jalnono.main.MainActivity;
import com.jalnono.main.MainApplication;
import com.jalnono.main.fragment.RoutingManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

/** Speakers, exhibitors, sponsors and favourites tests: the app set up on an event as after its start (and a login), its menu open, and what the tests read and tap. */
public final class ListsSupport {

    private ListsSupport() {
    }

    /**
     * As after the app's start, a pick of the event and a login (user null: none): token, client config, events,
     * the user with the event's attendees, speakers, exhibitors and sponsors, the event's survey flags and menu.
     */
    public static void setUp(Backend backend, String event, String user, String password) {
        Context context = RuntimeEnvironment.getApplication();
        RoutingManager.INSTANCE = null;
        backend.token();
        backend.send(ClientService.getNewRequest(context.getSharedPreferences("", Context.MODE_PRIVATE), context, backend));
        backend.send(EventsService.getEventListByIdRequest(context, backend, "101,102,103"));
        if (user != null) {
            backend.send(UserService.getRequest(context, backend, user, password, event, "2"));
            backend.send(AttendeesService.getAttRequest(context, backend, event));
            ORMUser.getInstance(context).updateEventLogged(event, ORMUser.getInstance(context).getUser().getId(), context);
            // what the login fetches for the event
            backend.send(PonentsService.getShortRequest(context, backend, "", "", "speaker", event, true));
            backend.send(ExhibitorService.getShortRequest(context, backend, "", "", "exhibitor", event, true));
            backend.send(SponsorService.getSponsorCategoriesRequest(context, backend, event));
            backend.send(SponsorService.getRequest(context, backend, event));
        }
        ORMInfo.getInstance(context).inserEventActual(event);
        MainApplication.getCurrent().saveEvent(event);
        MainApplication.getCurrent().setUserStatus();
        final int[] surveyAnswers = {0};
        SurveysService.getCachedEventHasSurveys(context, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response, int code) {
                surveyAnswers[0]++;
            }

            @Override
            public void onError(String message) {
                surveyAnswers[0]++;
            }
        }, event);
        backend.send(MenuService.getRequest(context, backend, ORMConfig.getInstance(context).getConfigFromEvent(event).getMenuurl(), event));
        // the session and speaker survey flags answer the listener
        Backend.waitFor(() -> surveyAnswers[0] >= 2);
    }

    /** MainActivity opened on the menu, as RoutingManager.openMainActivityAndMenu does. */
    public static MainActivity openMenu() {
        clearStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("fragmenttype", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Backend.waitFor(() -> main.findViewById(com.jalnono.main.R.id.btn_menu_ponents) != null);
        clearStarted();
        return main;
    }

    /** GET of an /api/v1 path on the stand-in with the app's headers for the stored user: the reply body. */
    public static String get(Backend backend, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.server.baseUrl() + "/api/v1/" + path).openConnection();
            Context context = RuntimeEnvironment.getApplication();
            for (Map.Entry<String, String> header : Utils.getHeaders(ORMUser.getInstance(context).getUser(), context).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stand-in's like list at the path (events/101/speakers/likes/9001, ...) names the id. */
    public static boolean liked(Backend backend, String path, String id) {
        return get(backend, path).contains("_id\":\"" + id + "\"");
    }

    /** Lays the view out so list rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    /** The visible texts under the view, in order. */
    public static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, ArrayList<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper for the given time, so replies and posted work arrive. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The message of the alert shown last. */
    public static String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            TextView message = dialog.findViewById(android.R.id.message);
            return message == null ? null : message.getText().toString();
        }
        return dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    /** Sets the device offline (false: no network, and the stand-in unreachable) or back online (true). */
    public static void online(Backend backend, boolean online) {
        System.setProperty("backend.url", online ? backend.server.baseUrl() : "http://127.0.0.1:9");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Waits for the view to appear in the activity and returns it. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V waitForView(Activity activity, int id) {
        final View[] view = new View[1];
        Backend.waitFor(() -> (view[0] = activity.findViewById(id)) != null);
        return (V) view[0];
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Taps the button titled so in a detail screen's button bar (a RecyclerView). */
    public static void tapButton(RecyclerView bar, String title) {
        layout(bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (texts(child).contains(title)) {
                float x = child.getLeft() + child.getWidth() / 2f;
                float y = child.getTop() + child.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no button " + title + " in " + texts(bar));
    }

    /** The next activity the app started, built and set up. */
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
