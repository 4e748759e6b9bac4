package com.jalnono.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.attendees.adapter.DetailButtonsAdapter;
import com.jalnono.linkedin.LinkedinActivity;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Agenda, session detail and my schedule tests: drives the app from its launcher as a user does, against the backend stand-in. */
public final class AgendaSupport {

    public final Backend backend = new Backend();
    public Activity screen;
    /** Intents started for other apps (share chooser, browser …), in order. */
    public final ArrayList<Intent> sent = new ArrayList<>();
    /** Drives the last activity opened (pause, resume). */
    public static ActivityController<? extends Activity> controller;

    /** Launches the app and waits for the events list. */
    public AgendaSupport() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        screen = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        final ListView events = screen.findViewById(R.id.events_list);
        Backend.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
    }

    /** Taps an event of the list (0: the public summit 101, 1: the private council 102). */
    public AgendaSupport openEvent(int row) {
        ListView events = screen.findViewById(R.id.events_list);
        layOut(events);
        events.performItemClick(events.getChildAt(row), row, 0);
        return follow();
    }

    /** Answers the login prompt on screen with "Log in", logs in on the login screen and skips the hello step. */
    public AgendaSupport logIn(String email, String password) {
        alertButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow();
        ((TextView) screen.findViewById(R.id.input_email)).setText(email);
        ((TextView) screen.findViewById(R.id.input_password)).setText(password);
        tap(R.id.btn_login);
        // the hello step that follows a login (R.bool.hasLinkedin): skipped
        return screen instanceof LinkedinActivity ? tap(R.id.linkedin_skip) : this;
    }

    /**
     * Opens the agenda from the menu. On a first visit the days' reply may rebuild the pages before
     * the sessions are stored (the screen rebuilds on the days' reply only), so the agenda is opened
     * a second time, from the stored sessions, as a user coming back to it.
     */
    public AgendaSupport openAgenda() {
        tap(R.id.btn_menu_schedule);
        screen.onBackPressed();
        follow();
        return tap(R.id.btn_menu_schedule);
    }

    public AgendaSupport tap(int id) {
        screen.findViewById(id).performClick();
        return follow();
    }

    /** Runs the app until it has been quiet for a while, opening the activities it starts. */
    public AgendaSupport follow() {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 700) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = open(next);
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                sent.add(next);
            }
        }
        return this;
    }

    public static Activity open(Intent intent) {
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The session list of a day tab of the agenda or of my schedule. */
    public ListView dayList(int day) {
        ViewPager pager = screen.findViewById(R.id.schedule_view_pager);
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(day).getView().findViewById(R.id.sessionList);
        layOut(list);
        return list;
    }

    /** The text of one view (by id) in each row of the list. */
    public static ArrayList<String> column(ListView list, int id) {
        layOut(list);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return texts;
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    /** Taps the button of a detail screen's button grid whose action id is the given one. */
    public void tapDetailButton(int gridId, int detailId) {
        RecyclerView buttons = screen.findViewById(gridId);
        layOut(buttons);
        DetailButtonsAdapter adapter = (DetailButtonsAdapter) buttons.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getIdDetail() == detailId) {
                position = i;
            }
        }
        if (position < 0) {
            throw new AssertionError("no such button");
        }
        View child = buttons.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        buttons.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        buttons.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        follow();
    }

    private NetworkInfo network;

    /** Takes the device off the network, or puts it back on. */
    public void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    public static View alertButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((AlertDialog) dialog).getButton(which);
    }

    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void assertTitles(ListView list, String... titles) {
        assertEquals(java.util.Arrays.asList(titles), column(list, R.id.session_tittle));
    }

    public void stop() {
        backend.stop();
    }

    /** The device calendar: one writable primary calendar, and the events written to it. */
    public static class CalendarProvider extends ContentProvider {
        public static final ArrayList<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            events.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("calendars")) {
                cursor.addRow(new Object[]{1L, 1});
            } else {
                for (ContentValues event : events) {
                    if (event.getAsString(CalendarContract.Events.TITLE).equals(args[0])
                            && event.getAsString(CalendarContract.Events.DTSTART).equals(args[1])) {
                        cursor.addRow(new Object[]{(long) events.indexOf(event) + 1});
                    }
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
