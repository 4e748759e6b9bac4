package com.jalnono.eccore.model;

/**
 * A chat room with no last message: the placeholder organizer room written to Firebase under
 * rooms/&lt;event&gt;/&lt;user&gt;/00000000 with the keys id, sender and receiver.
 */
public class EmptyChatRoom {

    private String id;
    private String sender;
    private String receiver;

    public EmptyChatRoom() {
    }

    public EmptyChatRoom(String id, String sender, String receiver) {
        this.id = id;
        this.sender = sender;
        this.receiver = receiver;
    }

    public String getId() {
        return id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }
}
