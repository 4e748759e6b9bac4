package com.jalnono.eccore.interfaces;

import com.android.volley.VolleyError;

/**
 * VolleyResponseListener that also receives the raw Volley error, so the caller can read the
 * error body.
 */
public interface VolleyResponseAttendeeListener extends VolleyResponseListener {

    void onError(VolleyError error);
}
