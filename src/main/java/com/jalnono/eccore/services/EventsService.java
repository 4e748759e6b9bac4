/*
 * Provides two requests to the events API: the global list of event categories, and a set of
 * events selected by id. Each parses a JSON array with Gson and stores the result through
 * ORMevents before calling the listener. Both use request code 6, so callers cannot tell them
 * apart by code alone. ClientService uses getEventListByIdRequest to load a single event when it
 * is missing locally.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.EventCategory;
import com.jalnono.eccore.model.User;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventsService extends BaseService {

    /**
     * Categories are not tied to an event, so the URL takes no arguments and String.format returns
     * it unchanged. responseListener is dereferenced here without the null checks used in
     * getEventListByIdRequest.
     */
    public static CustomStringRequestContext getEventCategoryListRequest(final Context mContext, final VolleyResponseListener responseListener) {
        String internalURL = String.format("https://api.conference.example/api/v1/categories_events");

        CustomStringRequestContext stringRequest = new CustomStringRequestContext(mContext,
                0,
                internalURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            Type userListType = new TypeToken<List<EventCategory>>() {
                            }.getType();
                            ArrayList<EventCategory> attendeeList = gson.fromJson(response.toString(), userListType);
                            ORMevents.getInstance(mContext).insertCategoryEventsList(attendeeList);
                            responseListener.onResponse(attendeeList, 6);

                        } catch (Exception ex) {
                            responseListener.onError(ex.toString());

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                });


        return stringRequest;
    }

    /**
     * eventIds is sent as the id_where_in parameter. When a user is stored, user_id and user_token
     * are also sent as parameters, because this request does not override getHeaders.
     */
    public static CustomStringRequestContext getEventListByIdRequest(final Context mContext, final VolleyResponseListener responseListener, String eventIds) {
        String internalURL = String.format("https://api.conference.example/api/v1/events");

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("id_where_in", eventIds);
        final User user = ORMUser.getInstance(mContext).getUser();
        if (user != null) {
            params.put("user_id", user.getId());
            params.put("user_token", user.getUser_token());
        }


        CustomStringRequestContext requestact = new CustomStringRequestContext(mContext,
                0,
                internalURL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Gson gson = new Gson();
                            Type userListType = new TypeToken<List<Event>>() {
                            }.getType();

                            //json-string to java-object
                            ArrayList<Event> eventsCom = gson.fromJson(response.toString(), userListType);
                            new DatabaseHandler(mContext);

                            ORMevents.getInstance(mContext).insertEventsList(eventsCom);

                            // The reply is the full stored event list read back after the insert,
                            // not just the downloaded events. It can therefore include events
                            // saved by earlier calls.
                            ArrayList<Event> eventsPri = ORMevents.getInstance(mContext).getEventsList();
                            if (responseListener != null) {
                                responseListener.onResponse(eventsPri, 6);
                            }

                        } catch (Exception ex) {
                            // Parse and storage failures are reported with the exception text when
                            // a listener is present, and otherwise the exception is swallowed.
                            if (responseListener != null) {
                                responseListener.onError(ex.toString());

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

        requestact.setParams(params);

        return requestact;

    }
}
