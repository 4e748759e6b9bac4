/*
 * Shows the message feed of one event from the Firebase Realtime Database path feeds/<eventId>,
 * ordered newest first in a ListView. onCreate reads the local user and the current event. For a
 * known user it queues an attendee request, whose response starts a load, and builds the adapter.
 * Without a user it shows a login alert. onResume attaches the database listener, starts the
 * banner service and registers the banner receiver, and onPause undoes all three. New posts come
 * back from FeedMessageActivity through onActivityResult and are pushed under the same path. Like
 * taps in the adapter call onFeedResponse, which attaches the listener again.
 */
package com.jalnono.feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMInfo;
import com.jalnono.eccore.database.ORMStatus;
import com.jalnono.eccore.interfaces.IFirebaseBack;
import com.jalnono.eccore.interfaces.IFirebaseFeedResponse;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.BannerManager;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.utilities.Preferences;
import com.jalnono.ecfirebase.R;
import com.jalnono.feed.adapter.FeedFirebaseBasicAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class MainFeedActivity extends BaseActivity
        implements
        View.OnClickListener,
        IFirebaseFeedResponse,
        IMenuIconActionBar,
        GoogleApiClient.OnConnectionFailedListener,
        Serializable {

    static final String TAG = "MainFeedActivity";

    private Context mContext;

    private ListView rvListMessage;

    private IMenuIconActionBar listener;



    private Activity activity;

    private IUserRegistrationBack mListenerBack;


    private User user;

    private FirebaseUser mFirebaseUser;

    private EmojiconEditText edMessage;

    private String eventId;

    private IFirebaseBack firebaseBack;


    private TextView txtNoResults;

    private FeedFirebaseBasicAdapter adapter;
    private MainFeedActivity mActivity;
    private IFirebaseFeedResponse firebaseResponse;

    private FirebaseAuth mFirebaseAuth;

    private DatabaseReference mFirebaseDatabaseReference;
    private ValueEventListener fblistener;
   private ImageView bannerImage;
    private RelativeLayout bannerLayout;
    private LinearLayout bannerMarginLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_feed);
        // The local user decides the whole branch below: with one, the feed is loaded; without
        // one, only the login alert is shown.
        user = getDatabaseHandler(getApplicationContext()).getUser();
        bannerImage = (ImageView) findViewById(R.id.content_banner);
        bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
        bannerMarginLayout = (LinearLayout) findViewById(R.id.margin_layout_feedlist);
        txtNoResults = (TextView) findViewById(R.id.feed_no_results);

        firebaseResponse = this;

        mActivity = this;
        mContext = MainFeedActivity.this;
        // This event id is the one captured by the attendee request below, because the extras that
        // can replace it are read only afterwards.
        eventId = ORMInfo.getInstance(getApplicationContext())
                .getEventActual();
        if (user != null) {


            VolleyConnector.getInstance(MainFeedActivity.this).addToRequestQueue(AttendeesService.getAttRequest(MainFeedActivity.this, new VolleyResponseListener() {
                @Override
                public void onError(String message) {

                }

                @Override
                public void onResponse(Object response, int requestId) {
                    // The attendee response triggers a load, so the feed can be loaded twice
                    // during onCreate: here and again at the Firebase user check further down.
                    lerMessagensFirebase();
                }
            }, eventId));


            // Set to true here and reset to false in onPause.
            saveChatStateReading(true);
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            eventId = intent.getString("eventId");
            // The callback arrives as a Serializable extra under "s" and is handed on to the
            // adapter and to FeedMessageActivity.
            firebaseBack = (IFirebaseBack) intent.getSerializable("s");



        }
        listener = this;

            // Must run after the extras are read, because the adapter keeps the eventId and
            // firebaseBack it receives at construction.
            bindViews();

            mFirebaseAuth = FirebaseAuth.getInstance();
            mFirebaseUser = mFirebaseAuth.getCurrentUser();
            // Loads only when Firebase reports a signed-in user; otherwise the list stays empty
            // until onResume attaches its listener.
            if (mFirebaseUser != null)
            lerMessagensFirebase();


        } else {

            showUserAlertForLogin(mListenerBack, MainFeedActivity.this);
        }

        setActionBarStyle(eventId, this);
        Utils.setStatusBarCustomColor(MainFeedActivity.this, eventId);
        // Stores the string "false" as the feed status of the current event each time the screen
        // is created.
        ORMStatus.getInstance(mContext).insertFeedStatus(eventId, "false");

    }


    private void bindViews() {
        rvListMessage = (ListView) findViewById(R.id.messageRecyclerView);
        adapter = new FeedFirebaseBasicAdapter(mContext, eventId, mActivity, firebaseBack, firebaseResponse);
        rvListMessage.setAdapter(adapter);
    }

    private void lerMessagensFirebase() {

        // The progress dialog is closed by the listener, in either onDataChange or onCancelled.
        showProgress(getString(R.string.loadingData), getString(R.string.please_wait));

         refreshAdapter(0);
    }

    /**
     * Each call detaches the listener held in fblistener, then builds and attaches a new one, so
     * only one is attached and onPause detaches it. The position argument does not affect what is
     * loaded.
     */
    private void refreshAdapter(final int position) {

        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        if (fblistener != null)
            mFirebaseDatabaseReference.child("feeds").child(eventId).removeEventListener(fblistener);
        fblistener = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                dismissProgress();
                // After the loop this holds the timestamp of the last kept child in snapshot
                // order, or 0 when none is kept.
                long timeStamp = 0;
                ArrayList<FeedMessage> records = new ArrayList<>();
                for (com.google.firebase.database.DataSnapshot ds : dataSnapshot.getChildren()) {
                    FeedMessage fm = ds.getValue(FeedMessage.class);
                    // The reference is attached so the adapter can later write likes under this
                    // node and pass its key to the comments screen.
                    fm.setCommentReference(ds.getRef());
                    // Keeps a message only when its hidden flag is exactly Boolean.FALSE; a null
                    // or true flag skips it. For example, flags false, null and true keep just the
                    // first message.
                    if (!Boolean.FALSE.equals(fm.isisHidden())) continue;
                    records.add(fm);
                    timeStamp = fm.getTimeStamp();
                }
                // activity is assigned only in onResume, so no timestamp is saved before the
                // screen has resumed. The key is "timeStamp" followed by the event id.
                if (Utils.isRunning(activity))
                    Preferences.put("timeStamp" + eventId, timeStamp, getApplicationContext());
                // The snapshot is read oldest first, so reversing puts the last child at the top
                // of the list.
                Collections.reverse(records);
                if (adapter != null) {
                    adapter.refresh(records);
                }


                // An empty result shows the no-results text; a non-empty one hides that view.
                if(records.size()==0){
                    txtNoResults.setText(getString(R.string.feed_no_results));
                }else{
                    txtNoResults.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgress();
            }
        };
        mFirebaseDatabaseReference.child("feeds").child(eventId).addValueEventListener(fblistener);



    }


    private void sendMessageFirebase(FeedMessage feedMessage) {

        // push() creates a new child key under feeds/<eventId>. The attached value listener then
        // delivers the updated list, so the adapter is not touched here.
        FirebaseManager.getInstance().getFirebaseReference().child("feeds").child(eventId).push().setValue(feedMessage);
        if (edMessage != null)
            edMessage.setText(null);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Registered in onResume for the action "com.jalnono.banner" and unregistered in onPause, so
     * the two calls must stay paired.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            updateUI(intent);
        }
    };


    private void updateUI(Intent intent) {
        intent.getStringExtra("eventId");
        String bannerId = intent.getStringExtra("banner");

        // The banner id comes from the broadcast. A known banner has its image loaded into the
        // banner view; an unknown one hides the margin layout instead.
        Banner banner = ORMBanner.getInstance(this).getBannerById(bannerId);
        if (banner != null)
        Utils.uploadColoredbanner(getApplicationContext(), bannerImage, banner.getImagePath());
        else
            bannerMarginLayout.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. The message extra is expected to be a serialized
        // FeedMessage built by the posting screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // request code of FeedMessageActivity
                case 1234:
                    FeedMessage feedMessage = (FeedMessage) data.getSerializableExtra("message");
                    sendMessageFirebase(feedMessage);
                    break;
            }

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onPause() {
        // This relies on onResume having called refreshAdapter, which sets both the reference and
        // the listener before any pause.
        mFirebaseDatabaseReference.child("feeds").child(eventId).removeEventListener(fblistener);
        saveChatStateReading(false);

        unregisterReceiver(broadcastReceiver);
        BannerManager.getInstance(MainFeedActivity.this).stopService();
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Sets the field that the data listener checks before saving the last timestamp.
        activity = this;
        BannerManager.getInstance(MainFeedActivity.this).startService(bannerLayout, bannerMarginLayout, null);

        registerReceiver(broadcastReceiver, new IntentFilter(
                "com.jalnono.banner"));

        setTitle("feeds", eventId);
        // Attaching again on each resume makes Firebase deliver the current data at once, so the
        // list is reloaded whenever the screen returns.
        refreshAdapter(0);

        super.onResume();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.s_action_search);
        MenuItem filter = menu.findItem(R.id.s_action_filter);
        // The search item is hidden. The filter item is reused as a tinted add button that starts
        // a new post.
        item.setVisible(false);
        filter.setVisible(true);

        setMenuIcon(getSupportActionBar(), this, eventId);
        filter.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_add_black_24dp), eventId, mContext));
        filter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (user != null) {
                    Intent intent = new Intent(MainFeedActivity.this, FeedMessageActivity.class);
                    intent.putExtra("event_id", eventId);
                    intent.putExtra("s", firebaseBack);
                    // 1234 is the request code that onActivityResult matches to send the returned
                    // message.
                    startActivityForResult(intent, 1234);
                } else
                    showUserAlertForLogin(mListenerBack, mContext);
                return true;
            }


        });

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFeedResponse(int pos) {

        // The adapter calls this after writing a like. Attaching the listener again redraws every
        // row from the database.
        refreshAdapter(rvListMessage != null ? rvListMessage.getFirstVisiblePosition() : pos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onMenuClicked() {
        finish();
        // The callback is told the screen closed, with code 1, the base context and the event id.
        if (firebaseBack != null)
            firebaseBack.onChatRequestBack(1, getBaseContext(), eventId);
    }

    @Override
    public void onBackPressed() {
        finish();
        if (firebaseBack != null)
            firebaseBack.onChatRequestBack(1, getBaseContext(), eventId);
        super.onBackPressed();
    }
}
