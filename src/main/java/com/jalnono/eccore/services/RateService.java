/*
 * Builds requests that read and write a user's rating of a speaker or of a session. The two read
 * builders put the caller's user_id and the target id in the URL. On success they parse the reply
 * into the nested RateInfo and pass its rate string to the listener; only the speaker read also
 * stores that rate through updatePonentRate. The two write builders pass a JSON object holding
 * "rate" and take no listener, so the caller receives no result. The speaker write stores the
 * returned rate locally, the session write only parses it, and failures are printed. This class
 * does not extend BaseService, and every builder takes its headers from Utils.getHeaders with the
 * ORMUser user.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.connector.CustomJsonRequestContext;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.User;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * RateService : Servicio para obtener el rating a una ponente
 *
 * @example getPonentRateRequest, getPutUpdatePonentRateRequest
 */
public class RateService {

    /**
     *
     * Obtener rating de una ponente
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomStringRequestContext getPonentRateRequest(final Context context, final VolleyResponseListener volleyResponseListener,
                                                                  String user_id, String speaker_id) {

        // construimos la url
        String API_URL_METHOD = String.format("https://api.backend.example/api/v1/users/%s/rate_speaker/%s", user_id, speaker_id);

        // The URL uses the caller's user_id, while the map below uses the stored user's id. The
        // two values are never compared.
        final User user = ORMUser.getInstance(context).getUser();

        final Map<String, String>  params = new HashMap<String, String>();

        if(user != null && user.getId() != null && user.getUser_token() != null) {
            params.put("user_id", user.getId());
        }

        CustomStringRequestContext request = new CustomStringRequestContext(context, 0, API_URL_METHOD,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                        // Leer el rating
                        Gson gson = new Gson();
                        // A parse failure or a null result is reported through onError.
                        // volleyResponseListener must be non-null for a reply that parses.
                        RateInfo info = gson.fromJson(String.valueOf(response), RateInfo.class);

                        DatabaseHandler db = new DatabaseHandler(context);
                        // The rate is stored under the speakerId read from the reply, not under
                        // the speaker_id used in the URL.
                        db.updatePonentRate(info.getRate(), info.getSpeakerId()); // actualizar

                        // The listener receives only the rate string, not the whole RateInfo.
                        volleyResponseListener.onResponse(info.getRate(), 11);
                        } catch (Exception e) {
                            if (volleyResponseListener != null)
                                volleyResponseListener.onError(e.toString());
                        }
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

            /** Passing some request headers* */
            @Override
            public java.util.Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                return Utils.getHeaders(user, context);
            }

        };

        request.setParams(params);

        return request;
    }

    /**
     *
     * Enviar el rating de una ponente
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomJsonRequestContext getPutUpdatePonentRateRequest(final Context context, String rate, String speaker_id,
                                                                         String user_id) {

        DatabaseHandler db = new DatabaseHandler(context);

        final JSONObject post_params = new JSONObject();

        try {
            // If putting the rate fails, the error is swallowed and the request carries an empty
            // JSON object.
            post_params.put("rate", rate);
        }
        catch(Exception e) {
        }

        String API_URL_METHOD = String.format("https://api.backend.example/api/v1/users/%s/rate_speaker/%s", user_id, speaker_id);

        final User user = ORMUser.getInstance(context).getUser();

        final Map<String, String>  request_params = new HashMap<String, String>();

        if(user != null && user.getId() != null && user.getUser_token() != null) {
            request_params.put("user_id", user.getId());
        }

        // null is passed where other builders pass a listener. The outcome therefore shows only in
        // the local store and in printed messages.
        CustomJsonRequestContext request = new CustomJsonRequestContext(context, 2, API_URL_METHOD, post_params, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            Gson gson = new Gson();
                            RateInfo info = gson.fromJson(String.valueOf(response), RateInfo.class);

                            DatabaseHandler db = new DatabaseHandler(context);
                            // As in the read builder, the rate is stored under the speakerId from
                            // the reply.
                            db.updatePonentRate(info.getRate(), info.getSpeakerId()); // actualizar

                        } catch (Exception e) {
                            System.out.println(e.toString());

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());
                    }
                }
        ) {

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                return Utils.getHeaders(user, context);
            }

        };

        request.setParams(request_params);

        request.setPriority(Request.Priority.HIGH);

        return request;
    }

    /**
     * Gson fills the two string fields from the "speakerId" and "rate" keys of the reply. A key
     * that is absent leaves its field null.
     */
    private class RateInfo implements Serializable {

        @SerializedName("speakerId")
        String speakerId;

        @SerializedName("rate")
        String rate;

        public String getSpeakerId() {
            return speakerId;
        }

        public String getRate() {
            return rate;
        }

    }

    /**
     *
     * Obtener rating de una sesion
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomStringRequestContext getSessionRateRequest(final Context context, final VolleyResponseListener volleyResponseListener,
                                                                   String user_id, String session_id) {

        // construimos la url
        String API_URL_METHOD = String.format("https://api.backend.example/api/v1/users/%s/rate_session/%s", user_id, session_id);

        final User user = ORMUser.getInstance(context).getUser();

        Map<String, String>  params = new HashMap<String, String>();

        // Only the user object is checked here, so a stored user without an id puts a null user_id
        // into the map.
        if(user != null) {
            params.put("user_id", user.getId());
        }

        CustomStringRequestContext request = new CustomStringRequestContext(context, 0, API_URL_METHOD,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                        // Leer el rating
                        Gson gson = new Gson();
                        RateInfo info = gson.fromJson(String.valueOf(response), RateInfo.class);

                        // Unlike the speaker read, this rate is not written to DatabaseHandler.
                        // volleyResponseListener is used without a null check here and in both
                        // failure paths, so it must be given.
                        volleyResponseListener.onResponse(info.getRate(), 11);
                        } catch (Exception e) {
                            volleyResponseListener.onError(e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        volleyResponseListener.onError(error.toString());
                    }
                }
        ) {

            /** Passing some request headers* */
            @Override
            public java.util.Map<String, String> getHeaders() {
                return Utils.getHeaders(user, context);
            }


        };

        request.setParams(params);

        return request;
    }

    /**
     *
     * Enviar el rating de una sesion
     *
     * Método que obtiene request de json para refrescar data via API
     */
    public static CustomJsonRequestContext getPutUpdateSessionRateRequest(final Context context, String rate, String session_id,
                                                                          String user_id) {

        DatabaseHandler db = new DatabaseHandler(context);

        final JSONObject post_params = new JSONObject();

        try {
            // As in the speaker write, a failure to put the rate is swallowed.
            post_params.put("rate", rate);
        }
        catch(Exception e) {
        }

        // construimos la url
        String API_URL_METHOD = String.format("https://api.backend.example/api/v1/users/%s/rate_session/%s", user_id, session_id);

        final Map<String, String>  request_params = new HashMap<String,String>();
        final User user = ORMUser.getInstance(context).getUser();

        if(user != null) {
            request_params.put("user_id", user.getId());
        }

        // No listener is passed, and the callbacks below only parse the reply or print failures,
        // so the caller gets nothing back.
        CustomJsonRequestContext request = new CustomJsonRequestContext(context, 2, API_URL_METHOD, post_params, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        try {


                            Gson gson = new Gson();
                            RateInfo info = gson.fromJson(String.valueOf(response), RateInfo.class);

                        } catch (Exception e) {
                            System.out.println(e.toString());

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());
                    }
                }
        ) {

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeaders(user, context);
            }

        };

        request.setParams(request_params);

        // HIGH priority lets Volley's queue serve this write ahead of normal-priority requests.
        request.setPriority(Request.Priority.HIGH);

        return request;
    }
}
