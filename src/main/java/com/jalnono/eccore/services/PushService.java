/*
 * Builds a request that asks the backend push endpoint to send a notification for an event. It
 * returns null when the event is null. It also returns null when no user with an id and a token is
 * stored, after showing the registration alert if a callback was given. The form fields are
 * assembled in getParams from the topic, the notification text and the event's id and owner. A
 * side map with user_id and event_id is attached through setParams. The success reply is ignored,
 * so the listener only ever hears about errors.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * PushService : Servicio para enviar notificaciones push
 */
public class PushService extends BaseService {

    /**
     *
     * Enviar notificación push a un usuario
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomStringRequestContext getPostRequest(final Context context, final VolleyResponseListener volleyResponseListener,
                                                            final String user_topic, final String notification,
                                                            IUserRegistrationBack callback, final Event event) {

        final DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);

        // The event is checked before the user, so a null event returns quietly, without any
        // alert.
        if(event == null) {
            return null;
        }

        Map<String, String>  params = new HashMap<String, String>();
        final User user = ORMUser.getInstance(context).getUser();

        // A user needs both an id and a token. Without them the alert appears only when a callback
        // is given, and the method returns null either way.
        if(user == null || user.getId() == null || user.getUser_token() == null) {
            if(callback != null) {
                showAlertUserLogged(context.getString(R.string.user_registration_required), callback, context);
            }

            return null;
        }

        final String user_id = user.getId();
        final String event_id = event.getId();

        if(user != null) {
            params.put("user_id", user.getId());
            params.put("event_id", event.getId());
        }

        // construimos la url
        String API_URL_METHOD = "https://api.backend.example/api/v1/push";

        CustomStringRequestContext request = new CustomStringRequestContext(context, 1, API_URL_METHOD,
                new Response.Listener<String>() {

                    // The reply body is discarded, so a successful send never reaches
                    // volleyResponseListener.
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(volleyResponseListener != null) {
                            volleyResponseListener.onError(error.toString());
                        }
                    }
                }
        ) {

            /**
             *
             * Construimos los parametros array a pasar
             *
             * @return Array de parametros a JSON
             */
            @Override
            protected Map<String, String> getParams() {
                // Each call re-reads the user from DatabaseHandler. With no valid user it reports
                // "USER ERROR" and returns an empty map.
                Map<String, String> params = new HashMap<String, String>();
                User user = mDatabaseHandler.getUser();
                if(user != null && user.getId() != null && user.getUser_token() != null) {
                    String event_id = event.getId();
                    String owner_id = event.getOwner_id();

                    // "to" carries the caller's topic, and the same notification text is sent
                    // under both "notification" and "data".
                    params.put("to", user_topic);
                    params.put("notification", notification);
                    params.put("owner_id", owner_id);
                    params.put("event_id", event_id);
                    params.put("data", notification);
                }
                else {
                    if(volleyResponseListener != null) {
                        volleyResponseListener.onError("USER ERROR");
                    }
                }
                return params;
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // The headers use the ORMUser user captured at build time, not the one re-read in
                // getParams.
                return Utils.getHeaders(user, context);
            }

        };

        request.setParams(params);

        return request;
    }

}
