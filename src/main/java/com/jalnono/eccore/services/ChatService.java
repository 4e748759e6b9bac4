package com.jalnono.eccore.services;

import android.content.Context;

import com.a.a.p;
import com.a.a.u;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMCharGrupal;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.ChatGroup;
import com.google.gson.c.a_2;
import com.google.gson.f_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatService extends BaseService {

    /**
     * Returns null when the C_GRUPALCHAT table for this event does not need refreshing. Callers
     * must check for null before queueing.
     */
    public static CustomStringRequestContext getCachedRequest(Context context, VolleyResponseListener volleyResponseListener, String eventId, String attendeeId) {
        if (ORMCache.getInstance(context).doRefreshTable("C_GRUPALCHAT", eventId)) {
            CustomStringRequestContext requestContext = getRequest(context, volleyResponseListener, eventId, attendeeId);
            // The timestamp is stored as soon as the request is built, before any response
            // arrives.
            ORMCache.getInstance(context).inserTimestampActual("C_GRUPALCHAT", eventId);
            return requestContext;
        }
        return null;
    }

    public static CustomStringRequestContext getRequest(final Context context, final VolleyResponseListener responseListener, final String eventId, final String attendeeId) {
        String urlString = "https://api.conference.example/api/v1/";
        CustomStringRequestContext jsonArrayRequest = new CustomStringRequestContext(context,
                0,
                urlString,
                new p.b_2<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            f_2 gson = new f_2();
                            Type typeList = new a_2<List<ChatGroup>>() {
                            }.getType();
                            ArrayList<ChatGroup> groupList = gson.fromJson(response.toString(), typeList);
                            ORMCharGrupal.getInstance(context).insertChatsGroupList(groupList, eventId, attendeeId);
                            // If parsing yields null, storage is still called but the listener
                            // gets no callback. Request code 35 marks the group chat list.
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
                new p.a_2() {
                    @Override
                    public void onErrorResponse(u error) {

                        if (responseListener != null) {
                            responseListener.onError(error.toString());
                        }

                    }
                });


        return jsonArrayRequest;

    }
}
