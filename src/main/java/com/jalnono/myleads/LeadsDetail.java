/*
 * Shows one attendee's lead for an event: name, role, company and photo, plus a star rating and a
 * note taken from the stored lead, a row of action buttons and a rotating banner. onCreate reads
 * the attendee and event id from the launching intent's extras, loads the stored lead and fills
 * the form. onResume rebuilds the button grid, starts the banner service and registers a receiver
 * that swaps the banner image; onPause undoes the last two. The save action posts the note and
 * rating and closes the screen on success, while network callbacks branch on request codes.
 */
package com.jalnono.myleads;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnono.attendees.AttendeesDetail;
import com.jalnono.attendees.adapter.DetailButtonsAdapter;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseDetailActivity;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.customviews.CropCircleTransformation;
import com.jalnono.eccore.customviews.SimpleRatingBar;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMRegistration;
import com.jalnono.eccore.database.ORMShare;
import com.jalnono.eccore.database.ORMleads;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IRefreshBack;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.BannerManager;
import com.jalnono.eccore.manager.FirebaseAnalyticsManager;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.manager.UserManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.ChatUser;
import com.jalnono.eccore.model.Lead;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.LeadsService;
import com.jalnono.eccore.utilities.RecyclerTouchListener;
import com.jalnono.main.R;
import com.jalnono.main.fragment.RoutingManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * An activity representing a single Leads detail screen.
 */

public class LeadsDetail extends BaseDetailActivity implements IUserRegistrationBack, IMenuIconActionBar, VolleyResponseListenerLike,VolleyResponseListener,IRefreshBack {

