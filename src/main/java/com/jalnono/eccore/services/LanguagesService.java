/*
 * Builds a GET for an event's language list. On success it decodes the body into Languages objects
 * and stores them through ORMLanguages for that event. The listener hears only about failures,
 * because a successful response is stored without any call to onResponse. getCachedRequest
 * forwards straight to getLanguageRequest and does no cache check.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMLanguages;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Languages;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * VolleyService to get the Events languages list
 */
public class LanguagesService {

	/**
	 * Returns exactly what getLanguageRequest returns, with no lookup of stored languages first.
	 */
	public static CustomStringRequestContext getCachedRequest(final Context context, final VolleyResponseListener listener, final String mEventId){
		CustomStringRequestContext request = getLanguageRequest(context, listener, mEventId);

		return request;
	}

	public static CustomStringRequestContext getLanguageRequest(
			final Context context,
			final VolleyResponseListener responseListener,
			final String mEventId) {
		final DatabaseHandler db = new DatabaseHandler(context);
		// For example, mEventId "e1" gives ".../events/e1/languages".
		String urlString = String.format("https://api.example/api/v1/events/%s/languages", mEventId);

		CustomStringRequestContext request = new CustomStringRequestContext(context, 0, urlString, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					Type listType = new TypeToken<List<Languages>>() {
					}.getType();
					// The TypeToken keeps List<Languages> at runtime; without it Gson would not
					// know the element class.
					ArrayList<Languages> languageList = gson.fromJson(response.toString(), listType);
					// The insert is the last step on success; no onResponse follows it.
					ORMLanguages.getInstance(context).insertLanguages(languageList, mEventId);
				} catch (Exception e) {
					// Parse and insert failures are reported only when a listener was given.
					if (responseListener != null)
						responseListener.onError(e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (responseListener != null)
					responseListener.onError(error.toString());
			}
		});

		return request;

	}
}
