/*
 * Builds a GET request for an event's banners. It parses the body as a JSON array of Banner,
 * stores the list for the event through ORMBanner, and reports it with request code 27.
 * getCachedRequest only delegates, so no cache freshness check is made and every call builds a new
 * request.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.ORMBanner;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Banner;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BannerService extends BaseService {

    public static CustomStringRequestContext getCachedRequest(final Context context, final VolleyResponseListener listener, final String eventId) {
        return getRequest(context, listener, eventId);
    }

    /**
     * responseListener may be null, and each callback checks it. Parse and storage exceptions are
     * reported with their toString text, unlike the fixed ATTNOTFOUND message used by the attendee
     * list requests.
     */
    public static CustomStringRequestContext getRequest(final Context mContext, final VolleyResponseListener responseListener, final String eventId) {
        String url = String.format("https://api.conference.example/api/v1/apps/events/%s/banners", eventId);
        return new CustomStringRequestContext(mContext,
                0,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            Type bannerListType = new TypeToken<List<Banner>>() {
                            }.getType();
                            ArrayList<Banner> bannerList = gson.fromJson(response.toString(), bannerListType);

                            // Banners are stored before the listener is called, so the database
                            // already holds the list the listener receives.
                            ORMBanner.getInstance(mContext).insertBannerList(bannerList, eventId);
                            if (responseListener != null) {
                                responseListener.onResponse(bannerList, 27);
                            }


                        } catch (Exception ex) {
                            System.out.println(ex.toString());

                            if (responseListener != null) {
                                responseListener.onError(ex.toString());
                            }

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (responseListener != null) {
                            responseListener.onError(error.toString());
                        }

                    }
                }) {
        };
    }
}
