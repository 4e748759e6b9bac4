/*
 * Shows one attendee's detail page for an event: name, role, company, bio, photo, registration
 * answers, and a row of action buttons for chat, favourite, LinkedIn, share and notes. onCreate
 * reads the attendee and event id from the intent extras and queues requests for the attendee's
 * info and, when online, their registration data. Replies come back through onResponse, which
 * updates the bio, the registration rows or the share flag. The favourite icon and button list are
 * rebuilt after favourite callbacks, errors, resumes and note-dialog refreshes. onResume and
 * onPause must stay paired because they start and stop the banner service and register and
 * unregister the banner receiver.
 */
package com.jalnono.attendees;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalnono.attendees.adapter.DetailButtonsAdapter;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseDetailActivity;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMRegistration;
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
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.ChatUser;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.Registration;
import com.jalnono.eccore.model.Share;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.ShareService;
import com.jalnono.eccore.utilities.RecyclerTouchListener;
import com.jalnono.ecstaticresources.AppConfig;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The activity acts as its own listener for five callback interfaces; onCreate stores this in the
 * listener fields so the anonymous click handler and the note dialog can reach these callbacks.
 */
public class AttendeesDetail extends BaseDetailActivity implements IMenuIconActionBar, IRefreshBack, IUserRegistrationBack, VolleyResponseListener, VolleyResponseListenerLike {

    /**
     * Set from the "attendee" extra; most methods use it without a null check, so the screen
     * depends on that extra being present.
     */
    private Attendee mAtendee;
    private TextView txtBio;
    private RelativeLayout rlBio;
    private CircleImageView improfile;
    private ImageView bannerImage;
    private RelativeLayout bannerLayout;
    private LinearLayout bannerMarginLayout;
    private VolleyResponseListener listener;
    private IUserRegistrationBack mListenerUserBack;
    private VolleyResponseListenerLike mListenerLike;
    private IRefreshBack mListenerBack;
    private DetailButtonsAdapter itemsAdapter;
    private User mUser;
    private ScrollView mScroll;
    /**
     * Set from the "eventID" extra and passed to every request, style, menu, banner and routing
     * call.
     */
    private String mEventId;
    /**
     * Set from the "pagination" extra and handed back to the main activity on back; stays 0 when
     * the extra is absent.
     */
    private int mPosition;
    /**
     * The note the user already saved for this attendee under resource type "user"; whether it is
     * non-null is passed to NoteFragment as thereIsANote.
     */
    private Note mNote;

    private TextView registrationLabel;
    private LinearLayout my_linear_layout;
    private ArrayList<String> mNotes;
    private RecyclerView detailButtons;
    private GridLayoutManager mLayoutManager;
    /**
     * Set from the "AttendeesFrom" extra; on back, 0, 1 and 2 select menu arguments 3, 10 and 18,
     * and any other value opens nothing. It is also passed to NoteFragment.
     */
    private int isFrom = 0;
    /**
     * Registered in onResume for the "com.jalnono.banner" action and removed in onPause; each
     * broadcast it receives goes to updateUI.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    /**
     * Picks the pressed or plain favourite icon from the favourite manager. The lookup is keyed by
     * the attendee's user id, not the attendee id. Nothing happens when getFavItem returns null.
     */
    private void refreshfavs(){
        if (getFavItem() != null){
            if (getFavoriteManager().isFavouriteAttendees(mAtendee.getUser_id()))
                getFavItem().setButtonResource(R.drawable.ic_detail_favs_presses);
            else
                getFavItem().setButtonResource(R.drawable.ic_detail_favs);
        }
    }

