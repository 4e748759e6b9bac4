/*
 * Wraps Firebase Authentication and the Realtime Database for an event chat. It signs the device
 * in anonymously, records the signed-in uid under "users", and seeds each user's room list under
 * "rooms/<eventId>/<userId>" with a fixed "00000000" entry tied to the event's "organizer" message
 * thread. SignAnonymouslyWithUser drives the flow: it signs out, signs in again, and inside the
 * sign-in callback starts chained single-value reads whose own callbacks decide what to write. The
 * listener is notified right after those reads are started, without waiting for them. Helpers
 * return the current user, the database root and a shared room id for two numeric ids, and
 * createOrganizerRoom rebuilds the organizer entry from the newest organizer message.
 */
package com.jalnono.eccore.manager;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.interfaces.IChatLoggin;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.ChatUser;
import com.jalnono.eccore.model.DataFirebaseUser;
import com.jalnono.eccore.model.EmptyChatRoom;
import com.jalnono.eccore.model.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;

/**
 * Singleton; every method reaches Firebase through the static getInstance calls of the Firebase
 * libraries, so the manager itself holds no state.
 */
public class FirebaseManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static FirebaseManager ourInstance = new FirebaseManager();

    public static FirebaseManager getInstance() {
        return ourInstance;
    }

    private FirebaseManager() {

    }

    // The lower numeric id always comes first, so both sides get the same room id
    public String getRoomId(String roomName, String userID){
        String mRoomName = "";
        // Both ids must parse as ints, or parseInt throws NumberFormatException. Example: roomName
        // "12" with userID "7" gives "7-12", and roomName "7" with userID "12" gives the same
        // "7-12"; equal ids such as "5" and "5" take the else branch and give "5-5".
        if(Integer.parseInt(roomName)<Integer.parseInt(userID)){
            mRoomName = roomName+"-"+userID;
        }else{
            mRoomName = userID+"-"+roomName;
        }
        return mRoomName;
    }

    /**
     * Starts an anonymous sign-in and returns at once; the outcome is only logged, so the caller
     * learns nothing of success or failure here.
     */
    public void SignAnonymouslyWithOutUser(){
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("FiremaseManager", "SignAnonymouslyWithOutUser:onComplete:" + task.isSuccessful());

                    }
                });
    }

    /**
     * Null while no one is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Root of the Realtime Database; callers build paths such as users, messages and rooms from it
     * with child().
     */
    public com.google.firebase.database.DatabaseReference getFirebaseReference() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public void signOut(){
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * mEventId scopes the messages and rooms paths, user supplies the app-side id used as the
     * room-list key, activity gives the context for the local chat store, and listener, when not
     * null, is told once the sign-in attempt completes, whether or not it succeeded.
     */
    public void SignAnonymouslyWithUser(final String mEventId, final User user, final FragmentActivity activity, final IChatLoggin listener){
        // FirebaseAuth.signOut clears the current user at once, so the check below finds no user
        // and each call signs in again with a fresh anonymous account.
        signOut();
        if(getInstance().getCurrentUser()!=null){

        }else {
            FirebaseAuth.getInstance().signInAnonymously()
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            // The database work runs only when a user was given and sign-in
                            // produced a uid; a failed sign-in skips it but still reaches the
                            // listener below.
                            if(user!=null && getInstance().getCurrentUser()!=null && getInstance().getCurrentUser().getUid()!=null){
                                // A single read checks the node once, and it writes only while the
                                // node is absent and never overwrites an existing record.
                                getInstance().getFirebaseReference().child("users").child(getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.getValue() == null) {
                                            // The instance-id token is stored in the new record
                                            // together with the app user id, the current time in
                                            // milliseconds and the uid.
                                            String token = FirebaseInstanceId.getInstance().getToken();
                                            getInstance().getFirebaseReference().child("users").child(getInstance().getCurrentUser().getUid()).setValue(new DataFirebaseUser(user.getId(), new Date().getTime(), token, getInstance().getCurrentUser().getUid()));
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                                // With no messages under the "organizer" key yet (where the
                                // organiser writes and the room list and the chat read), a
                                // placeholder room "00000000" is written; once messages exist, the
                                // user's rooms are checked instead.
                                getInstance().getFirebaseReference().child("messages").child(mEventId).child("organizer").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.getValue() == null) {
                                            ChatUser mChatUSer = new ChatUser(user.getFirst_name(),user.getPhoto_url(),user.getId(), FirebaseInstanceId.getInstance().getToken());
                                            // The placeholder entry uses the fixed id "00000000"
                                            // and the value "0000", and goes to
                                            // rooms/<eventId>/<userId>/00000000, the same slot the
                                            // other branches and createOrganizerRoom write.
                                            EmptyChatRoom mEmptyChatRoom= new EmptyChatRoom("00000000","0000",mChatUSer.getUserId());
                                            getInstance().getFirebaseReference().child("rooms").child(mEventId).child(mChatUSer.getUserId()).child("00000000").setValue(mEmptyChatRoom);
                                        }else{
                                            //MESAGES EXIST
                                            getInstance().getFirebaseReference().child("rooms").child(mEventId).child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    boolean isOrganizer = false;
                                                    if(dataSnapshot.getValue() == null){

                                                    }else {
                                                        // A room whose id child is "00000000" or "organizer"
                                                        // counts as the organizer entry already being
                                                        // present, in which case nothing is written.
                                                        for (DataSnapshot mChatRoom : dataSnapshot.getChildren()) {
                                                            if(Utils.checkObjectForNull(mChatRoom.child("id").getValue()).equals("00000000") || Utils.checkObjectForNull(mChatRoom.child("id").getValue()).equals("organizer")) {
                                                                isOrganizer = true;
                                                            }
                                                        }
                                                    }
                                                    if(isOrganizer){

                                                    }else {
                                                        // Reads only the newest organizer message:
                                                        // orderByKey with limitToLast(1) keeps just the
                                                        // child with the greatest key.
                                                        getInstance().getFirebaseReference().child("messages").child(mEventId).child("organizer").getRef().orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot snapshot) {
                                                                if (snapshot == null) {
                                                                    ChatUser mChatUser = new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), FirebaseInstanceId.getInstance().getToken());
                                                                    ChatRoom mChatMessage =
                                                                            new ChatRoom("00000000", "0000", mChatUser.getUserId(),
                                                                                    null,"organizer");
                                                                    getInstance().getFirebaseReference().child("rooms").child(mEventId).child(mChatUser.getUserId()).child("00000000").setValue(mChatMessage);
                                                                    ORMChat.getInstance(activity.getBaseContext()).insertChat(mChatMessage, mEventId);
                                                                } else {

                                                                    // At most one child comes back, so this writes the
                                                                    // organizer entry once, carrying that message's
                                                                    // text, both to the database and to the local chat
                                                                    // store for this event.
                                                                    for (DataSnapshot mChildSnappsost : snapshot.getChildren()) {
                                                                        ChatUser mChatUser = new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), FirebaseInstanceId.getInstance().getToken());
                                                                        ChatRoom mChatMessage =
                                                                                new ChatRoom("00000000", "0000", mChatUser.getUserId(),
                                                                                        new ChatMessage("0000", mChildSnappsost.child("message").getValue().toString(), 0L, false, "", "")
                                                                                        ,"organizer");
                                                                        getInstance().getFirebaseReference().child("rooms").child(mEventId).child(mChatUser.getUserId()).child("00000000").setValue(mChatMessage);
                                                                        ORMChat.getInstance(activity.getBaseContext()).insertChat(mChatMessage, mEventId);
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });



                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });

                            }
                            if(listener!=null) {
                             listener.onChatLoggedOK(activity);
                            }
                            if (!task.isSuccessful()) {
                                Log.w("FiremaseManager", "SignAnonymouslyWithUser", task.getException());
                            }
                        }
                    });
        }
    }

    /**
     * Writes the organizer entry for this event into a user's room list, built from the newest
     * organizer message. With no user, the entry is keyed by the id of a ChatUser built from empty
     * strings.
     */
    public void createOrganizerRoom(final User user, final String mEventId){
        final ChatUser mChatUser = new ChatUser("","","","");
        final ChatUser mChatUserOrganizer = user != null ? new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), FirebaseInstanceId.getInstance().getToken()) : null;
        // Same newest-message query as in SignAnonymouslyWithUser: orderByKey with limitToLast(1)
        // returns at most one child.
        getInstance().getFirebaseReference().child("messages").child(mEventId).child("organizer").orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ChatUser mChatUser = new ChatUser("","","","");
                if(user!=null ){
                    mChatUser = new ChatUser(user.getFirst_name(), user.getPhoto_url(), user.getId(), FirebaseInstanceId.getInstance().getToken());
                }
                // Default entry with an empty message, kept unless a branch below replaces it.
                ChatRoom mChatRoom = new ChatRoom("00000000","0000",mChatUser.getUserId(),new ChatMessage(mChatUser.getUserId(),"",0L,false,"",""),"organizer");
                // With no organizer message the entry keeps the id "00000000"; once one exists the
                // loop switches the id to "organizer", which SignAnonymouslyWithUser also accepts
                // as the organizer marker.
                if (snapshot.getValue() == null) {
                     mChatRoom = new ChatRoom("00000000","0000",mChatUser.getUserId(),new ChatMessage(mChatUser.getUserId(),Utils.checkObjectForNull(snapshot.child("message").getValue()),0L,false,"",""),"organizer");
                }else{
                    // The write below happens after the loop, so the stored room carries the newest
                    // message; with no messages the room is written with an empty one.
                    ChatMessage mChatMessage  = new ChatMessage(mChatUser.getUserId(),"",0L,false,"","");
                    for (DataSnapshot mChildSnappsost : snapshot.getChildren()) {
                        mChatRoom = new ChatRoom("00000000","0000",mChatUser.getUserId(),new ChatMessage(mChatUser.getUserId(),Utils.checkObjectForNull(snapshot.child("message").getValue()),0L,false,"",""),"organizer");
                        // The text, topic and topic_id come from the message child, each passed
                        // through Utils.checkObjectForNull before use as a string.
                        mChatMessage = new ChatMessage(mChatUser.getUserId(),Utils.checkObjectForNull(mChildSnappsost.child("message").getValue()),0L,false,Utils.checkObjectForNull(mChildSnappsost.child("topic").getValue()),Utils.checkObjectForNull(mChildSnappsost.child("topic_id").getValue()));
                        mChatMessage.addMessageToAdapter(null);
                        mChatRoom = new ChatRoom("organizer","0000",mChatUser.getUserId(),mChatMessage,"organizer");
                    }
                }
                // The write always targets the fixed "00000000" key, so repeated calls overwrite
                // one entry rather than adding rooms.
                getInstance().getFirebaseReference().child("rooms").child(mEventId).child(mChatUser.getUserId()).child("00000000").setValue(mChatRoom);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only prints a line; nothing is written.
                System.out.println("No-Last-MESSAGE-EXIT");
            }
        });
    }
}
