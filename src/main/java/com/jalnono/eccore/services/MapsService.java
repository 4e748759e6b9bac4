/*
 * Builds a HIGH-priority GET for an event's maps and decodes the JSON array into Maps objects. It
 * stores the list through ORMmaps and returns it to the listener with code 8. The event id appears
 * only in the URL; the insert receives only the list. The caller must queue the returned request.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMmaps;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Maps;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This VolleyService gets the maps list, and inserts it into de Cache Database.
 */

public class MapsService {

    /**
     * For example, mEventId "e1" gives ".../events/e1/maps".
     */
    public static CustomJsonArrayRequestContext getRequest(final Context context,
                                                           final VolleyResponseListener responseListener, final String mEventId) {
        // An empty JSONObject is passed as the request's body argument.
        JSONObject params = new JSONObject();

        final DatabaseHandler db = new DatabaseHandler(context);

        String urlString = String.format("https://api.example/api/v1/events/%s/maps", mEventId);

        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, 0, urlString,
                params, responseListener, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps List<Maps> at runtime so Gson can build Maps elements.
                    Type listType = new TypeToken<List<Maps>>() {
                    }.getType();
                    ArrayList<Maps> mapsList = gson.fromJson(response.toString(), listType);
					/*
					 * Insert the maps into the database. */
                    ORMmaps db = ORMmaps.getInstance(context);
                    // The maps are stored before the listener is called, so the cache is already
                    // updated when it is notified.
                    db.insertMapsList(mapsList);
                    // The listener is used on every path without a null check, so callers must
                    // pass one.
                    responseListener.onResponse(mapsList, 8);
                } catch (Exception e) {

                    System.out.println(e.toString());
                    responseListener.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseListener.onError(error.toString());
            }
        });

        // HIGH priority lets this request run ahead of normal-priority requests waiting in the
        // queue.
        request.setPriority(Request.Priority.HIGH);
        return request;
    }

}
