/*
 * Loads the app's client configuration and makes sure a single-event app has its event stored
 * locally before it reports success. The JSON object is mapped to Client, handed with the stored
 * user to ORMConfig.setUpApp, and the derived flags are written to the given SharedPreferences. If
 * the app is not multi-event and its first configured event is missing from ORMevents, a follow-up
 * EventsService request is queued and the client is reported only after that request answers.
 * Success always uses request code 4, and responseListener is never null-checked.
 */
package com.jalnono.eccore.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMevents;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Client;
import com.jalnono.eccore.model.EventConfig;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ClientService extends BaseService {

    public static CustomJsonRequestContext getNewRequest(final SharedPreferences sharedPref, final Context mContext, final VolleyResponseListener responseListener) {
        String shed = "https://api.conference.example/api/v1//apps/" + 2;
        new DatabaseHandler(mContext);

        CustomJsonRequestContext requestact = new CustomJsonRequestContext(mContext,
                0,
                shed,
                null,
                responseListener,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            Gson gson = new Gson();
                            Client client = gson.fromJson(String.valueOf(response), Client.class);


                            ORMConfig.getInstance(mContext).setUpApp(client, ORMUser.getInstance(mContext).getUser());
                            // An app counts as multi-event only when it has more than two event
                            // configs. With 1 or 2 configs the flag is false; with 3 it is true.
                            Boolean isMultieven = false;
                            if (client.getEventsConfig().size() > 2) {
                                isMultieven = true;
                            }

                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("ISPRIVATE", client.isPrivateApp());
                            editor.putBoolean("ismultievent", isMultieven);
                            editor.putBoolean("hasCategories", client.isHasCategories());

                            // An empty config list throws IndexOutOfBoundsException here. The
                            // catch then reports it before commit runs, so none of the three
                            // preference values are saved.
                            String eventId = ((EventConfig) client.getEventsConfig().get(0)).getEventId();
                            // This override applies only when there are exactly two configs. It
                            // compares the string value, so only "true" counts, and a null value
                            // throws NullPointerException into the catch.
                            if (client.getEventsConfig().size() == 2 && ((EventConfig) client.getEventsConfig().get(0)).getIsprivate().equals("true")) {

                                editor.putBoolean("ISPRIVATE", true);
                            }
                            // commit writes the preferences synchronously, before any follow-up
                            // request is queued. The values are therefore in place when the
                            // listener runs.
                            editor.commit();

                            if (!isMultieven && ORMevents.getInstance(mContext).getEventById(eventId) == null) {
                                // The nested request's result is ignored on success, and the
                                // listener still receives the Client. Its error message is passed
                                // through unchanged to the outer listener.
                                VolleyConnector.getInstance(mContext).getRequestQueue().add(EventsService.getEventListByIdRequest(
                                        mContext,
                                        new VolleyResponseListener() {
                                            @Override
                                            public void onError(String message) {
                                                responseListener.onError(message);
                                            }

                                            @Override
                                            public void onResponse(Object response, int requestCode) {
                                                responseListener.onResponse(client, 4);

                                            }
                                        },
                                        ((EventConfig) client.getEventsConfig().get(0)).getEventId()));
                            } else {
                                responseListener.onResponse(client, 4);
                            }
                        } catch (Exception ex) {
                            System.out.println(ex.toString());
                            responseListener.onError(ex.toString());

                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());
                        responseListener.onError(error.toString());
                    }
                });
        // HIGH priority lets this configuration request be dispatched ahead of normal-priority
        // requests already in the queue.
        requestact.setPriority(Request.Priority.HIGH);
        return requestact;
    }

}
