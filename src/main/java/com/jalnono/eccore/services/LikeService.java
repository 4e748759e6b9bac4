/*
 * Builds Volley request objects that read, add, remove and bulk-synchronize a user's likes and
 * follows on an event's sessions, speakers (Ponent), sponsors, exhibitors and attendees. Every
 * method is static and only constructs and configures a request, so the caller must add the
 * returned object to a queue and must handle null whenever no request was built. Fetch methods
 * parse the returned JSON array into Like* lists with Gson, store them locally with flag "0" and
 * pass them to the listener with code 3. The single like and unlike builders map an integer
 * operationType to the model class used to parse the server reply, and they close the favorite
 * progress dialog. The getCached* methods put an ORMCache check, keyed by table name and event id,
 * in front of the fetch builders.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.AuthFailureError;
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
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.interfaces.VolleyResponseListenerLike;
import com.jalnono.eccore.manager.FavoriteManager;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.LikeExhibitors;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikePostSession;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.LikeSponsor;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.utilities.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no state of its own, and every method reads the current user again. The unqualified calls
 * to dismissProgressFavoriteDialog, showAlertUserLogged and showAlertNotAttendee are not declared
 * in this class, so they resolve to static members inherited through BaseService.
 */
public class LikeService extends BaseService {

    /**
     * Returns a high-priority GET for the exhibitor likes of the stored user in eventId. When the
     * user from DatabaseHandler is missing or lacks an id or a token, it returns null after
     * calling onError("USER ERROR"). On success, the database insert of the parsed LikeExhibitors
     * list happens before the listener callback.
     */
    public static CustomJsonArrayRequestContext getExhibitorsLikeRequest(final Context context,
                                                                         final VolleyResponseListener responseListener,
                                                                         final String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        final User user = db.getUser();
        // All three values must be present, because the id fills the URL and the user_id
        // parameter, and the whole user object is captured for Utils.getHeaders on each send.
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            responseListener.onError("USER ERROR");
            return null;
        }
        final String userId = user.getId();
        Map<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("user_id", user.getId());
        }

        // The event id fills the first placeholder and the user id the second. For example,
        // eventId "12" with user id "7" puts 12 after events and 7 as the last path segment.
        String url = String.format("https://app.backend.example/api/v1/events/%s/exhibitors/likes/%s",
                eventId,
                userId);
        // The body is null because this is a GET. The responseListener is handed to the
        // constructor and is also used by the callbacks below.
        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, Request.Method.GET, url, null, responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type at
                            // runtime, so Gson builds LikeExhibitors objects instead of generic
                            // maps.
                            Type listType = new TypeToken<List<LikeExhibitors>>() {
                            }.getType();
                            List<LikeExhibitors> listLikes;
                            // An empty JSON array parses to an empty list, which is still inserted
                            // and delivered.
                            listLikes = gson.fromJson(jsonArray.toString(), listType);
                            // The ArrayList cast relies on Gson creating an ArrayList for a List
                            // target, which is its default. Flag "0" is written for rows that come
                            // from a server reply, while the offline like path writes "1".
                            new DatabaseHandler(context).insertExhibitorsLikeList((ArrayList<LikeExhibitors>) listLikes, "0");
                            // Code 3 is the value that all five fetch builders pass along with a
                            // successful list.
                            responseListener.onResponse(listLikes, 3);
                        } catch (Exception e) {
                            System.out.println(e.toString());
                            responseListener.onError(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport failures and HTTP status failures arrive here. The listener receives
                // only the text of the VolleyError, and no local data is changed.
                responseListener.onError(error.toString());

            }

        }) {

            // Headers are rebuilt from the captured user each time Volley asks for them, not
            // computed once when the request is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(user, context);
            }

        };
        // user_id goes into the request's parameter map as well as into the URL path.
        request.setParams(params);
        // Volley takes higher-priority requests off its queue first, so this fetch runs ahead of
        // normal-priority requests queued at the same time.
        request.setPriority(Request.Priority.HIGH);
        return request;
    }

    /**
     * Builds the POST that adds one like for idObject, or returns null. urlRequest must be a
     * format string whose first placeholder takes the user id and whose second takes the object
     * id. Only an event status of 2 yields a request; statuses 0 and 1 report USER ERROR and show
     * an alert, and any other status returns null with no callback. operationType chooses how the
     * reply is parsed and, for types 2, 6 and 9, which local favorite list is updated.
     */
    public static CustomStringRequestContext getPostLikeRequest(String currentEvent, final Context context,
                                                                final VolleyResponseListenerLike responseListener,
                                                                String idObject, String urlRequest, final int operationType, IUserRegistrationBack back) {
        final String eventId = currentEvent;
        // Unlike the fetch builders, this reads the user from ORMUser and has no id or token
        // guard; the event status below decides what happens.
        final User user = ORMUser.getInstance(context).getUser();
        // Status is computed per event, so the same user can get a request for one event and an
        // alert for another.
        int state = ORMUser.getInstance(context).statusOfUserForThisEvent(eventId, context);
        Map<String, String> params = new HashMap<String, String>();
        // Status 2 is the only one that leads either to a network request or to local offline
        // storage.
        if (state == 2) {
            // With user id "7" and idObject "42", the first %s becomes 7 and the second becomes
            // 42. A template that expects the object id first would receive the two values
            // swapped.
            String url = String.format(urlRequest,
                    user.getId(), idObject);
            params.put("user_id", user.getId());
            // Connectivity is checked when the request is built, not when it is sent. The online
            // branch returns a request, and the offline branch returns null.
            if (Utils.isOnline(context)) {
                CustomStringRequestContext stringRequest =
                        new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Types pair up by model: 0 and 1 parse Session, 2 and 3 Ponent, 4
                                // and 5 Sponsor, 6 and 7 Attendee, and 8 and 9 Exhibitor. Every
                                // branch closes the progress dialog before any callback.
                                Object o;
                                Gson gson = new Gson();
                                if (operationType == 0) {
                                    o = gson.fromJson(String.valueOf(response), Session.class);
                                    dismissProgressFavoriteDialog();
                                }
                                else if (operationType == 1) {
                                    o = gson.fromJson(String.valueOf(response), Session.class);
                                    dismissProgressFavoriteDialog();
                                }
                                else if (operationType == 2) {
                                    o = gson.fromJson(String.valueOf(response), Ponent.class);
                                    dismissProgressFavoriteDialog();
                                    // For type 2, the speaker is stored locally with flag "0"
                                    // before the shared callback at the end is reached.
                                    FavoriteManager.getInstance(context).addPonentToFavorites(idObject,"0");
                                }
                                else if (operationType == 3) {
                                    o = gson.fromJson(String.valueOf(response), Ponent.class);
                                    dismissProgressFavoriteDialog();
                                }
                                else if (operationType == 4) {
                                    o = gson.fromJson(String.valueOf(response), Sponsor.class);
                                    dismissProgressFavoriteDialog();
                                }
                                else if (operationType == 5) {
                                    o = gson.fromJson(String.valueOf(response), Sponsor.class);
                                    dismissProgressFavoriteDialog();
                                }
                                else if (operationType == 6) {
                                    o = gson.fromJson(String.valueOf(response), Attendee.class);
                                    dismissProgressFavoriteDialog();
                                    // Types 6 and 9 notify the listener first and then store the
                                    // favorite with flag "0". The return stops the shared callback
                                    // below from firing a second time.
                                    responseListener.onResponse(o, operationType, idObject);
                                    FavoriteManager.getInstance(context).addAttendeeToFavorites(idObject,"0");
                                    return;
                                }
                                else if (operationType == 7) {
                                    o = gson.fromJson(String.valueOf(response), Attendee.class);
                                    dismissProgressFavoriteDialog();
                                }
                                else if (operationType == 9)  {
                                    // Type 9 follows the same order as type 6 for exhibitors:
                                    // callback, then the local store with "0", then an early
                                    // return.
                                    o = gson.fromJson(String.valueOf(response), Exhibitor.class);
                                    dismissProgressFavoriteDialog();
                                    responseListener.onResponse(o, operationType, idObject);
                                    FavoriteManager.getInstance(context).addExhibitorToFavorites(idObject,"0");
                                    return;
                                }
                                else if (operationType == 8) {
                                    o = gson.fromJson(String.valueOf(response), Exhibitor.class);
                                    dismissProgressFavoriteDialog();
                                }
                                else {
                                    // Any operationType outside 0 to 9 yields the String "NONE" as
                                    // the result, so listeners cannot assume they receive a model
                                    // object.
                                    o = "NONE";
                                    dismissProgressFavoriteDialog();
                                }
                                // Every branch except 6 and 9 reaches this line, so each reply
                                // produces one callback.
                                responseListener.onResponse(o, operationType, idObject);

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The dialog is also closed on failure, so it does not stay open
                                // after an error. No local favorite is written on this path.
                                dismissProgressFavoriteDialog();
                                responseListener.onError(error.toString());
                            }
                        }) {

                            // Headers are recomputed from the captured user each time Volley
                            // requests them.
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return Utils.getHeaders(user, context);
                            }

                        };
                // Only user_id goes into the parameter map; the object id travels in the URL.
                stringRequest.setParams(params);
                return stringRequest;
            }
            else {
                // Offline: remember the like locally as pending sync
                if (operationType == 2) {
                    FavoriteManager.getInstance(context).addPonentToFavorites(idObject,"1");
                } else if (operationType == 9) {
                    FavoriteManager.getInstance(context).addExhibitorToFavorites(idObject,"1");
                } else if (operationType == 6) {
                    FavoriteManager.getInstance(context).addAttendeeToFavorites(idObject,"1");
                }
                // The caller is told of the failure even for the three types kept locally. A null
                // is returned, so there is nothing to enqueue.
                responseListener.onError("NOT CONNECTION ERROR");
                return null;
            }
        } else if (state == 0) {
            responseListener.onError("USER ERROR");
            showAlertUserLogged(context.getString(R.string.user_registration_required), back, context);
            return null;
        } else if (state == 1) {
            responseListener.onError("USER ERROR");
            showAlertNotAttendee(context);
            return null;
        }
        // Any other status value returns null without calling the listener or showing an alert.
        return null;
    }

    /**
     * Builds the DELETE that removes one like. It uses the same two-placeholder urlRequest (user
     * id, then object id) and the same operationType-to-model mapping as the like builder. It
     * reads the user from DatabaseHandler and returns null after onError("USER ERROR") when the id
     * or token is missing. Unlike the like path, no reply branch changes local favorites and none
     * returns early.
     */
    public static CustomStringRequestContext getDeleteLikeRequest(Context context, final VolleyResponseListenerLike responseListener,
                                                                  String idObject, String urlRequest, final int operationType) {
        DatabaseHandler db = new DatabaseHandler(context);
        final User user = db.getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            responseListener.onError("USER ERROR");
            return null;
        }
        // The placeholder order is the same as for adding: user id first, object id second.
        String url = String.format(urlRequest,
                user.getId(), idObject);

        long timestampLong = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        if (user != null) {
            params.put("user_id", user.getId());
        }
        // Connectivity is checked at build time. When offline, no request is created.
        if (Utils.isOnline(context)) {
            CustomStringRequestContext stringRequest =
                    new CustomStringRequestContext(context, Request.Method.DELETE, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Object o;
                            Gson gson = new Gson();
                            // The mapping matches the POST path: 6 and 7 parse as Attendee, and 8
                            // and 9 as Exhibitor. Each branch closes the dialog before the single
                            // callback below.
                            if (operationType == 0) {
                                o = gson.fromJson(String.valueOf(response), Session.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 1) {
                                o = gson.fromJson(String.valueOf(response), Session.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 2) {
                                o = gson.fromJson(String.valueOf(response), Ponent.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 3) {
                                o = gson.fromJson(String.valueOf(response), Ponent.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 4) {
                                o = gson.fromJson(String.valueOf(response), Sponsor.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 5) {
                                o = gson.fromJson(String.valueOf(response), Sponsor.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 6) {
                                o = gson.fromJson(String.valueOf(response), Attendee.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 8) {
                                o = gson.fromJson(String.valueOf(response), Exhibitor.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 9) {
                                 o = gson.fromJson(String.valueOf(response), Exhibitor.class);
                                dismissProgressFavoriteDialog();
                            }
                            else if (operationType == 7) {
                                o = gson.fromJson(String.valueOf(response), Attendee.class);
                                dismissProgressFavoriteDialog();
                            }
                            else {
                                o = "NONE";
                                dismissProgressFavoriteDialog();
                            }
                            // One callback follows for every operationType, including the "NONE"
                            // fallback.
                            responseListener.onResponse(o, operationType, idObject);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures close the dialog and pass only the VolleyError text to the
                            // listener.
                            dismissProgressFavoriteDialog();
                            responseListener.onError(error.toString());
                        }
                    }) {

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return Utils.getHeaders(user, context);
                        }

                    };
            stringRequest.setParams(params);
            return stringRequest;
        }
        else {
            // When offline, a local removal happens only for operationType 1, which calls
            // removePonentFromFavorites. Every type then gets NOT CONNECTION ERROR and a null
            // return.
            if (operationType == 1) {
                FavoriteManager.getInstance(context).removePonentFromFavorites(idObject);
            }
            responseListener.onError("NOT CONNECTION ERROR");
            return null;
        }
    }

    /**
     * Sponsor version of the fetch. It runs the same guard, then a GET to the sponsor likes path
     * for the event and user, LikeSponsor parsing, insertSponsorLikeList with "0", and finally the
     * code 3 callback.
     */
    public static CustomJsonArrayRequestContext getSponsorsLikeRequest(Context context, final VolleyResponseListener responseListener,
                                                                    final String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        final User user = db.getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            responseListener.onError("USER ERROR");
            return null;
        }
        final String userId = user.getId();
        Map<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("user_id", user.getId());
        }
        String url = String.format("https://app.backend.example/api/v1/events/%s/sponsors/likes/%s",
                eventId,
                userId);
        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, Request.Method.GET, url, null, responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            Gson gson = new Gson();
                            // The TypeToken subclass preserves List<LikeSponsor> so Gson creates
                            // LikeSponsor elements.
                            Type listType = new TypeToken<List<LikeSponsor>>() {
                            }.getType();
                            List<LikeSponsor> listLikes;
                            listLikes = gson.fromJson(jsonArray.toString(), listType);
                            // The rows are stored before the listener is notified. The cast again
                            // relies on Gson's default ArrayList.
                            new DatabaseHandler(context).insertSponsorLikeList((ArrayList<LikeSponsor>) listLikes, "0");
                            responseListener.onResponse(listLikes, 3);
                        } catch (Exception e) {
                            // Any parsing or database exception becomes an onError call carrying
                            // the exception text.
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

            // This override leaves out the AuthFailureError clause, which Java permits for an
            // override. The headers still come from Utils.getHeaders.
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(user, context);
            }

        };
        // As in the other fetch builders, the user id is put in the parameter map and in the URL.
        request.setParams(params);
        // High priority lets Volley dispatch this fetch before normal-priority requests waiting at
        // the same time.
        request.setPriority(Request.Priority.HIGH);
        return request;
    }

    /**
     * Speaker (Ponent) version of the fetch. It issues a GET for the speaker likes of the user in
     * eventId, parses the reply into LikePonents and stores it with insertPonentLikeList and flag
     * "0".
     */
    public static CustomJsonArrayRequestContext getPonentsLikeRequest(Context context, final VolleyResponseListener responseListener,
                                                                      final String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        long timestampLong = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        final User user = db.getUser();
        // The guard runs after the map is created but before anything is put into it, so a missing
        // user leaves only an empty map behind.
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            responseListener.onError("USER ERROR");
            return null;
        }
        final String userId = user.getId();
        params.put("user_id", user.getId());
        // The path segment for this type is speakers, while the model and database names use
        // Ponent.
        String url = String.format("https://app.backend.example/api/v1/events/%s/speakers/likes/%s",
                eventId,
                userId);
        if (user != null) {
            params.put("user_id", user.getId());
        }
        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, Request.Method.GET, url, null, responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<LikePonents>>() {
                            }.getType();
                            List<LikePonents> listLikes;
                            listLikes = gson.fromJson(jsonArray.toString(), listType);
                            // The speaker rows are written before the listener is called; the
                            // ArrayList cast relies on Gson's default List type.
                            new DatabaseHandler(context).insertPonentLikeList((ArrayList<LikePonents>) listLikes, "0");
                            // Code 3 marks a successful list, matching the other fetch builders.
                            responseListener.onResponse(listLikes, 3);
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(user, context);

            }

        };
        request.setParams(params);
        request.setPriority(Request.Priority.HIGH);
        return request;
    }

    /**
     * Attendee version of the fetch. It reads the user from ORMUser, stores the list through
     * ORMAttendee rather than DatabaseHandler, and uses a follows path segment instead of likes.
     */
    public static CustomJsonArrayRequestContext getAttendeeLikeRequest(Context context, final VolleyResponseListener responseListener, final String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        final User user = ORMUser.getInstance(context).getUser();
        Map<String, String> params = new HashMap<>();
        // The map may be filled before the guard. When the guard returns, the map is discarded and
        // nothing is sent.
        if (user != null) {
            params.put("user_id", user.getId());
        }
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            responseListener.onError("USER ERROR");
            return null;
        }
        String url = String.format("https://app.backend.example/api/v1/events/%s/attendees/follows/%s",
                eventId,
                user.getId());
        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, Request.Method.GET, url, null, responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<LikeAttendees>>() {
                            }.getType();
                            List<LikeAttendees> listLikes;
                            listLikes = gson.fromJson(jsonArray.toString(), listType);
                            new DatabaseHandler(context);
                            // Attendee rows go through ORMAttendee.insertAttendeeLikeList with
                            // flag "0" before the listener callback.
                            ORMAttendee.getInstance(context).insertAttendeeLikeList((ArrayList<LikeAttendees>) listLikes, "0");
                            responseListener.onResponse(listLikes, 3);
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
        request.setParams(params);
        request.setPriority(Request.Priority.HIGH);
        return request;
    }

    /**
     * Sessions version of the fetch, and the only fetch builder that accepts a null
     * responseListener. With no listener, a missing user produces a silent null, and a successful
     * fetch still writes the LikeSession list to the database.
     */
    public static CustomJsonArrayRequestContext getSessionLikeRequest(Context context,
                                                                      final VolleyResponseListener responseListener,
                                                                      final String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        final User user = db.getUser();
        Map<String, String> params = new HashMap<String, String>();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            // Both branches return null; the check only decides whether onError can be called.
            if (responseListener != null) {
                responseListener.onError("USER ERROR");
                return null;
            }
            else {
                return null;
            }
        }
        String url = String.format("https://app.backend.example/api/v1/events/%s/sessions/likes/%s",
                eventId,
                user.getId());
        if (user != null) {
            params.put("user_id", user.getId());
        }

        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, Request.Method.GET, url, null, responseListener,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<LikeSession>>() {
                            }.getType();
                            List<LikeSession> listLikes;
                            listLikes = gson.fromJson(jsonArray.toString(), listType);
                            // The database write happens whether or not a listener is present.
                            new DatabaseHandler(context).insertSessionLikeList((ArrayList<LikeSession>) listLikes, "0");
                            // Skipping the callback when the listener is null lets this fetch run
                            // only for its database side effect.
                            if (responseListener != null) {
                                responseListener.onResponse(listLikes, 3);
                            }

                        } catch (Exception e) {
                            System.out.println(e.toString());
                            // With no listener, a failure is only printed to standard output.
                            if (responseListener != null) {
                                responseListener.onError(e.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures are dropped when there is no listener.
                if (responseListener != null) {
                    responseListener.onError(error.toString());
                }

            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(user, context);
            }

        };
        request.setParams(params);
        request.setPriority(Request.Priority.HIGH);
        return request;
    }

    /**
     * Builds the bulk POST of listLikeAttendees to the user's delete_follows_users path. It
     * returns null with no callback when the ORMUser user lacks an id or a token. Only failures
     * reach the listener, through onError.
     */
    public static CustomStringRequestContext getPostDeleteSincroAttendeesRequest(Context context, final VolleyResponseListenerLike responseListener, ArrayList<LikeAttendees> listLikeAttendees) {
        DatabaseHandler db = new DatabaseHandler(context);
        Map<String, String> params = new HashMap<String, String>();
        final User user = ORMUser.getInstance(context).getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        params.put("user_id", user.getId());
        String id = user.getId();
        // String.format ignores surplus arguments, so with one placeholder the id appears once.
        String url = String.format("https://app.backend.example/api/v1/users/%s/delete_follows_users",
                id, id);
        params.put("user_id", user.getId());
        CustomStringRequestContext stringRequest =
                new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                    // The success handler does nothing with the reply, so the listener is never
                    // told of success.
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }) {

                    // Overrides Volley's getParams, whose map the base Request encodes as the form
                    // POST body. The list is serialized each time this method runs, so it reflects
                    // the list's contents at that moment.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Gson writes the list as a JSON array string. For example, two entries
                        // give a two-element array, and an empty list gives [].
                        params.put("likes", new Gson().toJson(listLikeAttendees));
                        params.put("user_id", user.getId());
                        params.put("user_token", user.getUser_token());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // The headers are built inline here instead of through Utils.getHeaders: a
                        // form content type, the user's token as User-Token, a Bearer
                        // authorization taken from ORMToken, and a signature read from the
                        // preferences key "aut".
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        String authsig = Preferences.getString("aut", "", context);
                        if (user != null) {
                            headers.put("User-Token", user.getUser_token());
                        }
                        String at = ORMToken.getInstance(context).getToken();
                        headers.put("authorization", "Bearer " + at);
                        headers.put("signature", authsig);
                        return headers;
                    }

                };

        stringRequest.setParams(params);
        return stringRequest;
    }

    /**
     * Speaker version of the bulk delete. It reads the user from DatabaseHandler, posts the
     * LikePonents list under "likes" together with user_id and user_token, and builds headers
     * through Utils.getHeaders. It returns null with no callback when the user lacks an id or a
     * token.
     */
    public static CustomStringRequestContext getPostDeleteSincroPonentsRequest(Context context, final VolleyResponseListenerLike responseListener, ArrayList<LikePonents> listLikePonents, String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        Map<String, String> params = new HashMap<String, String>();
        final User user = db.getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        String id = user.getId();

        // With a single placeholder, the user id appears once and the second argument is ignored.
        String url = String.format("https://app.backend.example/api/v1/users/%s/delete_likes_speakers",
                id, id);
        params.put("user_id", user.getId());
        CustomStringRequestContext stringRequest =
                new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is not used and no success callback is made.
                        Gson gson = new Gson();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }) {

                    // The body carries the serialized list plus the user id and token. These are
                    // read from the captured user when the body is built.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("likes", new Gson().toJson(listLikePonents));
                        params.put("user_id", user.getId());
                        params.put("user_token", user.getUser_token());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return Utils.getHeaders(user, context);
                    }

                };

        stringRequest.setParams(params);
        return stringRequest;
    }

    /**
     * Session version of the bulk delete, reading the user from ORMUser. The body carries only the
     * LikePostSession list under "likes"; user_id is in the parameter map and the id is in the URL
     * path.
     */
    public static CustomStringRequestContext getPostDeleteSincroSessionsRequest(final Context context,
                                                                                final VolleyResponseListenerLike responseListener,
                                                                                final ArrayList<LikePostSession> listLikeSessions,
                                                                                final String eventId) {
        new DatabaseHandler(context);
        Map<String, String> params = new HashMap<String, String>();
        final User user = ORMUser.getInstance(context).getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        final String id = user.getId();
        params.put("user_id", user.getId());
        // The single placeholder takes the user id as the last path segment.
        String url = String.format("https://app.backend.example/api/v1/users/delete_likes_sessions/%s",
                id, id);
        CustomStringRequestContext stringRequest =
                new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is not used; only onErrorResponse reaches the listener.
                        Gson gson = new Gson();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }) {

                    // Unlike the speaker, sponsor and attendee bulk builders, this one adds no
                    // user_id or user_token to the body.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("likes", new Gson().toJson(listLikeSessions));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return Utils.getHeaders(user, context);
                    }

                };

        stringRequest.setParams(params);
        return stringRequest;
    }

    /**
     * Sponsor version of the bulk delete. It reads the user from DatabaseHandler and posts the
     * LikeSponsor list under "likes" with user_id and user_token. It returns null with no callback
     * when the user is incomplete.
     */
    public static CustomStringRequestContext getPostDeleteSincroSponsorsRequest(final Context context, final VolleyResponseListenerLike responseListener, ArrayList<LikeSponsor> listLikeSponsors, String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        Map<String, String> params = new HashMap<String, String>();
        final User user = db.getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        String id = user.getId();

        // Both placeholders receive the same user id; for example, "7" appears in both positions.
        String url = String.format("https://app.backend.example/api/v1/users/%s/delete_likes_sponsors/%s",
                id, id);
        params.put("user_id", user.getId());
        CustomStringRequestContext stringRequest =
                new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is not read and no success callback is made.
                        Gson gson = new Gson();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }) {

                    // The list is serialized to JSON when the body is built, next to the user's id
                    // and token.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("likes", new Gson().toJson(listLikeSponsors));
                        params.put("user_id", user.getId());
                        params.put("user_token", user.getUser_token());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return Utils.getHeaders(user, context);
                    }

                };

        stringRequest.setParams(params);
        return stringRequest;
    }

    /**
     * Bulk add for attendee follows. It reads the user from DatabaseHandler (the delete
     * counterpart uses ORMUser) and posts the list under "likes" with user_id and user_token to
     * the follows_users path ending in the user id.
     */
    public static CustomStringRequestContext getPostAddSincroAttendeesRequest(Context context, final VolleyResponseListenerLike responseListener, ArrayList<LikeAttendees> listLikeAttendees) {
        DatabaseHandler db = new DatabaseHandler(context);
        Map<String, String> params = new HashMap<String, String>();
        final User user = db.getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        params.put("user_id", user.getId());
        String url = String.format("https://app.backend.example/api/v1/users/follows_users/%s",
                user.getId());

        CustomStringRequestContext stringRequest =
                new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is not used; only failures are reported.
                        Gson gson = new Gson();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }) {

                    // The body carries the JSON list plus the captured user's id and token.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("likes", new Gson().toJson(listLikeAttendees));
                        params.put("user_id", user.getId());
                        params.put("user_token", user.getUser_token());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return Utils.getHeaders(user, context);
                    }

                };

        stringRequest.setParams(params);
        return stringRequest;
    }

    /**
     * Sponsor bulk add with the same body fields as the sponsor delete. Both placeholders in its
     * path receive the user id.
     */
    public static CustomStringRequestContext getPostAddSincroSponsorsRequest(final Context context,
                                                                             final VolleyResponseListenerLike responseListener,
                                                                             final ArrayList<LikeSponsor> listLikeSponsors,
                                                                             final String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        Map<String, String> params = new HashMap<String, String>();
        final User user = db.getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        String id = user.getId();
        params.put("user_id", user.getId());
        String url = String.format("https://app.backend.example/api/v1/users/%s/likes_sponsors/%s",
                id, id);
        CustomStringRequestContext stringRequest =
                new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The success handler does nothing with the reply.
                        Gson gson = new Gson();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }) {

                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The sponsor list is serialized to a JSON array string under "likes".
                        params.put("likes", new Gson().toJson(listLikeSponsors));
                        params.put("user_id", user.getId());
                        params.put("user_token", user.getUser_token());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return Utils.getHeaders(user, context);
                    }

                };

        stringRequest.setParams(params);
        return stringRequest;
    }

    /**
     * Speaker bulk add. It posts the LikePonents list with user_id and user_token, and both path
     * placeholders receive the user id. Only failures reach the listener.
     */
    public static CustomStringRequestContext getPostAddSincroPonentsRequest(Context context, final VolleyResponseListenerLike responseListener, ArrayList<LikePonents> listLikePonents, String eventId) {
        DatabaseHandler db = new DatabaseHandler(context);
        Map<String, String> params = new HashMap<String, String>();
        final User user = db.getUser();
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        String id = user.getId();

        String url = String.format("https://app.backend.example/api/v1/users/%s/likes_speakers/%s",
                id, id);
        params.put("user_id", user.getId());
        CustomStringRequestContext stringRequest =
                new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.toString().equals("{\"likes\":[]}")) {
                            Gson gson = new Gson();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }) {

                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The body fields match the speaker delete builder: the JSON list, user id
                        // and token.
                        params.put("likes", new Gson().toJson(listLikePonents));
                        params.put("user_id", user.getId());
                        params.put("user_token", user.getUser_token());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return Utils.getHeaders(user, context);
                    }

                };

        stringRequest.setParams(params);
        return stringRequest;
    }

    /**
     * Session bulk add. It reads the user from ORMUser and posts the LikePostSession list (held in
     * the parameter named listLikeSponsors) under "likes", with no user fields in the body. The id
     * forms the last path segment.
     */
    public static CustomStringRequestContext getPostAddSincroSessionsRequest(final Context context,
                                                                             final VolleyResponseListenerLike responseListener,
                                                                             ArrayList<LikePostSession> listLikeSponsors,
                                                                             String eventId) {
        new DatabaseHandler(context);
        Map<String, String> params = new HashMap<String, String>();
        final User user = ORMUser.getInstance(context).getUser();
        // The map may be filled before the guard; it is discarded when the guard returns null.
        if (user != null) {
            params.put("user_id", user.getId());
        }
        if (user == null || user.getId() == null || user.getUser_token() == null) {
            return null;
        }
        String id = user.getId();
        String url = String.format("https://app.backend.example/api/v1/users/likes_sessions/%s",
                id, id);
        CustomStringRequestContext stringRequest =
                new CustomStringRequestContext(context, Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is not used; only onErrorResponse notifies the listener.
                        Gson gson = new Gson();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }) {

                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // As in the session delete builder, only the "likes" entry goes into the
                        // form body.
                        params.put("likes", new Gson().toJson(listLikeSponsors));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return Utils.getHeaders(user, context);
                    }

                };

        stringRequest.setParams(params);
        return stringRequest;
    }

    /**
     * Returns the speaker fetch only when ORMCache reports that the "C_LIKES_SPEAKERS" entry is
     * due for refresh for this event. The current time is stamped under that key as soon as the
     * request object exists, before any reply arrives. A null result means either that no refresh
     * was due or that the inner builder produced no request.
     */
    public static CustomJsonArrayRequestContext getCachedSpeakersRequest(Context context, VolleyResponseListener volleyResponseListener, String eventId) {
        boolean cache = ORMCache.getInstance(context).doRefreshTable("C_LIKES_SPEAKERS", eventId);
        if (cache) {
            CustomJsonArrayRequestContext customRequest = getPonentsLikeRequest(context, volleyResponseListener, eventId);
            // The stamp is written when the request is built, not when its reply arrives.
            ORMCache.getInstance(context).inserTimestampActual("C_LIKES_SPEAKERS", eventId);
            return customRequest;
        }
        else {
            return null;
        }
    }

    /**
     * The same refresh gate applies for sessions under "C_LIKES_SESSIONS". The listener is passed
     * through as given, and getSessionLikeRequest accepts a null listener.
     */
    public static CustomJsonArrayRequestContext getCachedSessionsRequest(Context context, VolleyResponseListener volleyResponseListener, String eventId) {
        boolean cache = ORMCache.getInstance(context).doRefreshTable("C_LIKES_SESSIONS", eventId);
        if (cache) {
            CustomJsonArrayRequestContext customRequest = getSessionLikeRequest(context, volleyResponseListener, eventId);
            // The time is recorded for the session key right after the request is built.
            ORMCache.getInstance(context).inserTimestampActual("C_LIKES_SESSIONS", eventId);
            return customRequest;
        }
        else {
            return null;
        }
    }

    /**
     * The same refresh gate applies for attendee follows under "C_LIKES_ATTENDEES", delegating to
     * getAttendeeLikeRequest.
     */
    public static CustomJsonArrayRequestContext getCachedAttendeesRequest(Context context, VolleyResponseListener volleyResponseListener, String eventId) {
        boolean cache = ORMCache.getInstance(context).doRefreshTable("C_LIKES_ATTENDEES", eventId);
        if (cache) {
            CustomJsonArrayRequestContext customRequest = getAttendeeLikeRequest(context, volleyResponseListener, eventId);
            // The timestamp is stored as soon as the attendee request object exists.
            ORMCache.getInstance(context).inserTimestampActual("C_LIKES_ATTENDEES", eventId);
            return customRequest;
        }
        else {
            return null;
        }
    }

    /**
     * The same refresh gate applies for exhibitor likes under "C_LIKES_EXHIBITORS", delegating to
     * getExhibitorsLikeRequest.
     */
    public static CustomJsonArrayRequestContext getCachedExhibitorsRequest(Context context, VolleyResponseListener volleyResponseListener, String eventId) {
        boolean cache = ORMCache.getInstance(context).doRefreshTable("C_LIKES_EXHIBITORS", eventId);
        if (cache) {
            CustomJsonArrayRequestContext customRequest = getExhibitorsLikeRequest(context, volleyResponseListener, eventId);
            // The exhibitor key is stamped right after the request is built.
            ORMCache.getInstance(context).inserTimestampActual("C_LIKES_EXHIBITORS", eventId);
            return customRequest;
        }
        else {
            return null;
        }
    }

    /**
     * Sponsor version of the cached fetch, keyed by "C_LIKES_SPONSORS".
     */
    public static CustomJsonArrayRequestContext getCachedSponsorsRequest(Context context, VolleyResponseListener volleyResponseListener, String eventId) {
        // The same key string is used for the check and for the stamp, so both refer to one cache
        // entry per event.
        boolean cache = ORMCache.getInstance(context).doRefreshTable("C_LIKES_SPONSORS", eventId);
        if (cache) {
            CustomJsonArrayRequestContext customRequest = getSponsorsLikeRequest(context, volleyResponseListener, eventId);
            // The stamp is written once the sponsor request object exists, before it is queued or
            // answered.
            ORMCache.getInstance(context).inserTimestampActual("C_LIKES_SPONSORS", eventId);
            return customRequest;
        }
        else {
            return null;
        }
    }
}
