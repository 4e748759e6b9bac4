package com.jalnono.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnono.backend.BackendServer;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.ChatService;
import com.jalnono.eccore.services.ClientService;
import com.jalnono.eccore.services.EventsService;
import com.jalnono.eccore.services.MenuService;
import com.jalnono.eccore.services.UserService;
import com.jalnono.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** Chat, feed and push tests: a fresh Firebase stand-in, a logged-in attendee, started screens. */
public final class MessagingSupport {

    public static final String EVENT = "101";

    private MessagingSupport() {
    }

    /** The database stand-in keeps its tree and listeners in a static: start each test from an empty one. */
    public static void resetFirebase() {
        try {
            Field instance = FirebaseDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        FirebaseAuth.getInstance().signOut();
    }

    /** What the login screen leaves behind for an attendee of event 101: token, config, user, attendees, menu, chat sign-in. */
    public static void logIn(Backend backend, String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        backend.token();
        backend.send(ClientService.getNewRequest(context.getSharedPreferences("", Context.MODE_PRIVATE), context, backend));
        backend.send(EventsService.getEventListByIdRequest(context, backend, EVENT));
        ORMInfo.getInstance(context).inserEventActual(EVENT);
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("eventId", EVENT).commit();
        backend.send(UserService.getRequest(context, backend, email, password, EVENT, "2"));
        User user = ORMUser.getInstance(context).getUser();
        backend.send(AttendeesService.getAttRequest(context, backend, EVENT));
        ORMUser.getInstance(context).updateEventLogged(EVENT, user.getId(), context);
        backend.send(MenuService.getRequest(context, backend, "", EVENT));
        backend.send(ChatService.getRequest(context, backend, EVENT, ORMAttendee.getInstance(context).getAttendeeId(user.getId(), EVENT)));
        FirebaseManager.getInstance().SignAnonymouslyWithUser(EVENT, user, null, null);
        idle();
    }

    /** The message of the alert the app showed last. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Switches the device's network on or off. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Opens the menu of the current event as the app does after login. */
    public static MainActivity menu() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmenttype", 2)).setup().get();
        Backend.waitFor(() -> main.findViewById(com.jalnono.main.R.id.btn_menu_chat) != null);
        return main;
    }

    /** Taps one of the menu's tiles. */
    public static MainActivity tapMenuTile(int tile) {
        MainActivity main = menu();
        main.findViewById(tile).performClick();
        return main;
    }

    /** The value stored at a path of the database stand-in, read as the app reads it. */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        final boolean[] done = new boolean[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Backend.waitFor(() -> done[0]);
        return value[0];
    }

    /** The pushes the backend stand-in was asked to send. */
    public static JsonArray pushes(Backend backend) {
        try {
            Field world = BackendServer.class.getDeclaredField("world");
            world.setAccessible(true);
            return ((JsonObject) world.get(backend.server)).getAsJsonArray("pushes");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is queued on the main looper (database listeners, broadcasts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start a screen, checks which, and brings it up. */
    public static <T extends Activity> T next(Class<T> expected) {
        final Intent[] next = new Intent[1];
        // System screens (permission requests, choosers) have no component of the app: skipped.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Lays the list out so its rows exist. */
    public static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }
}
