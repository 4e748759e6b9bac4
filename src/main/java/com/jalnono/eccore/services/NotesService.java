/*
 * Builds Volley requests for a user's notes: one that fetches the whole list, one that creates a
 * note, one that edits a note, and a cache-gated wrapper around the fetch. Each builder first
 * reads the stored user and returns null when no user has both an id and a token, so callers must
 * handle a null request. That user's id goes into the URL path. On success the reply is parsed
 * with Gson, written through ORMNotes, and then handed to the VolleyResponseListener. Parse and
 * network failures reach its onError as strings when a listener is given. The caller still has to
 * add the returned request to a queue.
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
import com.jalnono.eccore.connector.CustomJsonRequestContext;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMNotes;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.IUserRegistrationBack;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Note;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NotesService : Servicio para gestionar las notas
 */
public class NotesService extends BaseService {

    /**
     *
     * Obtener notas si la caché debe refrescarse
     *
     * Método que obtiene request de json para obtener las notas
     */
    public static CustomJsonArrayRequestContext getCachedNotesRequest(Context context,
                                                                      VolleyResponseListener volleyResponseListener,
                                                                      String name_section) {

        ORMCache ormCache = ORMCache.getInstance(context);

        String section_refresh = name_section;

        // ORMCache is asked about the "C_NOTES" table under the section name. A request is built
        // only when it reports that a refresh is due; otherwise the method returns null and
        // nothing is fetched.
        if(ormCache.doRefreshTable("C_NOTES", section_refresh)) {
            CustomJsonArrayRequestContext request = getRequest(context, volleyResponseListener);

            // The timestamp is written as soon as the request is built, before it is sent or
            // answered. Later calls for the same section therefore return null until
            // doRefreshTable reports the entry as due again.
            ormCache.inserTimestampActual("C_NOTES", section_refresh);

            return request;
        }

        return null;

    }

