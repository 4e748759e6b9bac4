/*
 * Shows a list of events from the local ORM store, optionally limited to one category passed in
 * the arguments, and lets the user search by name, filter by time, log out or open an event. On
 * resume it reloads the list from the store, then queues a network request for the configured
 * event ids; the onResponse callback reloads from the store again and reapplies the time filter.
 * Search, the filter dialog and list reloads all share one int time filter: 1 after the PAST
 * choice, 2 after INCOMING, 0 otherwise, while 3 or -1 from the store hides the filter menu item.
 * Tapping an event queues cached language, banner and attendee requests and saves the event as
 * current. It then routes by privacy, login and attendance, showing a full-screen banner first
 * when the event has one.
 */
package com.jalnono.events.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalnono.banner.FullBannerActivity;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Translation;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.IChatLoggin;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshFilterEventBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseAttendeeListener;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.manager.FirebaseMessagingManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.model.VolleyErrorModel;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.BannerService;
import com.jalnono.eccore.services.EventsService;
import com.jalnono.eccore.services.LanguagesService;
import com.jalnono.eccore.services.MenuService;
import com.jalnono.eccore.services.SurveysService;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.events.fragment.adapter.EventsListAdapter;
import com.jalnono.main.MainActivity;
import com.jalnono.main.MainApplication;
import com.jalnono.main.R;
import com.jalnono.main.SplashActivity;
import com.jalnono.main.fragment.RoutingManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The three interfaces are this fragment's own callbacks: the time filter dialog answers through
 * onRefreshRequest, the login prompt through onUserRegistrationRequestWithEventId, and the event
 * list request through onResponse and onError.
 */
public class EventsFragment extends BaseFragment implements IRefreshFilterEventBack,IUserRegistrationBack,VolleyResponseListener {

    /**
     * Set in onAttach only when the host implements the interface. onCreate calls it without a
     * null check, so the host must implement it.
     */
    private OnFragmentInteractionListener mListener;
    private ListView mListView;
    private DatabaseHandler mDatabaseHandler;
    private EventsListAdapter mAdapter;
    /**
     * Set to this in onCreate; it is a self reference, not an outside listener.
     */
    private VolleyResponseListener listener;
    /**
     * Reusable buffer that refreshAdapter clears and refills before handing it to the adapter.
     */
    private ArrayList<Event> mEventsList=new ArrayList<>();
    private MenuItem menuFilterItem;
    private MenuItem  menuSearchByFilterItem;
    /**
     * Empty or null means no category, so list, search and reload paths use the whole store
     * instead of a per-category query.
     */
    private String mCategoryId="";
    /**
     * Read once in onCreateView. The tap handler decides login and attendance from this snapshot,
     * not from a fresh read.
     */
    private User mUser;
    /**
     * Current time filter. It is passed to the filter dialog as its starting value and to every
     * search and list query.
     */
    private int mFilteredTimeEvent =0;
    public static final String TAG = "EventsFragment";
    /**
     * Self reference handed to EventsFilterFragment, so the dialog's choice comes back through
     * onRefreshRequest.
     */
    private IRefreshFilterEventBack mListenerBack;
    /**
     * Created with the fragment on the main thread; the attendee error callback posts its dialog
     * work through it.
     */
    final Handler mHandler = new Handler();
    /**
     * Self reference passed to the login prompt, so a confirmed prompt ends in
     * onUserRegistrationRequestWithEventId.
     */
    private IUserRegistrationBack mUserListenerBack;

    public EventsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the category id in the arguments so it survives fragment re-creation; onCreate reads
     * it back into mCategoryId.
     */
    public static EventsFragment newInstance(String categoryid) {

        EventsFragment w = new EventsFragment();
        Bundle args = new Bundle();
        args.putString(StaticResources.FRAGMENT_EVENT_WITH_CATEGORY, categoryid);
        w.setArguments(args);
        return w;
    }

