/*
 * Shows one chat room of an event and lets an attendee send to it, reading the room id, the other
 * participant's id, the event id, a back callback and an origin code from the launching intent.
 * onCreate picks the path: a user who is an attendee of the event reads the room's messages (or
 * the organizer feed for the organizer room ids) and gets a working send button, while anyone else
 * reads only the organizer feed, first fetching attendees when none are stored locally. Each
 * reader attaches a live Firebase listener that rebuilds the ListView adapter on every change, and
 * onDestroy detaches it. Sending writes the message under messages/<event>/<room>, rewrites both
 * participants' entries under rooms/<event>/<user>/<room>, and pushes or queues a notification for
 * the receiver's topic.
 */
package com.jalnono.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnono.chat.adapter.ChatListBasicAdapter;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMCharGrupal;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.IFirebaseBack;
import com.jalnono.eccore.interfaces.IMenuIconActionBar;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.manager.FirebaseManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.ChatGroup;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.ChatUser;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.services.AttendeesService;
import com.jalnono.eccore.services.PushService;
import com.jalnono.ecfirebase.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class MainChatActivity extends BaseActivity
        implements View.OnClickListener, IMenuIconActionBar, GoogleApiClient.OnConnectionFailedListener {
    FirebaseStorage storage = FirebaseStorage.getInstance();
    private ImageView btSendMessage;
    private RecyclerView rvListMessage;
    private ListView lvListMessage;
    private LinearLayoutManager mLinearLayoutManager;

    private String roomId;
    private String user2Id;
    private String mEventId;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    private ChatUser userModel;
    private User user;
    private TextView txtName;
    private View contentRoot;
    private EmojiconEditText edMessage;
    private hani.momanii.supernova_emoji_library.Actions.EmojIconActions emojIcon;
    private ImageView btEmoji;
    private Event event;
    private IFirebaseBack firebaseBack;
    /**
     * Origin code from the intent, handed back to firebaseBack on a back press; the menu icon
     * hands back 1 instead.
     */
    private int from;
    private Context mContext;
    static final String TAG = MainChatActivity.class.getSimpleName();
    /**
     * Set by both message readers and used by sendMessageFirebase to store new messages, so a send
     * depends on a reader having run first.
     */
    private DatabaseReference mFirebaseDatabaseReference;
    private ChatRoom mChatRoomInfo;
    /**
     * The reader that runs last stores its query and listener here, overwriting any earlier pair,
     * so onDestroy can detach the live listener.
     */
    private DatabaseReference mMessagesRef;
    private ValueEventListener mMessagesListener;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            roomId= null;
            user2Id= null;
        } else {
            roomId = extras.getString("ROOMKEY");
            user2Id = extras.getString("USERKEY");
            mEventId = extras.getString("eventId");
            // May stay null when the extra is absent; onBackPressed and onMenuClicked check it,
            // while the adapters receive it as is.
            firebaseBack = (IFirebaseBack)extras.getSerializable("s");
            from = extras.getInt("FROM");

        }
        setActionBarStyle(mEventId, this);
        ActionBar actionBar = getSupportActionBar();
        setMenuIcon(actionBar, this, mEventId);
        // The event is looked up by the id from the extras and drives the title and the status bar
        // colour.
        event = ORMevents.getInstance(this).getEventById(mEventId);
        setTitle(actionBar, event.getTitle(), event.getId());
        Utils.setStatusBarCustomColor(this, event.getId());
        saveChatStateReading(true);
        user = ORMUser.getInstance(this).getUser();
        mContext = this;
        mChatRoomInfo = ORMChat.getInstance(this).getRoomById(roomId);
        // Views are bound before the branch so every later step finds the list and input controls
        // set.
        bindViews();
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // This local user shadows the field loaded a few lines above and decides the
        // registered-or-visitor branch.
        User user = this.getDatabaseHandler(getApplicationContext()).getUser();
        boolean isAtt = false;
        if(user != null)
            isAtt = Boolean.TRUE.equals(ORMAttendee.getInstance(this).isUserAttendee(user.getId(), mEventId));

        if(user != null && isAtt){ // registered user
            userModel = new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), "uid");

            // The read flag is set only after a single read confirms the room entry exists,
            // because setValue on a missing path would create a room node holding nothing but
            // lastMessage/read.
            FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(mEventId).child(userModel.getUserId()).child(roomId).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists()){
                                FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(mEventId).child(userModel.getUserId()).child(roomId).child("lastMessage").child("read").setValue(true);
                            }
                        }
                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                        }
                    });
            removeRoomNotRead(roomId);
            // bindViews resets the send button's listener to this activity, whose onClick is
            // empty, so it must come before the listener set below or sending would do nothing.
            bindViews();
                // These two room ids denote the organizer feed, whose input controls bindViews
                // also hides.
                if(roomId.equals("organizer") || roomId.equals("00000000"))
                    lerOrganizerMessagensFirebase();
                else
                    lerMessagensBasicFirebase();

            btSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        sendMessageFirebase();
                }
            });

        }else{ // visitor user
            // With no attendees stored locally the attendee list is fetched first, and the
            // organizer feed is read once the request ends, whether it succeeded or failed.
            if(ORMAttendee.getInstance(this).getAttendeeCount() == 0){
                CustomJsonArrayRequestContext jsonAttendee = AttendeesService.getCachedRequest(mContext, new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        bindViews();
                        lerOrganizerMessagensFirebase();
                    }
                    @Override
                    public void onResponse(Object response, int status) {
                        bindViews();
                        lerOrganizerMessagensFirebase();
                    }

                }, mEventId);
                // The request is queued only when the service returns one.
                if(jsonAttendee != null) {
                    VolleyConnector.getInstance(mContext).addToRequestQueue(jsonAttendee);
                }
            }
            else{
                bindViews();
                lerOrganizerMessagensFirebase();
            }

        }


    }
    /*Lista Mensagens chat login obrigatório*/
    private void lerMessagensBasicFirebase(){
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        Attendee user2Attendee = ORMAttendee.getInstance(this).getAttendeeInfo(user2Id);
        Attendee userAttendee = ORMAttendee.getInstance(this).getAttendeeInfo(userModel.getUserId());

        // Group rooms are read from their stored type; every participant reads the same
        // messages/<event>/<room> node.
        if(mChatRoomInfo != null && mChatRoomInfo.getType() != null && mChatRoomInfo.getType().equals("group")){
                mMessagesRef = FirebaseManager.getInstance().getFirebaseReference().child("messages").child(mEventId).child(roomId);
                mMessagesListener = mMessagesRef.addValueEventListener(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
                                for(com.google.firebase.database.DataSnapshot note: dataSnapshot.getChildren()) {
                                    // Boolean.parseBoolean yields true only for the text "true" in
                                    // any case, so a missing or other read value shows as unread.
                                    ChatMessage message = new ChatMessage(Utils.checkObjectForNull(note.child("user").getValue()), Utils.checkObjectForNull(note.child("message").getValue()), Utils.getLongFromObject(note.child("timeStamp").getValue()), Boolean.parseBoolean(Utils.checkForNull(String.valueOf(note.child("read").getValue()))), Utils.checkObjectForNull(note.child("topic").getValue()), Utils.checkObjectForNull(note.child("topic_id").getValue()));
                                    chatMessages.add(message);
                                }
                                // A fresh adapter is built from the full snapshot on every change
                                // rather than appending to the old one.
                                ChatListBasicAdapter adapter = new ChatListBasicAdapter(getBaseContext(), chatMessages, mEventId, firebaseBack, userAttendee, user2Id);
                                lvListMessage.setAdapter(adapter);
                                // Selecting the last position keeps the newest message in view
                                // after each update.
                                lvListMessage.setSelection(adapter.getCount() - 1);
                            }

                            @Override
                            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                            }
                        });

        }else if(user2Attendee != null || (user2Id != null)) {
                mMessagesRef = FirebaseManager.getInstance().getFirebaseReference().child("messages").child(mEventId).child(roomId);
                mMessagesListener = mMessagesRef.addValueEventListener(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
                                for(com.google.firebase.database.DataSnapshot note: dataSnapshot.getChildren()) {
                                    // Unlike the group branch, read is forced to true and each
                                    // message is written back under its own key, so opening a
                                    // direct chat marks every stored message as read.
                                    ChatMessage message = new ChatMessage(Utils.checkObjectForNull(note.child("user").getValue()), Utils.checkObjectForNull(note.child("message").getValue()), Utils.getLongFromObject(note.child("timeStamp").getValue()), true, Utils.checkObjectForNull(note.child("topic").getValue()), Utils.checkObjectForNull(note.child("topic_id").getValue()));
                                    FirebaseManager.getInstance().getFirebaseReference().child("messages").child(mEventId).child(roomId).child(note.getKey()).setValue(message);
                                    chatMessages.add(message);
                                }
                                ChatListBasicAdapter adapter = new ChatListBasicAdapter(getBaseContext(), chatMessages, mEventId, firebaseBack, userAttendee, user2Id);
                                lvListMessage.setAdapter(adapter);
                                lvListMessage.setSelection(adapter.getCount() - 1);

                            }
                            @Override
                            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                            }
                        });

        }
    }
    /*Lista Mensagens chat livre*/
