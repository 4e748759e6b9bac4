/*
 * Volley JSON request for endpoints that reply with one object: the shared base builds the URL and
 * body and decodes the reply text, and this subclass turns that text into a JSONObject.
 */
package com.jalnono.eccore.connector;

import android.content.Context;

import com.android.volley.Response;
import com.jalnono.eccore.interfaces.VolleyResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON request whose reply is a JSONObject; body, params and headers as in JsonRequestContext.
 */
public class CustomJsonRequestContext extends JsonRequestContext<JSONObject> {

    public CustomJsonRequestContext(Context context, int method, String url, JSONObject jsonBody,
                                    VolleyResponseListener responseListener,
                                    Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // The context is not passed on; the base constructor takes only method, URL, body and
        // listeners.
        super(method, url, jsonBody, responseListener, listener, errorListener);
    }

    @Override
    JSONObject parse(String json) throws JSONException {
        // A reply that is not a JSON object throws here, and the base turns that into a ParseError
        // response.
        return new JSONObject(json);
    }
}
