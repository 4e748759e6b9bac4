/*
 * Builds Volley GET requests for an event's sponsors and for its sponsor categories. Neither
 * method queues what it builds: the caller adds the returned request to a queue. When a response
 * arrives, the request turns the JSON body into a typed list with Gson. It then stores that list
 * locally before passing it to the optional listener. Parse or storage exceptions, and network
 * errors, all reach the listener as onError with the exception's text. Unlike the other event-list
 * services, neither method checks the ORMCache timestamps, so each call fetches again.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMsponsors;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.SponsorCategory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SponsorService extends BaseService  {

    /**
     * Reads the body as a plain string and sets no request priority. Its headers come from an
     * overridden getHeaders.
     */
    public static CustomStringRequestContext getRequest(final Context context, final VolleyResponseListener responseListener,
                                                        final String eventId) {

        JSONObject l_params = new JSONObject();

        // Created once when the request is built and captured by the response listener, so the
        // response's list is stored through this handler.
        final DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
        // For eventId "42" the URL ends in /events/42/sponsors.
        String l_host = String.format("https://backend.example/api/v1/events/%s/sponsors", eventId);
        CustomStringRequestContext customRequest = new CustomStringRequestContext(context, Request.Method.GET, l_host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObject) {
                        try {

                                Gson converter = new Gson();
                                ArrayList<Sponsor> list;
                                Type listtype = new TypeToken<List<Sponsor>>(){}.getType();
                                // The TypeToken keeps Sponsor as the element type; with a raw
                                // List, Gson would produce untyped maps. A body that is not a JSON
                                // array throws and goes to onError.
                                list = converter.fromJson(jsonObject.toString(),listtype);

                                // The list is stored before the listener hears of it, so a
                                // listener that reads the database at that point sees the new
                                // rows.
                                mDatabaseHandler.insertSponsorList(list,eventId);

                                if (responseListener != null) {
                                    responseListener.onResponse(list, 2);
                                }

                        } catch (Exception ex) {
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

                        // The listener may be null; then network errors are not reported anywhere.
                        if (responseListener != null) {
                            responseListener.onError(error.toString());
                        }
                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                // Utils builds the headers with a null user, while the sessions request passes the
                // stored user.
                return Utils.getHeaders(null, context);
            }
        };


        return customRequest;

    }

    /**
     * Same parse-store-notify flow for sponsor categories, but through a JSON array request that
     * also receives the listener. It runs at HIGH priority, so Volley serves it ahead of
     * normal-priority requests waiting in the queue.
     */
    public static CustomJsonArrayRequestContext getSponsorCategoriesRequest(final Context context, final VolleyResponseListener responseListener,
                                                                            final String eventId) {

        JSONObject l_params = new JSONObject();

        final String mEventId = eventId;
        final Context mContext = context;
        String l_host = String.format("https://backend.example/api/v1/events/%s/sponsors_categories", mEventId);

        CustomJsonArrayRequestContext customRequest = new CustomJsonArrayRequestContext(context, Request.Method.GET, l_host, l_params,
                responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonObject) {

                        try {
                            Gson converter = new Gson();
                            ArrayList<SponsorCategory> list;
                            Type listtype = new TypeToken<List<SponsorCategory>>(){}.getType();
                            list = converter.fromJson(jsonObject.toString(),listtype);
                            // Categories are stored through ORMsponsors, while the sponsor list
                            // uses DatabaseHandler.
                            ORMsponsors.getInstance(mContext).insertSponsorCatList(list,eventId);

                            if (responseListener != null) {
                                responseListener.onResponse(list, 36);
                            }

                        } catch (Exception ex) {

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

        customRequest.setPriority(Request.Priority.HIGH);

        return customRequest;
    }

}