    /**
     * Needs both mAdapter and menuSearchByFilterItem, so it can run only after onCreateView and
     * onCreateOptionsMenu. For example, a stored value of 2 loads the incoming events of the
     * category and shows the filter icon. A value of 3 leaves the list untouched and hides the
     * icon.
     */
    private void refreshFilterUX(){
        // With the config flag set, the stored choice is ignored and the filter resets to 0.
        if(Boolean.TRUE.equals(AppConfig.SHOW_ALL_EVENTS_BY_DEFAULT)){
            mFilteredTimeEvent = 0;
        }else{
            mFilteredTimeEvent = ORMevents.getInstance(getContext()).getWhichEventsListToShowWithCategory(mCategoryId);
        }
        // For 3 and -1 the list is not reloaded here, only the filter item is hidden.
        if (mFilteredTimeEvent == 3 || mFilteredTimeEvent == -1) {
            menuSearchByFilterItem.setVisible(false);
        } else {
            if (mFilteredTimeEvent == 2) {
                mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListPastOrIncoming(2, mCategoryId));
            } else if (mFilteredTimeEvent == 0) {
                mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListPastOrIncoming(0, mCategoryId));
            } else if (mFilteredTimeEvent == 1) {
                mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListPastOrIncoming(1, mCategoryId));
            }
            menuSearchByFilterItem.setVisible(true);
        }
    }

    /**
     * The store is read first so cached events appear at once, even offline. The network request
     * is queued only when online, and its result reaches this fragment's onResponse or onError.
     */
    private void serviceCall(ArrayList<String> eventListByCategoryId) {
        refreshAdapter();
        if(Utils.isOnline(getContext())) {
            // The event ids are joined into one string by Utils.getFormattedString and sent as a
            // single request.
            VolleyConnector.getInstance(getContext()).getRequestQueue().add(
                    EventsService.getEventListByIdRequest(getActivity(), EventsFragment.this, Utils
                            .getFormattedString(eventListByCategoryId)));
        }
    }

    /**
     * Handles results from FullBannerActivity started by this fragment with code 1234. The banner
     * shown to a private-event visitor without login is started on the activity with 12358
     * instead. The data intent is read without a null check, so a RESULT_OK result must carry it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == 1234 ) {
            if ( resultCode == Activity.RESULT_OK ) {
                int eventType = data.getIntExtra("eventType", 0);
                String eventId = data.getStringExtra("eventId");
                // eventType 1 sends the user to log in for that event; 2 and 3 open the event
                // menu. Any other value does nothing.
                if ( eventType == 1 ) {
                    RoutingManager.getInstance().openLoginFragment(getFragmentManager(), eventId);
                } else if ( eventType == 2 || eventType == 3 ) {
                    RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2, true);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * The cast needs the host to be a MainActivity, and mListener must be set by onAttach before
     * the interaction call below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionbar(false);
        final MainActivity activity = (MainActivity) getActivity();
        listener = this;
        if (getArguments() != null ) {
            mCategoryId = getArguments().getString(StaticResources.FRAGMENT_EVENT_WITH_CATEGORY);

        }
        // Without this, onCreateOptionsMenu would not be called and the search, filter and logout
        // items would never be set up.
        setHasOptionsMenu(true);
        setActionBarStyle("-1",getContext());
        Utils.setStatusBarCustomColor(getActivity(), "-1");

        // Tells the host that the events screen is active, using status 1.
        mListener.onFragmentInteraction(1);
        mListenerBack = this;
        mUserListenerBack = this;
    }

    /**
     * Builds the action bar: time filter, logout, title, optional menu icon and the search field.
     * Each listener here reads the fragment's shared fields when it fires, not when it is created.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main, menu);
        LayoutInflater mayoutInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuItem item = menu.findItem(R.id.s_action_search);
        menuSearchByFilterItem = menu.findItem(R.id.s_action_filterbytime);
        menuFilterItem = menu.findItem(R.id.s_action_filter);
        // Runs before the items get their listeners, so the filter icon is already shown or hidden
        // by the stored time filter.
        refreshFilterUX();



        // The logout item reuses the filter item id and is shown only when a user is stored.
        if(ORMUser.getInstance(getContext()).getUser()!=null) {
            menuFilterItem.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_logout), "-1", getContext()));
            menuFilterItem.setVisible(true);
        }else{
            menuFilterItem.setVisible(false);
        }
        menuSearchByFilterItem.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_filter_list_black_24dp), "-1",getContext() ));
        menuSearchByFilterItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // The dialog opens with the current filter value preselected and reports
                        // back through mListenerBack.
                        EventsFilterFragment f =  EventsFilterFragment.newInstance(mFilteredTimeEvent);
                        f.setlistener(mListenerBack);
                        f.show(getActivity().getSupportFragmentManager(), "EventFilterFragment");
                        return false;
                    }
                });

        menuFilterItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Order matters: push topics are dropped and local data is cleared before
                        // the Firebase session is swapped for an anonymous one. The current event
                        // is then cleared and the stored global status chooses where to go.
                        FirebaseMessagingManager.getInstance().unSubscribreToAllEvents(getActivity());
                        DatabaseHandler databaseHandler = getDatabaseHandler(getContext());
                        databaseHandler.dologout(getActivity(), MainApplication.getCurrent().isMultievent());
                        FirebaseManager.getInstance().signOut();
                        FirebaseManager.getInstance().SignAnonymouslyWithOutUser();
                        MainApplication.getCurrent().clearEvent();
                        SharedPreferences pcSP_pre = getActivity().getSharedPreferences("", Context.MODE_PRIVATE);
                        int statusGlobal=pcSP_pre.getInt("globalstatus",-1);
                        // Statuses 0, 1, 5 and 6 open login; 3, 4, 8 and 9 reopen the events list.
                        // Any other value, including the -1 default for a missing key, stays on
                        // this screen with only the logout item hidden.
                        switch (statusGlobal){
                            case 0:
                            case 1:
                            case 5:
                            case 6:
                                RoutingManager.getInstance().openMainActivityAndLogin(getActivity(), 1);
                                break;
                            case 3:
                            case 4:
                            case 8:
                            case 9:
                                RoutingManager.getInstance().openMainActivityAndEvents(getActivity());
                                break;
                        }
                        menuFilterItem.setVisible(false);
                        return false;
                    }
                });
        final ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        setTitle("events","-1",mActionBar,2);
        // The side menu icon needs both a non-empty current event and a stored user; otherwise it
        // is hidden.
        if(ORMInfo.getInstance(getContext()).getEventActual()!=null &&  !ORMInfo.getInstance(getContext()).getEventActual().equals("") &&  ORMUser.getInstance(getContext()).getUser()!=null) {
            setMenuIcon(mActionBar, new IMenuIconActionBar() {
                @Override
                public void onMenuClicked() {
                    // Before opening the menu, the user's logged-in event becomes both the
                    // application's current event and the stored current event. Any exception is
                    // printed and the navigation is skipped.
                    try {
                        saveState(StaticResources.STATE_MENU);
                        if (ORMUser.getInstance(getContext()).getUser() != null) {
                            String eventid = ORMUser.getInstance(getContext()).getUser().getEventLoggedIn();
                            MainApplication.getCurrent().saveEvent(ORMUser.getInstance(getContext()).getUser().getEventLoggedIn());
                            ORMInfo.getInstance(getContext()).inserEventActual(eventid);
                        }
                        RoutingManager.getInstance().openMainActivityAndMenu(getContext(), 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            hideMenuIcon(mActionBar);
        }
        item.setVisible(true);
        final SearchView searchView = (SearchView) item.getActionView();
        // Together the two checks tint the search field on API 21 and above; older versions keep
        // the default background.
        if(android.os.Build.VERSION.SDK_INT == 21){
            searchView.setBackgroundTintList(getContext().getResources().getColorStateList(R.color.colorQR));
        }
        if(android.os.Build.VERSION.SDK_INT > 21){
            searchView.setBackgroundTintList(getContext().getResources().getColorStateList(R.color.colorQR));
        }
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        System.out.println("search query submit");
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each keystroke re-queries the store by name within the current time
                        // filter, across all events or only the fragment's category. Returning
                        // false leaves the default SearchView handling in place.
                        if( mCategoryId == null || mCategoryId.equals("")) {
                            mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListByNameByTime(newText,mFilteredTimeEvent ));
                        } else {
                            mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListByNameByCategoryIdByTime(newText, mCategoryId, mFilteredTimeEvent));
                        }
                        return false;
                    }
                });
        setSearchView(searchView,"-1");



        // The custom action bar view is hidden while the search field is open and shown again when
        // it closes.
        searchView.setOnSearchClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        mActionBar.setDisplayShowCustomEnabled(false);
                    }
                }
        );
        searchView.setOnCloseListener(
                new SearchView.OnCloseListener()
                {
                    @Override
                    public boolean onClose()
                    {
                        mActionBar.setDisplayShowCustomEnabled(true);
                        return false;
                    }
                }
        );
    }

    /**
     * Creates the adapter and list, snapshots the user, and installs the tap handler that holds
     * most of the routing logic.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_events, container, false);

        mListView = (ListView) view.findViewById(R.id.events_list);
        mDatabaseHandler=new DatabaseHandler(inflater.getContext());
        mAdapter=new EventsListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        Utils.exportDatabase(getActivity());
        mUser = ORMUser.getInstance(getContext()).getUser();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                final Event event = ((EventsListAdapter)parent.getAdapter()).getItem(position);

                // The tapped event must have a stored config, because its private flag is read
                // below without a null check.
                EventConfig eventConfig = ORMConfig.getInstance(view.getContext()).getConfigFromEvent(event.getId());
                // Cached requests are queued only when the service returns one. A null request
                // means nothing is sent for that data.
                SurveysService.getCachedEventHasSurveys(getContext(), null, event.getId());
                CustomJsonArrayRequestContext r = AttendeesService.getCachedRequest(getContext(), null, event.getId() );
                if ( r != null )
                    VolleyConnector.getInstance(getContext()).addToRequestQueue(r);

                // The event is saved as current before any routing, so the screens opened below
                // see it.
                MainApplication.getCurrent().saveEvent(event);
                CustomStringRequestContext request_languages = LanguagesService.getCachedRequest(view.getContext(), null, event.getId());
                CustomStringRequestContext banner_request_ = BannerService.getCachedRequest(view.getContext(), null, event.getId());
                if ( request_languages != null ) {
                    VolleyConnector.getInstance(view.getContext()).getRequestQueue().add(request_languages);
                }
                if ( banner_request_ != null ) {
                    VolleyConnector.getInstance(view.getContext()).getRequestQueue().add(banner_request_);
                }

                Translation.setLanguage(getContext());

                // Only the exact string "false" counts as public; any other value takes the
                // private path.
                if (eventConfig.getIsprivate().equals("false")) {

                    ORMInfo.getInstance(getContext()).inserEventActual(event.getId());
                    // Public event: it becomes the current event at once. If it has full-screen
                    // banners, one chosen at random is shown with eventType 3, without waiting for
                    // a result.
                    int countBanners = ORMBanner.getInstance(getActivity()).getCountBannerWithType(event.getId(),"full");
                    if ( countBanners > 0 ) {
                        Banner banner = ORMBanner.getInstance(getContext()).getRandomBanner(event.getId(), "full");
                        Intent intent = new Intent(view.getContext(), FullBannerActivity.class);
                        intent.putExtra("banner", banner.getId());
                        intent.putExtra("eventType", 3);
                        intent.putExtra("eventId", event.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // With no banner, online users go straight to the menu. Offline users get
                        // there only if a stored menu with at least one item exists; otherwise a
                        // no-connection alert is shown.
                        if (Utils.isOnline(getContext())) {
                            RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2, true);
                        } else {
                            com.jalnono.eccore.model.Menu menu = ORMMenu.getInstance(getContext()).getMenu(event.getId());
                            if ( menu != null && menu.getItemList().size() > 0 ) {
                                RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2, true);
                            } else {
                                showAlertMessage(getString(R.string.error_no_connection), getActivity());
                            }
                        }
                    }

                }
                else{

                    //Event is private
                    if (mUser == null) {
                        //No User
                        int countBanners = ORMBanner.getInstance(getActivity()).getCountBannerWithType(event.getId(),"full");
                        // Private event without a user: a banner (eventType 1) is shown through
                        // the activity, or else a login prompt whose confirmation opens the login
                        // fragment for this event.
                        if ( countBanners > 0 ) {
                            Banner banner = ORMBanner.getInstance(getContext()).getRandomBanner(event.getId(), "full");
                            Intent intent = new Intent(getActivity(), FullBannerActivity.class);
                            intent.putExtra("banner", banner.getId());
                            intent.putExtra("eventType", 1);
                            intent.putExtra("eventId", event.getId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivityForResult(intent, 12358);
                        } else {
                            showUserAlertForLoginWithEventId(mUserListenerBack, getActivity(), event.getId());
                        }
                    } else {
                        //UserLogged
                        boolean isAttendee = ORMAttendee.getInstance(getContext()).isUserAttendee(mUser.getId(), event.getId());
                        // A user not recorded as an attendee is checked online while a progress
                        // dialog shows. Every callback below dismisses it, except an encoding
                        // failure.
                        if (!isAttendee) {
                            showProgress(getString(R.string.please_wait), getString(R.string.retrieving_info));
                            VolleyConnector.getInstance(view.getContext()).getRequestQueue().add(AttendeesService.getUserIdsRequest(view.getContext(), new VolleyResponseAttendeeListener() {
                                @Override
                                public void onResponse(Object response, int status) {
                                    dismissProgress();
                                    // A FALSE answer shows the attendance-required alert and
                                    // returns before the current event is set, so the user stays
                                    // on the list.
                                    if(Boolean.FALSE.equals(response)) {
                                        String alertMessageStr = getString(R.string.user_attendance_required);
                                        AlertDialog.Builder builderSingle = new AlertDialog.Builder( getActivity() );
                                        builderSingle.setTitle(getResources().getString(com.jalnono.ecstaticresources.R.string.app_name_title));
                                        builderSingle.setMessage(alertMessageStr)
                                                .setCancelable(false)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        AlertDialog alert = builderSingle.create();
                                        alert.show();

                                        return;
                                    }
                                    // On acceptance the event becomes current and the user's
                                    // logged-in event. The chat session is then opened for the
                                    // user and the event's menu is fetched.
                                    ORMInfo.getInstance(view.getContext()).inserEventActual(event.getId());
                                    ORMInfo.getInstance(getContext()).inserEventActual(event.getId());
                                    ORMUser.getInstance(getContext()).getUser().setEventLoggedIn(ORMInfo.getInstance(view.getContext()).getEventActual());

                                    FirebaseManager manager = FirebaseManager.getInstance();
                                    manager.SignAnonymouslyWithUser(ORMInfo.getInstance(view.getContext()).getEventActual(), mUser, getActivity(), new IChatLoggin() {
                                        @Override
                                        public void onChatLoggedOK(FragmentActivity activity) {}
                                    });

                                    // The menu URL comes from the config of the event just stored
                                    // as current. When the menu arrives, a banner (eventType 2,
                                    // code 1234) is shown, or the menu opens directly;
                                    // onActivityResult then routes eventType 2 to the menu.
                                    VolleyConnector.getInstance(view.getContext()).getRequestQueue().add(MenuService.getRequest(view.getContext(), new VolleyResponseListener() {
                                        @Override
                                        public void onResponse(Object response, int status) {
                                            System.out.println("  LOG: onResponse MenuService desde eventsFrag,et");
                                            int countBanners = ORMBanner.getInstance(getActivity()).getCountBannerWithType(event.getId(),"full");
                                            if ( countBanners > 0 ) {
                                                Banner banner = ORMBanner.getInstance(getContext()).getRandomBanner(event.getId(), "full");
                                                Intent intent = new Intent(view.getContext(), FullBannerActivity.class);
                                                intent.putExtra("banner", banner.getId());
                                                intent.putExtra("eventType", 2);
                                                intent.putExtra("eventId", event.getId());
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivityForResult(intent, 1234);
                                            } else {
                                                RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2, true);
                                            }

                                        }

                                        @Override
                                        public void onError(String error) {

                                        }
                                    }
                                                                                       , ORMConfig.getInstance(view.getContext()).getConfigFromEvent(ORMInfo.getInstance(view.getContext()).getEventActual()).getMenuurl()
                                                                                       , ORMInfo.getInstance(view.getContext()).getEventActual()));
                                }

                                @Override
                                public void onError(String error) {
                                    dismissProgress();
                                }

                                // The body is parsed as JSON only to confirm it is well formed.
                                // The alert is posted through mHandler, while a body that is not
                                // valid JSON just dismisses the progress dialog.
                                @Override
                                public void onError(VolleyError volleyError) {
                                    String json = null;

                                    NetworkResponse response = volleyError.networkResponse;
                                    // The not-allowed alert is shown only when the error carries
                                    // a response body. A failure without one, such as a timeout,
                                    // only dismisses the progress dialog.
                                    if (response != null && response.data != null) {
                                        try {
                                            json = new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            Gson gson = new Gson();
                                            TypeToken<VolleyErrorModel> t = new TypeToken<VolleyErrorModel>() {
                                            };
                                            VolleyErrorModel volleyErrorModel = gson.fromJson(json, t.getType());
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgress();
                                                    showAlert(getActivity().getResources().getString(com.jalnono.eccore.R.string.error_user_not_allow));
                                                }
                                            });

                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                            dismissProgress();
                                        }
                                    } else {
                                        dismissProgress();
                                    }


                                }
                            }, event.getId()));
                        } else {
                            // Known attendee: no network check is needed; the event becomes
                            // current and the same banner-or-menu routing as after the check
                            // follows.
                            ORMInfo.getInstance(getContext()).inserEventActual(event.getId());
                            int countBanners = ORMBanner.getInstance(getActivity()).getCountBannerWithType(event.getId(),"full");
                            if ( countBanners > 0 ) {
                                Banner banner = ORMBanner.getInstance(getContext()).getRandomBanner(event.getId(), "full");
                                Intent intent = new Intent(view.getContext(), FullBannerActivity.class);
                                intent.putExtra("banner", banner.getId());
                                intent.putExtra("eventType", 2);
                                intent.putExtra("eventId", event.getId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityForResult(intent, 1234);
                            } else {
                                RoutingManager.getInstance().openMainActivityAndMenu(getActivity(), 2, true);
                            }
                        }
                    }
                }

                System.currentTimeMillis();


            }
        });

        // Any failure to read the application metadata is logged and the view is still returned.
        ApplicationInfo ai;
        try {
            ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        setActionBarStyle("-1");

        return view;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Failure path of the event list request: only the progress dialog is dismissed, and the list
     * keeps the store's rows.
     */
    @Override
    public void onError(String error) {
        dismissProgress();
    }

    /**
     * Pairs with the registration in onResume. Unregistering a receiver that was never registered
     * throws, so each pause must follow a resume that registered it.
     */
    @Override
    public void onPause() {
        getActivity().unregisterReceiver(this.chatBroadcastReceiver);
        super.onPause();

    }

    /**
     * Maps the dialog's choice to the shared filter and reloads the category's list. For example,
     * "PAST" sets 1 and loads past events, and any string other than PAST or INCOMING sets 0. The
     * string must be non-null, since a switch on a null String throws.
     */
    @Override
    public void onRefreshRequest(String filter) {
        switch(filter) {
            case "PAST":
                mFilteredTimeEvent = 1;
                mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListPastOrIncoming(1, mCategoryId));
                break;
            case "INCOMING":
                mFilteredTimeEvent = 2;
                mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListPastOrIncoming(2, mCategoryId));
                break;
            default:
                mFilteredTimeEvent = 0;
                mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListPastOrIncoming(0, mCategoryId));
                break;
        }
    }

    /**
     * Only list responses are handled. Without a category the whole stored list is shown; with a
     * category that has no events, an alert leads to SplashActivity on OK. refreshFilterUX then
     * reapplies the stored time filter, which may replace the list just shown.
     */
    @Override
    public void onResponse(Object response, int status) {
        if ( response instanceof ArrayList ) {
            dismissProgress();
            if( mCategoryId == null || mCategoryId.equals("")) {
                mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsList());
            } else {
                if (ORMevents.getInstance(getContext()).getEventsListByCategoryId(mCategoryId).size() == 0) {
                    AlertDialog.Builder alert = new
                            AlertDialog.Builder(getContext())
                            .setTitle(getResources().getString(com.jalnono.ecstaticresources.R.string.app_name_title))
                            .setMessage(getContext().getResources().getString(R.string.error_no_events_founds))
                            .setCancelable(false)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getContext(), SplashActivity.class);
                                    getActivity().startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                    Dialog dialog_ = alert.create();
                    dialog_.show();
                } else {
                    mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListByCategoryId(mCategoryId));
                }
            }
            refreshFilterUX();
        }
    }

    /**
     * The list is refreshed and requested before the receiver is registered, and both happen on
     * every return to the screen.
     */
    @Override
    public void onResume() {
        serviceCall(ORMConfig.getInstance(getContext()).getEventList());
        getActivity().registerReceiver(this.chatBroadcastReceiver, filter);
        super.onResume();

    }

    @Override
    public void onUserRegistrationRequest(Context context) {

    }

    /**
     * Opens the login fragment for the event chosen from the private-event prompt.
     */
    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {
        RoutingManager.getInstance().openLoginFragment(getActivity().getSupportFragmentManager(), eventId);
    }


    /**
     * Implemented by the host activity; this fragment sends 1 from onCreate.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int statusType);
    }


    /**
     * Unlike refreshFilterUX, the no-category path ignores AppConfig.SHOW_ALL_EVENTS_BY_DEFAULT
     * and always uses the stored filter value. The adapter is replaced only when the query returns
     * rows, so an empty result keeps the previous list. The adapter is rebound at the end because
     * it may have been created here.
     */
    public void refreshAdapter(){

        if( mCategoryId == null || mCategoryId.equals("")) {
            mFilteredTimeEvent = ORMevents.getInstance(getContext()).getWhichEventsListToShowWithCategory(mCategoryId);
            ArrayList<Event> list = ORMevents.getInstance(getContext()).getEventsListPastOrIncoming(mFilteredTimeEvent, mCategoryId);
            if(list.size() > 0){
                if (mEventsList != null){
                    mEventsList.clear();
                }else{
                    mEventsList = new ArrayList<>();
                }
                mEventsList.addAll(list);
                if(mAdapter == null){
                    mAdapter = new EventsListAdapter(getContext());
                }
                mAdapter.refresh(mEventsList);
            }



        } else {

            // With a category, its events are shown; if there are none, the same alert as in
            // onResponse sends the user to SplashActivity.
            mAdapter.refresh(ORMevents.getInstance(getContext()).getEventsListByCategoryId(mCategoryId));
            if (ORMevents.getInstance(getContext()).getEventsListByCategoryId(mCategoryId).size() == 0) {
                AlertDialog.Builder alert = new
                        AlertDialog.Builder(getContext())
                        .setTitle(getResources().getString(com.jalnono.ecstaticresources.R.string.app_name_title))
                        .setMessage(getContext().getResources().getString(R.string.error_no_events_founds))
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), SplashActivity.class);
                                getActivity().startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                Dialog dialog_ = alert.create();
                dialog_.show();
            }

        }
        mListView.setAdapter(mAdapter);

    }

    /**
     * Action of the broadcast the receiver listens for while the fragment is resumed.
     */
    IntentFilter  filter = new IntentFilter("com.jalnono.newmessagenotread");
    /**
     * Reads nothing from the intent; it only makes sure an adapter exists.
     */
    private BroadcastReceiver chatBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mAdapter == null){
                mAdapter = new EventsListAdapter(getContext());
            }
        }
    };
}
