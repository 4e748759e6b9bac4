/*
 * Shows an event's list of chat rooms. The rooms are read live from Firebase and cached in a local
 * ORM store before being handed to a list adapter. onCreate reads the event id from the intent
 * extras and closes at once, with a callback, when it is missing; otherwise it either fetches
 * attendees first or goes straight to lerMessagensFirebase. That method keeps one value listener
 * in mChatQuery/mChatListener: attendees watch their own room node under "rooms", everyone else
 * watches the organizer's message node under "messages". onResume reloads the group-chat ids that
 * filter rooms and registers a banner receiver, which onPause unregisters.
 */
package com.jalnono.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnono.chat.adapter.ChatListRoomBasicAdapter;
import com.jalnono.eccore.StaticResources;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.database.ORMCharGrupal;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IFirebaseBack;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.BannerManager;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Banner;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.ChatUser;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.ChatService;
import com.jalnono.ecfirebase.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

/**
 * Of the three interfaces, only the menu-icon and connection-failure callbacks do any work here.
 */
public class MainListRoomActivity extends BaseActivity
        implements
        View.OnClickListener, IMenuIconActionBar, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag used by the Firebase cancel handler and onConnectionFailed.
     */
    static final String TAG = MainListRoomActivity.class.getSimpleName();
    private View contentRoot;
    private EmojiconEditText edMessage;
    private ImageView btEmoji, btSendMessage;
    private EmojIconActions emojIcon;
    private ListView rvListMessage;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView txtNoResults;
    private ImageView bannerImage;
    private RelativeLayout bannerLayout;
    private LinearLayout bannerMarginLayout;
    /**
     * Loaded in onCreate only to resolve mAttendee; lerMessagensFirebase and onCreateOptionsMenu
     * each read their own copy of the user.
     */
    private User mUser;
    private Activity activity;
    /**
     * An empty string means the user is not an attendee of this event; the add-chat menu item and
     * the group-chat fetch in onResume both require it to be non-empty.
     */
    private String mAttendee = "";
    /**
     * Chat ids of the attendee's group chats, passed to checkForValidRoom to decide which Firebase
     * rooms are listed. It is rebuilt from the local store in onResume and again when the
     * ChatService request answers.
     */
    private ArrayList<String> mGroupList =new ArrayList<String>();
    /**
     * Required: it keys every Firebase path, ORM lookup and styling call, and onCreate closes the
     * activity when it is null or empty.
     */
    private String mEventId;
    /**
     * Taken from the "s" extra as a Serializable and may be null, so every call on it is guarded.
     */
    private IFirebaseBack firebaseBack;
    private Context mContext;
    /**
     * This query and mChatListener together form the single live Firebase subscription; both are
     * set or cleared together.
     */
    private Query mChatQuery;
    private ValueEventListener mChatListener;

    /**
     * Detaches only when both halves are set, then clears both, so a second call does nothing. It
     * runs before each new subscription, so repeated loads from onCreate and onResume do not stack
     * listeners, and again in onDestroy.
     */
    private void removeChatListener() {
        if (mChatQuery != null && mChatListener != null)
            mChatQuery.removeEventListener(mChatListener);
        mChatQuery = null;
        mChatListener = null;
    }


    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the send
     * button's clicks are routed to onClick.
     */
    private void bindViews() {
        contentRoot = findViewById(R.id.contentRoot);
        edMessage = (EmojiconEditText) findViewById(R.id.editTextMessage);
        btSendMessage = (ImageView) findViewById(R.id.buttonMessage);
        btSendMessage.setOnClickListener(this);
        txtNoResults = (TextView)findViewById(R.id.chatlist_noresults);
        btEmoji = (ImageView) findViewById(R.id.buttonEmoji);
        // The emoji helper takes the root view, the edit text it types into and the toggle button,
        // so all three must be looked up before this line.
        emojIcon = new EmojIconActions(this, contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();
        rvListMessage = (ListView) findViewById(R.id.messageRecyclerView);
        bannerImage = (ImageView) findViewById(R.id.content_banner);
        bannerLayout = (RelativeLayout) findViewById(R.id.view_banner);
        bannerMarginLayout = (LinearLayout) findViewById(R.id.margin_layout);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setStackFromEnd(false);
    }


    /**
     * Send-button clicks land here and perform no action.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_room_chat);

        //get Firebase current user
        FirebaseManager.getInstance().getCurrentUser();

        // Extras can be null when the activity is started without any, which leaves mEventId and
        // firebaseBack null.
        final Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            mEventId = extras.getString("eventId");
            firebaseBack = (IFirebaseBack) extras.getSerializable("s");
        }
        // With no event id, the caller is told with code 123 and the activity closes. finish()
        // only schedules the close, so the return keeps the rest of onCreate from running without
        // an event id.
        if (mEventId == null ||mEventId.equals("")){
            if (firebaseBack != null)
                firebaseBack.onChatRequestBack(123,getBaseContext(),mEventId);
            finish();
            return;
        }

        mUser = ORMUser.getInstance(this).getUser();
        if (mUser != null)
        if (Boolean.TRUE.equals(ORMAttendee.getInstance(this).isUserAttendee(mUser.getId(),mEventId))) {
            mAttendee = ORMAttendee.getInstance(this).getAttendeeId(mUser.getId(), mEventId);

        }

        activity = this;

        // Action bar, status bar colour and title are all styled per event, so they depend on
        // mEventId being set above.
        setActionBarStyle(mEventId,this);
        Utils.setStatusBarCustomColor(this, mEventId);
        setTitle("chats",mEventId);
        saveState(StaticResources.STATE_CHAT);
        mContext = this;


        // Views must be bound before any load starts, because the Firebase callbacks set the
        // adapter on rvListMessage.
        bindViews();
        // The count here is taken without an event, so the attendee fetch runs only when the
        // device is online and no attendees are cached at all. Both outcomes of the fetch go on to
        // load the rooms, so the list appears even when the fetch fails.
        if (Utils.isOnline(this) && ORMAttendee.getInstance(this).getAttendeeCount() == 0) {
            CustomJsonArrayRequestContext jsonRequest = AttendeesService.getCachedRequest(mContext,
                    new VolleyResponseListener() {
                        @Override
                        public void onError(String message) {
                            // The error is only printed; loading continues with whatever attendee
                            // data is already cached.
                            System.out.println(message);
                            lerMessagensFirebase();
                        }

                        @Override
                        public void onResponse(Object response, int code) {
                            lerMessagensFirebase();
                        }
                    }, mEventId);
            if (jsonRequest != null)
                VolleyConnector.getInstance(mContext).addToRequestQueue(jsonRequest);
        }
        else
        {
            //ler a lista de mensagens do firebase.
            lerMessagensFirebase();
        }
    }

    /**
     * Picks the data source from the user's attendee status, shows a progress dialog and attaches
     * a fresh value listener. Each data change rebuilds the room list, stores it through ORMChat
     * and rebuilds the adapter from the stored rooms.
     */
    private void lerMessagensFirebase()
    {
        // A final local copy, because the listener closures below read the user's id, name and
        // photo.
        final User mUser = getDatabaseHandler(this).getUser();

        showProgress(getResources().getString(R.string.loadingChatList),getResources().getString(R.string.please_wait));
        // Any earlier listener is detached first, so only the newest subscription updates the
        // list.
        removeChatListener();
        if (mUser!=null && Boolean.TRUE.equals(ORMAttendee.getInstance(this).isUserAttendee(mUser.getId(),mEventId))) {
            //Single events
            mChatQuery = FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(mEventId).child(mUser.getId());
            mChatListener = mChatQuery.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Called on every data change, including the ones that follow the
                            // first load.
                            dismissProgress();
                            // An empty node gets an organizer room created through
                            // FirebaseManager; nothing else is done for this snapshot.
                            if ((dataSnapshot.getValue()) == null){
                                //Criar sala para organizador
                                FirebaseManager.getInstance().createOrganizerRoom(mUser,mEventId);
                                return;
                            }

                            ArrayList<ChatRoom> tempList = new ArrayList<ChatRoom>();
                            boolean hasOrganizerRoom=false;
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                ChatMessage lastMessage = null;

                                // A last message is built only when its text exists.
                                // Boolean.parseBoolean yields true only for the text "true" (any
                                // case), so a missing or other read value counts as unread.
                                if (postSnapshot.child("lastMessage/message").getValue() != null) {
                                    lastMessage = new ChatMessage(Utils.checkObjectForNull(postSnapshot.child("lastMessage/user").getValue()),
                                            Utils.checkObjectForNull(postSnapshot.child("lastMessage/message").getValue()),
                                            Utils.getLongFromObject(postSnapshot.child("lastMessage/timeStamp").getValue()),
                                            Boolean.parseBoolean(Utils.checkForNull(String.valueOf(postSnapshot.child("lastMessage/read").getValue()))),
                                            Utils.checkObjectForNull(postSnapshot.child("lastMessage/topic").getValue()),
                                            Utils.checkObjectForNull(postSnapshot.child("lastMessage/topic_id").getValue()));
                                }
                                // The snapshot key becomes the room id; Utils.checkObjectForNull
                                // is applied to each field, including sender, receiver and type.
                                ChatRoom chatRoom = new ChatRoom(Utils.checkObjectForNull(postSnapshot.getKey()), //Room
                                        Utils.checkObjectForNull(postSnapshot.child("sender").getValue()), //Sender
                                        Utils.checkObjectForNull(postSnapshot.child("receiver").getValue()), //Receiver
                                        lastMessage,Utils.checkObjectForNull(postSnapshot.child("type").getValue()));

                                // Only rooms that checkForValidRoom accepts against the current
                                // mGroupList are kept in the list.
                                if (Boolean.TRUE.equals(ORMCharGrupal.checkForValidRoom(chatRoom,mGroupList))==true)
                                    tempList.add(chatRoom);


                                // This check runs for every child, whether or not the filter above
                                // kept it. An "id" child equal to "00000000" or "organizer" marks
                                // the organizer room as present.
                                if (Utils.checkObjectForNull(postSnapshot.child("id").getValue()).equals("00000000") || (Utils.checkObjectForNull(postSnapshot.child("id").getValue()).equals("organizer")))
                                    hasOrganizerRoom = true;
                            }
                            // With no organizer room, one is built keyed "00000000" with sender
                            // "0000", the user as receiver, no last message and type "organizer".
                            // It is written under the user's watched node, inserted locally and
                            // added to this list.
                            if (hasOrganizerRoom == false){
                                //Ainda não existe quarto com o organizador
                                ChatUser chatUser = new ChatUser(mUser.getFirst_name(), //Full name
                                        mUser.getPhoto_url(), //Profile URL
                                        mUser.getId(), //Id to search
                                        FirebaseInstanceId.getInstance().getToken()); //Token
                                ChatRoom chatRoom = new ChatRoom("00000000", //Room
                                        "0000", //Sender
                                        chatUser.getUserId(), //Receiver
                                        null,"organizer");
                                FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(mEventId).child(chatUser.getUserId()).child("00000000").setValue(chatRoom);
                                ORMChat.getInstance(activity.getBaseContext()).insertChat(chatRoom, mEventId);
                                tempList.add(chatRoom);
                                Utils.exportDatabase(getApplicationContext());

                            }
                            // Rooms are saved first, and the adapter is then built from
                            // getAllChatRooms(mEventId). The list therefore shows every stored
                            // room for the event, not just tempList.
                            ORMChat.getInstance(mContext).insertChatList(tempList, mEventId, mUser.getId());
                            ChatListRoomBasicAdapter listRoomBasicAdapter = new ChatListRoomBasicAdapter(getBaseContext(),
                                    ORMChat.getInstance(mContext).getAllChatRooms(mEventId),
                                    mEventId,
                                    firebaseBack , mUser.getId());

                            rvListMessage.setAdapter(listRoomBasicAdapter);

                            // When any stored room for the event is unread, a
                            // "com.jalnono.newmessagenotread" broadcast is sent.
                            if (ORMChat.getInstance(mContext).isAnyChatNotRead(mEventId) == true)
                            {
                                Intent bannerIntent = new Intent("com.jalnono.newmessagenotread");
                                sendBroadcast(bannerIntent);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {dismissProgress();}
                    });
        } else {
            //Events with only one organizer
            mChatQuery = FirebaseManager.getInstance().getFirebaseReference().child("messages").child(mEventId).child("organizer");
            mChatListener = mChatQuery.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            dismissProgress();
                            ArrayList<ChatRoom> tempList = new ArrayList<ChatRoom>();

                            // All-empty user fields make every user id below the empty string.
                            ChatUser user = new ChatUser("","","","");
                            ChatRoom chatRoom = new ChatRoom("00000000", //Room
                                    "0000", //Name
                                    user.getUserId(), //Id to Search
                                    new ChatMessage(user.getUserId(), //ID to get data
                                            "", //Message
                                            0L, //Timestamp
                                            false,"",""), //Read/Unread
                                    "organizer");
                            // Default last message: empty text, timestamp 0, unread. The room
                            // always has a last message, even when the node has no children.
                            ChatMessage lastMessage = new ChatMessage(user.getUserId(), "",0,false,"","");

                            // Children are visited in snapshot order, each with timestamp 0 and
                            // read false. The last one for which addMessageToAdapter(null) returns
                            // true becomes the room's last message; for example, if only the first
                            // and third qualify, the third wins.
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                ChatMessage chatMessage = new ChatMessage(user.getUserId(),
                                        Utils.checkObjectForNull(postSnapshot.child("message").getValue()), //Message
                                        0L, //Timestamp
                                        false,Utils.checkObjectForNull(postSnapshot.child("topic").getValue()),
                                        Utils.checkObjectForNull(postSnapshot.child("topic_id").getValue())); //Read/Unread

                                if (chatMessage.addMessageToAdapter(null) ==true)
                                {
                                    lastMessage = chatMessage;
                                }

                            }

                            // The room is rebuilt so that it carries the last message chosen in
                            // the loop.
                            chatRoom = new ChatRoom("00000000", //Room
                                    "0000", //Name
                                    user.getUserId(), //Id to Search
                                    lastMessage,"organizer");

                            tempList.add(chatRoom);

                            // Stored with an empty user id, matching the empty id handed to the
                            // adapter below.
                            ORMChat.getInstance(mContext).insertChatList(tempList, mEventId, "");
                            ChatListRoomBasicAdapter listRoomBasicAdapter = new ChatListRoomBasicAdapter(getBaseContext(),
                                    ORMChat.getInstance(mContext).getAllChatRooms(mEventId),
                                    mEventId,
                                    firebaseBack,
                                    "");
                            rvListMessage.setAdapter(listRoomBasicAdapter);
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            dismissProgress();
                            Log.w(TAG, "onCancelled:" + databaseError.getMessage());
                        }
                    });
        }
    }

    /**
     * The caller is told with code 1 before the default back handling closes the activity.
     */
    @Override
    public void onBackPressed() {

        if (firebaseBack!=null)
            firebaseBack.onChatRequestBack(1,getBaseContext(),mEventId);
        super.onBackPressed();
    }

    /**
     * Registered for "com.jalnono.banner" in onResume and unregistered in onPause, so banners only
     * update while the activity is in the foreground.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    /**
     * Looks up the banner id from the intent in the local store and draws its image only when a
     * stored banner is found; unknown ids are ignored.
     */
    private void updateUI(Intent intent) {
        String counterValue = intent.getStringExtra("eventId");
        String banner = intent.getStringExtra("banner");
        Banner bannerlocal= null;
        bannerlocal = ORMBanner.getInstance(this).getBannerById(banner);
        if (bannerlocal!=null){
            Utils.uploadColoredbanner(getApplicationContext(),bannerImage,bannerlocal.getImagePath());
        }
    }

    /**
     * Only logs the failure; the chat list does not depend on this connection.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaches the Firebase listener so its callbacks stop touching this activity's views once
        // it is destroyed.
        removeChatListener();
        super.onDestroy();
    }


    /**
     * Hides search and shows the add-chat item only when the user may open new chats for this
     * event.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.jalnono.eccore.R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.s_action_search);

        MenuItem openChat = menu.findItem(R.id.s_action_filter);

        // True only when the event's menu includes an "attendees" entry.
        boolean toRender = ORMMenu.getInstance(this).isItemOnMenu(mEventId,"attendees");


        User mUser = getDatabaseHandler(this).getUser();
        boolean canSeeAtt = false;
        if (mUser!= null)
            canSeeAtt = ORMAttendee.getInstance(this).hasAttendeeRightForNetwork(mUser.getId(),mEventId);

        boolean mToShow = false;
        // All four must hold: the attendees menu entry exists, the user is an attendee (mAttendee
        // non-empty), the user has the network right, and the allchats resource flag is true. For
        // a non-attendee, mAttendee is "", so the item stays hidden.
        if (toRender == true && mAttendee != null && mAttendee.equals("") == false
                && canSeeAtt == true && getResources().getBoolean(R.bool.allchats))
            mToShow = true;

        if (mToShow == true)
        {
            // The plus icon is tinted with the event's bar colour before it is shown.
            openChat.setIcon(Styles.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_add_black_24dp),mEventId,mContext));
            openChat.setVisible(true);
        }
        else
            openChat.setVisible(false);
        searchItem.setVisible(false);
        setMenuIcon(getSupportActionBar(),this,mEventId);

        // Tapping add-chat reports code 123 to the caller, the same code used when the event id is
        // missing.
        openChat.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (firebaseBack != null)
                    firebaseBack.onChatRequestBack(123, getBaseContext(), mEventId);
                return true;
            }
        });


        return true;
    }

    /**
     * Closes the activity and, when a callback exists, reports code 1 to the caller.
     */
    @Override
    public void onMenuClicked() {
        finish();
        if (firebaseBack != null)
        {
            firebaseBack.onChatRequestBack(1,getBaseContext(),mEventId);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {

        // Must pair with the registration in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(broadcastReceiver);
        BannerManager.getInstance(this).stopService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The banner service is started with the banner views bound in onCreate and stopped again
        // in onPause.
        BannerManager.getInstance(this).startService(bannerLayout,bannerMarginLayout,null);


        registerReceiver(broadcastReceiver, new IntentFilter("com.jalnono.banner"));

        // Group ids are first loaded from the local store so filtering has data right away. The
        // ChatService response reloads them, but rooms already listed are only refiltered on the
        // next Firebase data change.
        mGroupList.clear();
        mGroupList.addAll(ORMCharGrupal.getInstance(mContext).getChatIdsGroupByAttendeeIdEventId(mAttendee,mEventId));
        // Group chats are fetched only for attendees; an empty mAttendee skips the request.
        if(mAttendee != null && !mAttendee.equals("")) {
            CustomStringRequestContext customStringRequestContext = ChatService.getCachedRequest(this, new VolleyResponseListener() {
                @Override
                public void onError(String message) {

                }

                @Override
                public void onResponse(Object response, int code) {
                    mGroupList.clear();
                    mGroupList.addAll(ORMCharGrupal.getInstance(mContext).getChatIdsGroupByAttendeeIdEventId(mAttendee,mEventId));
                }
            }, mEventId, mAttendee);
            if (customStringRequestContext != null)
                VolleyConnector.getInstance(mContext).addToRequestQueue(customStringRequestContext);
        }



        // When no attendees are cached for this event, they are fetched and the rooms reloaded;
        // lerMessagensFirebase replaces the existing listener rather than adding a second one.
        if (ORMAttendee.getInstance(getApplicationContext()).getAttendeeCount(mEventId) == 0){
            VolleyConnector.getInstance(this).addToRequestQueue(AttendeesService.getAttRequest(this, new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                }
                @Override
                public void onResponse(Object response, int code) {
                    lerMessagensFirebase();
                }
            },mEventId));
        }
        super.onResume();
    }
}
