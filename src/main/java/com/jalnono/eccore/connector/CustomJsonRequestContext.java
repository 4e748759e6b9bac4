package com.jalnono.eccore.connector;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalnono.eccore.interfaces.VolleyResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON request whose reply is a JSONObject. The caller's JSON body is sent for POST and PUT, with
 * the setParams values added to it under keys it does not already have. For GET and DELETE the
 * setParams values go into the query string. Headers come from getHeaders.
 */
public class CustomJsonRequestContext extends JsonObjectRequest {

    private final VolleyResponseListener mResponseListener;
    private final JSONObject mJsonBody;
    private Map<String, String> mParams = new HashMap<String, String>();
    private Request.Priority mPriority = Request.Priority.NORMAL;

    /**
     * responseListener may be null. It is told of an error only when no errorListener is given;
     * otherwise the errorListener handles errors and the listener is left to the callbacks.
     */
    public CustomJsonRequestContext(Context context, int method, String url, JSONObject jsonBody,
                                    VolleyResponseListener responseListener,
                                    Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        super(method, url, jsonBody, listener, errorListener);
        mJsonBody = jsonBody;
        mResponseListener = responseListener;
    }

    public void setParams(Map<String, String> params) {
        mParams = new HashMap<String, String>();
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public void setPriority(Request.Priority priority) {
        mPriority = priority == null ? Request.Priority.NORMAL : priority;
    }

    @Override
    public Request.Priority getPriority() {
        return mPriority;
    }

    @Override
    public String getUrl() {
        if (CustomStringRequestContext.sendsParamsInUrl(getMethod())) {
            return CustomStringRequestContext.appendToUrl(super.getUrl(), mParams, getParamsEncoding());
        }
        return super.getUrl();
    }

    @Override
    public byte[] getBody() {
        if (CustomStringRequestContext.sendsParamsInUrl(getMethod()) || mParams.isEmpty()) {
            return super.getBody();
        }
        return mergedBody(mJsonBody, mParams);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (getErrorListener() == null && mResponseListener != null && !isCanceled()) {
            mResponseListener.onError(error.toString());
            return;
        }
        super.deliverError(error);
    }

    /**
     * The body as UTF-8 JSON: a copy of jsonBody (or an empty object) plus every non-null param
     * whose key it lacks. E.g. {"rate":"4"} with user_id 40 gives {"rate":"4","user_id":"40"}.
     */
    static byte[] mergedBody(JSONObject jsonBody, Map<String, String> params) {
        try {
            JSONObject merged = jsonBody == null ? new JSONObject() : new JSONObject(jsonBody.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null && !merged.has(entry.getKey())) {
                    merged.put(entry.getKey(), entry.getValue());
                }
            }
            return merged.toString().getBytes(PROTOCOL_CHARSET);
        } catch (JSONException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