    /**
     * When online, queues the registration request and shows progress, which onResponse dismisses.
     * When offline, builds the rows directly from the locally stored registrations.
     */
    private void serviceCall(){
        if (Utils.isOnline(this)){

            // The builder can return null, so only a non-null request is added to the queue.
            CustomStringRequestContext mCustomRequest = AttendeesService.getRegistrationRequest(this,this,mEventId, mAtendee.getId());
            if (mCustomRequest != null) {
                VolleyConnector.getInstance(this).getRequestQueue().add(mCustomRequest);
            }

            showProgress(getString(R.string.please_wait), getString(R.string.retrieving_info));

        } else {

            // Each cached registration becomes one inflated row with the question in text1 and the
            // response in text2; an empty list adds no rows.
            ArrayList<Registration> mRegistrationList = new ArrayList<>();
            mRegistrationList.addAll(ORMRegistration.getInstance(this).getRegistrationList(mAtendee.getId()));

            for (Registration mRegistration : mRegistrationList){
                View child = LayoutInflater.from(this).inflate(R.layout.item_detail_myregistration, null);
                TextView text1 = (TextView) child.findViewById(R.id.item_detail_myregistration_text1);
                TextView text2 = (TextView) child.findViewById(R.id.item_detail_myregistration_text2);

                text1.setText(mRegistration.getQuestion());
                text2.setText(mRegistration.getResponse());

                my_linear_layout.addView(child);
            }
        }
    }

    /**
     * Reads the banner id from the broadcast, looks it up in the local banner table and loads its
     * image into the banner view. An id with no stored banner leaves the current image in place.
     */
    private void updateUI(Intent intent) {
        String mEventId = intent.getStringExtra("eventId");
        String bannerId = intent.getStringExtra("banner");
        Banner mBanner = ORMBanner.getInstance(this).getBannerById(bannerId);
        if (mBanner != null)
            Utils.uploadColoredbanner(getApplicationContext(), bannerImage, mBanner.getImagePath());
    }

