/*
 * Counts how often screens and menus are opened, per event, in the Firebase Realtime Database.
 * logEvent passes a key and an object to getFirebaseAnaliticsName. That method first matches the
 * object against menu tags, then the key against class-name and detail tags, and picks a category
 * (menus or screens) and an id. It then increments that node and a per-event category total. Every
 * counter goes through updateCount, which increments a "count" child inside a database
 * transaction. updateFirebaseOpenOrInstall keeps separate app-wide open and install counters.
 */
package com.jalnono.eccore.manager;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.HashMap;

/**
 * Singleton created by getInstance. The constructor fetches a FirebaseAnalytics handle, but every
 * counter shown here is written to the Realtime Database.
 */
public class FirebaseAnalyticsManager {

    /**
     * Created on the first getInstance call, keeping that caller's context; later calls return
     * this same object.
     */
    private static FirebaseAnalyticsManager instance;

    private Context mContext;

    /**
     * Each update method reassigns this shared field just before calling updateCount, so
     * afterwards it points at the last node counted.
     */
    private DatabaseReference mFirebaseDatabaseReference;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Menu tags, compared against the object argument. They are checked before any key comparison,
     * so a matching object decides the path whatever the key is.
     */
    public String MENU_ATTENDEES = "menu_attendees";
    public String MENU_SPEAKERS = "menu_speakers";
    public String MENU_SPONSORS = "menu_sponosrs";
    public String MENU_EXHIBITORS = "menu_exhibitors";
    public String MENU_AGENDA = "menu_agenda";
    public String MENU_MYAGENDA = "menu_myagenda";
    public String MENU_MYFAVS = "menu_myfavs";
    public String MENU_FLOOR_MAP = "menu_floormap";
    public String MENU_FEED = "menu_feed";
    public String MENU_CHAT = "menu_chat";
    public String MENU_QYA = "menu_qa";
    public String MENU_TAB = "menu_tab";
    public String MENU_MYPROFILE = "menu_myprofile";
    public String MENU_QR = "menu_qr";
    public String MENU_LOGIN = "menu_login";
    public String MENU_PS = "menu_postsurvey";
    public String MENU_ONETOONE = "menu_onetoone";
    public String MENU_EVENTS = "menu_events";
    public String MENU_LEADS = "menu_leads";

    /**
     * Same text as INSTALLS; passed as the object, it counts only menus/login and skips the menus
     * total.
     */
    public String SHARED_INSTALLS = "installs";

    /**
     * Fully qualified class names, compared against the key argument.
     */
    String MENU_FRAGMENT = "com.jalnono.main.fragment.MenuFragment";
    String SPLASH_FRAGMENT = "com.jalnono.main.fragment.SplashActivity";
    String LOGIN_FRAGMENT = "com.jalnono.main.fragment.LoginFragment";
    String MAPS_FRAGMENT = "com.jalnono.maps.fragment.MapsFragment";
    String MYFAVS_FRAGMENT = "com.jalnono.myfavorites.fragment.MyFavoritesFragment";
    String MYPROFILE_FRAGMENT = "com.jalnono.myprofile.MyProfileFragment";
    String MYAGENDA_FRAGMENT = "com.jalnono.myschedule.fragment.MyScheduleFragment";
    String SPEAKERS_FRAGMENT = "com.jalnono.ponents.fragments.PonentsFragment";
    String QR_FRAGMENT = "com.jalnono.qrview.fragments.QRFragment";
    String MYREG_FRAGMENT = "com.jalnono.main.fragment.MyRegistrationFragment";
    String AGENDA_FRAGMENT = "com.jalnono.schedule.fragments.ScheduleFragment";
    String SPONSORS_FRAGMENT = "com.jalnono.sponsors.fragments.SponsorFragment";
    String EXHIBITORS_FRAGMENT = "com.jalnono.exhibitors.fragment.ExhibitorFragment";
    String ATTENDEES_FRAGMENT = "com.jalnono.attendees.fragment.AttendeesFragment";
    String EVENTS_FRAGMENT = "com.jalnono.events.fragment.EventsFragment";
    String FEED_ACTIVITY = "com.jalnono.feed.MainFeedActivity";
    String CHAT_ACTIVITY = "com.jalnono.chat.MainListRoomActivity";
    String FEED_POST_ADD = "";
    String FEED_POST_COMMENT_ADD = "";

