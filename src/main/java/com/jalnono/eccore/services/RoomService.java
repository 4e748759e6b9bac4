package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMRooms;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Room;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service class for get and manage the list of rooms request.
 */
public class RoomService extends BaseService {

    /**
     * Create request to get list of rooms from server. Is used a custom JsonArrayRequest.
     * Check every time if the list of rooms is in data base cache and depending on the response you give a request to server.
     * @param context activity context to create request. Is used for create and add the new request to the VolleyConnector queue request
     * @param responseListener the listener for implements the basic response and error methods
     * @param eventId is the identifier of the event.
     * @return the object request created, or null if the cache does not need a refresh.
     */
    public static CustomJsonArrayRequestContext getCachedRequest(final Context context, final VolleyResponseListener responseListener, final String eventId) {

        // Null means the rooms cache for this event is still fresh and no request is needed, so
        // callers must check for null before adding it to a queue.
        CustomJsonArrayRequestContext l_request = null;
        if(ORMCache.getInstance(context).doRefreshTable("C_ROOMS",eventId)){
            l_request = getRequest(context, responseListener, eventId);
            // The C_ROOMS timestamp is stored as soon as the request object exists, before it is
            // queued or answered. A second call inside the refresh window returns null even if
            // this request later ends in an error.
            ORMCache.getInstance(context).inserTimestampActual("C_ROOMS",eventId);
        }

        return l_request;
    }
    /**
     * Create request to get list of rooms from server. Is used a custom JsonArrayRequest.
     * Create the request always a give it to VolleyConnector.
     * You can suscribe to the request method with VolleyResponseListener.
     * @param context activity context to create request. Is used for create and add the new request to the VolleyConnector queue request
     * @param responseListener the listener for implements the basic response and error methods
     * @param eventId is the identifier of the event.
     * @return the object request created. If you use {@code VolleyConnector} to add a new request is not necessary return the object.
     */
    public static CustomJsonArrayRequestContext getRequest(final Context context,final VolleyResponseListener responseListener, final String eventId) {

        JSONObject l_params = new JSONObject();


        final DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
        String l_host = "https://backend.example/api/v1/events" + "/" +eventId+"/rooms";
        CustomJsonArrayRequestContext customRequest = new CustomJsonArrayRequestContext(context, Request.Method.GET, l_host, l_params,
                responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonObject) {

                        try {
                            Gson converter = new Gson();
                            ArrayList<Room> list;
                            Type listtype = new TypeToken<List<Room>>(){}.getType();
                            // Gson rebuilds the whole array. An empty array gives an empty list,
                            // which is still stored and delivered.
                            list = converter.fromJson(jsonObject.toString(),listtype);

                            // Rows are written before the listener is told, so a listener that
                            // reads the database sees this response.
                            ORMRooms.getInstance(context).insertRoomsList(list,eventId);

                            if (responseListener != null) {
                                responseListener.onResponse(list, 12);
                            }

                        } catch (Exception ex) {
                            // Parse errors, storage errors and exceptions thrown by the listener's
                            // own onResponse all land here and are reported back through the same
                            // listener's onError.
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

        // HIGH lets Volley dispatch this request ahead of normal-priority requests already waiting
        // in the queue.
        customRequest.setPriority(Request.Priority.HIGH);

        return customRequest;

    }


}
