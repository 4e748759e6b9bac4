/*
 * Exercises CustomStringRequestContext and Utils.getHeaders without sending anything. The first
 * test checks that one parameter map ends up URL-encoded in the query for a GET and in the body
 * for a POST. The second checks that the headers are built from the stored token, a saved
 * preference and an optional user.
 */
package com.jalnono.eccore.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.utilities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestContextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getParamsGoToTheQueryAndPostParamsToTheBody() throws Exception {
        // LinkedHashMap keeps insertion order, though the assertions use contains and so do not
        // depend on the order of the query pairs.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "40");
        // The space checks form encoding: "a b" must appear as "a+b" in the query.
        params.put("user_token", "a b");

        CustomStringRequestContext get = new CustomStringRequestContext(context, Request.Method.GET,
                "https://api.example/api/v1/events/1/attendees", null, null);
        get.setParams(params);
        assertTrue(get.getUrl().startsWith("https://api.example/api/v1/events/1/attendees?"));
        assertTrue(get.getUrl().contains("user_id=40"));
        assertTrue(get.getUrl().contains("user_token=a+b"));
        // A GET carries no body; its params live only in the URL.
        assertNull(get.getBody());

        CustomStringRequestContext post = new CustomStringRequestContext(context, Request.Method.POST,
                "https://api.example/api/v1/users/login", null, null);
        post.setParams(params);
        // For a POST the URL is left exactly as given, with no query appended.
        assertEquals("https://api.example/api/v1/users/login", post.getUrl());
        assertTrue(new String(post.getBody(), "UTF-8").contains("user_id=40"));
    }

    @Test
    public void headersCarryTokenSignatureAndUser() {
        // The token row and the "aut" preference must be stored before getHeaders runs, since the
        // headers below are read from them.
        ORMToken.getInstance(context).insertToken(new Gson().fromJson("{\"access_token\":\"tok\"}", Token.class));
        Preferences.put("aut", "sig", context);

        // With a null user the headers still carry authorization and signature, but no User-Token
        // entry.
        Map<String, String> anonymous = Utils.getHeaders(null, context);
        assertEquals("Bearer tok", anonymous.get("authorization"));
        assertEquals("sig", anonymous.get("signature"));
        // X-App-Details must include the package id checked here.
        assertTrue(anonymous.get("X-App-Details").contains("com.jalnono.exampleclient"));
        assertNull(anonymous.get("User-Token"));

        User user = new Gson().fromJson("{\"id\":\"40\",\"user_token\":\"t40\"}", User.class);
        // Only a non-null user adds User-Token, taken from its user_token field.
        assertEquals("t40", Utils.getHeaders(user, context).get("User-Token"));
    }
}