    /**
     * Detail tags passed as the key; they count a detail screen without a per-resource child
     * segment.
     */
    public String ATTENDEES_GENERAL_DETAIL = "ATTENDEES_GENERAL_DETAIL";
    public String EXHIBITORS_GENERAL_DETAIL = "EXHIBITORS_GENERAL_DETAIL";
    public String SPONSORS_GENERAL_DETAIL = "SPONSORS_GENERAL_DETAIL";
    public String SPEAKERS_GENERAL_DETAIL = "SPEAKERS_GENERAL_DETAIL";
    public String FEED_GENERAL_DETAIL = "FEED_GENERAL_DETAIL";
    public String CHAT_GENERAL_DETAIL = "CHAT_GENERAL_DETAIL";
    public String AGENDA_GENERAL_DETAIL = "AGENDA_GENERAL_DETAIL";

    /**
     * Of these names, only AGENDA_DETAIL, SPEAKERS_DETAIL, SPONSORS_DETAIL and EXHIBITORS_DETAIL
     * are compared in getFirebaseAnaliticsName. A key equal to any of the others reaches the final
     * else and records nothing, unless the object is a menu tag.
     */
    String CHAT_DETAIL = "com.jalnono.chat.MainChatActivity";
    String ATTENDEES_DETAIL = "com.jalnono.attendees.AttendeesDetail";
    String EXHIBITORS_DETAIL = "com.jalnono.exhibitors.ExhibitorDetailActivity";
    String SPONSORS_DETAIL = "com.jalnono.sponsors.SponsorsDetailActivity";
    String SPEAKERS_DETAIL = "com.jalnono.ponents.PonentsDetailActivity";
    String AGENDA_DETAIL = "com.jalnono.schedule.SessionDetailActivity";
    String FEED_DETAIL = "com.jalnono.feed.FeedMessageActivity";


    /**
     * Ids used as the last path segment under analytics/<event>/<menus or screens>/.
     */
    String MENU_ID = "menu";
    String SPLASH_ID = "splash";
    String LOGIN_ID = "login";
    String MAPS_ID = "floor_plan";
    String MYFAVS_FRAGMENT_ID = "my_favourites";
    String MYPROFILE_ID = "my_profile";
    String MYAGENDA_ID = "my_schedule";
    String AGENDA_ID = "agenda";
    String SPEAKERS_ID = "speakers";
    String QR_ID = "qr";
    String MYREG_ID = "my_registration";
    String SPONSOR_ID = "sponsors";
    String EXHIBITORS_ID = "exhibitors";
    String ATTENDEES_ID = "attendees";
    String EVENT_ID = "events";
    String FEED_ID = "feeds";
    String CHAT_ID = "chats";
    String SPEAKERS_DETAIL_ID = "speakers_detail";
    String SPONSOR_DETAIL_ID = "sponsors_detail";
    String EXHIBITORS_DETAIL_ID = "exhibitors_detail";
    String AGENDA_DETAIL_ID = "sessions_detail";
    String POSTSURVEY_ID = "post_survey";

    String EVENTS_ID = "events";

    String ANALYTICS = "analytics";
    String EVENT_SCREEN = "event_%s_screen_%s";
    String EVENT_GENERAL_ADD_FAVOURITE = "event_%s_category_%s_favourite_add";
    String EVENT_RESOURCE_ADD_FAVOURITE = "event_%s_category_%s_favourite_add_%s";
    String EVENT_GENERAL_ADD_NOTE = "event_%s_category_%s_note_save";
    String EVENT_RESOURCE_ADD_NOTE = "event_%s_category_%s_note_save_%s";
    String EVENT_GENERAL_ADD_RATE = "event_%s_category_%s_rate_save";
    String EVENT_RESOURCE_ADD_RATE = "event_%s_category_%s_rate_save_%s";
    String EVENT_RESOURCE_SHARED = "event_%s_category_%s_share_%s";
    String EVENT_GENERAL_SHARE = "event_%s_category_%s_share";
    String EVENT_NOTIFICATION = "event_%s_notification_open";
    String EVENT_SCREEN_DETAIL = "event_%s_screen_%s_detail";
    String EVENT_RESOURCE_SCREEN_DETAIL = "event_%s_screen_%s_detail_%s";

