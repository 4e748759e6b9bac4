/*
 * Builds a GET request for an event's additional tabs. On success, Gson parses the reply into
 * Tabs, ORMtabs stores them, and the listener receives that event's Menu, read back through
 * ORMMenu, with code 16. getCachedRequest wraps getRequest and also records the current time under
 * the key C_TABS for the event. The caller must queue the returned request, since nothing here
 * sends it.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMtabs;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.Tabs;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TabService extends BaseService {

	// obtiene todas las tabs
	public static CustomStringRequestContext getCachedRequest(Context mContext, final VolleyResponseListener responseListener, final String eventId) {
		CustomStringRequestContext customStringRequestContext = getRequest(mContext, responseListener, eventId);
		// The timestamp is written when the request is built, not when it succeeds, so it is
		// recorded even if the fetch later fails.
		ORMCache.getInstance(mContext).inserTimestampActual("C_TABS", eventId);
		return customStringRequestContext;
	}

	// obtiene todas las tabs
	public static CustomStringRequestContext getRequest(final Context mContext, final VolleyResponseListener responseListener, final String eventId) {
		final DatabaseHandler dh = new DatabaseHandler(mContext);
		// The event id is placed directly into the URL path.
		String url = String.format("https://api.sample-host.example/api/v1/events/%s/additional_tabs", eventId);
		// method 0 = GET
		CustomStringRequestContext customStringRequestContext = new CustomStringRequestContext(mContext, 0, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<List<Tabs>>() {
					}.getType();
					// Gson maps the JSON array to a list of Tabs; a parse failure falls into the
					// catch below and reaches the listener as onError.
					ArrayList<Tabs> userS = gson.fromJson(response.toString(), type);

					ORMtabs.getInstance(mContext).insertTabList(userS, eventId);
					// The listener gets the stored menu rather than the tabs, and it is not called
					// at all when no menu exists for the event.
					Menu menu = ORMMenu.getInstance(mContext).getMenu(eventId);

					if (responseListener != null && menu != null) {
						responseListener.onResponse(menu, 16);
					}
				} catch (Exception e) {

					if (responseListener != null) {
						responseListener.onError(e.toString());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (responseListener != null) {
					responseListener.onError(error.toString());
				}
			}
		}

		);

		return customStringRequestContext;
	}

}
