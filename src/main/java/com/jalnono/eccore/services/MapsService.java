package com.jalnono.eccore.services;

import android.content.Context;

import com.a.a.n;
import com.a.a.p;
import com.a.a.u;
import com.jalnono.eccore.connector.CustomJsonArrayRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMmaps;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Maps;
import com.google.gson.c.a_2;
import com.google.gson.f_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This VolleyService gets the maps list, and inserts it into de Cache Database.
 */

public class MapsService {

    /**
     * Fetches the event's maps, stores them, and reports them with 8. The listener is called
     * without a null check, so it must be non-null.
     */
    public static CustomJsonArrayRequestContext getRequest(final Context context,
                                                           final VolleyResponseListener responseListener, final String mEventId) {
        JSONObject params = new JSONObject();

        final DatabaseHandler db = new DatabaseHandler(context);

        String urlString = String.format("https://api.example/api/v1/events/%s/maps", mEventId);

        CustomJsonArrayRequestContext request = new CustomJsonArrayRequestContext(context, 0, urlString,
                params, responseListener, new p.b_2<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    f_2 gson = new f_2();
                    Type listType = new a_2<List<Maps>>() {
                    }.getType();
                    ArrayList<Maps> mapsList = gson.fromJson(response.toString(), listType);
					/*
					 * Insert the maps into the database. */
                    ORMmaps db = ORMmaps.getInstance(context);
                    // db here is the ORMmaps just above, which shadows the DatabaseHandler of the
                    // same name in the enclosing method. No event id is passed with the list.
                    db.insertMapsList(mapsList);
                    responseListener.onResponse(mapsList, 8);
                } catch (Exception e) {

                    System.out.println(e.toString());
                    // A parse or insert failure is printed and then sent to onError.
                    responseListener.onError(e.toString());
                }
            }
        }, new p.a_2() {
            @Override
            public void onErrorResponse(u error) {
                responseListener.onError(error.toString());
            }
        });

        request.setPriority(n.b_2.HIGH);
        return request;
    }

}