    /**
     *
     * Grabar nota
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomStringRequestContext getPostRequest(final Context context, final VolleyResponseListener responseListener,
                                                            final String note_text, final String resource_type,
                                                            final String resource_id, IUserRegistrationBack callback) {
        // getParams below captures this handler and re-reads the user from it when the body fields
        // are requested. That lookup is separate from the ORMUser lookup on the next lines.
        final DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);

        Map<String, String>  _params = new HashMap<String, String>();
        final User user = ORMUser.getInstance(context).getUser();

        // A user counts as logged in only with both an id and a token. The id goes into the side
        // map attached with setParams, not into the form fields that getParams returns.
        if(user != null && user.getId() != null && user.getUser_token() != null) {
            _params.put("user_id", user.getId());
        }
        else {

            // Without a logged user, the registration alert appears only when a callback was
            // passed. Either way the method returns null and responseListener is never called.
            if(callback != null) {
                showAlertUserLogged(context.getString(R.string.user_registration_required), callback, context);
            }

            return null;

        }

        // construimos la url
        String API_URL_METHOD = "https://api.backend.example/api/v1/users/" + user.getId() + "/notes";

        // The anonymous subclass supplies the body fields through getParams and the headers
        // through getHeaders. The URL and the headers both use the ORMUser user captured above.
        CustomStringRequestContext request = new CustomStringRequestContext(
                context, 1, API_URL_METHOD,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Note note = null;

                        // If parsing throws, the listener gets onError and onResponse is
                        // not called.
                        try {
                            Gson gson = new Gson();
                            // The reply is read as a single Note object. A malformed body raises
                            // JsonSyntaxException, which the catch below turns into onError.
                            note = gson.fromJson(String.valueOf(response), Note.class);
                            note.setContext(context);

                            DatabaseHandler db = new DatabaseHandler(context);

                            ArrayList<Note> notes = new ArrayList<Note>();
                            // The single note is wrapped in a list because the ORMNotes insert
                            // takes a list. It is stored under the id of the user captured at
                            // build time, with the same "0" argument the other two builders pass.
                            notes.add(note);

                            //  Insertar la nota
                            ORMNotes.getInstance(context).insertNotesListWithNoDelete(notes, user.getId(), "0");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if(responseListener != null) {
                                responseListener.onError(e.toString());
                            }
                            return;
                        }

                        // This line runs only after insertNotesListWithNoDelete has returned, so
                        // the listener gets the note that was just written.
                        if(responseListener != null) {
                            responseListener.onResponse(note, 10); //  Devolver la nota
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(responseListener != null) {
                            responseListener.onError(error.toString());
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
                // Each call re-checks the user from DatabaseHandler. With no valid user it reports
                // "USER ERROR" and returns an empty map. Otherwise it returns the note text and
                // the resource type and id given to the builder.
                Map<String, String> params = new HashMap<String, String>();
                User user = mDatabaseHandler.getUser();
                if(user != null && user.getId() != null && user.getUser_token() != null) {
                    params.put("note", note_text);
                    params.put("resource_type", resource_type);
                    params.put("resource_id", resource_id);
                }
                else {
                    if(responseListener != null) {
                        responseListener.onError("USER ERROR");
                    }
                }
                return params;
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // The headers are built from the ORMUser user captured at build time, not from the
                // user re-read in getParams.
                return Utils.getHeaders(user, context);
            }

        };

        // Attaches the user_id map, which is kept apart from the note fields that getParams
        // returns.
        request.setParams(_params);

        return request;
    }

    /**
     *
     * Editar nota
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomJsonRequestContext getPut3Request(final Context context, final VolleyResponseListener responseListener,
                                                          final String note_text, final String resource_type,
                                                          final String resource_id, String note_id) {
        // Unlike getPostRequest, this builder takes the user from DatabaseHandler for the URL, the
        // side map and the headers. It reports a missing user only through the listener, with no
        // alert.
        final DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);

        // The three note fields go as a JSON object passed to the request. getParams below also
        // returns the same three fields as a map.
        JSONObject post_params = new JSONObject();

        try {
            post_params.put("note", note_text);
            post_params.put("resource_type", resource_type);
            post_params.put("resource_id", resource_id);
        }
        catch (Exception e) {
            // If putting a field fails, the listener is told "params error", but building goes on
            // with whichever fields were already set.
            responseListener.onError("params error");
        }

        // Without a logged user the listener gets "USER ERROR" and null is returned with no
        // request built.
        String user_id = "";
        User user = mDatabaseHandler.getUser();
        if(user != null && user.getId() != null && user.getUser_token() != null) {
            user_id = user.getId();
        }
        else {
            if(responseListener != null) {
                responseListener.onError("USER ERROR");
            }
            return null;
        }

        // construimos la url
        String API_URL_METHOD = "https://api.backend.example/api/v1/users/" + user_id + "/notes/" + note_id;

        // This side map holds user_id and is attached through setParams at the end. The target
        // note is identified by note_id in the URL path.
        final Map<String, String>  request_params = new HashMap<String, String>();

        if(user != null && user.getId() != null && user.getUser_token() != null) {
            request_params.put("user_id", user.getId());
        }

        // responseListener is handed to the constructor and is also called from the callbacks
        // below.
        CustomJsonRequestContext request = new CustomJsonRequestContext(context, 2, API_URL_METHOD, post_params, responseListener,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            Gson gson = new Gson();
                            // The reply is parsed as one Note and saved with updateNote before
                            // setContext runs. Any exception from parsing or saving goes to
                            // onError instead of onResponse.
                            Note note = gson.fromJson(String.valueOf(response), Note.class);

                            // Actualiza la nota
                            ORMNotes.getInstance(context).updateNote(note, "0");

                            note.setContext(context);

                            if(responseListener != null) {
                                responseListener.onResponse(note, 10);
                            }

                        } catch (Exception e) {
                            System.out.println(e.toString());

                            if(responseListener != null) {
                                responseListener.onError(e.toString());
                            }

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());

                        if(responseListener != null) {
                            responseListener.onError(error.toString());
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
                Map<String, String> params = new HashMap<String, String>();
                User user = mDatabaseHandler.getUser();
                if(user != null && user.getId() != null && user.getUser_token() != null) {
                    params.put("note", note_text);
                    params.put("resource_type", resource_type);
                    params.put("resource_id", resource_id);
                }
                else {
                    if(responseListener != null) {
                        responseListener.onError("USER ERROR");
                    }
                }

                return params;
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                return Utils.getHeaders(user, context);
            }

        };

        // With HIGH priority, Volley's queue serves this request ahead of requests that have
        // normal priority.
        request.setPriority(Request.Priority.HIGH);

        request.setParams(request_params);

        return request;
    }

    /**
     *
     * Obtener request de json para refrescar data via API
     */
    public static CustomJsonArrayRequestContext getRequest(final Context context, final VolleyResponseListener responseListener) {
        String API_URL_METHOD = "";

        // An empty JSON object is passed as the body argument, so this fetch sends no filter
        // fields.
        final JSONObject params = new JSONObject();
        // The same logged-user rule applies as in the other builders: a missing id or token
        // reports "USER ERROR" and returns null.
        final User user = new DatabaseHandler(context).getUser();
        String user_id = "";
        if(user != null && user.getId() != null && user.getUser_token() != null) {
            user_id = user.getId();
        }
        else {
            if(responseListener != null) {
                responseListener.onError("USER ERROR");
            }
            return null;
        }

        // Kept final so the callback stores the notes under the same id that was put in the URL.
        final String user_id_final = user_id;

        // construimos la url
        API_URL_METHOD = "https://api.backend.example/api/v1/users/" + user_id_final + "/notes";

        final CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, 0, API_URL_METHOD, params, responseListener,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {


                        try {
                            // Grabar la lista de notas
                            Gson gson = new Gson();
                            // A TypeToken keeps the List<Note> element type, which erasure would
                            // otherwise drop, so Gson builds Note objects rather than generic
                            // maps.
                            Type type = new com.google.gson.reflect.TypeToken<List<Note>>() {}.getType();
                            ArrayList<Note> notes = gson.fromJson(response.toString(), type);

                            // The list is stored with insertNotesList, while getPostRequest uses
                            // insertNotesListWithNoDelete for its single note. The listener then
                            // receives the same list that was saved.
                            ORMNotes.getInstance(context).insertNotesList(notes, user_id_final, "0");

                            if(responseListener != null) {
                                responseListener.onResponse(notes, 10);
                            }

                        } catch (Exception e) {
                            System.out.println(e.toString());

                            if(responseListener != null) {
                                responseListener.onError(e.toString());
                            }

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(responseListener != null) {
                            responseListener.onError(error.toString());
                        }
                    }
                }
        );

        // Gets the same HIGH priority as getPut3Request; getPostRequest keeps the default
        // priority.
        request.setPriority(Request.Priority.HIGH);

        return request;
    }

}
