package com.jalnono.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnono.eccore.Utils;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.MessageToSend;
import com.jalnono.eccore.services.PushService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Registered by MainActivity for CONNECTIVITY_ACTION. Once the device is online it sends what was
 * kept while offline: the chat push notifications MainChatActivity queued in chatToSendTable, and
 * (on a real reconnection) the pending favourites and notes through FavoriteManager.sincro.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public NetworkStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utils.isOnline(context)) {
            return;
        }
        sendQueuedChatPushes(context);
        // The sticky broadcast delivered on each registration (every MainActivity resume) is not a
        // reconnection. sincro sends every pending favourite and note again each time it runs, so
        // it is kept to real reconnections.
        if (!isInitialStickyBroadcast()) {
            FavoriteManager.getInstance(context).sincro(context);
        }
    }

    /**
     * Sends the queued pushes of each stored event (the queue is kept per event, and PushService
     * needs the event) and then empties that event's queue. With no user stored PushService gives
     * no request, and the queue is kept.
     */
    private void sendQueuedChatPushes(Context context) {
        Gson gson = new Gson();
        for (Event event : ORMevents.getInstance(context).getEventsList()) {
            ArrayList<MessageToSend> messages = ORMChat.getInstance(context).getAllMessagesToSend(event.getId());
            if (messages.size() == 0) {
                continue;
            }
            ArrayList<CustomStringRequestContext> requests = new ArrayList<>();
            for (MessageToSend message : messages) {
                // MessageToSend has no getters; its fields (topic, body) are read through Gson.
                JsonObject fields = gson.toJsonTree(message).getAsJsonObject();
                CustomStringRequestContext request = PushService.getPostRequest(context, null,
                        getString(fields.get("topic")), getString(fields.get("body")), null, event);
                if (request == null) {
                    return;
                }
                requests.add(request);
            }
            for (CustomStringRequestContext request : requests) {
                VolleyConnector.getInstance(context).addToRequestQueue(request);
            }
            ORMChat.getInstance(context).deleteAllMessagesSent(event.getId());
        }
    }

    private static String getString(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
