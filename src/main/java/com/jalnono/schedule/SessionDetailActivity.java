/*
 * Shows one schedule session, passed in the launching intent under "client": its title, date and
 * hours, room, HTML description, stream colour, speaker list, a rating bar and a grid of action
 * buttons for calendar, favourite, note, share and survey. onCreate reads the session, sends the
 * speaker and share requests and builds the button grid. onResume fills the text views, fetches
 * the user's rating when online with status 2, starts the banner service and registers the banner
 * receiver, which onPause removes again. Network results return through the onResponse overloads,
 * which branch on status code or response type. Favourite and note changes return through
 * onRefreshRequest and the three-argument onResponse, and both redraw the buttons from local
 * state.
 */
package com.jalnono.schedule;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnono.attendees.adapter.DetailButtonsAdapter;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseDetailActivity;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.SimpleRatingBar;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMRooms;
import com.jalnono.eccore.database.ORMShare;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.fragment.NoteFragment;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.BannerManager;
import com.jalnono.eccore.manager.CalendarManager;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.EventPrivileges;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.Share;
import com.jalnono.eccore.services.PonentsService;
import com.jalnono.eccore.services.RateService;
import com.jalnono.eccore.services.ShareService;
import com.jalnono.eccore.services.SurveysService;
import com.jalnono.eccore.utilities.RecyclerTouchListener;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;
import com.jalnono.ponents.adapter.PonentsListAdapter;

import java.util.ArrayList;

public class SessionDetailActivity extends BaseDetailActivity implements IMenuIconActionBar, IRefreshBack, IUserRegistrationBack, VolleyResponseListener, VolleyResponseListenerLike {


    /**
     * Set from the "fromfavs" extra. It picks the main-menu entry on back (16 or 6), the note
     * fragment origin (8 or 7) and which login route is opened.
     */
    private boolean isfromFavs = false;

    private Session mSession;
    private TextView mTitle;
    private WebView mDescription;
    private TextView mRoom;
    private TextView mSchedule;
    private RecyclerView buttonsLayout;
    private DetailButtonsAdapter itemsAdapter;
    private ListView mListview;
    private PonentsListAdapter mAdapter;
    private TextView mTitlePonentsList;
    private LinearLayout lySessionDescription;
    private TextView nsc;
    private RelativeLayout streamColor;
    /**
     * Points at this activity so the anonymous listeners below can pass it where `this` would mean
     * the listener itself.
     */
    private SessionDetailActivity mActivity;
    private RelativeLayout bannerLayout;
    private LinearLayout bannerMarginLayout;
    private ImageView bannerImage;

    private boolean hasPrivilegesForRate;
    private EventPrivileges privileges;
    private SimpleRatingBar ratingBar;
    /**
     * These four listener fields all hold this activity and are assigned at the start of onCreate,
     * so inner classes can hand the activity on as a callback.
     */
    private VolleyResponseListenerLike mListenerLike;
    private VolleyResponseListener mListener;
    private IRefreshBack mListenerBack;
    private IUserRegistrationBack mListenerUserBack;


    /**
     * Registered in onResume for "com.jalnono.banner" broadcasts and removed in onPause.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    /**
     * Looks up the banner id carried by the broadcast in the local banner table and loads its
     * image into bannerImage. An unknown id gives null, which leaves the current image as it is.
     */
    private void updateUI (Intent intent) {
        String eventId = intent.getStringExtra("eventId");

        String bannerId = intent.getStringExtra("banner");

        Banner banner=ORMBanner.getInstance(this).getBannerById(bannerId);

        if (banner!=null) {

            Utils.uploadColoredbanner(getApplicationContext(), bannerImage, banner.getImagePath());
                 }
    }

