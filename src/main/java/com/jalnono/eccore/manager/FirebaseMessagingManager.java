/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with a local record held by
 * ORMFirebaseSuscription, and builds topic names from format patterns. Subscribing checks the
 * local record first so a recorded topic is not subscribed again, while unsubscribing removes the
 * topic from messaging and from the record together.
 */
package com.jalnono.eccore.manager;

import android.content.Context;

import com.jalnono.eccore.database.ORMFirebaseSuscription;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseMessagingManager {

    /**
     * Patterns filled by String.format in the getters below, each %s taking one id in order; for
     * example getTicketTopic("5", "9") gives "event_5_ticket_9".
     */
    static public String SUBS_EVENT_ATTENDEE = "event_%s_attendee_%s";
    static public String SUBS_PUBLIC_EVENT = "public_event_%s";
    static public String SUBS_EVENT_DELEGATE_TYPE = "event_%s_delegateType_%s";
    static public String SUBS_EVENT_TICKET = "event_%s_ticket_%s";
    static public String SUBS_EVENT = "event_%s";
    static public String SUBS_USER = "user_%s";


    private static FirebaseMessagingManager ourInstance = new FirebaseMessagingManager();

    public static FirebaseMessagingManager getInstance() {
        return ourInstance;
    }

    private FirebaseMessagingManager() {

    }

    public void suscribreToTopic(String topic, Context context) {
        // Boolean.FALSE.equals is true only for a FALSE answer, so a null answer from the store
        // skips the subscribe, as does a null context.
        if(context != null && Boolean.FALSE.equals(ORMFirebaseSuscription.getInstance(context).isSuscribedTo(topic))) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            ORMFirebaseSuscription.getInstance(context).insertSuscription(topic);
        }
    }

    public void unSubscribreToTopic(String topic, Context context) {
        // Unlike subscribing, this runs without consulting the local record, so deletion from the
        // store is attempted whatever it holds.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        ORMFirebaseSuscription.getInstance(context).deleteSubscription(topic);
    }

    public void unSubscribreToAllEvents(Context context) {
        // Walks every topic the local store lists, dropping each from messaging and then from the
        // store.
        for (String topic : ORMFirebaseSuscription.getInstance(context).getSuscriptions()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            ORMFirebaseSuscription.getInstance(context).deleteSubscription(topic);
        }
    }

    public static String getEventTopic(String eventId){
        return String.format(SUBS_EVENT, eventId);
    }

    public static String getTicketTopic(String eventId, String ticketId){
        return String.format(SUBS_EVENT_TICKET, eventId, ticketId);
    }

    public static String getAttendeeTopic(String eventId, String attendeeId){
        return String.format(SUBS_EVENT_ATTENDEE, eventId, attendeeId);
    }

    public static String getDelegateTopic(String eventId, String delegateTypeId){
        return String.format(SUBS_EVENT_DELEGATE_TYPE, eventId, delegateTypeId);
    }

    public static String getUserTopic(String userId){
        return String.format(SUBS_USER, userId);
    }

}
