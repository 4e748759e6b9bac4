/*
 * Builds two requests for the logged-in user's leads at an event. getPostRequest sends attendee,
 * rating and note as form parameters using method code 1. getRequest uses code 0 to read the lead
 * list. Both decode the reply as a Lead array and store it through ORMleads for the event before
 * notifying the listener with code 29. Both need a stored user with an id and a token. Without
 * one, the POST builder returns null and may show a registration alert, while the GET builder
 * reports "USER ERROR" and still returns a request.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.database.ORMleads;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Lead;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Leads Service
 */
public class LeadsService extends BaseService {

    /**
     * Returns null when no usable user is stored, so callers must check the result before queuing
     * it.
     */
    public static CustomStringRequestContext getPostRequest(
            final Context context,
            final VolleyResponseListener responseListener,
            final String eventId, final String attendeeId, final String note,
            final String rating, final IUserRegistrationBack alertUserNotLogged) {
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> headers = new HashMap<String, String>();
        User user = db.getUser();
        String URLUDA = null;
        // The user must have both an id and a token. The alert appears only when a callback is
        // supplied; the null return happens either way.
        if (user == null || user == null || user.getId() == null || user.getUser_token() == null) {
            if (alertUserNotLogged != null) {
                showAlertUserLogged(context.getString(R.string.user_registration_required), alertUserNotLogged, context);
            }
            return null;
        } else {
            // For example, eventId "e1" and a user id "u5" give ".../events/e1/leads/u5".
            URLUDA = String.format("https://api.example/api/v1/events/%s/leads/%s", eventId, user.getId());

            headers.put("user_id", user.getId());
        }


        // Method code 1 is POST in Volley's Request.Method, so the form parameters from getParams
        // below go in the request body.
        CustomStringRequestContext request = new CustomStringRequestContext(context, 1, URLUDA, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                Gson gson = new Gson();
                Type listType = new com.google.gson.reflect.TypeToken<List<Lead>>() {
                }.getType();
                // The reply is a lead list and is stored for the event, but the listener is then
                // handed the note string that was sent, not that list.
                ArrayList<Lead> leadsList = gson.fromJson(response.toString(), listType);
                /**
                 * Insert the Leads into the database.
                 */
                ORMleads.getInstance(context).insertLeadsList(leadsList, eventId);
                if (responseListener != null)
                    responseListener.onResponse(note, 29);
                } catch (Exception e) {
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
        }) {

            // The user is read from the database again when Volley asks for the body. If no usable
            // user exists by then, the body is empty and onError receives "USER ERROR".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // get the stored user
                User user = db.getUser();
                if(user != null && user.getId() != null && user.getUser_token() != null){
                    params.put("attendee_id", attendeeId);
                    params.put("rate", rating);
                    params.put("note", note);
                }else{
                    if (responseListener != null)
                        responseListener.onError("USER ERROR");
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // This uses the user read at build time, not the one re-read in getParams.
                return Utils.getHeaders(user, context);
            }
        };

        // The map passed here holds only user_id.
        request.setParams(headers);

        return request;
    }


    /**
     * Uses method code 0 (GET) to read the user's leads for eventId, decoding and storing them
     * before notifying the listener.
     */
    public static CustomJsonArrayRequestContext getRequest(
            final Context context, final String eventId,
            final VolleyResponseListener responseListener) {
        JSONObject params = new JSONObject();


        final String user_id;

        User user = ORMUser.getInstance(context).getUser();

        // Without both an id and a token, user_id becomes "", so the URL ends in "/leads/".
        // onError("USER ERROR") also fires at once, before the request is even returned.
        if (user != null && user.getId() != null && user.getUser_token() != null) {
            user_id = user.getId();
        } else {
            user_id = "";
            // Here, and in the callbacks further down, responseListener is used without a null
            // check on the error paths, so a listener must be passed.
            responseListener.onError("USER ERROR");
        }

        String urlString = String.format("https://api.example/api/v1/events/%s/leads/%s", eventId, user_id);

        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> headers = new HashMap<String, String>();

        // This only checks that the user exists, so a user with a null id puts a null value under
        // "user_id".
        if (user != null) {
            headers.put("user_id", user.getId());
        }

        // params is an empty JSONObject that is given to the request as its body argument.
        final CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, 0, urlString,
                params, responseListener, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new com.google.gson.reflect.TypeToken<List<Lead>>() {
                    }.getType();
                    ArrayList<Lead> leads = gson.fromJson(response.toString(), listType);
                    // insert items in sqlite
                    ORMleads.getInstance(context).insertLeadsList(leads, eventId);
                    if (responseListener != null)
                        responseListener.onResponse(leads, 29);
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
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(user, context);
            }
        };

        request.setParams(headers);
        // HIGH priority lets this request be taken ahead of normal-priority ones already queued.
        request.setPriority(Request.Priority.HIGH);

        return request;
    }
}