    /**
     * Sends one request, with code 0, for all the given permissions, and only when at least one is
     * not granted. Before Android M there are no runtime requests, so it returns without asking.
     */
    private void ensurePermissions(String... permissions) {
        boolean hasAccess = true;
        for (String permission : permissions) {
            int check = ContextCompat.checkSelfPermission(this, permission);
            if (check != PackageManager.PERMISSION_GRANTED) {
                hasAccess = false;
                break;
            }
        }
        if (hasAccess || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        requestPermissions(permissions, 0);
    }

    /**
     * Holds the last value read from the "grantedCalendar" preference, which decides whether
     * READ_CALENDAR is requested again.
     */
    private boolean asked=false;

    /**
     * Finishes this screen first, then opens the main activity at menu entry 16 when opened from
     * favourites and at 6 otherwise, and only then runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (isfromFavs)
            RoutingManager.getInstance().openMainActivityAndMenu(SessionDetailActivity.this,
                    16);
        else
            RoutingManager.getInstance().openMainActivityAndMenu(SessionDetailActivity.this,
                    6);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail);
        mListenerLike = this;
        mListener = this;
        mListenerBack = this;
        mListenerUserBack = this;
        System.currentTimeMillis();

        Bundle b = getIntent().getExtras();

        if (b != null) {
            // The session must be in the extras: the code after this block dereferences mSession
            // with no null check. Speakers are requested only when both the event id and the
            // session id are non-empty and the device is online; when offline, onResume loads them
            // from the local database instead.
            mSession = (Session) b.getSerializable("client");
            if (mSession.getEventId() != null && !mSession.getEventId().equals("")
                    && mSession.getId() != null && !mSession.getId().equals("")) {
                if (Utils.isOnline(this)) {
                    VolleyConnector.getInstance(getApplicationContext()).getRequestQueue().add(PonentsService.getPonentsOfSession(this.getApplicationContext(), this, mSession.getEventId(), mSession.getId()));
                }
            }
            // When the extra is absent, isfromFavs stays false.
            if (b.get("fromfavs") != null)
                isfromFavs = (boolean) b.get("fromfavs");
        }

        // The per-event privileges; only getRate is read here, and it feeds the rating-bar
        // decision below.
        privileges=getEventPrivileges(mSession.getEventId());

        bannerImage = (ImageView) findViewById(R.id.content_banner);
        bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
        bannerMarginLayout = (LinearLayout) findViewById(R.id.margin_layout);
        mTitle = (TextView) findViewById(R.id.session_detail_title_text);
        mDescription = (WebView) findViewById(R.id.session_detail_description);
        mSchedule = (TextView) findViewById(R.id.session_detail_schedule);
        mRoom = (TextView) findViewById(R.id.session_detail_room);
        buttonsLayout = (RecyclerView) findViewById(R.id.detail_buttons_sesion);
        mTitlePonentsList = (TextView) findViewById(R.id.session_detail_ponents_label);
        ratingBar = (SimpleRatingBar) findViewById(R.id.ratingBarSession);
        lySessionDescription = (LinearLayout) findViewById(R.id.session_detail_description_laypout);
        nsc = (TextView) findViewById(R.id.session_detail_stream_text);
        streamColor = (RelativeLayout) findViewById(R.id.session_detail_stream_view);
        mListview = (ListView) findViewById(R.id.session_detail_ponent_list);
        // The favourite icon is only kept in sync when has_favs is true and hide_session_favs is
        // false.
        hasFavs = getResources().getBoolean(R.bool.has_favs) && !getResources().getBoolean(R.bool.hide_session_favs);

        // The speaker label stays hidden until refreshPonentList receives a non-empty list.
        mTitlePonentsList.setVisibility(View.GONE);

        System.currentTimeMillis();

        mActivity = this;

        setActionBarStyle(mSession.getEventId(), this);

        Utils.setStatusBarCustomColor(this,mSession.getEventId());

        System.currentTimeMillis();
        boolean hideSurvey = getResources().getBoolean(R.bool.hide_rate_survey_sessions);
        // True only when the event config enables session surveys and the
        // hide_rate_survey_sessions resource is false.
        hasSurveys = ORMConfig.getInstance(this).getSurveySessionOrSpeaker(mSession.getEventId(), true) && !hideSurvey;
        hasPrivilegesForRate = privileges.getRate();

        // Marks that a note already exists for this session; the value is handed to NoteFragment.
        if (ORMNotes.getInstance(this).getNoteByResourceId(mSession.getId(), "session") != null)
            hasnotes = true;

        // The bar is hidden and disabled when surveys and the rate privilege both hold, or when
        // the hide flag is set. Example: hideSurvey false, hasSurveys true and no rate privilege
        // gives a visible, enabled bar.
        if ((hasSurveys && hasPrivilegesForRate) || hideSurvey) {
            ratingBar.setVisibility(View.GONE);
            ratingBar.setEnabled(false);
        } else {

            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setEnabled(true);

        }
        System.currentTimeMillis();

        isFavourite = getFavoriteManager().isFavouriteSession(mSession.getId());

        hasShare = ORMShare.getInstance(this).hasShare("session", mSession.getId());

        items = getActivityButtonsArray("detailSession");

        // Column count for the button grid. With more than 4 buttons it is 3; otherwise there is
        // one column per button. For example, 5 buttons give 3 columns laid out as 3 then 2, and 2
        // buttons give 2 columns in one row.
        numColums = 4;

        if (items.size() > numColums) {
            numColums = 3;
        } else {
            numColums = items.size();
        }

        System.currentTimeMillis();


        itemsAdapter = new DetailButtonsAdapter(this.getApplicationContext(), items, mSession.getEventId());
        buttonsLayout.setAdapter(itemsAdapter);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this.getApplicationContext(), numColums);
        buttonsLayout.setLayoutManager(mLayoutManager);

        buttonsLayout.setItemAnimator(new DefaultItemAnimator());
        buttonsLayout.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), buttonsLayout, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Each button carries a view id as its detail id. An id of -1 only shows an error
                // toast.
                long itemId = ((DetailButtonsAdapter) buttonsLayout.getAdapter()).getItem(position).getIdDetail();
                if (itemId == -1) {
                    Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
                } else if (itemId == R.id.detail_calendar) {

                    // A missing WRITE_CALENDAR permission is requested with code 1 and the tap
                    // ends, so the user has to tap again after granting it. When write is granted
                    // but read is not, the tap goes on only if the "grantedCalendar" preference is
                    // true; otherwise READ_CALENDAR is requested and the tap ends.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CALENDAR)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.WRITE_CALENDAR},
                                1);
                        return;

                    } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALENDAR)
                            != PackageManager.PERMISSION_GRANTED) {

                        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

                        asked = prefs.getBoolean("grantedCalendar", false);

                        if (!asked) {
                            ensurePermissions(Manifest.permission.READ_CALENDAR);
                        }

                        if (!prefs.getBoolean("grantedCalendar", false)) {
                            return;
                        }

                    }


                    CalendarManager.addToCalendar(mActivity, mSession, mSession.getEventId(), mListenerUserBack, view.getContext());

                } else if (itemId == R.id.detail_fav) {

                    // Runs only for allowed users. It reads the current state from
                    // FavoriteManager, swaps the icon, then removes the session with "2" or adds
                    // it with "1" before redrawing the grid.
                    if (isUserAllowed(view.getContext(), mListenerUserBack)) {

                        boolean isFav = getFavoriteManager().isFavouriteSession(mSession.getId());
                        if (isFav) {
                            getFavItem().setButtonResource(R.drawable.ic_detail_favs);
                            FavoriteManager.getInstance(view.getContext()).removeSessionFromFavorites(mSession.getId(), "2");
                        } else {

                            getFavItem().setButtonResource(R.drawable.ic_detail_favs_presses);
                            FavoriteManager.getInstance(view.getContext()).addSessionToFavorites(mSession.getId(), "1");
                        }
                        itemsAdapter.notifyDataSetChanged();
                    }

                } else if (itemId == R.id.detail_note) {

                    // Status 2 opens NoteFragment with this activity as its refresh listener, so
                    // saving a note comes back through onRefreshRequest. Status 0 asks the user to
                    // log in, and status 1 shows the not-attendee alert.
                    int user_status = ORMUser.getInstance(view.getContext()).statusOfUserForThisEvent(mSession.getEventId(), view.getContext());
                    if (user_status == 2) {
                        NoteFragment fragment = NoteFragment.newInstance(mSession.getType(), mSession.getId(), mSession.getEventId(), isfromFavs ? 8 : 7, hasnotes);
                        fragment.setListener(mListenerBack);

                        fragment.show(getSupportFragmentManager(), "NotesDialog");
                    } else if (user_status == 0) {
                        BaseService.showAlertUserLogged(getString(R.string.you_must_be_logged), mListenerUserBack, view.getContext());
                    } else if (user_status == 1) {
                        BaseService.showAlertNotAttendee(view.getContext());
                    }
                    itemsAdapter.notifyDataSetChanged();
                } else if (itemId == R.id.detail_share) {
                    // Opens the share chooser only when a stored share exists and its URL is
                    // non-empty; otherwise the tap does nothing.
                    Share share = ORMShare.getInstance(view.getContext()).getShare(mSession.getId(), "session");
                    if (share != null &&
                            !share.getUrl().equals("")) {
                        RoutingManager.getInstance().shareIntent(view.getContext(), share.getUrl(), "");
                    }
                } else if (itemId == R.id.detail_survey) {

                    // With a stored user, asks the server for this session's survey and opens the
                    // survey activity with the returned id. Errors are ignored. Without a user, a
                    // login prompt is shown.
                    if (getDatabaseHandler(view.getContext()).getUser() != null) {
                        SurveysService.getEventSessionSurveysRequest(SessionDetailActivity.this.getApplicationContext(), new VolleyResponseListener() {
                            @Override
                            public void onError(String message) {
                            }

                            @Override
                            public void onResponse(Object response, int statusCode) {

                                String idSurvey = (String) response;
                                RoutingManager.getInstance().openSurveyActivity(SessionDetailActivity.this.getApplicationContext(), mSession.getEventId(), idSurvey, 0);
                            }

                        }, mSession.getEventId(), mSession.getId(), getDatabaseHandler(view.getContext()).getUser().getId());


                    } else {
                        showUserAlertForLogin(mListenerUserBack, mActivity);
                    }

                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {

        });


        // The share lookup sent on every creation; its result is handled in the two-argument
        // onResponse.
        VolleyConnector.getInstance(mActivity).getRequestQueue().add(ShareService.getShareSessionRequest(mActivity, mListener, mSession.getEventId(), mSession.getId()));


    }

    /**
     * Hides the search and filter items, then sets the action bar title and menu icon from the
     * event. The event must exist in the local table, because its result is used without a null
     * check.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.s_action_search);
        MenuItem item2 = menu.findItem(R.id.s_action_filter);
        item.setVisible(false);
        item2.setVisible(false);

        ActionBar actionBar = this.getSupportActionBar();
        Event event = ORMevents.getInstance(this).getEventById(mSession.getEventId());
        setTitle(actionBar, event.getTitle(), event.getId());
        setMenuIcon(actionBar,this,event.getId());

        return true;
    }

    /**
     * On any request failure, redraws the favourite icon and the button list from local state.
     */
    @Override
    public void onError(String message) {
        refreshFavs();
        itemsAdapter.refreshlist(getUpdatedItemsArray(mSession.getId(), "session", buttonsLayout));
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the menu state and then uses the back path, which lands on main-menu entry 16 or 6.
     */
    @Override
    public void onMenuClicked() {
        saveState(StaticResources.STATE_MENU);
        onBackPressed();
    }

    /**
     * Syncs favourites, unregisters the receiver that onResume registered and stops the banner
     * service. These calls are paired with onResume, so each register is matched by an unregister.
     */
    @Override
    protected void onPause() {

        FavoriteManager.getInstance(this).sincro(this);
        unregisterReceiver(broadcastReceiver);
        BannerManager.getInstance(this).stopService();
        super.onPause();
    }

    @Override
    public void onRefreshRequest() {

        refreshFavs();
        itemsAdapter.refreshlist(getUpdatedItemsArray(mSession.getId(), "session", buttonsLayout));
        itemsAdapter.notifyDataSetChanged();

    }

    /**
     * Status codes are tested before response types, so a String arriving with code 24 is treated
     * as a survey id, not a rating. Code 33 shows the no-share alert and code 14 marks a share as
     * available and redraws the buttons. Any other String is parsed as the rating: "3.5" gives 3.5
     * stars, and text that cannot be parsed is logged and ignored. An ArrayList is taken as the
     * speaker list.
     */
    @Override
    public void onResponse(Object response, int statusCode) {
        if (statusCode == 24) {
            String idSurvey = (String) response;
            RoutingManager.getInstance().openSurveyActivity(SessionDetailActivity.this.getApplicationContext(), mSession.getEventId(), idSurvey, 0);

        } else if (statusCode == 33) {

            showUserAlert(getString(R.string.error_no_share), this);

        } else if (statusCode == 14) {

            hasShare = true;

            itemsAdapter.refreshlist(getUpdatedItemsArray(mSession.getId(), "session", buttonsLayout));
            itemsAdapter.notifyDataSetChanged();

        } else if (response instanceof String) {
            try {
                float num = Float.parseFloat((String) response);
                ratingBar.setRating(num);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }

        } else if (response instanceof ArrayList) {
            refreshPonentList((ArrayList<Ponent>) response);
        }

    }

    /**
     * Here `schedule` carries a session id. Code 1 removes it from favourites, code 0 adds it with
     * "0", and code 3 only refreshes. Every case then ends with the same full redraw.
     */
    @Override
    public void onResponse(Object response, int statusCode, String schedule) {
        if (statusCode == 1) {//favorite
            getFavoriteManager().removeSessionFromFavorites(schedule);
        } else if (statusCode == 0) {
            getFavoriteManager().addSessionToFavorites(schedule, String.valueOf(0));

        } else if (statusCode == 3) {

            refreshFavs();
            getUpdatedItemsArray(mSession.getId(), "session", buttonsLayout);
            itemsAdapter.notifyDataSetChanged();

        }
        refreshFavs();
        itemsAdapter.refreshlist(getUpdatedItemsArray(mSession.getId(), "session", buttonsLayout));
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when favourites are off; otherwise shows the pressed icon for a favourite
     * session and the plain icon for any other.
     */
    private void refreshFavs() {
        if (hasFavs) {
            boolean isFav = getFavoriteManager().isFavouriteSession(mSession.getId());

            if (isFav)
                getFavItem().setButtonResource(R.drawable.ic_detail_favs_presses);
            else
                getFavItem().setButtonResource(R.drawable.ic_detail_favs);

        }
    }


    @Override
    protected void onResume() {
        setFirebaseAnalitycs(mSession.getEventId(), mSession.getId());
        setGenerailFirebaseAnalitycs(FirebaseAnalyticsManager.getInstance(this).AGENDA_GENERAL_DETAIL, mSession.getEventId(), mSession.getId());
        String lang = Utils.getISOLanguage(this);
        // Status 2 means the user may rate. The rating is fetched when online, and the stars use
        // the event's primary colour; other users get the not-logged-in style in that colour.
        if (Utils.isOnline(this) && status == 2) {
            VolleyConnector.getInstance(this).getRequestQueue().add(
                    RateService.getSessionRateRequest(getApplicationContext(), this,
                            ORMUser.getInstance(this).getUser().getId(),
                            mSession.getId()));
        }

        if (status == 2) {
            ratingBar.setStarsColor(Styles.getInstance().getPrimaryColor(mSession.getEventId()));

        } else {
            ratingBar.setColorForAttendeeNotLoggedIn(Styles.getInstance().getPrimaryColor(mSession.getEventId()));
        }

        // The schedule row is hidden only when both the date and the hours are empty. Otherwise it
        // shows "date , hours", even when one of the two parts is empty.
        if (mSession.getFormattedOpeningCLose(lang).equals("") &&
                mSession.getFormattedDate().equals(""))
            mSchedule.setVisibility(View.GONE);
        else
            mSchedule.setText(mSession.getFormattedDate() + " , " + mSession.getFormattedOpeningCLose(lang));

        if (mSession.getDescription() == null || mSession.getDescription().equals("")) {
            lySessionDescription.setVisibility(View.GONE);
        } else {
            lySessionDescription.setVisibility(View.VISIBLE);
            // Loads the description as HTML with no base URL.
            mDescription.loadDataWithBaseURL(null, mSession.getDescription(), "text/html", "utf-8", null);
        }


        // getRoom must not be null. A non-empty room id is resolved to a name through the local
        // room table and rendered as HTML.
        if (!mSession.getRoom().equals("")) {

            String infoRoom = ORMRooms.getInstance(getBaseContext()).getRoomName(mSession.getRoom(), mSession.getEventId());
            mRoom.setText(Html.fromHtml(infoRoom));
            mRoom.setVisibility(View.VISIBLE);
        } else {
            mRoom.setVisibility(View.GONE);
        }

        Utils.exportDatabase(this.getApplicationContext());

        // Tapping a speaker opens its detail screen; the listener is set again on each resume.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ponent type = (Ponent) parent.getAdapter().getItem(position);
                RoutingManager.getInstance().openPonentsDetailActivity(view.getContext(), type, false);
            }
        });

        mListview.setFocusable(false);

        // Offline, speakers come from the local database; online, they come from the request sent
        // in onCreate.
        if (!Utils.isOnline(this)) {
            refreshPonentList(getDatabaseHandler(this).getPonentsSessionList(mSession.getId()));
        }

        // Resolves to this class's setTitle(String), which fills the on-screen title view rather
        // than the window title.
        setTitle(mSession.getTitle());

        Utils.setStreamColors(mSession.getStream(), nsc, streamColor);
        // Tapping the bar with no stored user shows a login prompt, and a user without status 2 is
        // told that attendance is required.
        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getDatabaseHandler(getApplicationContext()).getUser() == null) {
                    showUserAlertForLogin(mListenerUserBack, mActivity);
                } else if (status != 2) {

                    showUserAlert(getString(com.jalnono.eccore.R.string.user_attendance_required), mActivity);

                }
            }
        });

        // Rating changes are sent to the server only for status 2, with the value as text; for
        // example, 4.0f is sent as "4.0".
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                if (status == 2) {

                    VolleyConnector.getInstance(mActivity).getRequestQueue().add(
                            RateService.getPutUpdateSessionRateRequest(getApplicationContext(),
                                    String.valueOf(rating), mSession.getId(),
                                    getDatabaseHandler(getApplicationContext()).getUser().getId()));

                }
            }
        });

        if (Utils.isOnline(this) && status == 2) {
            VolleyConnector.getInstance(this).getRequestQueue().add(
                    RateService.getSessionRateRequest(getApplicationContext(), this,
                            getDatabaseHandler(this).getUser().getId(),
                            mSession.getId()));

        }

        // The banner service and its receiver are started last; onPause stops both.
        BannerManager.getInstance(this).startService(bannerLayout, bannerMarginLayout, null);
        registerReceiver(broadcastReceiver, new IntentFilter("com.jalnono.banner"));

        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Overloads Activity.setTitle for String arguments and writes only to mTitle.
     */
    public void setTitle(String titulo) {
        mTitle.setText(titulo);
    }

    /**
     * Sends the user to the login screen with code 25, through the favourites route when this
     * screen was opened from favourites.
     */
    @Override
    public void onUserRegistrationRequest(Context context) {

        if (isfromFavs)
            RoutingManager.getInstance().openMainActivityAndLoginFromFavs(SessionDetailActivity.this, 25);
        else
            RoutingManager.getInstance().openMainActivityAndLogin(SessionDetailActivity.this, 25);

    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String eventId) {

    }


    /**
     * A null or empty list only hides the label and leaves any earlier adapter in place. Otherwise
     * a new adapter is built, and the list is given a fixed height of 120 dp per speaker so every
     * row shows inside the page without scrolling on its own. For example, 3 speakers on a 2x
     * density screen give 240 px each, so 720 px.
     */
    public void refreshPonentList(ArrayList<Ponent> mList) {
        if (mList != null && mList.size() > 0) {
            mAdapter = new PonentsListAdapter(this,
                    mSession.getEventId(),
                    false,
                    this,
                    new ArrayList<>());
            mAdapter.refresh(mList);
            float scale = Utils.convertDpToPx(getBaseContext(), 120);
            float herlo = scale * mList.size();
            ViewGroup.LayoutParams params = mListview.getLayoutParams();
            params.height = (int) herlo;
            mListview.setLayoutParams(params);
            mListview.setAdapter(mAdapter);
            mTitlePonentsList.setVisibility(View.VISIBLE);

        } else {
            mTitlePonentsList.setVisibility(View.GONE);
        }
    }


}
