/*
 * Drives the event's main menu screen: it builds the menu rows from the locally stored menu,
 * refreshes them over the network, and turns each row tap into navigation. Online taps are first
 * sent to ORMUser.statusOfUserForThisEvent with a numeric request code and this fragment as
 * callback. onRefreshRequest then maps that code back to the screen to open, or to a not-attendee
 * alert. Offline taps skip the server and decide from the local user and attendee tables instead.
 * onResume rebuilds the menu and attaches two Firebase feed listeners and a chat broadcast
 * receiver, and onPause detaches all three. The language buttons zero the cached timestamps and
 * reopen the main activity once the new menu has loaded.
 */
package com.jalnono.main.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Translation;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.MenuItemImageView;
import com.jalnono.eccore.customviews.MenuRowLayout;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMSchedule;
import com.jalnono.eccore.database.ORMStatus;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMtabs;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IRefreshFirebaseBack;
import com.jalnono.eccore.interfaces.IRefreshIsUserAttendeeBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.BannerManager;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.manager.FirebaseMessagingManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.Tabs;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.MeetingsService;
import com.jalnono.eccore.services.MenuService;
import com.jalnono.eccore.services.SurveysService;
import com.jalnono.eccore.utilities.Preferences;
import com.jalnono.main.MainApplication;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;
import com.jalnono.tabs.TabsActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * The fragment is itself the listener for every callback interface it implements, so `this` is
 * handed to the ORM, Volley and menu-building calls and their results come back through the
 * overridden methods below.
 */
public class MenuFragment extends BaseFragment implements OnClickListener, IRefreshBack,IRefreshFirebaseBack, IRefreshIsUserAttendeeBack, IUserRegistrationBack,VolleyResponseListener, VolleyResponseListenerLike {

    public static final String TAG = "MenuFragment";

    /**
     * Stores the flag under the "forcerefresh" key, which onCreate reads back. Passing true opens
     * the full-screen banner at creation and lets refreshMenu show the offline first-run dialog.
     */
    public static MenuFragment newInstance(boolean p) {
        MenuFragment f = new MenuFragment();

        Bundle args = new Bundle();
        args.putBoolean("forcerefresh", p);
        f.setArguments(args);
        return f;
    }

    /**
     * The header image, together with imageBack, imageViewMore, scrollview and mainview, is handed
     * to Menu.getMenuLayout on every rebuild so the menu model can configure these views.
     */
    ImageView menuHeader;

    private ScrollView scrollview;
    /**
     * Copied from the arguments in onCreate; refreshMenu requires it to be true before it shows
     * the no-connection first-run dialog.
     */
    private boolean forceRefreshMenu = false;

    private ImageView imageBack;
    private ImageView imageViewMore;
    private User user;
    long speakersClickTime;
    /**
     * The current event id. It keys every cache timestamp, request and Firebase path here and is
     * reassigned in onCreateView, onClick, refreshMenu and onResume, so it follows whatever event
     * is current at each of those points.
     */
    private String eventId = "";
    MenuFragment mMenuFragment;
    /**
     * Created in the my-profile branch of onClick and dismissed in onRefreshRequestIsNotUser when
     * the server check denies access.
     */
    ProgressDialog mProgressDialog;

    private TextView btnLangA, btnLangB;
    ProgressBar pbChangeLanguage;


