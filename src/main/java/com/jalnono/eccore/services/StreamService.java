package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service class for get and manage the list of streams request.
 */
public class StreamService extends BaseService  {

    /**
     * Create request to get list of streams from server. Is used a custom JsonArrayRequest.
     * Check every time if the list of streams is in data base cache and depending on the response you give a request to server.
     * @param context activity context to create request. Is used for create and add the new request to the VolleyConnector queue request
     * @param responseListener the listener for implements the basic response and error methods
     * @param eventId is the identifier of the event.
     * @return the object request created, or null if the cache does not need a refresh.
     */
    public static CustomJsonArrayRequestContext getCachedRequest(final Context context, final VolleyResponseListener responseListener,final String eventId){

        // Null means the streams cache for this event is still fresh. Callers must check before
        // queuing.
        CustomJsonArrayRequestContext l_request = null;
        if(ORMCache.getInstance(context).doRefreshTable("C_STREAMS",eventId)){
            l_request = getRequest(context,responseListener,eventId);
            // The C_STREAMS timestamp is stored only once the response has been saved,
            // so a failed request leaves the cache due for refresh.
        }
        return l_request;
    }

    /**
     * Create request to get list of streams from server. Is used a custom JsonArrayRequest.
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
        JSONObject l_params = new JSONObject();

        final String mEventId = eventId;
        final Context mContext = context;

        // For example, event "7" gives .../events/7/streams.
        String l_host = "https://backend.example/api/v1/events"+"/"+mEventId+"/streams";

        CustomJsonArrayRequestContext customRequest = new CustomJsonArrayRequestContext(context, Request.Method.GET, l_host, l_params,
                responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonObject) {
                        try {

                            Gson converter = new Gson();
                            ArrayList<Stream> list;
                            Type listtype = new TypeToken<List<Stream>>(){}.getType();
                            // An empty array gives an empty list, which is still stored and
                            // delivered with code 15.
                            list = converter.fromJson(jsonObject.toString(),listtype);

                            DatabaseHandler mDatabaseHandler = new DatabaseHandler(mContext);
                            // Streams are stored under the captured event id before the listener
                            // is notified.
                            mDatabaseHandler.insertStreamList(list,mEventId);
                            ORMCache.getInstance(mContext).inserTimestampActual("C_STREAMS",mEventId);

                            if (responseListener != null) {
                                responseListener.onResponse(list,15);
                            }

                        } catch (Exception ex) {


                            // Exceptions thrown by the listener's own onResponse also end here and
                            // are reported through onError.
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



        // HIGH lets Volley dispatch this request before queued normal-priority ones.
        customRequest.setPriority(Request.Priority.HIGH);

        return customRequest;
    }

}
