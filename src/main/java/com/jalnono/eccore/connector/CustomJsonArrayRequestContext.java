package com.jalnono.eccore.connector;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.jalnono.eccore.interfaces.VolleyResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON request whose reply is a JSONArray while its body, if any, is a JSONObject. Params and
 * body are handled as in CustomJsonRequestContext: query string for GET and DELETE, merged into
 * the JSON body for POST and PUT.
 */
public class CustomJsonArrayRequestContext extends JsonRequest<JSONArray> {

    private final VolleyResponseListener mResponseListener;
    private final JSONObject mJsonBody;
    private Map<String, String> mParams = new HashMap<String, String>();
    private Request.Priority mPriority = Request.Priority.NORMAL;

    /**
     * responseListener may be null (AttendeesService passes a VolleyResponseAttendeeListener). It
     * is told of an error only when no errorListener is given; otherwise the errorListener handles
     * errors and the listener is left to the callbacks.
     */
    public CustomJsonArrayRequestContext(Context context, int method, String url, JSONObject jsonBody,
                                         VolleyResponseListener responseListener,
                                         Response.Listener<JSONArray> listener,
                                         Response.ErrorListener errorListener) {
        super(method, url, jsonBody == null ? null : jsonBody.toString(), listener, errorListener);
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
        return CustomJsonRequestContext.mergedBody(mJsonBody, mParams);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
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
