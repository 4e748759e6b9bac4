package com.jalnono.eccore.model;

import android.content.Context;

import com.jalnono.eccore.database.ORMAttendee;
import com.google.firebase.database.Exclude;

/**
 * A chat room, written to Firebase under rooms/&lt;event&gt;/&lt;user&gt;/&lt;room id&gt; with the
 * keys id, sender, receiver, type and lastMessage. type is "dialog" for one-to-one rooms,
 * "group" for group rooms and "organizer" for the organizer room, whose id is "00000000" or
 * "organizer".
 */
public class ChatRoom {

    private String id;
    private String sender;
    private String receiver;
    private ChatMessage lastMessage;
    private String type;

    public ChatRoom() {
    }

    public ChatRoom(String id, String sender, String receiver, ChatMessage lastMessage, String type) {
        this.id = id;
        this.sender = sender;
        this.receiver = receiver;
        this.lastMessage = lastMessage;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    /**
     * The last message if the user may see it (see ChatMessage.addMessageToAdapter), otherwise an
     * empty read message. Never null.
     */
    public ChatMessage getLastCorrectMessage(User user, Context context) {
        Attendee viewer = null;
        if (user != null) {
            viewer = ORMAttendee.getInstance(context).getAttendeeInfo(user.getId());
        }
        if (lastMessage != null && lastMessage.addMessageToAdapter(viewer)) {
            return lastMessage;
        }
        return new ChatMessage(sender, "", 0L, true, "", "");
    }

    /**
     * A room with no message yet (such as the organizer placeholder) gives an empty read message,
     * as the local chat store and the room rows read it without a null check.
     */
    public ChatMessage getLastMessage() {
        return lastMessage != null ? lastMessage : new ChatMessage(sender, "", 0L, true, "", "");
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getType() {
        return type;
    }

    @Exclude
    public boolean isGroupRoom() {
        return "group".equals(type);
    }

    @Exclude
    public boolean isOrganizerRoom() {
        return "00000000".equals(id) || "organizer".equals(id) || "organizer".equals(type);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setType(String type) {
        this.type = type;
    }
}
