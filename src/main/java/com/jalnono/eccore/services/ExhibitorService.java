/*
 * Builds a HIGH-priority GET for an event's exhibitors and decodes the JSON array into Exhibitor
 * objects. It writes them through ORMExhibitor with the flag true and the event id, then reports
 * them to the listener with code 7. When AppConfig.HAS_EXHIBITOR_AREA is false, the same flow
 * reads the event's speakers endpoint filtered by type=exhibitor, so exhibitors come from speaker
 * records instead. The request is returned unqueued.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.database.ORMExhibitor;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.ecstaticresources.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Exhibitor Service
 * This VolleyService gets the Exhibitors list and
 * insert it into de Cache Database
 */
public class ExhibitorService extends BaseService {

    /**
     * mEventId chooses the endpoint path and is the key under which the decoded exhibitors are
     * stored.
     */
    public static CustomJsonArrayRequestContext getShortRequest(final Context mContext,
                                                                final VolleyResponseListener responseListener, String params1, String params2,
                                                                String offset, final String mEventId, boolean fromDB) {

        // Prepare Parameters
        HashMap<String, String> params = new HashMap<String, String>();

        String urlString = String.format("https://api.example/api/v1//events/%s/exhibitors", mEventId);
        // Without an exhibitor area, exhibitors are fetched as speakers. The "type" parameter, set
        // to "exhibitor", narrows the result to them.
        if (!AppConfig.HAS_EXHIBITOR_AREA){
            urlString = String.format("https://api.example/api/v1/events/%s/speakers", mEventId);
            params.put("type", "exhibitor");
        }

        final CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(mContext, 0, urlString,
                null, responseListener, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the element type List<Exhibitor> at
                    // runtime. A plain List.class would lose it, and Gson would produce untyped
                    // maps.
                    Type listType = new TypeToken<List<Exhibitor>>() {
                    }.getType();
                    // For a List type Gson builds an ArrayList by default, which is what lets the
                    // result be assigned to ArrayList<Exhibitor>.
                    ArrayList<Exhibitor> exhibitorList = gson.fromJson(response.toString(), listType);
                    ORMExhibitor.getInstance(mContext).insertExhibitorList(exhibitorList, true, mEventId);
                    if (responseListener != null)
                        responseListener.onResponse(exhibitorList, 7);
                } catch (Exception e) {
                    // Any failure in parsing or storing is printed and then sent to onError, but
                    // only when a listener was given.
                    System.out.println(e.toString());
                    if (responseListener != null)
                        responseListener.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (responseListener != null)
                    responseListener.onError(error.toString());
            }
        });

        request.setParams(params);
        // HIGH priority lets Volley take this request ahead of normal-priority requests already
        // waiting in the queue.
        request.setPriority(Request.Priority.HIGH);

        return request;
    }




}
