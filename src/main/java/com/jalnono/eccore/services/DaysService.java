/*
 * Fetches an event's schedule days, stores them, and reports them with code 19, behind a cache
 * gate. getCachedRequest returns a request only when ORMCache says the C_DAYS entry for the event
 * needs refreshing, and otherwise returns null, which callers must handle. The JSON array is
 * parsed with Gson and stored through DatabaseHandler.insertDaysList rather than an ORM singleton.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Days;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaysService extends BaseService {


    public static CustomJsonArrayRequestContext getCachedRequest(final Context context, final VolleyResponseListener listener, final String eventId) {
        if (ORMCache.getInstance(context).doRefreshTable("C_DAYS", eventId)) {
            CustomJsonArrayRequestContext requestContext = getRequest(context, listener, eventId);
            // As in ChatService, the timestamp is stamped when the request is built. A failed
            // fetch therefore leaves no retry until the refresh window passes.
            ORMCache.getInstance(context).inserTimestampActual("C_DAYS", eventId);
            return requestContext;
        }
        return null;
    }

    public static CustomJsonArrayRequestContext getRequest(final Context mContext, final VolleyResponseListener responseListener, final String eventId) {
        // An empty JSONObject is given as the body argument, whereas the attendee list requests
        // pass null.
        JSONObject jsonObject = new JSONObject();

        new DatabaseHandler(mContext);
        String internalURL = "https://api.conference.example/api/v1/events/" + eventId + "/days";

        CustomJsonArrayRequestContext requestact = new CustomJsonArrayRequestContext(mContext,
                0,
                internalURL,
                jsonObject,
                responseListener,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new Gson();
                            Type userListType = new TypeToken<List<Days>>() {
                            }.getType();
                            ArrayList<Days> daysList = gson.fromJson(response.toString(), userListType);

                            DatabaseHandler db = new DatabaseHandler(mContext);

                            // A new DatabaseHandler does the insert, and the rows are keyed by
                            // eventId.
                            db.insertDaysList(daysList, eventId);
                            if (responseListener != null) {
                                responseListener.onResponse(daysList, 19);
                            }

                        } catch (Exception ex) {
                            // Parse or insert failures are printed and then reported with the
                            // exception text, but only when a listener was supplied.
                            System.out.println(ex.toString());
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

        // HIGH priority puts the days request ahead of normal-priority requests waiting in the
        // queue.
        requestact.setPriority(Request.Priority.HIGH);
        return requestact;

    }

}
