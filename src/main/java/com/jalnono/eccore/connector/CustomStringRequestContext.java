package com.jalnono.eccore.connector;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * String request used by the services. Values given through setParams go into the query string
 * for GET and DELETE (Volley sends no body for those), and into the form body for POST and PUT,
 * together with whatever an overridden getParams returns. Headers come from getHeaders. The
 * context argument is kept in the signature the services use; the request does not need it.
 */
public class CustomStringRequestContext extends StringRequest {

    private Map<String, String> mParams = new HashMap<String, String>();

    public CustomStringRequestContext(Context context, int method, String url,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Replaces the request parameters. A null map clears them.
     */
    public void setParams(Map<String, String> params) {
        mParams = new HashMap<String, String>();
        if (params != null) {
            mParams.putAll(params);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    /**
     * For GET and DELETE the parameters are appended to the URL, e.g. ".../attendees" with
     * user_id 40 gives ".../attendees?user_id=40".
     */
    @Override
    public String getUrl() {
        if (sendsParamsInUrl(getMethod())) {
            return appendToUrl(super.getUrl(), mParams, getParamsEncoding());
        }
        return super.getUrl();
    }

    /**
     * POST and PUT body: the values of setParams, then those of getParams on top (an overriding
     * getParams wins on the same key). Null keys or values are left out.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        if (sendsParamsInUrl(getMethod())) {
            return null;
        }
        Map<String, String> body = new HashMap<String, String>(mParams);
        Map<String, String> extra = getParams();
        if (extra != null && extra != mParams) {
            body.putAll(extra);
        }
        if (body.isEmpty()) {
            return null;
        }
        try {
            return encode(body, getParamsEncoding()).getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
    }

    static boolean sendsParamsInUrl(int method) {
        return method == Request.Method.GET || method == Request.Method.DELETE;
    }

    /**
     * Appends the parameters as a query string; "&" is used when the URL already has a query.
     */
    static String appendToUrl(String url, Map<String, String> params, String encoding) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        String query;
        try {
            query = encode(params, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
        if (query.length() == 0) {
            return url;
        }
        if (!url.contains("?")) {
            return url + "?" + query;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + "&" + query;
    }

    static String encode(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(URLEncoder.encode(entry.getKey(), encoding));
            encoded.append('=');
            encoded.append(URLEncoder.encode(entry.getValue(), encoding));
        }
        return encoded.toString();
    }
}
