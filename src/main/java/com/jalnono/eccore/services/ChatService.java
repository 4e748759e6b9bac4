/*
 * Builds a request for an event's group chats for one attendee, with a cache gate in
 * getCachedRequest. That method asks ORMCache whether the C_GRUPALCHAT entry for the event is due
 * for refresh. If so, it builds the request and stamps the timestamp at once; otherwise it returns
 * null, which callers must handle before queuing. A successful body is parsed as a JSON array of
 * ChatGroup, stored under the event and attendee, and reported with code 35.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMCharGrupal;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.ChatGroup;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatService extends BaseService {

    public static CustomStringRequestContext getCachedRequest(Context context, VolleyResponseListener volleyResponseListener, String eventId, String attendeeId) {
        if (ORMCache.getInstance(context).doRefreshTable("C_GRUPALCHAT", eventId)) {
            CustomStringRequestContext requestContext = getRequest(context, volleyResponseListener, eventId, attendeeId);
            // The timestamp is written when the request is built, not when it succeeds. If the
            // request fails or is never queued, later calls still return null until the refresh
            // window passes.
            ORMCache.getInstance(context).inserTimestampActual("C_GRUPALCHAT", eventId);
            return requestContext;
        }
        return null;
    }

    public static CustomStringRequestContext getRequest(final Context context, final VolleyResponseListener responseListener, final String eventId, final String attendeeId) {
        // The URL is the bare API base path and no parameters are set. eventId and attendeeId are
        // used only as storage keys in the response handler.
        String urlString = "https://api.conference.example/api/v1/";
        CustomStringRequestContext jsonArrayRequest = new CustomStringRequestContext(context,
                0,
                urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            Type typeList = new TypeToken<List<ChatGroup>>() {
                            }.getType();
                            ArrayList<ChatGroup> groupList = gson.fromJson(response.toString(), typeList);
                            ORMCharGrupal.getInstance(context).insertChatsGroupList(groupList, eventId, attendeeId);
                            // Gson yields null for an empty body. The null list is still passed to
                            // the insert, and the listener is called only for a non-null list. A
                            // null result therefore produces onError if the insert throws, and
                            // otherwise no callback at all.
                            if (responseListener != null && groupList != null) {
                                responseListener.onResponse(groupList, 35);
                            }
                        } catch (Exception e) {

                            if (responseListener != null) {
                                responseListener.onError(e.toString());
                            }
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (responseListener != null) {
                            responseListener.onError(error.toString());
                        }

                    }
                });


        return jsonArrayRequest;

    }
}