    /**
     * Built once per instance from the construction time, so each fragment gets its own multipart
     * boundary; mimeType embeds it as the boundary parameter of a multipart/form-data content
     * type.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final String mimeType = "multipart/form-data;boundary=" + boundary;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Reset first so that a fragment created without arguments (not via newInstance) behaves
        // as a normal, non-forced load.
        forceRefreshMenu = false;

        if (getArguments() != null)
            forceRefreshMenu = getArguments().getBoolean("forcerefresh");

        // The full banner opens only on a forced refresh, so an ordinary return to the menu does
        // not show it again.
        if(forceRefreshMenu)
        BannerManager.getInstance(getActivity()).openFullBanner(getActivity().getFragmentManager());

         MainApplication.getCurrent().setUserStatus();
        super.onCreate(savedInstanceState);

        //get user
        user = ORMUser.getInstance(getContext()).getUser();

        // Topic subscriptions need a logged-in user, an attendee id for that user in the current
        // event, and that attendee's stored record; if any is missing, no topic is subscribed
        // here.
        if (user != null) {
            eventId =  ORMInfo.getInstance(getActivity()).getEventActual();
            String attendeeid = ORMAttendee.getInstance(getActivity()).getAttendeeId(user.getId(),eventId) ;
            if(attendeeid != null){
                Attendee a = ORMAttendee.getInstance(getActivity()).getAttendeeInfoFromAttendeeId(attendeeid,eventId);
                if (a != null) {
                    // Subscribes to four push topics: one per user, and, within the event, one per
                    // ticket, one per attendee and one per category, so pushes aimed at any of
                    // these reach the device.
                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getUserTopic(user.getId()),getActivity());
                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getTicketTopic(eventId,a.getTicket_id()),getActivity());
                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getAttendeeTopic(eventId,a.getId()),getActivity());
                    FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getDelegateTopic(eventId,a.getCategory_id()),getActivity());
                }
            }
        }
    }

    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field so that the inflater used for this view is available outside
        // onCreateView.
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        mainview = (RelativeLayout) view.findViewById(R.id.mainmenuview);
        scrollview = (ScrollView) view.findViewById(R.id.mainscroll);

        imageBack = (ImageView) view.findViewById(R.id.imageback);
        imageViewMore = (ImageView) view.findViewById(R.id.viewmore);
        menuHeader = (ImageView) view.findViewById(R.id.menuheader);

        menulayout = (MenuRowLayout) view.findViewById(R.id.main);
        // Seeds the event id from the application object; refreshMenu later overwrites it with the
        // value stored in ORMInfo.
        eventId = MainApplication.getCurrent().getEventId();

        // Language buttons
        btnLangA = (TextView) view.findViewById(R.id.btn_arab);
        btnLangB = (TextView) view.findViewById(R.id.btn_english);
        pbChangeLanguage = (ProgressBar) view.findViewById(R.id.change_language);
        final LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.switch_language);
        final String showLanguage = "";

        // The language switch row is made visible only when showLanguage is non-empty; otherwise
        // GONE removes it from the layout entirely.
        if (!showLanguage.equals("")){
            btnLayout.setVisibility(View.VISIBLE);
        } else {
            btnLayout.setVisibility(View.GONE);
        }

        setFirebaseAnalitycs(eventId,"");

        // mListenerBack is the IUserRegistrationBack passed to showUserAlertForLogin, so a login
        // prompt raised from this screen calls back into onUserRegistrationRequest here.
        mMenuFragment = this;
        mListenerBack = this;



        // Tints the language-change spinner by multiplying its drawable with a fixed blue colour.
        pbChangeLanguage.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0a8fd5"), PorterDuff.Mode.MULTIPLY);
        refreshLanguageButtons();
        // A language change zeroes the menu cache timestamp, then stores the choice with commit(),
        // which writes synchronously, so the choice is saved before the menu request is queued.
        // The request uses the menu URL from the event's config. The spinner stays visible until
        // one of the two callbacks below hides it.
        btnLangB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Get last language
                String currentLanguage = getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("language", "").toUpperCase();
                if (!currentLanguage.equals("")) {
                    pbChangeLanguage.setVisibility(View.VISIBLE);
                    // Invalidate the menu cache
                    Preferences.put("C_MENU_"+eventId, 0L, v.getContext());

                    // Store the new selection
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("", Context.MODE_PRIVATE).edit();
                    editor.putString("language", "");
                    editor.commit();
                    // Redo request to get menu
                    RequestQueue queue = VolleyConnector.getInstance(getContext()).getRequestQueue();
                    String urlMenu = ORMConfig.getInstance(getContext()).getConfigFromEvent(eventId).getMenuurl();
                    queue.add(MenuService.getRequest(getContext(), new VolleyResponseListener() {
                        @Override
                        public void onError(String errorMessage) {
                            // Hides the spinner, rewrites the stored language and shows a
                            // no-connection alert. The getContext() null check matters because the
                            // callback can arrive after the fragment has been detached.
                            pbChangeLanguage.setVisibility(View.GONE);
                            if (getContext()!=null) {
                                final SharedPreferences.Editor editor = getContext().getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE).edit();
                                editor.putString("language", "");
                                editor.commit();
                                showAlertMessage(getString(R.string.error_no_connection),getContext());
                            }
                        }

                        // On success, applies the language to the translation layer and zeroes
                        // nine per-event cache timestamps (sessions, tabs, rooms, days, surveys,
                        // sponsors, sponsor categories, group chat, attendees), so each list is
                        // fetched again in the new language the next time it is opened.
                        @Override
                        public void onResponse(final Object response, final int what) {

                            // Change the language
                            Translation.setLanguage(getContext(), "");
                            // Invalidate the cached timestamps
                            Preferences.put("C_SESSIONS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_TABS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_ROOMS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_DAYS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_SURVEYS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_SPON_"+eventId, 0L, v.getContext());
                            Preferences.put("C_SPON_CAT_"+eventId, 0L, v.getContext());
                            Preferences.put("C_GRUPALCHAT_"+eventId, 0L, v.getContext());
                            Preferences.put("C_ATTENDEES_"+eventId, 0L, v.getContext());

                            pbChangeLanguage.setVisibility(View.GONE);

                            // Restyles the buttons before the main activity is reopened with
                            // request value 2 through the routing manager.
                            refreshLanguageButtons();
                            // Reopen the main activity to apply the changes
                            RoutingManager.getInstance().openMainActivityAndMenu(v.getContext(), 2);
                        }
                    }, urlMenu, eventId));
                }
            }
        });

        // Runs the same flow as the other language button; the only difference is the guard, which
        // skips the whole change when the stored language, upper-cased, is already ES.
        btnLangA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Get last language
                final String currentLanguage = getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("language", "").toUpperCase();
                if (!currentLanguage.equals("ES")) {
                    pbChangeLanguage.setVisibility(View.VISIBLE);
                    // Invalidate the menu cache
                    Preferences.put("C_MENU_"+eventId, 0L, v.getContext());

                    // Store the new selection
                    final SharedPreferences.Editor editor = getContext().getSharedPreferences("", Context.MODE_PRIVATE).edit();
                    editor.putString("language", "");
                    editor.commit();
                    // Redo request to get menu
                    final RequestQueue queue = VolleyConnector.getInstance(getContext()).getRequestQueue();
                    final String urlMenu = ORMConfig.getInstance(getContext()).getConfigFromEvent(eventId).getMenuurl();
                    queue.add(MenuService.getRequest(getContext(), new VolleyResponseListener() {
                        @Override
                        public void onError(String errorMessage) {
                            pbChangeLanguage.setVisibility(View.GONE);
                            if (getContext()!=null) {
                                final SharedPreferences.Editor editor = getContext().getApplicationContext().getSharedPreferences("", Context.MODE_PRIVATE).edit();
                                editor.putString("language", "");
                                editor.commit();
                                showAlertMessage(getString(R.string.error_no_connection),getContext());
                            }
                        }

                        @Override
                        public void onResponse(final Object response, final int what) {

                            // Change the language
                            Translation.setLanguage(getContext(), "");
                            // Invalidate the cached timestamps
                            Preferences.put("C_SESSIONS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_TABS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_ROOMS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_DAYS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_SURVEYS_"+eventId, 0L, v.getContext());
                            Preferences.put("C_SPON_"+eventId, 0L, v.getContext());
                            Preferences.put("C_SPON_CAT_"+eventId, 0L, v.getContext());
                            Preferences.put("C_GRUPALCHAT_"+eventId, 0L, v.getContext());
                            Preferences.put("C_ATTENDEES_"+eventId, 0L, v.getContext());


                            pbChangeLanguage.setVisibility(View.GONE);

                            refreshLanguageButtons();
                            // Reopen the main activity to apply the changes
                            RoutingManager.getInstance().openMainActivityAndMenu(v.getContext(), 2);
                        }
                    }, urlMenu, eventId));
                }

            }
        });

        mMenuFragment = this;
        mListenerBack = this;
        // Applies the button styling once more after both click listeners are attached, just
        // before the view is returned.
        refreshLanguageButtons();
        return view;

    }

    /**
     * Returns false and shows a no-data alert when a row's URL tag is null or empty; callers then
     * skip both the server check and navigation.
     */
    private boolean checkForMalformedMenuItem(String url) {
        if (url == null || url.equals("")) {
            Utils.showAlert(getActivity().getString(R.string.no_data_available), getActivity());
            return false;
        }
        return true;
    }

