package com.jalnono.eccore.interfaces;

/**
 * Callback of the web service requests. requestCode tells which request answered.
 */
public interface VolleyResponseListener {

    void onResponse(Object response, int requestCode);

    void onError(String message);
}
