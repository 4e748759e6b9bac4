/*
 * Fetches the file list attached to one resource of an event, where resourceType picks the path: 0
 * sponsors, 1 speakers, 2 sessions, 3 exhibitors. The JSON array is decoded into Files objects and
 * stored through ORMMedia together with the resource id, type and event id. The list is then
 * passed to the listener with code 25. Headers come from Utils.getHeaders, using the user read
 * when the request is built.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.ORMMedia;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Files;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This VolleyService gets a list of Files
 * FilesService is working with various methods, this VolleyService can get any resource type
 */
public class FilesService extends BaseService {

    public static CustomStringRequestContext getRequest(
            final Context context,
            final VolleyResponseListener responseListener,
            final String eventId,
            final String resourceId,
            final int resourceType) {

        // If resourceType is anything other than 0 to 3, the URL stays the empty string and the
        // request is still built with it.
        String urlString = "";

        // For example, eventId "e1", resourceId "s9" and resourceType 1 give
        // ".../events/e1/speakers/s9/files".
        if (resourceType == 0) {
            urlString = String.format("https://api.example/api/v1/events/%s/sponsors/%s/files", eventId, resourceId);
        } else if (resourceType == 1) {
            urlString = String.format("https://api.example/api/v1/events/%s/speakers/%s/files", eventId, resourceId);
        } else if (resourceType == 2) {
            urlString = String.format("https://api.example/api/v1/events/%s/sessions/%s/files", eventId, resourceId);
        } else if (resourceType == 3) {
            urlString = String.format("https://api.example/api/v1/events/%s/exhibitors/%s/files", eventId, resourceId);
        }

        final User user = ORMUser.getInstance(context).getUser();
        /**
         * Passing some request parameters
         */
        Map<String, String> params = new HashMap<String, String>();
        // Only user_id goes into the parameters, and only when the user has both an id and a
        // token.
        if (user != null && user.getId() != null && user.getUser_token() != null) {
            params.put("user_id", user.getId());

        }


        CustomStringRequestContext request = new CustomStringRequestContext(context, 0, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps List<Files> at runtime, so Gson creates Files elements
                    // rather than generic maps.
                    Type listType = new com.google.gson.reflect.TypeToken<List<Files>>() {
                    }.getType();
                    ArrayList<Files> filesList = gson.fromJson(response.toString(), listType);
                /*
                 * Insert the files into the database.
				 */
                    ORMMedia db = ORMMedia.getInstance(context);
                    // The files are stored under resourceId, resourceType and eventId before the
                    // listener is called, so the cache already holds them when it is notified.
                    db.insertMediaList(filesList, resourceId, resourceType, eventId);

                    // Both this call and the catch below use responseListener without a null
                    // check, so callers must pass a listener.
                    responseListener.onResponse(filesList, 25);
                } catch (Exception e) {
                    responseListener.onError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors reach onError only when a listener is present.
                if (responseListener != null) {
                    responseListener.onError(error.toString());
                }
            }
        }) {
            // The headers are built from the user captured at build time; a login after the
            // request is created does not change them.
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                /**
                 * Passing some request headers
                 */

                return Utils.getHeaders(user, context);
            }
        };

        request.setParams(params);

        return request;
    }
}
