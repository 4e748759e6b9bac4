package com.jalnono.eccore.connector;

import android.content.Context;

import com.android.volley.Response;
import com.jalnono.eccore.interfaces.VolleyResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON request whose reply is a JSONArray while its body, if any, is a JSONObject; body, params and
 * headers as in JsonRequestContext. AttendeesService passes a VolleyResponseAttendeeListener as
 * responseListener.
 */
public class CustomJsonArrayRequestContext extends JsonRequestContext<JSONArray> {

    public CustomJsonArrayRequestContext(Context context, int method, String url, JSONObject jsonBody,
                                         VolleyResponseListener responseListener,
                                         Response.Listener<JSONArray> listener,
                                         Response.ErrorListener errorListener) {
        super(method, url, jsonBody, responseListener, listener, errorListener);
    }

    @Override
    JSONArray parse(String json) throws JSONException {
        return new JSONArray(json);
    }
}
