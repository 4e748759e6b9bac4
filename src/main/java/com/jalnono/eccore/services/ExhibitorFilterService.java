/*
 * Fetches an event's exhibitor category filters, parses the JSON body with Gson into one
 * ExhibitorFilter, stores it through ORMExhibitor under the event id, and then passes it to the
 * listener with code 39. The stored user is read once, when the request is built. The anonymous
 * subclass captures that user, so its headers and parameters reflect that user and not any later
 * login. The caller receives the request unqueued and must add it to a queue.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.ORMExhibitor;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.ExhibitorFilter;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * VolleyService that gets the Exhibitor filter categories
 */
public class ExhibitorFilterService extends BaseService {

    /**
     * Uses method code 0, which is GET in Volley's Request.Method. mEventId is written into the
     * URL path and is also the key for the stored filter.
     */
    public static CustomStringRequestContext getRequest(
            final Context context,
            final VolleyResponseListener responseListener,
            final String mEventId) {

        String urlString = String.format("https://api.example/api/v1//events/%s/exhibitors_categories", mEventId);
        Map<String, String> params = new HashMap<String, String>();
        // get the stored user
        final User user = ORMUser.getInstance(context).getUser();

        final HashMap<String, String> headers = new HashMap<String, String>();

        // user_id is added only when the user has both an id and a token, so a half-populated user
        // adds nothing.
        if (user != null && user.getId() != null && user.getUser_token() != null) {
            params.put("user_id", user.getId());
        }

        CustomStringRequestContext request = new CustomStringRequestContext(context, 0, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                Gson gson = new Gson();
                ExhibitorFilter list = null;
                try {
                    // Appending "" turns a null body into the text "null". Gson parses that to a
                    // null filter, which still reaches the insert and the listener.
                    list = gson.fromJson(str + "", ExhibitorFilter.class);
                    // insert items in sqlite
                    ORMExhibitor.getInstance(context).insertExhibitorFilterList(list, mEventId);
                    // The filter is stored before the listener is told, so a listener that reads
                    // the cache sees the new data.
                    if (responseListener != null)
                        responseListener.onResponse(list, 39);
                } catch (JsonSyntaxException e) {
                    // Only JsonSyntaxException is caught here. Any other exception thrown by the
                    // insert propagates out of onResponse.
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
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                /**
                 * Passing some request headers
                 */

                return Utils.getHeaders(user, context);
            }

            // Volley asks for the form parameters through this override. It sends user_id and
            // user_token only when the captured user has both, and an empty map otherwise.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Gson gson = new Gson();
                if(user != null && user.getId() != null && user.getUser_token() != null){
                    params.put("user_id", user.getId());
                    params.put("user_token", user.getUser_token());
                }
                return params;
            }
        };

        // The map passed here holds only user_id, unlike getParams, which adds the token as well.
        request.setParams(params);

        return request;
    }
}
