package com.jalnono.eccore.model;

/**
 * A chat push notification kept while offline (chatToSendTable): the push topic, the
 * notification JSON and the event.
 */
public class MessageToSend {

    String topic;
    String body;
    String eventId;

    /**
     * The parameters follow the chatToSendTable column order (topic, body, eventId).
     */
    public MessageToSend(String topic, String body, String eventId) {
        this.topic = topic;
        this.body = body;
        this.eventId = eventId;
    }
}
