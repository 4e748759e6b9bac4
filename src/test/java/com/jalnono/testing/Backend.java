package com.jalnono.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.jalnono.backend.BackendServer;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.services.TokenService;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test support: the backend stand-in, the app pointed at it, and waiting on the main looper. */
public final class Backend implements VolleyResponseListener {

    public final BackendServer server = BackendServer.start();
    public Object response;
    public int code = -1;
    public String error;

    public Backend() {
        System.setProperty("backend.url", server.baseUrl());
    }

    public void stop() {
        server.stop();
        System.clearProperty("backend.url");
    }

    /** Queues the request on the app's Volley queue and waits for this listener to hear back. */
    public Backend send(Request<?> request) {
        response = null;
        code = -1;
        error = null;
        VolleyConnector.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().add(request);
        waitFor(() -> code != -1 || error != null);
        return this;
    }

    /** Gets the app token, as the app does first at its start. */
    public Backend token() {
        return send(TokenService.getPostRequest(RuntimeEnvironment.getApplication(), this));
    }

    /** Runs the main looper (and its clock) until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onResponse(Object response, int code) {
        this.response = response;
        this.code = code;
    }

    @Override
    public void onError(String message) {
        this.error = message;
    }
}