    /**
     * Attendee being shown, deserialized from the "attendee" extra; onCreate and onResume
     * dereference it without a null check, so the launching intent must carry it.
     */
    private Attendee mAtendee;
    private CircleImageView leadImage;
    /**
     * Event id from the "eventID" extra; it drives styling, analytics, user status, menu lookups
     * and every request sent from this screen.
     */
    private String mEventId;
    /**
     * Value of the "pagination" extra, or 0 when absent; it is handed back to the main activity on
     * back press.
     */
    private int mPosition;
    /**
     * This field and the listener fields below all hold this activity, assigned in onCreate, so
     * anonymous listeners can pass it as the matching interface type.
     */
    private VolleyResponseListenerLike mListenerLike;
    private IUserRegistrationBack mListenerUserBack;
    private SimpleRatingBar ratingBar;
    private IRefreshBack mListenerBack;
    private EditText noteText;
    /**
     * Read once in onCreate for the event; only the value 2 lets the rating bar take the normal
     * star colour, and any other value makes a tap on it show the attendance-required alert.
     */
    private int userStatus;
    private boolean isFromFavs=false;
    private RecyclerView detailButtons;
    private VolleyResponseListener listener;
    /**
     * Lets anonymous listeners pass the activity to dialog helpers, where a bare this would be the
     * listener object.
     */
    private LeadsDetail mActivity;
    private RelativeLayout bannerLayout;
    private LinearLayout bannerMarginLayout;
    private ImageView bannerImage;
    /**
     * Stored lead for this attendee and event, or null when none exists; its note and rate
     * pre-fill the form, and rating changes are written to it in memory only.
     */
    private Lead lead;
    private DetailButtonsAdapter itemsAdapter;
    /**
     * Kept across resumes so the previous touch listener can be removed before a new one is added;
     * otherwise each resume would stack another listener and one tap would fire several handlers.
     */
    private RecyclerView.OnItemTouchListener detailTouchListener;
    ScrollView mScroll;
    /**
     * Registered in onResume for "com.jalnono.banner" broadcasts and unregistered in onPause, so
     * banner updates arrive only while the screen is in the foreground.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };
    /**
     * Looks up the banner whose id the broadcast carries in its "banner" extra; a found banner
     * shows the banner layout and loads its image, while an unknown id hides the layout.
     */
    private void updateUI(Intent intent) {
        intent.getStringExtra("eventId");
        String id=intent.getStringExtra("banner");
        Banner banner= ORMBanner.getInstance(this).getBannerById(id);
        if(banner!=null) {
            bannerLayout.setVisibility(View.VISIBLE);
            Utils.uploadColoredbanner(getApplicationContext(), bannerImage, banner.getImagePath());
        }
        else{
            bannerLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // Opens the main activity with its menu, passing 17 and the stored position, before the
        // default back handling finishes this screen.
        RoutingManager.getInstance().openMainActivityAndMenu(this,17,mPosition);
        super.onBackPressed();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_detail);


        Bundle extras = getIntent().getExtras();
        mListenerLike=this;
        listener=this;
        mListenerBack=this;
        mListenerUserBack=this;
        mActivity=this;

        // Without extras the attendee stays null and the next dereference fails, so extras are
        // required in practice.
        if(extras != null){
            mAtendee = (Attendee) extras.getSerializable("attendee");
            mEventId = (String) extras.get("eventID");
            // Lookup by attendee id and event id; returns null when the attendee has no lead yet,
            // which every later use of lead checks.
            lead= ORMleads.getInstance(this).getLeadByAttendeeIdEvetnId(mAtendee.getId(), mEventId);
            // The extra is cast and unboxed to int, so it must be stored as an Integer.
            if(extras.get("pagination")!=null){
                mPosition=(int)extras.get("pagination");
            }
            if(extras.get("fromfavs")!=null){
                isFromFavs=(boolean)extras.get("fromfavs");
            }

        }
        setFirebaseAnalitycs(mEventId,mAtendee.getId());
        setGenerailFirebaseAnalitycs(FirebaseAnalyticsManager.getInstance(this).ATTENDEES_GENERAL_DETAIL,
                mEventId, mAtendee.getId());
        bannerImage=(ImageView)findViewById(R.id.content_banner);
        bannerLayout=(RelativeLayout)findViewById(R.id.view_banner);
        bannerMarginLayout=(LinearLayout)findViewById(R.id.margin_layout);
        ratingBar = (SimpleRatingBar) findViewById(R.id.ratingBarLeads);
        setActionBarStyle(mEventId, this);
        Utils.setStatusBarCustomColor(this,mEventId);
        mScroll=(ScrollView)findViewById(R.id.lead_main_scroll);
        userStatus= UserManager.getInstance(getApplicationContext()).userStatus(mEventId);
        leadImage =(CircleImageView)findViewById(R.id.lead_detail_profileimage);
        TextView name= (TextView)findViewById(R.id.lead_detail_name);
        TextView role= (TextView)findViewById(R.id.lead_detail_role);
        TextView company= (TextView)findViewById(R.id.lead_detail_company);
        noteText=(EditText)findViewById(R.id.item_detail_lead_note);
        detailButtons=(RecyclerView)findViewById(R.id.lead_detail_buttons);

        // isFollower is only computed for a logged-in user; with no user it stays false.
        User user=getDatabaseHandler(this).getUser();
        boolean isFollower=false;
        if(user!=null){
            isFollower= ORMAttendee.getInstance(this).hasAttendeeRightForNetwork(getDatabaseHandler(this).getUser().getId(),mEventId);

        }
        if(lead!=null) {
            noteText.setText(lead.getNote());
            // The rate is kept as a string, so for example "3.5" becomes 3.5f here; a rate that is
            // not a number would throw.
            ratingBar.setRating(Float.parseFloat(lead.getRate()));

        }
        // Chat is offered only when the event menu has an attendees item, a user is logged in, the
        // allchats resource is true, and the attendee is another user or the viewer lacks network
        // rights. For example, viewing your own entry while holding network rights gives false.
        if(ORMMenu.getInstance(this).isItemOnMenu(mEventId,"attendees")
                &&user!=null
                &&(user==null
                ||!mAtendee.getUser_id().equals(user.getId()) || !isFollower)
                &&getResources().getBoolean(R.bool.allchats)){
            hasChats=true;
        }
        else{
            hasChats=false;
        }
        // Taps on the bar only give feedback: no user shows the login prompt, a user whose status
        // is not 2 sees the attendance-required alert, and otherwise nothing happens.
        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDatabaseHandler(getApplicationContext()).getUser()==null){
                    showUserAlertForLogin( mListenerUserBack,mActivity);
                }
                else if(userStatus!=2){
                    showUserAlert(getString(com.jalnono.eccore.R.string.user_attendance_required),mActivity);
                }
            }
        });
        // A new rating is copied into the lead as text, e.g. 4.0f becomes "4.0", only when a user
        // is logged in and a lead exists; nothing is sent until save.
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                if(getDatabaseHandler(getApplicationContext()).getUser()!=null){
                    if(lead!=null){
                        lead.setRate(""+rating);                    }
                }

            }
        });
        // Each text field is hidden when its value is an empty string, so the layout leaves no
        // blank rows.
        if(mAtendee!=null) {
            if(!mAtendee.getFullName().equals("")){
                name.setText(mAtendee.getFullName());
            }
            else{
                name.setVisibility(View.GONE);
            }
            if(!mAtendee.getCompanyString().equals("")){
                company.setText(mAtendee.getCompanyString());
            }
            else{
                company.setVisibility(View.GONE);
            }
            if(!mAtendee.getRoleString().equals("")){
                role.setText(mAtendee.getRoleString());
            }
            else{
                role.setVisibility(View.GONE);
            }
        }
        // Concatenating with an empty string turns a null photo URL into the text "null"; the
        // placeholder is the default user image tinted with the event colour, and the result is
        // cropped to a circle.
        Glide.with(getApplicationContext()).load(""+mAtendee.getPhoto_url()).placeholder(Styles.getInstance().getDrawableColorEvent(getApplicationContext().getResources().
                getDrawable(R.drawable.img_user_default),mEventId)).bitmapTransform(new CropCircleTransformation(getApplicationContext())).into(leadImage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);

        // Reuses the shared main menu: the search item is hidden and the filter item becomes a
        // visible save button with a tinted save icon.
        final MenuItem editItem = menu.findItem(R.id.s_action_search);
        final MenuItem saveItem = menu.findItem(R.id.s_action_filter);
        saveItem.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(
                getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_save_black_24dp), mEventId, this));
        saveItem.setVisible(true);
        editItem.setVisible(false);

        setMenuIcon(getSupportActionBar(), this, mEventId);
        saveItem.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_save_black_24dp),mEventId,getApplicationContext()));
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showProgress(getString(R.string.please_wait), getString(R.string.retrieving_info));


                // Posts the event id, attendee id, note text and rating as a string (3.5f becomes
                // "3.5"). Both outcomes dismiss the progress dialog, but only success finishes the
                // activity, so after an error the user keeps their edits.
                VolleyConnector.getInstance(getBaseContext()).addToRequestQueue(LeadsService.getPostRequest(getBaseContext(), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(Object response, int requestCode) {
                        dismissProgress();
                        finish();

                    }
                }, mEventId, mAtendee.getId(), noteText.getText().toString(), ratingBar.getRating()+"",null

                ));
                return true;
            }
        });

        return true;
    }

    /**
     * Error path for requests that use this activity as listener; it only closes the progress
     * dialog.
     */
    @Override
    public void onError(String message) {
        dismissProgress();

    }

    @Override
    public void onMenuClicked() {
        // Opens the main activity with its menu, passing 2.
        RoutingManager.getInstance().openMainActivityAndMenu(this, 2);
    }

    @Override
    protected void onPause() {

        // Matches the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(broadcastReceiver);
        BannerManager.getInstance(LeadsDetail.this).stopService();
        super.onPause();
    }

    @Override
    public void onRefreshRequest() {

    }

    /**
     * Every response closes the progress dialog first. Code 14 marks sharing as available and
     * rebuilds the button list, and codes other than 14 and 23 store the response when it is an
     * Attendee.
     */
    @Override
    public void onResponse(Object response, int requestCode) {
        dismissProgress();
        if(requestCode==23){
            new ArrayList<>().addAll(ORMRegistration.getInstance(this).getRegistrationList(mAtendee.getId()));
        }
        else if(requestCode==14){
            hasShare=true;
            itemsAdapter.refreshlist(getUpdatedItemsArray(mAtendee.getId(),"user",detailButtons));
            itemsAdapter.notifyDataSetChanged();
        }
        else{

                if (response instanceof Attendee) {
                    ORMAttendee.getInstance(this).updateAttendee((Attendee) response);
                }

        }
    }

    /**
     * Favourite callbacks: code 7 removes the attendee from favourites and code 6 adds it, passing
     * "0".
     */
    @Override
    public void onResponse(Object response, int requestCode, String attendeeId) {
        dismissProgress();
        if(requestCode==7){
            getFavoriteManager().removeAttendeeFromFavorites(attendeeId);

        }
        else if(requestCode==6){
            getFavoriteManager().addAttendeeToFavorites(attendeeId, "0");
        }
    }

    @Override
    protected void onResume() {
        // The event's primary colour gives normal stars only to a logged-in user with status 2;
        // everyone else gets the not-logged-in styling.
        if(getDatabaseHandler(getApplicationContext()).getUser()!=null
                &&userStatus==2){
            ratingBar.setStarsColor(Styles.getInstance().getPrimaryColor(mEventId));
        }
        else{
            ratingBar.setColorForAttendeeNotLoggedIn(Styles.getInstance().getPrimaryColor(mEventId));

        }
        // Share state comes from stored shares under "leads", and favourite is reset to false
        // before the buttons for "detailLeads" are built, since both can shape that list.
        hasShare= ORMShare.getInstance(this).hasShare("leads",mAtendee.getId());
        isFavourite=false;
        items=getActivityButtonsArray("detailLeads");

        itemsAdapter=new DetailButtonsAdapter(getApplicationContext(), items, mEventId);
        detailButtons.setAdapter(itemsAdapter);
        // Span count equals the number of buttons, so they all sit on one row: three buttons give
        // three columns. The list must not be empty, because GridLayoutManager rejects a span
        // count below 1.
        final GridLayoutManager manager =  new GridLayoutManager(getApplicationContext(), items.size());
        detailButtons.setLayoutManager(manager);
        detailButtons.setItemAnimator(new DefaultItemAnimator());
        if(detailTouchListener!=null){
            detailButtons.removeOnItemTouchListener(detailTouchListener);
        }
        detailTouchListener=new RecyclerTouchListener(getApplicationContext(), detailButtons, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tapped button's detail id is matched against view ids to choose the action;
                // other ids are ignored.
                long id=((DetailButtonsAdapter)detailButtons.getAdapter()).getItem(position).getIdDetail();
                if(id==R.id.detail_chat){
                    if(getDatabaseHandler(getApplicationContext()).getUser()!=null) {
                        User user=getDatabaseHandler(view.getContext()).getUser();
                        ChatUser u1 = new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), "uid");
                        ChatUser u2 = new ChatUser(mAtendee.getFirst_name(), mAtendee.getPhoto_url(), mAtendee.getUser_id(), "uid");
                        // The room id is derived from both user ids, and the chat opens with that
                        // id, the other user's id, the event id and 13.
                        String chatRoomId=FirebaseManager.getInstance().getRoomId(user.getId(), mAtendee.getUser_id());
                        ChatRoom chatRoom1 = new ChatRoom(chatRoomId, u1.getUserId(), u2.getUserId(), new ChatMessage(u1.getUserId(), "", 0L, false, "", ""), "dialog");
                        ChatRoom chatRoom2 = new ChatRoom(chatRoomId, u2.getUserId(), u1.getUserId(), new ChatMessage(u1.getUserId(), "", 0L,false,"",""), "dialog");
                        RoutingManager.getInstance().openChatActivity(view.getContext(), chatRoom1.getId(), u2.getUserId(), mEventId,13);
                    }
                    else{
                        // With no logged-in user, a chat tap shows the login prompt instead.
                        showUserAlertForLogin(mListenerUserBack,view.getContext());

                    }

                }
                else if(id==R.id.detail_more){
                    // Opens the full attendee detail with the same attendee and event, source 2,
                    // and no history, so that screen is not kept in the back stack once the user
                    // leaves it.
                    Intent intent = new Intent(view.getContext(), AttendeesDetail.class);
                    intent.putExtra("attendee", mAtendee);
                    intent.putExtra("eventID", mEventId);
                    intent.putExtra("AttendeesFrom",2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    view.getContext().startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        detailButtons.addOnItemTouchListener(detailTouchListener);
        // Starts banner rotation with 5 and the layouts it should fill or adjust; onPause stops
        // it.
        BannerManager.getInstance(LeadsDetail.this).startService(5, bannerLayout, bannerMarginLayout,mScroll);

        registerReceiver(broadcastReceiver, new IntentFilter("com.jalnono.banner"));

        super.onResume();
    }

    @Override
    public void onUserRegistrationRequest(Context context) {
        // Sends the user to the main activity's login, passing 1.
        RoutingManager.getInstance().openMainActivityAndLogin(this, 1);
    }

    @Override
    public void onUserRegistrationRequestWithEventId(Context context, String mEventId) {

    }
}
