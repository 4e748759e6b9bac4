/*
 * Builds Volley GET requests for an event's attendee endpoints and returns each one configured but
 * not queued, so the caller adds it to a request queue. Success handlers parse the body with Gson,
 * write the result through the ORM singletons, then call the listener with a request code (0, 23
 * or 37) that lets the caller tell which request answered. The user stored in ORMUser supplies the
 * user_id parameter, and each getHeaders override that captures it passes it to Utils.getHeaders.
 * Parse and storage failures are turned into onError calls rather than thrown.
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
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMRegistration;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseAttendeeListener;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Registration;
import com.jalnono.eccore.model.User;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendeesService extends BaseService {

    /**
     * Downloads the full attendee list for mEventId, stores it, and stamps the C_ATTENDEES cache
     * entry for the event. responseListener may be null, and every callback checks it before use.
     */
    public static CustomJsonArrayRequestContext getAttRequest(final Context mContext, final VolleyResponseListener responseListener, final String mEventId) {
        final String internalURL = String.format("https://api.conference.example/api/v1/events/%s/attendees", mEventId);
        HashMap<String, String> params = new HashMap<>();

        // Only these dotted fields are requested, so any Attendee fields not listed here are left
        // unset by Gson.
        params.put("fields", "attendance.first_name,attendance.last_name,attendance.role,attendance.company,users_data.photo_url,attendance.user_id,attendance.id,users.public_account,attendance.category_id,attendance.ticket_id,users_data.linkedin_url");

        // When no user is stored, user_id is left out of the parameters and Utils.getHeaders
        // receives null.
        final User user = ORMUser.getInstance(mContext).getUser();

        if (user != null) {
            params.put("user_id", user.getId());
        }

        // The 0 argument is Volley's GET method and the body is null. The parameters are attached
        // after construction through setParams.
        CustomJsonArrayRequestContext requestact = new CustomJsonArrayRequestContext(mContext,
                0,
                internalURL,
                null,
                responseListener,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic List<Attendee>
                            // type at runtime. Without it, Gson would build maps instead of
                            // Attendee objects.
                            Type userListType = new TypeToken<List<Attendee>>() {
                            }.getType();
                            ArrayList<Attendee> attendeeList = gson.fromJson(response.toString(), userListType);

                            // Rows are stored before the timestamp is written and before the
                            // listener runs, so a listener that reads the database sees the new
                            // rows.
                            ORMAttendee.getInstance(mContext).insertAttendeesList(attendeeList, mEventId);
                            // The timestamp is written only after a successful parse and insert.
                            // Any exception skips it and leaves the cache entry as it was.
                            ORMCache.getInstance(mContext).inserTimestampActual("C_ATTENDEES", mEventId);
                            if (responseListener != null) {
                                responseListener.onResponse(attendeeList, 0);
                            }

                        } catch (Exception ex) {
                            // Every exception in the try lands here, including one thrown by the
                            // listener's own onResponse. It is reported with the fixed message
                            // ATTNOTFOUND, so the real cause appears only on stdout. A listener
                            // can therefore receive onResponse and then onError for the same
                            // reply.
                            System.out.println(ex.toString());

                            if (responseListener != null) {
                                responseListener.onError("ATTNOTFOUND");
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
            @Override
            public Map<String, String> getHeaders() {


                // The headers come from the user captured when the request was built, not from the
                // user stored when the request is sent.
                return Utils.getHeaders(user, mContext);

            }
        };

        requestact.setParams(params);
        // HIGH priority makes Volley dispatch this request ahead of normal-priority requests that
        // are already waiting in the queue.
        requestact.setPriority(Request.Priority.HIGH);
        // The tag "0" lets a caller cancel every request carrying that tag with
        // RequestQueue.cancelAll.
        requestact.setTag("" + 0);

        return requestact;

    }

    /**
     * Unlike the getCachedRequest methods of ChatService and DaysService, this one does not
     * consult ORMCache.doRefreshTable. Every call returns a new network request.
     */
    public static CustomJsonArrayRequestContext getCachedRequest(final Context mContext, final VolleyResponseListener responseListener, final String mEventId) {

        return getAttRequest(mContext, responseListener, mEventId);
    }

    /**
     * Fetches the public registration questionnaire for one attendee. It returns null when
     * attendeId is empty, so callers must check for null before queuing, and a null attendeId
     * throws at equals. responseListener is used here without null checks.
     */
    public static CustomStringRequestContext getRegistrationRequest(final Context mContext, final VolleyResponseListener responseListener, final String mEventId, final String attendeId) {
        new DatabaseHandler(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        final User user = ORMUser.getInstance(mContext).getUser();
        if (user != null) {
            params.put("user_id", user.getId());
        }
        CustomStringRequestContext requestact = null;
        if (!attendeId.equals("")) {
            final String internalURL = String.format("https://api.conference.example/api/v1/events/%s/attendees/%s/public_registration_questionarie", mEventId, attendeId);


            requestact = new CustomStringRequestContext(mContext,
                    0,
                    internalURL,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Any body that contains the substring "status" is treated as an error
                            // and reported with the localized error_on_login string. A
                            // questionnaire whose own text contains "status" takes this branch
                            // too.
                            if (!response.contains("status")) {
                                Gson gson = new Gson();
                                Type fooType = new TypeToken<List<Registration>>() {
                                }.getType();
                                // This parse has no try/catch, so a malformed body throws out of
                                // the callback instead of reaching onError.
                                ArrayList<Registration> registrationArrayList = gson.fromJson(response.toString(), fooType);
                                new DatabaseHandler(mContext);

                                // Rows are keyed by attendeId, not by event, and the list is
                                // reported with code 23.
                                ORMRegistration.getInstance(mContext).insertRegistrationList(registrationArrayList, attendeId);
                                responseListener.onResponse(registrationArrayList, 23);
                            } else {
                                responseListener.onError(mContext.getString(R.string.error_on_login));
                            }


                        }

                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            responseListener.onError(error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {


                    return Utils.getHeaders(user, mContext);

                }
            };

            requestact.setParams(params);
        }

        return requestact;
    }


    /**
     * Fetches one attendee record and copies its QR code onto the stored user whose id matches the
     * attendee's user_id. It then returns the Attendee with code 0. The listener is not
     * null-checked.
     */
    public static CustomStringRequestContext getAttendeeInfoRequest(final Context mContext, final VolleyResponseListener responseListener, final String mEventId, final String attendeeId) {
        new JSONObject();

        new DatabaseHandler(mContext);
        String internalURL = String.format("https://api.conference.example/api/v1//events/%s/attendees/%s", mEventId, attendeeId);
        HashMap<String, String> params = new HashMap<String, String>();
        final User user = ORMUser.getInstance(mContext).getUser();
        if (user != null) {
            params.put("user_id", user.getId());
        }

        CustomStringRequestContext requestact = new CustomStringRequestContext(mContext,
                0,
                internalURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String statusArry) {
                        try {
                        Gson gson = new Gson();
                        // A parse failure is reported through onError, as in the list requests.
                        Attendee attendee = gson.fromJson(statusArry, new TypeToken<Attendee>() {
                        }.getType());
                        // Gson returns null for an empty or "null" body. In that case getQr_code
                        // throws NullPointerException, and the catch reports it through onError.
                        ORMUser.getInstance(mContext).updateUserQR(attendee.getQr_code(), attendee.getUser_id());
                        responseListener.onResponse(attendee, 0);
                        } catch (Exception e) {
                            responseListener.onError(e.toString());
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        responseListener.onError(error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {


                return Utils.getHeaders(user, mContext);

            }
        };

        requestact.setParams(params);


        return requestact;


    }

    /**
     * Works like getAttRequest but uses a smaller field set and the user passed in, not the one
     * read from ORMUser. It stores rows through the insertAttendeesList overload that also takes
     * that user. It does not touch the cache timestamp, and responseListener is dereferenced
     * without null checks.
     */
    public static CustomJsonArrayRequestContext getBasicAttRequest(final Context mContext, final VolleyResponseListener responseListener, final String mEventId, final User user) {
        final String internalURL = String.format("https://api.conference.example/api/v1/events/%s/attendees", mEventId);
        HashMap<String, String> params = new HashMap<>();

        params.put("fields", "attendance.user_id,attendance.id,attendance.category_id,attendance.ticket_id,attendance.first_name,attendance.last_name,attendance.role,attendance.company,users_data.photo_url,users_data.linkedin_url");


        if (user != null) {
            params.put("user_id", user.getId());
        }


        CustomJsonArrayRequestContext requestact = new CustomJsonArrayRequestContext(mContext,
                0,
                internalURL,
                null,
                responseListener,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new Gson();
                            Type userListType = new TypeToken<List<Attendee>>() {
                            }.getType();
                            ArrayList<Attendee> attendeeList = gson.fromJson(response.toString(), userListType);
                            // The three-argument insert is the only difference in storage from
                            // getAttRequest. The parsed list itself is not handed back.
                            ORMAttendee.getInstance(mContext).insertAttendeesList(attendeeList, mEventId, user);


                            // The listener receives the same User object that was passed in, not
                            // the attendee list, with code 37. That object may be null if the
                            // caller passed null.
                            responseListener.onResponse(user, 37);
                        } catch (Exception ex) {
                            System.out.println(ex.toString());
                            responseListener.onError("ATTNOTFOUND");

                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        responseListener.onError(error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {


                return Utils.getHeaders(user, mContext);

            }
        };

        requestact.setParams(params);
        requestact.setPriority(Request.Priority.HIGH);
        requestact.setTag("" + 0);
        return requestact;

    }


    /**
     * Downloads a slim attendee list and stores it. It also works out whether the stored user
     * attends the event and reports that boolean with code 0 through
     * VolleyResponseAttendeeListener.
     */
    public static CustomJsonArrayRequestContext getUserIdsRequest(final Context mContext, final VolleyResponseAttendeeListener responseListener, final String mEventId) {
        new DatabaseHandler(mContext);
        final String internalURL = String.format("https://api.conference.example/api/v1/events/%s/attendees", mEventId);

        HashMap<String, String> params = new HashMap<>();

        params.put("fields", "attendance.user_id,attendance.id,users.public_account,attendance.first_name,attendance.last_name,users_data.photo_url");

        final User user = ORMUser.getInstance(mContext).getUser();

        if (user != null) {
            params.put("user_id", user.getId());
        }

        CustomJsonArrayRequestContext requestact = new CustomJsonArrayRequestContext(mContext,
                0,
                internalURL,
                null,
                responseListener,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        boolean event_logged = false;
                        try {

                            // The user is read again when the response arrives. If none is stored,
                            // getId throws NullPointerException and the catch reports it, so
                            // nothing is stored and no event flag is set.
                            User logged = ORMUser.getInstance(mContext).getUser();
                            // the logged user's id appears as a quoted JSON value when attending
                            String isLogged = ":\"" + logged.getId() + "\"";

                            // This is a substring search on the raw JSON text. For id "42" it
                            // looks for :"42", which matches any string field of any attendee with
                            // that value, not only user_id. A numeric, unquoted id never matches.
                            if (response.toString().contains(isLogged)) {

                                // The event is marked as logged before the list is parsed. A later
                                // parse or insert failure leaves this update in place while the
                                // listener receives onError.
                                ORMUser.getInstance(mContext).updateEventLogged(mEventId, logged.getId(), mContext);
                                event_logged = true;
                            } else {
                                event_logged = false;
                            }


                            Gson gson = new Gson();
                            Type userListType = new TypeToken<List<Attendee>>() {
                            }.getType();
                            ArrayList<Attendee> attendeeList = gson.fromJson(response.toString(), userListType);
                            new DatabaseHandler(mContext);
                            ORMAttendee.getInstance(mContext).insertAttendeesList(attendeeList, mEventId);
                            responseListener.onResponse(event_logged, 0);
                        } catch (Exception ex) {
                            System.out.println(ex.toString());
                            responseListener.onError(ex.toString());

                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse != null) {
                            try {
                                new String(error.networkResponse.data, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        // The listener gets the whole VolleyError, including networkResponse when
                        // present, so it can inspect the status and body itself.
                        responseListener.onError(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {


                return Utils.getHeaders(user, mContext);

            }
        };

        // The priority and tag match the other attendee list requests, so cancelAll with tag "0"
        // also cancels this one.
        requestact.setPriority(Request.Priority.HIGH);
        requestact.setParams(params);
        requestact.setTag("" + 0);
        return requestact;
    }

}