    /**
     * Category path segments; the nodes analytics/<event>/screens and analytics/<event>/menus also
     * carry the per-event totals.
     */
    String SCREEN = "screens";
    String MENUS = "menus";
    public String INSTALLS = "installs";
    public String OPENS = "opens";
    public String SHARED = "shared";

    /**
     * Filled with "installs" or "opens"; the leading slash makes it a path from the database root.
     */
    String SHARED_OPEN_OR_INSTALL = "/analytics/shared/%s";
    String SHARED_OPEN_OR_INSTALL_ANDROID = "/analytics/shared/%s/android";

    protected FirebaseAnalyticsManager(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mContext = context;
    }

    public static FirebaseAnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalyticsManager(context);
        }
        return instance;
    }

    /**
     * Menu tags take priority; class-name keys are checked only when the object matches no tag.
     * Example: object "menu_agenda", event "42" increments analytics/42/menus/agenda/count and
     * then analytics/42/menus/count. A null object throws NullPointerException at the first
     * equals, and a null key does the same once the menu checks fail.
     */
    public void getFirebaseAnaliticsName(String key, String event_id, String object) {
        String SCREEN_TYPE_ID = "";
        String SCREEN_TYPE = "";
        if (object.equals(MENU_AGENDA)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = AGENDA_ID;
        } else if (object.equals(MENU_ATTENDEES)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = ATTENDEES_ID;
        } else if (object.equals(MENU_CHAT)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = CHAT_ID;
        } else if (object.equals(MENU_EXHIBITORS)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = EXHIBITORS_ID;
        } else if (object.equals(MENU_SPEAKERS)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = SPEAKERS_ID;
        } else if (object.equals(MENU_SPONSORS)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = SPONSOR_ID;
        } else if (object.equals(MENU_FEED)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = FEED_ID;
        } else if (object.equals(MENU_MYAGENDA)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = MYAGENDA_ID;
        } else if (object.equals(MENU_MYPROFILE)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = MYPROFILE_ID;
            // Same two counters the shared tail would update, done here with an early return.
            updateFirebase(event_id, SCREEN_TYPE, SCREEN_TYPE_ID);
            updateFirebaseMenus(event_id);
            return;
        } else if (object.equals(MENU_MYFAVS)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = MYFAVS_FRAGMENT_ID;
        } else if (object.equals(MENU_FLOOR_MAP)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = MAPS_ID;
        } else if (object.equals(MENU_QR)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = QR_ID;
        } else if (object.equals(MENU_LOGIN)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = LOGIN_ID;
        } else if (object.equals(MENU_PS)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = POSTSURVEY_ID;
        } else if (object.equals(SHARED_INSTALLS)) {
            SCREEN_TYPE = MENUS;
            SCREEN_TYPE_ID = LOGIN_ID;
            // Only the menus/login node is counted here; no menus total.
            updateFirebase(event_id, SCREEN_TYPE, SCREEN_TYPE_ID);
            return;
        } else if (key.equals(MENU_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            // Counts screens/menu and then the screens total, then returns.
            SCREEN_TYPE_ID = MENU_ID;
            updateFirebase(event_id, SCREEN_TYPE, SCREEN_TYPE_ID);
            updateFirebaseScreens(event_id);
            return;
        } else if (key.equals(AGENDA_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = AGENDA_ID;
        } else if (key.equals(ATTENDEES_FRAGMENT)) {
            // Updates the screens total before the attendees node. They are separate transactions
            // on different nodes, so the order does not change the final counts.
            updateFirebaseScreens(event_id);
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = ATTENDEES_ID;
            updateFirebase(event_id, SCREEN_TYPE, SCREEN_TYPE_ID);
            return;
        } else if (key.equals(EVENTS_FRAGMENT)) {
            // The events fragment (and the splash key below) returns without counting anything.
            return;
        } else if (key.equals(EXHIBITORS_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = EXHIBITORS_ID;
        } else if (key.equals(LOGIN_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = LOGIN_ID;
        } else if (key.equals(MAPS_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = MAPS_ID;
        } else if (key.equals(MENU_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = MENU_ID;
        } else if (key.equals(MYAGENDA_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = MYAGENDA_ID;
        } else if (key.equals(MYFAVS_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = MYFAVS_FRAGMENT_ID;
        } else if (key.equals(MYPROFILE_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = MYPROFILE_ID;
        } else if (key.equals(MYREG_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = MYREG_ID;
        } else if (key.equals(QR_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = QR_ID;
        } else if (key.equals(SPEAKERS_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = SPEAKERS_ID;
        } else if (key.equals(SPLASH_FRAGMENT)) {
            return;
        } else if (key.equals(SPONSORS_FRAGMENT)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = SPONSOR_ID;
        } else if (key.equals(AGENDA_DETAIL)) {
            // Detail keys add the object as an extra child. Example: key SessionDetailActivity,
            // object "s7", event "42" increments analytics/42/screens/sessions_detail/s7/count and
            // analytics/42/screens/count; sessions_detail's own count is left unchanged.
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = AGENDA_DETAIL_ID;
            updateFirebaseDetail(event_id, SCREEN_TYPE, SCREEN_TYPE_ID, object);
            updateFirebaseScreens(event_id);
            return;
        } else if (key.equals(SPEAKERS_DETAIL)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = SPEAKERS_DETAIL_ID;
            updateFirebaseDetail(event_id, SCREEN_TYPE, SCREEN_TYPE_ID, object);
            updateFirebaseScreens(event_id);
            return;
        } else if (key.equals(SPONSORS_DETAIL)) {
            SCREEN_TYPE = SCREEN;
            // Uses SPONSOR_ID, so sponsor details land under screens/sponsors/<object>, a child of
            // the node the sponsor list screen counts at.
            SCREEN_TYPE_ID = SPONSOR_ID;
            updateFirebaseDetail(event_id, SCREEN_TYPE, SCREEN_TYPE_ID, object);
            updateFirebaseScreens(event_id);
            return;
        } else if (key.equals(EXHIBITORS_DETAIL)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = EXHIBITORS_DETAIL_ID;
            updateFirebaseDetail(event_id, SCREEN_TYPE, SCREEN_TYPE_ID, object);
            updateFirebaseScreens(event_id);
            return;
        } else if (key.equals(SPEAKERS_GENERAL_DETAIL)) {
            // The general-detail tags fall through to the shared tail, counting the detail id
            // itself with no per-resource child.
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = SPEAKERS_DETAIL_ID;
        } else if (key.equals(SPONSORS_GENERAL_DETAIL)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = SPONSOR_DETAIL_ID;
        } else if (key.equals(EXHIBITORS_GENERAL_DETAIL)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = EXHIBITORS_DETAIL_ID;
        } else if (key.equals(FEED_GENERAL_DETAIL)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = FEED_ID;
        } else if (key.equals(CHAT_GENERAL_DETAIL)) {
            SCREEN_TYPE = SCREEN;
            SCREEN_TYPE_ID = CHAT_ID;
        } else
            return;

        // Only branches that did not return reach this point, and each of them set both
        // SCREEN_TYPE and SCREEN_TYPE_ID.
        updateFirebase(event_id, SCREEN_TYPE, SCREEN_TYPE_ID);
        // Menu entries count towards the menus total, screens towards the screens total
        if (SCREEN_TYPE.equals(MENUS)) {
            updateFirebaseMenus(event_id);
        } else {
            updateFirebaseScreens(event_id);
        }

    }

    /**
     * Public entry point; forwards all three arguments unchanged.
     */
    public void logEvent(String key, String event_id, String object) {
        getFirebaseAnaliticsName(key, event_id, object);
    }

    /**
     * Increments a "count" child under the given node atomically. The parameter shadows the field
     * of the same name. Because getValue returns the whole subtree, counting a total node also
     * reads and rewrites every child under it.
     */
    public void updateCount(DatabaseReference mFirebaseDatabaseReference) {
        mFirebaseDatabaseReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // Assumes the node is absent or an object; a stored scalar fails this cast.
                HashMap value = (HashMap) mutableData.getValue();

                // First visit: the node does not exist yet, so it becomes {count: 1}.
                if (value == null) {
                    value = new HashMap<>();
                    value.put("count", 1);
                } else if (value == null || (value.get("count") != null)) {
                    // The database returns whole numbers as Long. Example: a count of 4 becomes 5,
                    // and the map's other keys are written back unchanged.
                    Long l = (Long) value.get("count");
                    l = l + 1L;
                    value.put("count", l);
                } else {
                    // Existing node with no count (for example a total node that so far only has
                    // children): start at 1.
                    value.put("count", 1);
                }
                mutableData.setValue(value);
                // If another client changed the node first, the SDK runs doTransaction again with
                // the fresh data, so concurrent visits are not lost.
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Counts analytics/<event>/<type>/<id>. Example: ("42", "screens", "agenda") targets
     * analytics/42/screens/agenda.
     */
    public void updateFirebase(String event_id, String screen_type, String screen_type_id) {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        String name = ANALYTICS + "/" + event_id + "/" + screen_type + "/" + screen_type_id;
        // Prints the root reference and the relative path to standard output.
        System.out.println("FIREBASE :: " + mFirebaseDatabaseReference.getRef() + " " + name);
        // child() accepts a slash-separated path, so this addresses the nested node directly.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child(name);
        updateCount(mFirebaseDatabaseReference);
    }

    /**
     * The object becomes a path segment, so it must be a valid key; Firebase rejects paths
     * containing ".", "#", "$", "[" or "]".
     */
    public void updateFirebaseDetail(String event_id, String screen_type, String screen_type_id, String object) {
        String name = ANALYTICS + "/" + event_id + "/" + screen_type + "/" + screen_type_id + "/" + object;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference(name);
        updateCount(mFirebaseDatabaseReference);
    }

    /**
     * Per-event menus total, stored as count on the same node that holds each menu's own counter.
     */
    public void updateFirebaseMenus(String event_id) {
        String name = ANALYTICS + "/" + event_id + "/" + MENUS;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference(name);
        updateCount(mFirebaseDatabaseReference);
    }

    /**
     * false counts an install and true an open, each at two nodes: the overall node and its
     * android child.
     */
    public void updateFirebaseOpenOrInstall(boolean isOpen) {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        String type;
        if (!isOpen) {
            type = "installs";
        } else type = "opens";

        Log.d("LifecycleEvent", type);

        // Example: an open gives "/analytics/shared/opens".
        String installpath = String.format(SHARED_OPEN_OR_INSTALL, type);

        String absoluteURL = FirebaseDatabase.getInstance().getReference() + installpath;
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(installpath);
        DatabaseReference myRef = ref;
        updateCount(myRef);

        // Second counter under .../<type>/android. Since the first counter's node contains this
        // child, the first transaction reads this subtree as well.
        installpath = String.format(SHARED_OPEN_OR_INSTALL_ANDROID, type);
        ref = FirebaseDatabase.getInstance().getReference(installpath);
        myRef = ref;
        updateCount(myRef);
    }

    /**
     * Per-event screens total, stored as count next to the per-screen children under
     * analytics/<event>/screens.
     */
    public void updateFirebaseScreens(String event_id) {

        String name = ANALYTICS + "/" + event_id + "/" + SCREEN;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference(name);
        updateCount(mFirebaseDatabaseReference);

    }


}