    /**
     * Finishes first, then reopens the main activity with a menu argument chosen by isFrom. For
     * example, isFrom 1 with mPosition 4 calls openMainActivityAndMenu(this, 10, 4). onMenuClicked
     * also reaches this path.
     */
    @Override
    public void onBackPressed() {

        finish();

        if (isFrom==0){
            RoutingManager.getInstance().openMainActivityAndMenu(this, 3, mPosition);
        }else
        if (isFrom==1){
            RoutingManager.getInstance().openMainActivityAndMenu(this, 10, mPosition);
        }else
        if (isFrom==2){
            RoutingManager.getInstance().openMainActivityAndMenu(this, 18, mPosition);
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendees_detail);

        //PASSED OBJECT
        Bundle mBundle = getIntent().getExtras();
        mListenerLike = this;
        listener = this;
        mListenerBack = this;
        if (mBundle != null) {
            mAtendee = (Attendee) mBundle.getSerializable("attendee");
            mEventId = (String) mBundle.get("eventID");

            // Bundle.get returns an Object, so the int cast unboxes it; the null checks keep the
            // field defaults when a key is missing.
            if (mBundle.get("pagination") != null) {
                mPosition = ((int) mBundle.get("pagination"));
            }

            if (mBundle.get("AttendeesFrom") != null) {
                isFrom = ((int) mBundle.get("AttendeesFrom"));
            }

            // Queued only when extras exist. The reply reaches onResponse's fallback branch, which
            // stores the attendee and refreshes the bio.
            CustomStringRequestContext mCustomRequest = AttendeesService.getAttendeeInfoRequest(this, listener, mEventId, mAtendee.getId());
            VolleyConnector.getInstance(this).addToRequestQueue(mCustomRequest);
        }

        Utils.setStatusBarCustomColor(this, mEventId);

        serviceCall();

        //FIREBASE ANALYTICS
        setFirebaseAnalitycs(mEventId, mAtendee.getId());
        setGenerailFirebaseAnalitycs(FirebaseAnalyticsManager.getInstance(this).ATTENDEES_GENERAL_DETAIL, mEventId, mAtendee.getId());

        //NOTES CHECK
        mNotes = ORMNotes.getInstance(getApplicationContext()).getResourcesWithNotes("user");
        mNote = ORMNotes.getInstance(this).getNoteByResourceId(mAtendee.getId(), "user");

        //PARAMS WITH VIEW
        bannerImage = (ImageView) findViewById(R.id.content_banner);
        // mUser comes from the database handler, while mMyuser below comes from ORMUser; both are
        // used in the chat and permission checks that follow.
        mUser = getDatabaseHandler(this).getUser();

        //PARAMS WITH VIEW
        bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
        bannerMarginLayout = (LinearLayout) findViewById(R.id.margin_layout);

        mListenerUserBack = this;

        //ACTIONBAR STYLE
        setActionBarStyle(mEventId, this);
        ImageView rlparent = (ImageView) findViewById(R.id.rlparent);

        //INITIALIZATION OF THE IMAGE AND ALL INTERFACE ELEMENTS
        improfile = (CircleImageView) findViewById(R.id.attendee_image);

        TextView txtName = (TextView) findViewById(R.id.attendee_detail_title);
        final TextView txtroleString = (TextView) findViewById(R.id.attendee_detail_subtitle);
        final TextView txtcompanyString = (TextView) findViewById(R.id.attendee_detail_subtitle2);
        txtBio = (TextView) findViewById(R.id.attendee_detail_description);
        rlBio = (RelativeLayout) findViewById(R.id.attendee_detail_description_laypout);

        registrationLabel = (TextView) findViewById(R.id.session_detail_myregistration_label);
        my_linear_layout = (LinearLayout) findViewById(R.id.my_linear_layout);

        mScroll = (ScrollView) findViewById(R.id.main_scroll);

        detailButtons = (RecyclerView) findViewById(R.id.attendee_detail_buttons);


        //CURRENT USER FROM DATABASE
        User mMyuser = ORMUser.getInstance(this).getUser();

        //BOOLEAN SETTINGS TO CHECK THE INTERFACE
        boolean menuActive = ORMMenu.getInstance(this).isItemOnMenu(mEventId, "attendees") && mMyuser != null;
        // AppConfig.SURNAME_FIRST controls name order for both the title here and the name label
        // below.
        String tag = AppConfig.SURNAME_FIRST ? mAtendee.getFullNameLastNameFirst() : mAtendee.getFullName();
        setTitle(tag);

        boolean isCompanyAdmin = false;
        // The network-rights query needs the current user's id, so it runs only when a local user
        // exists; otherwise isCompanyAdmin stays false.
        if (mMyuser != null)
            isCompanyAdmin = ORMAttendee.getInstance(this).hasAttendeeRightForNetwork(getDatabaseHandler(this).getUser().getId(), mEventId);

        // Since mUser is already non-null here, the inner test becomes "attendee is not the
        // current user, or the user lacks network rights". Chat then follows the allchats
        // resource; in every other case it is off.
        if (menuActive && mUser != null && (mUser == null || !mAtendee.getUser_id().equals(mUser.getId()) || !isCompanyAdmin)) {
            hasChats = getResources().getBoolean(R.bool.allchats);
        } else
            hasChats = false;

        //CHECKING OBJECT TO SET METHOD VALUE TO LABELS
        if (mAtendee != null) {
            txtName.setText((AppConfig.SURNAME_FIRST ? mAtendee.getFullNameLastNameFirst() : mAtendee.getFullName()));


            //Subtitle2 with company
            if (mAtendee.getCompanyString() != null && !mAtendee.getCompanyString().equals(""))
                txtcompanyString.setText(mAtendee.getCompanyString());
            else {
                txtcompanyString.setVisibility(View.GONE);
            }

            //Subtitle with role
            if (mAtendee.getRoleString() != null && !mAtendee.getRoleString().equals(""))
                txtroleString.setText(mAtendee.getRoleString());
            else {
                txtroleString.setVisibility(View.GONE);
            }
        }


        //REFRESHING USER EXPERIENCE FOR ALL INTERFACE
        refreshUX(mAtendee);

        //IMAGECACHE OBJECT WITH URL SETUP, PLACEHOLDER AND INTO FUNCTION.
        Picasso.with(getApplicationContext())
                .load(mAtendee.getPhoto_url() + "")
                .placeholder(Styles.getInstance().getDrawableColorEvent(getApplicationContext().getResources().getDrawable(R.drawable.img_user_default), mEventId))
                .into(improfile);

        // These flags are all assigned just before getActivityButtonsArray builds the
        // "detailAttendee" button list. Public profile needs a local user whose public_account is
        // exactly "1".
        this.hasFavs = getResources().getBoolean(R.bool.has_favs);
        this.hasShare = ORMShare.getInstance(this).hasShare("attendee", mAtendee.getId());
        this.hasLinkedin = !mAtendee.getLinkedin().equals("");
        this.hasPublicProfile = mMyuser != null && mMyuser.getPublic_account().equals("1");
        this.isFavourite = getFavoriteManager().isFavouriteAttendees(mAtendee.getUser_id());
        this.items = getActivityButtonsArray("detailAttendee");

        itemsAdapter = new DetailButtonsAdapter(getApplicationContext(), items, mEventId);
        detailButtons.setAdapter(itemsAdapter);
        // The span count equals the number of buttons, so all buttons share a single row; for
        // example, 4 items give 4 columns in one row.
        mLayoutManager = new GridLayoutManager(getApplicationContext(), items.size());
        detailButtons.setLayoutManager(mLayoutManager);
        detailButtons.setItemAnimator(new DefaultItemAnimator());
        // Each tap is routed by comparing the tapped item's getIdDetail with the detail_* resource
        // ids.
        detailButtons.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), detailButtons, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                DetailButtonsAdapter adapter = (DetailButtonsAdapter) detailButtons.getAdapter();
                long tmp = adapter.getItem(position).getIdDetail();