private void lerOrganizerMessagensFirebase(){
    mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
    Attendee user2Attendee = ORMAttendee.getInstance(this).getAttendeeInfo(user2Id);
    Attendee userAttendee = null;
    if(userModel != null)
        userAttendee = ORMAttendee.getInstance(this).getAttendeeInfo(userModel.getUserId());
    // The feed is read when the other participant is a known attendee or user2Id is the literal
    // "0000"; otherwise nothing is attached.
    if(user2Attendee != null || (user2Id.equals("0000"))) {
        // userAttendee is assigned twice, so it isn't effectively final and cannot be captured by
        // the anonymous listener; this copy can.
        final Attendee finalUserAttendee = userAttendee;
        // This path always reads the organizer node of the event, whatever roomId was passed.
        mMessagesRef = FirebaseManager.getInstance().getFirebaseReference().child("messages").child(mEventId).child("organizer");
        mMessagesListener = mMessagesRef.addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                        ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
                        for(com.google.firebase.database.DataSnapshot note: dataSnapshot.getChildren()) {
                            ChatMessage message = new ChatMessage(Utils.checkObjectForNull(note.child("user").getValue()), Utils.checkObjectForNull(note.child("message").getValue()), Utils.getLongFromObject(note.child("timeStamp").getValue()), Boolean.parseBoolean(Utils.checkForNull(String.valueOf(note.child("read").getValue()))), Utils.checkObjectForNull(note.child("topic").getValue()), Utils.checkObjectForNull(note.child("topic_id").getValue()));
                            // Only messages for which addMessageToAdapter returns true for the
                            // current attendee, who may be null for visitors, are shown.
                            if(message.addMessageToAdapter(finalUserAttendee))
                                chatMessages.add(message);
                        }
                    ChatListBasicAdapter adapter = new ChatListBasicAdapter(getBaseContext(), chatMessages, mEventId, firebaseBack, finalUserAttendee, user2Id);
                    lvListMessage.setAdapter(adapter);
                    lvListMessage.setSelection(adapter.getCount() - 1);
                }
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                    }
                });

    }
}

    @Override
    public void onClick(View view) {

    }
    /**
     * Called more than once per creation; each call looks the views up again, sets this activity
     * as the send button's listener and builds new emoji actions, so any listener set before it is
     * replaced.
     */
    private void bindViews() {
        contentRoot = (View) findViewById(R.id.contentRoot);
        edMessage = (EmojiconEditText) findViewById(R.id.editTextMessage);
        btSendMessage = (ImageView) findViewById(R.id.buttonMessage);
        btSendMessage.setOnClickListener(this);
        btEmoji = (ImageView)findViewById(R.id.buttonEmoji);
        emojIcon=new hani.momanii.supernova_emoji_library.Actions.EmojIconActions(this, contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();
        edMessage.setEmojiconSize(60);

        rvListMessage = (RecyclerView) findViewById(R.id.messageRecyclerView);
        lvListMessage = (ListView) findViewById(R.id.messageList);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // The layout manager stacks from the end, so a short list sits at the bottom next to the
        // input.
        mLinearLayoutManager.setStackFromEnd(true);
        // Organizer rooms are read-only here: text field, send and emoji buttons are all removed
        // from the layout.
        if((roomId != null && roomId.equals("00000000")) || (roomId != null && roomId.equals("organizer"))){
            edMessage.setVisibility(View.GONE);
            btSendMessage.setVisibility(View.GONE);
            btEmoji.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Needs user, userModel and mFirebaseDatabaseReference set, which onCreate and
     * lerMessagensBasicFirebase or lerOrganizerMessagensFirebase ensure on the registered path
     * that wires this method to the button.
     */
    private void sendMessageFirebase(){
        // A mirrored pair of room entries with an empty placeholder message at timestamp 0: in the
        // first the current user is sender, in the second user2Id is.
        ChatRoom lastMessage = new ChatRoom(roomId, user.getId(), user2Id, new ChatMessage(user.getId(), "", 0L, false, "", ""), "dialog");
        ChatRoom reverseLast = new ChatRoom(roomId, user2Id, user.getId(), new ChatMessage(user.getId(), "", 0L, false, "", ""), "dialog");
        // Each participant has a room entry under rooms/<event>/<own id>/<room id>. sender is the
        // owner of that path and receiver is the other participant. An empty send only creates a
        // room that isn't stored yet, so a stored room keeps its last message.
        if(!edMessage.getText().toString().equals("") || ORMChat.getInstance(mContext).getRoomById(roomId) == null){
            FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(mEventId).child(lastMessage.getSender()).child(lastMessage.getId()).setValue(lastMessage);
            FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(mEventId).child(lastMessage.getReceiver()).child(reverseLast.getId()).setValue(reverseLast);
        }

        if(!edMessage.getText().toString().equals("")){
            // The timestamp is in seconds: a clock reading of 1500000000123 ms becomes 1500000000.
            ChatMessage message = new ChatMessage(userModel.getUserId(), edMessage.getText().toString(), Calendar.getInstance().getTime().getTime() / 1000, false, "", "");
            mFirebaseDatabaseReference.child("messages").child(mEventId).child(roomId).push().setValue(message);

            Event event = ORMevents.getInstance(getApplicationContext()).getEventById(mEventId);
            // escape user text before embedding it in the JSON payloads
            String body = JSONObject.quote(edMessage.getText().toString());
            // JSONObject.quote wraps the text in quotes and escapes it; dropping the first and
            // last character leaves only the escaped content, so he said "hi" becomes he said
            // \"hi\".
            body = body.substring(1, body.length() - 1);
            String senderName = JSONObject.quote(String.valueOf(userModel.getName()));
            senderName = senderName.substring(1, senderName.length() - 1);
            // When online, a push is sent to the receiver's topic "/topics/user_<user2Id>". When
            // offline, the same payload is stored by insertChatTOSEND for the same topic.
            String notification = "{\"body\" : \""+ body+"\",\"action\" : \"chat\",\"title\" : \"" + "" + "\",\"id\" : \""+roomId+"\",\"title\" : \""+senderName+"\",\"event_id\" : \""+mEventId+"\",\"icon\" : \"" + "" + "\"}";
            if(Utils.isOnline(getApplicationContext())){
                String dataCustomJson = "{\"body\" : \""+ body+"\",\"action\" : \"chat\",\"id\" : \""+roomId+"\",\"title\" : \""+senderName+"\",\"event_id\" : \""+mEventId+"\",\"icon\" : \"" + "" + "\"}";
                // The push goes to the receiver's own topic, built from user2Id, with the
                // notification text as payload.
                VolleyConnector.getInstance(mContext).addToRequestQueue(PushService.getPostRequest(mContext, null, "/topics/user_" + user2Id, notification, null, event));
            }else{
                ORMChat.getInstance(getApplicationContext()).insertChatTOSEND("/topics/user_" + user2Id, notification, event.getId());
            }
            // The stored room, if any, is reused for its other fields; otherwise a new dialog room
            // is built with the placeholder message.
            ChatRoom room = ORMChat.getInstance(mContext).getChatRoomById(roomId);
            if(room == null){
                room = new ChatRoom(roomId, user.getId(), user2Id, new ChatMessage(user.getId(), "", 0L, false, "", ""), "dialog");
            }
            // Sender and receiver are set from the current user's point of view, and the new
            // message becomes lastMessage.
            room.setSender(user.getId());room.setType("dialog");
            room.setReceiver(this.user2Id);
            room.setLastMessage(message);
            room.setId(roomId);
            // The sender's entry is keyed by the message's user field, which is userModel's id.
            FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(mEventId).child(message.getUser()).child(roomId).setValue(room);

            // Fetched again and then set from the receiver's point of view, with user2Id as
            // sender, before being stored under the receiver's own path.
            ChatRoom room2 = ORMChat.getInstance(mContext).getChatRoomById(roomId);
            if(room2 == null){
                room2 = new ChatRoom(roomId, user2Id, user.getId(), new ChatMessage(user.getId(), "", 0L, false, "", ""), "dialog");
            }
            room2.setSender(this.user2Id);
            room2.setReceiver(user.getId());
            room2.setLastMessage(message);
            room2.setType("dialog");
            room2.setId(roomId);
            FirebaseManager.getInstance().getFirebaseReference().child("rooms").child(mEventId).child(this.user2Id).child(roomId).setValue(room2);

        }

        // The field is cleared after every click, including an empty one that only created the
        // placeholder rooms.
        edMessage.setText(null);
    }


    @Override
    public void onMenuClicked() {
        // The activity finishes before the callback runs, and the callback gets the fixed origin
        // code 1 rather than from.
        finish();
        if(firebaseBack != null)
            firebaseBack.onChatRequestBack(1, getBaseContext(), mEventId);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        setMenuIcon(actionBar, this, mEventId);
        // The title view comes from the custom action bar view that setMenuIcon installs just
        // above.
        txtName = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
        txtName.setMaxLines(1);
        txtName.setEllipsize(TextUtils.TruncateAt.END);
        String title = "";
        // With no stored room the title is left as setMenuIcon made it.
        if (mChatRoomInfo != null) {
            Attendee sender = ORMAttendee.getInstance(this).getAttendeeInfo(mChatRoomInfo.getSender());
            Attendee receiver = ORMAttendee.getInstance(this).getAttendeeInfo(mChatRoomInfo.getReceiver());
            String userId = ORMUser.getInstance(this).getUser().getId();

            // The name shown is the participant who isn't the current user, sender first: if the
            // sender is the current user and the receiver is someone else, the receiver's name is
            // shown.
            if (sender != null && !sender.getUser_id().equals(userId)) {
                txtName.setText(sender.getFullName());
                title = sender.getFullName();
            } else if (receiver != null && !receiver.getUser_id().equals(userId)) {
                txtName.setText(receiver.getFullName());
                title = receiver.getFullName();
            } else if (mChatRoomInfo != null && mChatRoomInfo.getId().equals("00000000")) {
                title = event.getTitle();
            }else if(mChatRoomInfo != null && mChatRoomInfo.getType().equals("group")){
                ChatGroup group = ORMCharGrupal.getInstance(this).getChatRoomById(mChatRoomInfo.getId());
                if(group != null)
                    txtName.setText(group.getName());
            }
            // The computed title, possibly empty, is passed on together with the event id.
            setTitle(title, mEventId, actionBar, 0, getApplicationContext());
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The callback gets the origin code from the intent before the default back handling
        // finishes the activity.
        if(firebaseBack != null)
            firebaseBack.onChatRequestBack(from, getBaseContext(), mEventId);
        super.onBackPressed();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onPause() {
        // Pairs with the true stored in onCreate while the room is on screen.
        saveChatStateReading(false);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Detaching stops the live listener from rebuilding the list after the activity is gone;
        // only the most recently attached listener is tracked.
        if(mMessagesRef != null && mMessagesListener != null)
            mMessagesRef.removeEventListener(mMessagesListener);
        super.onDestroy();
    }
}
