/*
 * Builds a HIGH-priority GET for one user's confirmed one-to-one meetings at an event, asking the
 * server for selected related fields. Before the request exists, it loads the event's day map from
 * DatabaseHandler. That map is captured and handed to ORMSchedule.insertMeetingList along with the
 * decoded meetings, so the days are those read at build time. After storing the meetings it calls
 * Utils.exportDatabase, then notifies the listener with code 30.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMSchedule;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Meeting;
import com.jalnono.eccore.model.User;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * VolleyService that gets the Meetings of the user and
 * inserts it into the database
 */
public class MeetingsService extends BaseService {

    /**
     * mUser must be non-null, because its id is read directly to build the URL.
     */
    public static CustomJsonArrayRequestContext getRequest(final Context mContext,
                                                           final VolleyResponseListener responseListener, final String mEvent_id, User mUser) {
        final DatabaseHandler db = new DatabaseHandler(mContext);

        // The days are read once, here, and the same map is reused when the response arrives.
        final HashMap days = db.getHashDaysbyEventId(mEvent_id);
        HashMap<String, String> params = new HashMap<>();
        // For example, event "e1" and user id "u5" give ".../event_user_confirmed_meetings/e1/u5".
        String urlString = String.format("https://api.example/api/v1/onetoone/event_user_confirmed_meetings/%s/%s", mEvent_id, mUser.getId());
        // "fields" is a single comma-separated value naming the related attributes to include in
        // each meeting.
        params.put("fields", "attendance.user_id,attendance.id,users.public_account");

        final CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(mContext, 0, urlString,
                null, responseListener, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Meeting>>() {
                    }.getType();
                    ArrayList<Meeting> meetingList = gson.fromJson(response.toString(), listType);
                    // Meetings are inserted with the event id and the captured day map. The export
                    // runs only after that insert succeeds, and before the listener is told.
                    ORMSchedule.getInstance(mContext).insertMeetingList(meetingList, mEvent_id, days);
                    Utils.exportDatabase(mContext);
                    if (responseListener != null)
                        responseListener.onResponse(meetingList, 30);
                } catch (Exception e) {
                    // Any failure in parsing, inserting or exporting is printed and then passed to
                    // onError when a listener exists.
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
        // HIGH priority lets this request be served ahead of normal-priority ones already queued.
        request.setPriority(Request.Priority.HIGH);

        return request;
    }
}