    /**
     * Action filter for the chat broadcast; it is registered in onResume and unregistered in
     * onPause.
     */
    IntentFilter filter = new IntentFilter("com.jalnono.newmessagenotread");

    /**
     * Each matching broadcast rebuilds the menu with the receiving context, so any state shown in
     * the rows is re-read from local storage.
     */
    private BroadcastReceiver chatBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            refreshMenu(context);

        }
    };
    @Override
    public void onStart() {
        super.onStart();

    }

    RelativeLayout mainview;


    /**
     * The ctx parameter is not read. It asks MenuService for a cached menu request with this
     * fragment as listener and queues it only when one is returned. A null result queues nothing.
     */
    public void forceRefreshMenu(Context ctx) {

            CustomStringRequestContext mic = MenuService.getCachedRequest(getActivity(), this, eventId);
            if (mic != null) {
            RequestQueue queue = VolleyConnector.getInstance(getActivity()).getRequestQueue();
            queue.add(mic);
        }

    };

    @Override
    public void onClick(View i) {

            long llastime = System.currentTimeMillis();

            // Refreshes the event id at every tap, so routing uses the event that is current at
            // that moment rather than the one seen at creation.
            eventId = MainApplication.getCurrent().getEventId();
            status = MainApplication.getCurrent().status;

            SharedPreferences preferences = getActivity().getSharedPreferences("", Context.MODE_PRIVATE);
            // This local status shadows the field set just above. The logout branch routes on this
            // value from the "globalstatus" preference, which is -1 when it was never stored.
            int status = preferences.getInt("globalstatus", -1);

            // Each menu row must carry a Boolean under tag_private. A true value means the row
            // needs a registered attendee, and it is unboxed here for every tap.
            boolean isprivate = (boolean) i.getTag(R.id.tag_private);
            long lbef = System.currentTimeMillis() - llastime;
            String urlForMenuItem = null;

            // The request code passed to statusOfUserForThisEvent tells onRefreshRequest which screen to open
            if (i.getId()==R.id.btn_menu_leads) {
                // Leads always passes true for the private flag, so the server check always
                // demands attendance. Offline, the screen opens only if the local user is an
                // attendee of this event. With no local user, the no-connection alert is shown.
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_LEADS);
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, true, eventId, getActivity(), this,9,"");
                } else {
                    User userL = ORMUser.getInstance(getActivity()).getUser();
                    if (userL != null) {
                        String userId = userL.getId();
                        Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                        if (Boolean.TRUE.equals(isA)) {
                            RoutingManager.getInstance().openMainMyLeadsFragment(getActivity(), eventId);
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    }else{
                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }
                }
            }else if (i.getId()==R.id.btn_menu_attendees) {
                // Attendees honours the row's private flag. Offline, a public row opens directly,
                // while a private row needs a local user who is an attendee of the event, with a
                // separate alert for each missing requirement.
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_ATTENDEES);
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getActivity(), this,0,"");
                }else {
                    if (!isprivate) {
                        RoutingManager.getInstance().openAttendeesFragment(getActivity().getSupportFragmentManager(), eventId, false, 0);
                    }else {
                        User userL = ORMUser.getInstance(getActivity()).getUser();
                        if (userL == null) {
                            Utils.showAlert(i.getContext().getString(R.string.user_registration_required), i.getContext());
                            return;
                        }

                        String userId = userL.getId();
                        Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                        if (Boolean.TRUE.equals(isA)) {
                            RoutingManager.getInstance().openAttendeesFragment(getActivity().getSupportFragmentManager(), eventId, false, 0);
                        } else {
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    }
                }
            }else if (i.getId()==R.id.btn_menu_ponents) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_SPEAKERS);
                // The tap time is recorded before the connectivity branch, so it is set whether or
                // not the server check runs.
                speakersClickTime = System.currentTimeMillis();
                // Speakers, exhibitors and sponsors follow the same pattern: online they go
                // through the server check with codes 14, 15 and 16; offline a public row opens
                // its screen and a private row shows the registration-required alert.
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getActivity(), this,14,"");
                }else {
                    if (!isprivate) {
                        RoutingManager.getInstance().openPonentsFragment(getActivity().getSupportFragmentManager(), eventId, false);
                    } else {
                        Utils.showAlert(i.getContext().getString(R.string.user_registration_required), i.getContext());
                    }
                }
            }else if (i.getId()==R.id.btn_menu_exhibitors) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_EXHIBITORS);
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getActivity(), this,15,"");
                }else {
                    if (!isprivate) {
                        RoutingManager.getInstance().openExhibitorsFragment(getActivity().getSupportFragmentManager(), eventId, "", null);
                    } else {
                        Utils.showAlert(i.getContext().getString(R.string.user_registration_required), i.getContext());
                    }
                }
            }else if (i.getId()==R.id.btn_menu_sponsors) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_SPONSORS);
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getActivity(), this,16,"");
                }else {
                    if (!isprivate) {
                        RoutingManager.getInstance().openSponsorFragment(getActivity().getSupportFragmentManager(), eventId, false);
                    } else {
                        Utils.showAlert(i.getContext().getString(R.string.user_registration_required), i.getContext());
                    }
                }
            }else if (i.getId()==R.id.btn_menu_qr) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_QR);
                // The QR code requires attendance (private forced to true) and uses request code
                // 5. Offline, it falls back to the local attendee lookup like the leads row.
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, true, eventId, getContext(), this, 5, "");
                }else {

                    User userL = ORMUser.getInstance(getActivity()).getUser();
                    if (userL != null) {
                        String userId = userL.getId();
                        Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                        if (Boolean.TRUE.equals(isA)) {
                            RoutingManager.getInstance().openQRFragment(getActivity().getSupportFragmentManager(), eventId);
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    }else{
                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }

                }
            }else if (i.getId()==R.id.btn_menu_schedule) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_AGENDA);
                // Agenda offline is allowed only when at least one session is stored locally. With
                // zero sessions the no-connection alert is shown, even for a public row, because
                // there would be nothing to display.
                if (Utils.isOnline(getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getActivity(), this,18,"");
                }else{
                    if (ORMSchedule.getInstance(getContext()).getSessionsCount() > 0){
                        if (!isprivate) {
                            RoutingManager.getInstance().openScheduleFragment(getActivity().getSupportFragmentManager(), eventId);
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_registration_required), i.getContext());
                        }
                    }else{
                        Utils.showAlert(getContext().getString(R.string.error_no_connection), getContext());
                    }
                }
            }else if (i.getId()==R.id.btn_menu_myschedule) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_MYAGENDA);
                // My agenda forces the private flag and uses request code 6. Offline, it needs a
                // local user who is an attendee of this event.
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, true, eventId, getContext(), this,6,"");
                }else {

                    User userL = ORMUser.getInstance(getActivity()).getUser();
                    if (userL != null) {
                        String userId = userL.getId();
                        Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                        if (Boolean.TRUE.equals(isA)) {
                            RoutingManager.getInstance().openMyScheduleFragment(getActivity().getSupportFragmentManager(), eventId);
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    }else{
                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }

                }
            }else if (i.getId()==R.id.btn_menu_myprofile) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_MYPROFILE);
                // The dialog is configured but only kept in the field. Offline it is dismissed at
                // once, and online onRefreshRequestIsNotUser dismisses it if the server denies
                // access.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setContentView(R.layout.custom_progress_dialog);
                mProgressDialog.setCancelable(true);
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, true, eventId, getContext(), this,1,"");
                }else {

                    mProgressDialog.dismiss();

                    User userL = ORMUser.getInstance(getActivity()).getUser();
                    if (userL != null) {
                        String userId = userL.getId();
                        Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                        if (Boolean.TRUE.equals(isA)) {
                            RoutingManager.getInstance().openMainMyProfileFragment(getActivity(), eventId);
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    }else{
                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }

                }
            }else if (i.getId()==R.id.btn_menu_events) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_EVENTS);
                // Events needs no connectivity or user check. The stored "hasCategories" flag
                // chooses between the category list and the flat events list.
                boolean multipleEvents = preferences.getBoolean("hasCategories", false);
                if (multipleEvents) {
                    RoutingManager.getInstance().openCategoryEventsFragment(getActivity().getSupportFragmentManager(), getActivity());
                } else {
                    RoutingManager.getInstance().openEventsFragment(getActivity().getSupportFragmentManager(), "", getActivity());
                }
            }else if (i.getId()==R.id.btn_menu_myfavorites) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_MYFAVS);
                if (Utils.isOnline(i.getContext())) {
                    // Favourites requires attendance and uses request code 2. Offline, it uses the
                    // same local user and attendee fallback as the other personal screens.
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, true, eventId, getContext(), this,2,"");
                }else{
                    User userL = ORMUser.getInstance(getActivity()).getUser();
                    if (userL != null) {
                        String userId = userL.getId();
                        Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                        if (Boolean.TRUE.equals(isA)) {
                            RoutingManager.getInstance().openFavsFragment(getActivity().getSupportFragmentManager(), eventId);
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    }else{
                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }
                }
            }else if (i.getId()==R.id.btn_menu_maps) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_FLOOR_MAP);

                // Maps has no offline path, so without a connection only the alert is shown.
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getContext(), this,17,"");
                }else{

                    Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                }
            }else if (i.getId()==R.id.btn_menu_qa) {
                // Q&A reads its target URL from the tag_web tag and validates it first. It shares
                // request code 11 with the web row, so both end up in the web fragment.
                urlForMenuItem = (String) i.getTag(com.jalnono.eccore.R.id.tag_web);
                if (checkForMalformedMenuItem(urlForMenuItem)){
                    if (Utils.isOnline(i.getContext())) {
                        ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getContext(), this, 11,urlForMenuItem);
                    }else {
                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }
                }
            }else if (i.getId()==R.id.btn_menu_extweb) {
                // External web uses request code 12, which onRefreshRequest answers by handing the
                // URL to an ACTION_VIEW intent, opening it outside the app.
                urlForMenuItem = (String) i.getTag(com.jalnono.eccore.R.id.tag_web);
                if (checkForMalformedMenuItem(urlForMenuItem)){
                    if (Utils.isOnline(i.getContext())) {
                        ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getContext(), this, 12, urlForMenuItem);
                    }else {
                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }
                }
            }else if (i.getId()==R.id.btn_menu_feed) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_FEED);
                if (Utils.isOnline(i.getContext())) {
                    // Feed requires attendance (code 4). Offline, it opens the feed activity only
                    // for a locally stored attendee of this event.
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, true, eventId, getContext(), this, 4,"");
                }else {

                    if (ORMUser.getInstance(getActivity()).getUser() != null) {
                        String userId = ORMUser.getInstance(getActivity()).getUser().getId();
                        Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                        if (Boolean.TRUE.equals(isA)) {
                            RoutingManager.getInstance().openMainFeedActivity(getActivity(),eventId);
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    } else {

                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }

                }
            }else if (i.getId()==R.id.btn_menu_chat) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_CHAT);
                if (Utils.isOnline(i.getContext())) {
                    // Chat honours the row's private flag. Offline with no local user, it hands
                    // the decision to offlineStatusOfUserForThisEvent with the same request code
                    // 3, instead of showing an alert.
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getContext(), this, 3,"");
                }else {
                    if (ORMUser.getInstance(getActivity()).getUser() != null) {
                        String userId = ORMUser.getInstance(getActivity()).getUser().getId();
                        Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                        if (Boolean.TRUE.equals(isA)) {
                            RoutingManager.getInstance().openListChatActivity(getActivity().getApplicationContext(), eventId);
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    } else {

                        ORMUser.getInstance(getContext()).offlineStatusOfUserForThisEvent( eventId, getContext(), this, 3,"");

                    }

                }
            }else if (i.getId()==R.id.btn_menu_tabs) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_TAB);
                // For tab rows the tag_web value is used as the tab identifier passed to
                // getTabListByIdByEventId, not as a web address.
                urlForMenuItem = (String) i.getTag(com.jalnono.eccore.R.id.tag_web);
                if (checkForMalformedMenuItem(urlForMenuItem)) {
                    if (Utils.isOnline(i.getContext())) {
                        ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getContext(), this, 13, urlForMenuItem);
                    }else {
                        if (!isprivate){


                            // The offline public path loads the tab record itself and starts
                            // TabsActivity with the Tabs object under the "sss" extra. NO_HISTORY
                            // keeps that activity out of the back stack once the user leaves it.
                            Tabs tab = ORMtabs.getInstance(getContext()).getTabListByIdByEventId(eventId,urlForMenuItem);

                            Intent intent = new Intent(getContext(), TabsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.putExtra("eventId", eventId);
                            intent.putExtra("sss", tab);
                            getContext().startActivity(intent);

                        } else {
                            Utils.showAlert(i.getContext().getString(R.string.user_registration_required), i.getContext());
                        }
                    }
                }
            }else if (i.getId()==R.id.btn_menu_onetwoone) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_ONETOONE);
                // One-to-one skips the URL check and always requires attendance. The tag value
                // travels as the data argument and is cast back to String for request code 7.
                urlForMenuItem = (String) i.getTag(com.jalnono.eccore.R.id.tag_web);
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, true, eventId, getContext(), this, 7, urlForMenuItem);
                }else {
                    Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                }
            }else if (i.getId()==R.id.btn_menu_web) {
                urlForMenuItem = (String) i.getTag(com.jalnono.eccore.R.id.tag_web);
                // Web rows are validated, then sent through code 11 online. Offline, a local
                // attendee opens the web fragment directly, and the early return ends the handler
                // there.
                if (checkForMalformedMenuItem(urlForMenuItem)) {
                    if (Utils.isOnline(i.getContext())) {
                        ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getContext(), this, 11, urlForMenuItem);
                    }else {
                        if (ORMUser.getInstance(getActivity()).getUser() != null) {
                            String userId = ORMUser.getInstance(getActivity()).getUser().getId();
                            Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                            if (Boolean.TRUE.equals(isA)) {
                                RoutingManager.getInstance().openWebFragment(getActivity().getSupportFragmentManager(), eventId, urlForMenuItem);
                                return;
                            }else{
                                Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                            }
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                        }

                    }
                }
            }else if (i.getId()==R.id.btn_menu_login) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_LOGIN);
                // With no stored user the row acts as a login button. Otherwise it logs out in a
                // fixed order: save the menu state, unsubscribe every topic while the user data is
                // still present, clear the session through dologout, end the Firebase session,
                // then sign in again anonymously.
                User us = getDatabaseHandler(getContext()).getUser();
                // Not logged in: open the login, otherwise log out
                if (us == null) {
                    RoutingManager.getInstance().openLoginFragment(getActivity().getSupportFragmentManager(),eventId);
                }else{
                    saveState(StaticResources.STATE_MENU);
                    FirebaseMessagingManager.getInstance().unSubscribreToAllEvents(getActivity());
                    //logout
                    getDatabaseHandler(getContext()).dologout(getActivity(),MainApplication.getCurrent().isMultievent(),eventId);
                    FirebaseManager.getInstance().signOut();
                    FirebaseManager.getInstance().SignAnonymouslyWithOutUser();

                    // The tapped view is cast to LinearLayout before the lookup, so the login row
                    // must be built as a LinearLayout.
                    MenuItemImageView imageViewItemMenu = (MenuItemImageView) ((LinearLayout) i).findViewById(com.jalnono.eccore.R.id.menu_btn);

                    // Route according to the stored global status
                    if (status == 1 || status == 0) {
                        MainApplication.getCurrent().clearEvent();
                        RoutingManager.getInstance().openMainActivityAndLogin(getActivity(), 1);
                    }else if (status == 4 || status == 3) {
                        MainApplication.getCurrent().clearEvent();
                        RoutingManager.getInstance().openMainActivityAndEvents(getActivity());
                    }else if (status == 5 || status == 6) {
                        RoutingManager.getInstance().openMainActivityAndLogin(getActivity(), 1);
                    }else if (status == 8 || status == 9) {
                        forceRefreshMenu(getContext());
                    }

                }
            }else if (i.getId()==R.id.btn_menu_twitter) {
                urlForMenuItem = (String) i.getTag(com.jalnono.eccore.R.id.tag_web);
                // Twitter reads its URL from tag_web without validation and sends it as data for
                // request code 10.
                if (Utils.isOnline(i.getContext())) {
                    ORMUser.getInstance(getContext()).statusOfUserForThisEvent(user, isprivate, eventId, getActivity(), this, 10, urlForMenuItem);
                }else {
                    Utils.showAlert(getContext().getString(R.string.error_no_connection), getContext());
                }
            }else if (i.getId()==R.id.btn_menu_postsurvey) {
                setFirebaseAnalitycs(eventId,FirebaseAnalyticsManager.getInstance(getContext()).MENU_PS);
                // The post-event survey row works only when the event config returns 1 for the
                // post-session survey setting. Online, the local user must be an attendee, and
                // their id is put into the survey URL that is opened with mode 2.
                if (ORMConfig.getInstance(getContext()).getSurveyPostSession(eventId) == 1) {
                    if (Utils.isOnline(i.getContext())) {

                        User userL = ORMUser.getInstance(getActivity()).getUser();
                        if (userL != null) {
                            String userId = userL.getId();
                            Boolean isA = ORMAttendee.getInstance(getActivity()).isUserAttendee(userId, eventId);
                            if (Boolean.TRUE.equals(isA)){
                                String url = SurveysService.getPostEventSurveysWeb(getContext(), eventId, getDatabaseHandler(getContext()).getUser().getId());
                                RoutingManager.getInstance().openSurveyActivity(getActivity(), eventId, url, 2);
                            }else{
                                Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                            }
                        }else{
                            Utils.showAlert(i.getContext().getString(R.string.user_attendance_required), i.getContext());
                        }
                    }else {
                        Utils.showAlert(i.getContext().getString(R.string.error_no_connection), i.getContext());
                    }
                } else {
                    Utils.showAlert(getContext().getString(R.string.no_data_available), getContext());
                }
            }

    }

    /**
     * Holds the application status captured on each tap; the logout routing reads the shadowing
     * local value instead.
     */
    private int status;

    /**
     * Container for the generated rows; every rebuild removes all its children before adding the
     * fresh layout, so rows never accumulate.
     */
    MenuRowLayout menulayout;

    /**
     * Rebuilds the menu in a fixed order. It first re-reads the current event from ORMInfo and its
     * menu URL from the config. It subscribes to the event topic when the push_by_event resource
     * is set, and it may stop at the first-run dialog. Otherwise it draws the stored menu and,
     * when online, queues a fresh menu request plus a meetings request.
     */
    public void refreshMenu(Context view) {

        eventId =  ORMInfo.getInstance(view).getEventActual();
        String menuUrl = ORMConfig.getInstance(view).getMenuUrl(eventId);

        if (view.getResources().getBoolean(R.bool.push_by_event))
            FirebaseMessagingManager.getInstance().suscribreToTopic(FirebaseMessagingManager.getEventTopic(eventId), view);


        mMenuFragment=this;

        // All three conditions must hold, for example a forced first launch with no menu URL
        // stored yet and no network. The dialog cannot be cancelled, and its OK button restarts
        // the splash screen. The early return stops the layout from being built without any stored
        // data.
        if (menuUrl == null && !Utils.isOnline(view) && forceRefreshMenu) {
            AlertDialog alertDialog = new AlertDialog.Builder(view)
                    .setTitle(getResources().getString(com.jalnono.ecstaticresources.R.string.app_name_title))
                    .setMessage(getContext().getResources().getString(R.string.error_no_connection_first_time))
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(getContext(), SplashActivity.class);
                            getActivity().startActivity(intent);

                            dialog.dismiss();
                        }
                    })
                    .create();

            alertDialog.show();

            return;
        }

        // The rows are drawn from the locally stored menu first, so the screen shows content
        // before any network response arrives.
        Menu menu = ORMMenu.getInstance(getContext()).getMenu(eventId);
        menulayout.removeAllViews();
        menulayout.addView(menu.getMenuLayout(getActivity(), this, scrollview, eventId, imageBack,imageViewMore, menuHeader,mainview));

        if(Utils.isOnline(view)) {
            // A returned cached request reports back to onResponse(Object, int), which redraws the
            // rows if the server sends a Menu.
            CustomStringRequestContext mic = MenuService.getCachedRequest(getActivity(), this, eventId);
            if (mic != null) {
                RequestQueue queue = VolleyConnector.getInstance(getActivity()).getRequestQueue();
                queue.add(mic);
            }
            // Meetings are synced only for a logged-in user. The null listener means its result is
            // not delivered to this fragment.
            if(user!=null) {
                RequestQueue mQue = VolleyConnector.getInstance(getContext()).getRequestQueue();
                mQue.add(MeetingsService.getRequest(getContext(), null, eventId, user));
            }
           }


    }


    /**
     * Set to this fragment in onCreateView and passed to the login prompt so that its callbacks
     * return here.
     */
    IUserRegistrationBack mListenerBack;

    /**
     * Three-argument response callback; it only closes any progress indicator shown by the base
     * class.
     */
    @Override
    public void onResponse(Object response,int what, String url) {
        dismissProgress();
    }


    /**
     * Maps the request code given to statusOfUserForThisEvent back to a screen. Gated codes (0, 1,
     * 2, 3, 4, 5, 6, 7, 9, 14, 15, 16, 17) open their screen and return only when allowed is true;
     * otherwise control falls to the not-attendee alert at the end. Codes 10, 11, 12, 13 and 18
     * open regardless of allowed, and unknown codes return silently. For example, a favourites tap
     * gives code 2, which opens favourites if allowed and shows the not-attendee alert if not.
     */
    @Override
    public void onRefreshRequest(boolean allowed ,int errorCode, Object data)
    {
        if(errorCode == 0){
            if(allowed) {
                RoutingManager.getInstance().openAttendeesFragment(getActivity().getSupportFragmentManager(), eventId,false,0);
                return;
            }
        }else if(errorCode == 9){
            if(allowed) {
                    RoutingManager.getInstance().openMainMyLeadsFragment(getActivity(),eventId);
                    return;
            }
        }else if(errorCode == 3){
            if(allowed) {
                RoutingManager.getInstance().openListChatActivity(getActivity().getApplicationContext(), eventId);
                return;
            }
        }else if(errorCode == 4){
            if(allowed) {
                RoutingManager.getInstance().openMainFeedActivity(getActivity(), eventId);
                return;
            }
        }else if(errorCode == 2){
            if(allowed) {
                RoutingManager.getInstance().openFavsFragment(getActivity().getSupportFragmentManager(), eventId);
                return;
            }
        }else if(errorCode == 14) {
            long timenow = System.currentTimeMillis();
            if(allowed) {

                RoutingManager.getInstance().openPonentsFragment(getActivity().getSupportFragmentManager(), eventId, false);
                return;
            }
        }else if(errorCode == 16){
            if(allowed) {
                RoutingManager.getInstance().openSponsorFragment(getActivity().getSupportFragmentManager(), eventId, false);
                return;
            }
        }else if(errorCode == 15){
            if(allowed) {
                RoutingManager.getInstance().openExhibitorsFragment(getActivity().getSupportFragmentManager(), eventId, "", null);
                return;
            }
        }else if(errorCode == 6){
            if(allowed) {
                RoutingManager.getInstance().openMyScheduleFragment(getActivity().getSupportFragmentManager(), eventId);
                return;
            }
        }else if(errorCode == 1){
            if(allowed) {
                RoutingManager.getInstance().openMainMyProfileFragment(getActivity(), eventId);
                return;
            }
        }else if(errorCode == 5){
            if(allowed) {
                RoutingManager.getInstance().openQRFragment(getActivity().getSupportFragmentManager(),eventId);
                return;
            }
        }else if(errorCode == 17){
            if(allowed) {
                RoutingManager.getInstance().openMapsFragment(getActivity().getSupportFragmentManager(),eventId);
                return;
            }
        }else if(errorCode == 7){
            if(allowed) {
                // For one-to-one, the data argument carries the row's tag_web value and is cast
                // back to String.
                RoutingManager.getInstance().openOneTwoOneFragment(getActivity().getSupportFragmentManager(),eventId,(String)data);
                return;
            }
        }else if(errorCode == 10) {
            RoutingManager.getInstance().openTwitterActivity(getActivity(),eventId,(String)data);
            return;
        }else if(errorCode == 18) {
            RoutingManager.getInstance().openScheduleFragment(getActivity().getSupportFragmentManager(),eventId);
            return;
        }else if(errorCode == 12) {
            // The URL is handed to the system with ACTION_VIEW, so whichever app handles the link
            // opens it outside this activity.
            String url = (String) data;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
            return;
        }else if(errorCode == 13) {
            String urlForMenuItem = (String) data;
            // Same tab lookup and launch as the offline path in onClick, but without the
            // NO_HISTORY flag.
            Tabs tab = ORMtabs.getInstance(getContext()).getTabListByIdByEventId(eventId,urlForMenuItem);

            Intent intent = new Intent(getContext(), TabsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("eventId", eventId);
            intent.putExtra("sss", tab);
            getContext().startActivity(intent);
            return;
        }else if(errorCode == 11) {
            RoutingManager.getInstance().openWebFragment(getActivity().getSupportFragmentManager(), eventId, (String) data);
            return;
        }else if(errorCode == 12) {
            String url = (String) data;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return;
        }else {
            return;
        }

        // Reached only when a gated code was denied; reason 1 shows the not-attendee alert.
        onRefreshRequestIsNotUser(1,getActivity());

    }

    /**
     * The no-argument refresh callback simply rebuilds the menu from the fragment's own context.
     */
    @Override
    public void onRefreshRequest() {
        refreshMenu(getContext());
    }


    /**
     * Dismisses the profile progress dialog if one was created. Reason 0 asks the user to log in
     * and reason 1 says the user is not an attendee; any other reason shows nothing.
     */
    @Override
    public void onRefreshRequestIsNotUser(int reason, Context context){

        if (mProgressDialog!=null)
            mProgressDialog.dismiss();

        // 0: not logged in, 1: not an attendee
        if(reason == 0){
            showUserAlertForLogin(mListenerBack,getActivity());
        }else if(reason == 1) {
            showAlertNotAttendee(getActivity());
        }
    }
    @Override
    public void onRefreshErrorRequest() {

    }


    /**
     * refreshMenu runs first because it re-reads the event id from ORMInfo, and the Firebase paths
     * built next depend on that id. The stored "timeStamp" plus event id value, defaulting to 0,
     * marks the last feed message already seen.
     */
    @Override
    public void onResume() {

        refreshMenu(getActivity());

        long timeStamp = Preferences.getLong("timeStamp" + eventId, 0L, getContext());
        Query feed = FirebaseManager.getInstance().getFirebaseReference()
                .child("feeds")
                .child(eventId)
                .orderByChild("timeStamp");

        // startAt(timeStamp + 1) on the timestamp-ordered children returns only newer messages:
        // with a stored value of 1000, a message stamped 1000 is excluded and one stamped 1001 is
        // included.
        feedQuery = feed
                .startAt(timeStamp + 1);
        feedListener = feedQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<FeedMessage> lsP = new ArrayList<FeedMessage>();
                        Boolean empty = false;
                        // Each iteration overwrites the flag, so after the loop it tells whether
                        // the last child in timestamp order is not hidden; with no children it
                        // stays false. That result is stored as the feed status for the event.
                        for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                            FeedMessage p = messageSnapshot.getValue(FeedMessage.class);
                            empty = (!p.isisHidden());
                        }
                        if (empty==true) {
                            // Firebase can deliver data after the fragment has detached, so the
                            // callback stops before touching the database when no context is left.
                            if (getContext()==null)
                                return;
                            ORMStatus.getInstance(getContext()).insertFeedStatus(eventId, "true");
                        }else {
                            if (getContext()==null)
                                return;
                            ORMStatus.getInstance(getContext()).insertFeedStatus(eventId, "false");
                        }
                        // The menu is rebuilt after the status is stored so that the rows read the
                        // new feed status.
                        refreshMenu(getContext());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });





        // A second query on the same path and range with its own listener; its query and listener
        // are kept in separate fields so onPause can remove each one.
        Query feedpriv = FirebaseManager.getInstance().getFirebaseReference().child("feeds")
                .child(eventId).orderByChild("timeStamp");
        feedPrivQuery = feedpriv.startAt(timeStamp + 1);
        feedPrivListener = feedPrivQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<FeedMessage> lsP = new ArrayList<FeedMessage>();
                Boolean empty = false;
                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                    FeedMessage p = messageSnapshot.getValue(FeedMessage.class);
                    empty = (!p.isisHidden());
                }
                if (empty==true) {
                    if (getContext()==null)
                        return;
                    ORMStatus.getInstance(getContext()).insertFeedStatus(eventId, "true");
                }else {
                    if (getContext()==null)
                        return;
                    ORMStatus.getInstance(getContext()).insertFeedStatus(eventId, "false");
                }
                refreshMenu(getContext());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });



        // Re-reads the event id after the listeners are attached and saves the menu as the current
        // state before super.onResume.
        eventId = ORMInfo.getInstance(getActivity()).getEventActual();
        saveState(StaticResources.STATE_MENU);

        super.onResume();

        // Registered on every resume and unregistered on every pause; unregistering a receiver
        // that was never registered throws, so these two calls must stay paired.
        getActivity().registerReceiver(chatBroadcastReceiver, filter);

        // Favourites are synced only for a logged-in user, and any exception is caught and printed
        // so that a sync failure cannot stop the resume.
        if(user!=null) {
            try {
                FavoriteManager.getInstance(getContext()).getAllSincroFavs(getContext(),eventId);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles kept from onResume so that exactly these listeners can be removed in onPause.
     */
    private Query feedQuery, feedPrivQuery;
    private ValueEventListener feedListener, feedPrivListener;

    @Override
    public void onPause() {

        // Unregisters the chat receiver and detaches both feed listeners before super.onPause, so
        // neither broadcasts nor Firebase updates rebuild the menu while the fragment is paused.
        // Each removal is null-checked in case onResume did not attach that listener.
        getActivity().unregisterReceiver(chatBroadcastReceiver);
        if (feedQuery != null && feedListener != null)
            feedQuery.removeEventListener(feedListener);
        if (feedPrivQuery != null && feedPrivListener != null)
            feedPrivQuery.removeEventListener(feedPrivListener);

        super.onPause();
    }




    @Override
    public void onUserRegistrationRequestWithEventId(Context ctx, String id) {


    }

    /**
     * Reached from the login prompt; it opens the login screen for the current event.
     */
    @Override
    public void onUserRegistrationRequest(Context ctx) {

        RoutingManager.getInstance().openLoginFragment(getActivity().getSupportFragmentManager(),eventId);

    }

    @Override
    public void onResponse(Object response, int what) {
        if (response instanceof ArrayList) {
            ArrayList list = (ArrayList) response;
            if (list.size() > 0) {
                Object first = list.get(0);
            }
        }
        // Only a Menu response redraws the rows, after clearing the old ones; responses of any
        // other type leave the screen as it is.
        if (response instanceof Menu) {

            Menu menu = (Menu) response;

            ORMConfig.getInstance(getContext()).getMenuUrl(eventId);

             menulayout.removeAllViews();
             menulayout.addView(menu.getMenuLayout(getActivity(), this, scrollview, eventId, imageBack,imageViewMore, menuHeader,mainview));
        }

    }

    /**
     * A failed request only closes the progress indicator; the rows already drawn from the stored
     * menu stay on screen.
     */
    @Override
    public void onError(String errorMessage) {
        dismissProgress();
    }




    /**
     * Styles the two language buttons from the device ISO language reported by Utils. The button
     * treated as selected gets a white background with blue text, and an unselected one is
     * transparent with white text. The middle branch leaves both buttons in the unselected style.
     */
    public void refreshLanguageButtons(){

            final String lastLanguageSelected = getActivity().getSharedPreferences("", Context.MODE_PRIVATE).getString("language", "");
            final String current = Utils.getISOLanguage(getActivity());

            // Select the current button in the current language
            if (current.toUpperCase().equals("")) {
                    btnLangA.setBackgroundColor(Color.TRANSPARENT);
                    btnLangA.setTextColor(Color.parseColor("#ffffff"));
                    btnLangB.setBackgroundColor(Color.parseColor("#ffffff"));
                    btnLangB.setTextColor(Color.parseColor("#0a8fd5"));
            } else {
                    if (!current.toUpperCase().equals("")) {
                            btnLangB.setBackgroundColor(Color.TRANSPARENT);
                            btnLangB.setTextColor(Color.parseColor("#ffffff"));
                            btnLangA.setBackgroundColor(Color.TRANSPARENT);
                            btnLangA.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                            btnLangB.setBackgroundColor(Color.TRANSPARENT);
                            btnLangB.setTextColor(Color.parseColor("#ffffff"));
                            btnLangA.setBackgroundColor(Color.parseColor("#ffffff"));

                            btnLangA.setTextColor(Color.parseColor("#0a8fd5"));

                    }
            }

    }


}
