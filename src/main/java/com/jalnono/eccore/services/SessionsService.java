package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Service class for get and manage the list of sessions request.
 */
public class SessionsService extends  BaseService  {

    /**
     * Create request to get list of sessions from server. Is used a custom JsonArrayRequest.
     * Check every time if the list of sessions is in data base cache and depending on the response you give a request to server.
     * @param context activity context to create request. Is used for create and add the new request to the VolleyConnector queue request
     * @param responseListener the listener for implements the basic response and error methods
     * @param eventId is the identifier of the event.
     * @return the object request created, or null if the cache does not need a refresh.
     */
    public static CustomJsonArrayRequestContext getCachedRequest(final Context context, final VolleyResponseListener responseListener, final String eventId) {

        // Null means the sessions cache for this event is still fresh. Callers must not add a null
        // request to the queue.
        CustomJsonArrayRequestContext l_request = null;
        if(ORMCache.getInstance(context).doRefreshTable("C_SESSIONS",eventId)){
            l_request = getRequest(context, responseListener, eventId);
            // The C_SESSIONS timestamp is stored when the request is built, before it is queued or
            // answered. Later calls inside the refresh window return null whatever this request's
            // outcome.
            ORMCache.getInstance(context).inserTimestampActual("C_SESSIONS",eventId);
        }

        return l_request;
    }

    /**
     * Create request to get list of sessions from server. Is used a custom JsonArrayRequest.
     * Create the request always a give it to VolleyConnector.
     * You can suscribe to the request method with VolleyResponseListener.
     * @param context activity context to create request. Is used for create and add the new request to the VolleyConnector queue request
     * @param responseListener the listener for implements the basic response and error methods
     * @param eventId is the identifier of the event.
     * @return the object request created. If you use {@code VolleyConnector} to add a new request is not necessary return the object.
     */
    public static CustomJsonArrayRequestContext getRequest(final Context context,
                                                            final VolleyResponseListener responseListener,
                                                            final String eventId) {


        HashMap<String, String> params = null;
        String l_host = "https://backend.example/api/v1/events" + "/" +eventId+"/sessions";

        params = new HashMap<String, String>();
        User mUser = ORMUser.getInstance(context).getUser();
        try{

            // If no user is stored, getId throws and the exception is swallowed. The request then
            // goes out with an empty params map and no user_id.
            params.put("user_id",mUser.getId());

        }catch (Exception ex){}

        long ts = new Date().getTime();

        // The body is null here. user_id travels through setParams below instead.
        CustomJsonArrayRequestContext customRequest = new CustomJsonArrayRequestContext(context, Request.Method.GET, l_host, null,
                responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonObject) {

                        try {

                            Gson converter = new Gson();
                            ArrayList<Session> list;
                            Type listtype = new TypeToken<List<Session>>(){}.getType();
                            list = converter.fromJson(jsonObject.toString(),listtype);
                            DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
                            // Sessions are stored before the listener is notified, so database
                            // readers see them inside onResponse.
                            mDatabaseHandler.insertSessionList(list,eventId);

                            if (responseListener != null) {
                                responseListener.onResponse(list, 13);
                            }

                        } catch (Exception ex) {
                            // Exceptions thrown by the listener's own onResponse are caught here
                            // too and come back as onError.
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
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Headers use the user read when the request was built, not at send time. A later
                // login or logout does not change them for this request.
                return Utils.getHeaders(mUser,context);
            }

        };

        // This is the same map filled above. With no stored user it is empty.
        customRequest.setParams(params);

        customRequest.setPriority(Request.Priority.HIGH);

        return customRequest;

    }
}
