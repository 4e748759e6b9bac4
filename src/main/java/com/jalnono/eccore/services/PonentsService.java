/*
 * Builds fetch requests for three things: the speakers of an event, the sessions of one speaker,
 * and the speakers of one session. Each URL is formatted from the given ids. In every builder the
 * success callback turns the JSON array into model objects with Gson and a TypeToken. It then
 * saves them through a DatabaseHandler method that receives the same ids and passes the list to
 * the VolleyResponseListener; any exception in that step goes to onError. Only the
 * sessions-of-speaker request attaches the stored user's id and overrides the headers. All three
 * are given HIGH priority and must be queued by the caller.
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
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * PonentService : Servicio para obtener las ponentes
 *
 * @example getShortRequest getSessionOfPonentsRequest getPonentsOfSession
 */
public class PonentsService extends BaseService {

    /**
     *
     * Obtener la versión corta de las ponentes
     *
     * Método que obtiene request de json para refrescar data via API.
     * Solo se usa el identificador del evento.
     */
    public static CustomJsonArrayRequestContext getShortRequest(final Context context, final VolleyResponseListener responseListener,
                                                                String first_param, String second_param, String third_param,
                                                                final String event_id, boolean flag) {
        String API_URL_METHOD = String.format("https://api.backend.example/api/v1/events/%s/speakers", event_id);
        Map<String, String> _params = new HashMap<String, String>();
        // The "type" = "speaker" pair is attached to the request through setParams below.
        _params.put("type", "speaker");

        // A null body is passed, and responseListener is given to the request as well as being
        // called from the callbacks.
        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, 0, API_URL_METHOD, null, responseListener,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {


                        try {
                            // Grabar la lista de ponentes
                            Gson gson = new Gson();
                            Type type = new com.google.gson.reflect.TypeToken<List<Ponent>>() {}.getType();
                            // The TypeToken keeps the List<Ponent> element type, so Gson builds
                            // Ponent objects from each array entry.
                            ArrayList<Ponent> ponents = gson.fromJson(response.toString(), type);

                            DatabaseHandler db = new DatabaseHandler(context);

                            // insertPonentsList receives the list, the true flag and event_id. The
                            // listener then gets the same list that was saved.
                            db.insertPonentsList(ponents, true, event_id); // insertar nuevo y actualizar

                            if(responseListener != null) {
                                // This builder null-checks the listener before each call, unlike
                                // the other two builders in this class.
                                responseListener.onResponse(ponents, 1);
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

        request.setParams(_params);

        request.setPriority(Request.Priority.HIGH);

        return request;
    }

    /**
     *
     * Obtener las sesiones para una ponente
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomJsonArrayRequestContext getSessionOfPonentsRequest(final Context context, final VolleyResponseListener responseListener,
                                                                           final String event_id, final String speaker_id) {
        DatabaseHandler db = new DatabaseHandler(context);

        // construimos la url
        String API_URL_METHOD = String.format("https://api.backend.example/api/v1/events/%s/speakers/%s/sessions", event_id, speaker_id);

        Map<String, String> _params = new HashMap<String, String>();
        // The user comes from ORMUser and is captured for getHeaders as well as for the user_id
        // parameter.
        final User user = ORMUser.getInstance(context).getUser();

        // If no user is stored, user.getId() throws and the empty catch absorbs it. The request is
        // then built with no user_id, and getHeaders passes a null user to Utils.getHeaders.
        try{
            _params.put("user_id", user.getId());
        }
        catch(Exception e) {
        }

        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, 0, API_URL_METHOD, null, responseListener,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Grabar la lista de sesiones
                            Gson gson = new Gson();
                            Type type = new com.google.gson.reflect.TypeToken<List<SessionPonent>>() {
                            }.getType();
                            // The sessions are passed to insertPonentsSessionList along with both
                            // ids used in the URL.
                            ArrayList<SessionPonent> sessionPonents = gson.fromJson(response.toString(), type);

                            DatabaseHandler db = new DatabaseHandler(context);
                            db.insertPonentsSessionList(sessionPonents, event_id, speaker_id); // insertar nuevo y actualizar

                            // responseListener is called without a null check here and in both
                            // failure paths, so callers must pass one.
                            responseListener.onResponse(sessionPonents, 1);

                        } catch (Exception e) {
                            System.out.println(e.toString());

                            responseListener.onError(e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }
        ) {

            /** Passing some request headers* */
            @Override
            public java.util.Map<String, String> getHeaders() {
                return Utils.getHeaders(user, context);
            }

        };

        request.setParams(_params);

        request.setPriority(Request.Priority.HIGH);

        return request;
    }

    /**
     *
     * Obtener las ponentes de una sesion
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomJsonArrayRequestContext getPonentsOfSession(Context context, final VolleyResponseListener responseListener,
                                                                    final String event_id, final String session_id) {
        // The DatabaseHandler is created once at build time and reused by the callback, whereas
        // the other builders open a new one for each response.
        final DatabaseHandler db = new DatabaseHandler(context);

        String API_URL_METHOD = String.format("https://api.backend.example/api/v1/events/%s/sessions/%s/speakers", event_id, session_id);

        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, 0, API_URL_METHOD, null, responseListener,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {


                        try {
                            // Grabar la lista de ponentes
                            Gson gson = new Gson();
                            Type type = new com.google.gson.reflect.TypeToken<List<Ponent>>() {}.getType();
                            ArrayList<Ponent> ponents = gson.fromJson(response.toString(), type);

                            // Same precondition as getSessionOfPonentsRequest: the listener is
                            // used without null checks, so it must not be null.
                            db.insertPonentsSessionsList(ponents, event_id, session_id); // insertar nuevo y actualizar

                            responseListener.onResponse(ponents, 1);

                        } catch (Exception e) {
                            System.out.println(e.toString());

                            responseListener.onError(e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error.toString());
                    }
                }
        );

        request.setPriority(Request.Priority.HIGH);

        return request;
    }


}
