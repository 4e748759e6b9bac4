package com.jalnono.eccore.connector;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.jalnono.eccore.interfaces.VolleyResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the two JSON requests share: the caller's JSON body is sent for POST and PUT, with the
 * setParams values added to it under keys it does not already have; for GET and DELETE the
 * setParams values go into the query string. Headers come from getHeaders. Subclasses only say
 * how the reply text becomes T.
 */
abstract class JsonRequestContext<T> extends JsonRequest<T> {

    private final VolleyResponseListener mResponseListener;
    private final JSONObject mJsonBody;
    private Map<String, String> mParams = new HashMap<String, String>();
    private Request.Priority mPriority = Request.Priority.NORMAL;

    /**
     * responseListener may be null. It is told of an error only when no errorListener is given;
     * otherwise the errorListener handles errors and the listener is left to the callbacks.
     */
    JsonRequestContext(int method, String url, JSONObject jsonBody, VolleyResponseListener responseListener,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonBody == null ? null : jsonBody.toString(), listener, errorListener);
        mJsonBody = jsonBody;
        mResponseListener = responseListener;
    }

    /** The reply text as T. */
    abstract T parse(String json) throws JSONException;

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

    /**
     * The body as UTF-8 JSON: a copy of the caller's body (or an empty object) plus every non-null
     * param whose key it lacks. E.g. {"rate":"4"} with user_id 40 gives {"rate":"4","user_id":"40"}.
     */
    @Override
    public byte[] getBody() {
        if (CustomStringRequestContext.sendsParamsInUrl(getMethod()) || mParams.isEmpty()) {
            return super.getBody();
        }
        try {
            JSONObject merged = mJsonBody == null ? new JSONObject() : new JSONObject(mJsonBody.toString());
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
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

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(parse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (getErrorListener() == null && mResponseListener != null && !isCanceled()) {
            mResponseListener.onError(error.toString());
            return;
        }
        super.deliverError(error);
    }
}