                if (tmp == R.id.detail_chat) {
                    //OPEN CHAT ACTIVITY
                    if (getDatabaseHandler(getApplicationContext()).getUser() != null) {

                        User user = getDatabaseHandler(view.getContext()).getUser();

                        ChatUser mFrom = new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), "uid");
                        ChatUser mTo = new ChatUser(mAtendee.getFirst_name(), mAtendee.getPhoto_url(), mAtendee.getUser_id(), "uid");

                        // The room id comes from FirebaseManager using both user ids, and only
                        // that id, the target user id and the event are passed on to open the chat
                        // with code 11.
                        String mReference = FirebaseManager.getInstance().getRoomId(user.getId(), mAtendee.getUser_id());

                        ChatRoom mChat = new ChatRoom(mReference, mFrom.getUserId(), mTo.getUserId(), new ChatMessage(mFrom.getUserId(), "", 0, false, "", ""), "dialog");
                        ChatRoom mInvited = new ChatRoom(mReference, mTo.getUserId(), mFrom.getUserId(), new ChatMessage(mFrom.getUserId(), "", 0, false, "", ""), "dialog");

                        RoutingManager.getInstance().openChatActivity(view.getContext(), mChat.getId(), mTo.getUserId(), mEventId, 11);
                    } else
                        showUserAlertForLogin(mListenerUserBack, view.getContext());


                } else if (tmp == R.id.detail_fav) {
                    // mListenerLike and mListenerUserBack are this activity, so like results come
                    // back to the three-argument onResponse and login prompts come back to
                    // onUserRegistrationRequest.
                    FavoriteManager.getInstance(view.getContext()).manageFavourites(mEventId, 2, mAtendee.getUser_id(), mListenerLike, mListenerUserBack, getFavItem());
                    itemsAdapter.notifyDataSetChanged();

                } else if (tmp == R.id.detail_linkedin) {
                    // The stored LinkedIn string is parsed directly as the URI for an ACTION_VIEW
                    // intent.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAtendee.getLinkedin()));
                    startActivity(browserIntent);

                } else if (tmp == R.id.detail_share) {

                    Share share = ORMShare.getInstance(view.getContext()).getShare(mAtendee.getId(), "attendee");
                    // A missing share record or an empty URL means the tap does nothing.
                    if (share != null && !share.getUrl().equals(""))
                        RoutingManager.getInstance().shareIntent(view.getContext(), share.getUrl(), "");

                } else if (tmp == R.id.detail_note) {

                    // Status 2 opens the note dialog, 0 shows the login alert, 1 shows the
                    // not-attendee alert, and other values show nothing. The button list is
                    // rebuilt in every case.
                    int userStatus = ORMUser.getInstance(view.getContext()).statusOfUserForThisEvent(mEventId, view.getContext());

                    if (userStatus == 2) {
                        boolean thereIsANote = mNote != null;
                        NoteFragment fragment = NoteFragment.newInstance("user", mAtendee.getId(), mEventId, isFrom, thereIsANote);
                        // The dialog reports back through onRefreshRequest, since mListenerBack is
                        // this activity.
                        fragment.setListener(mListenerBack);
                        fragment.show(getSupportFragmentManager(), "NotesDialog");
                    } else if (userStatus == 0) {
                        BaseService.showAlertUserLogged(getString(R.string.you_must_be_logged), mListenerUserBack, view.getContext());
                    } else if (userStatus == 1)
                        BaseService.showAlertNotAttendee(view.getContext());
                    itemsAdapter.refreshlist(getUpdatedItemsArray(mAtendee.getId(), "user", detailButtons));
                    itemsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {});
    }

    /**
     * Called from onCreate with the attendee from the extras and from onResponse with the fetched
     * one. The bio block is visible only for a non-empty long bio.
     */
    public void refreshUX(Attendee atendee) {

        //CHECKING OBJECT TO SET DATA
        if (!atendee.getLong_bio().equals("")) {
            rlBio.setVisibility(View.VISIBLE);
            txtBio.setText(atendee.getLong_bio());
        } else
            rlBio.setVisibility(View.GONE);
    }

    /**
     * Hides the search and filter items, then sets the action bar title and menu icon from the
     * stored event. getEventById's result is used without a check, so the event must already be
     * stored locally.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);
        //hide search and filter
        MenuItem search = menu.findItem(R.id.s_action_search);
        MenuItem filter = menu.findItem(R.id.s_action_filter);
        search.setVisible(false);
        filter.setVisible(false);
        final ActionBar actionBar = getSupportActionBar();
        Event myEvent = ORMevents.getInstance(this).getEventById(mEventId);
        setTitle(actionBar, myEvent.getTitle(), myEvent.getId());
        setMenuIcon(actionBar, this, myEvent.getId());


        return true;
    }

    /**
     * After a failed request, progress is dismissed and the favourite icon and buttons are rebuilt
     * from local state, so a favourite toggle that did not reach the server shows its stored value
     * again.
     */
    @Override
    public void onError(String error) {
        dismissProgress();
        refreshfavs();
        itemsAdapter.refreshlist(getUpdatedItemsArray(mAtendee.getId(), "user", detailButtons));
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the menu state first so the main activity can pick it up, then uses the same isFrom
     * routing as the back button.
     */
    @Override
    public void onMenuClicked() {
        saveState(StaticResources.STATE_MENU);
        onBackPressed();
    }

    /**
     * Must stay paired with onResume, because Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(broadcastReceiver);
        BannerManager.getInstance(this).stopService();
        super.onPause();
    }

    /**
     * Invoked by the note dialog; rebuilds the button list for the "user" resource and the
     * favourite icon so both reflect the latest stored state.
     */
    @Override
    public void onRefreshRequest() {
        //Notes
        itemsAdapter.refreshlist(getUpdatedItemsArray(mAtendee.getId(), "user", detailButtons));

        //Favs
        refreshfavs();
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * Progress is dismissed for every code before the reply is dispatched by callCode.
     */
    @Override
    public void onResponse(Object response, int callCode) {

        dismissProgress();

        // Rows are read from the local registration store. The label shows its text when at least
        // one row exists and is otherwise INVISIBLE, which keeps its space in the layout. New rows
        // are appended to those already in my_linear_layout.
        if (callCode == 23) {
            ArrayList<Registration> mRegistrationList = new ArrayList<>();
            mRegistrationList.addAll(ORMRegistration.getInstance(this).getRegistrationList(mAtendee.getId()));

            if (mRegistrationList.size() > 0) {
                registrationLabel.setText(R.string.registration_label);
                registrationLabel.setVisibility(View.VISIBLE);
            } else
                registrationLabel.setVisibility(View.INVISIBLE);


            for (Registration mRegistration : mRegistrationList) {
                View child = LayoutInflater.from(this).inflate(R.layout.item_detail_myregistration, null);
                TextView text1 = (TextView) child.findViewById(R.id.item_detail_myregistration_text1);
                TextView text2 = (TextView) child.findViewById(R.id.item_detail_myregistration_text2);

                text1.setText(mRegistration.getQuestion());
                text2.setText(mRegistration.getResponse());

                my_linear_layout.addView(child);
            }
        } else if (callCode == 14) {
            // Code 14 enables sharing, rebuilds and redraws the buttons, then calls
            // Utils.exportDatabase.
            this.hasShare = true;
            itemsAdapter.refreshlist(getUpdatedItemsArray(mAtendee.getId(), "user", detailButtons));
            itemsAdapter.notifyDataSetChanged();
            detailButtons.invalidate();

            Utils.exportDatabase(getApplicationContext());
        } else {

            // Any other code is handled only when the reply is an Attendee: it is written to the
            // local table and its bio is shown. Other reply types are ignored.
            if (response instanceof Attendee) {
                ORMAttendee.getInstance(this).updateAttendee((Attendee) response);
                refreshUX((Attendee) response);
            }
        }
    }

    /**
     * id names the attendee whose favourite changed: code 7 removes it, code 6 adds it with "0",
     * and any code still refreshes the icon and buttons.
     */
    @Override
    public void onResponse(Object response, int callCode, String id) {
        dismissProgress();

        if (callCode == 7) {
            getFavoriteManager().removeAttendeeFromFavorites(id);
        }
        else if (callCode == 6) {
            getFavoriteManager().addAttendeeToFavorites(id, "0");
        }

        //FAVS CHANGE
        refreshfavs();
        itemsAdapter.refreshlist(getUpdatedItemsArray(mAtendee.getId(), "user", detailButtons));
        itemsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {

        // A share request is queued on every resume, before the banner service starts and the
        // receiver is registered.
        CustomStringRequestContext mShareRequest = ShareService.getShareAttendeeRequest(this, this, mEventId, mAtendee.getId());
        VolleyConnector.getInstance(this).addToRequestQueue(mShareRequest);

        BannerManager.getInstance(this).startService(bannerLayout, bannerMarginLayout, mScroll);
        //BROADCAST
        registerReceiver(broadcastReceiver, new IntentFilter("com.jalnono.banner"));

        // The favourite icon and buttons are refreshed after super.onResume, so returning to the
        // page shows favourites changed elsewhere.
        super.onResume();

        //Favs
        refreshfavs();
        itemsAdapter.refreshlist(getUpdatedItemsArray(mAtendee.getId(), "user", detailButtons));
        itemsAdapter.notifyDataSetChanged();

    }

    /**
     * Finishing in onStop ends the activity whenever it leaves the screen, so showing it again
     * requires a new start with the extras.
     */
    @Override
    protected void onStop() {

        finish();
        super.onStop();
    }

    /**
     * Routes to the main activity's login flow with argument 21; the context argument is not used.
     */
    @Override
    public void onUserRegistrationRequest(Context c) {
        RoutingManager.getInstance().openMainActivityAndLoginFromFavs(this, 21);
    }

    /**
     * The event-id variant has no action here.
     */
    @Override
    public void onUserRegistrationRequestWithEventId(Context c, String eventID) {
    }
}
