package com.jalnono.eccore.interfaces;

/**
 * Callback of the like (favourite) requests: operationType says which like was sent and id which
 * resource it was for.
 */
public interface VolleyResponseListenerLike {

    void onResponse(Object response, int operationType, String id);

    void onError(String message);
}
