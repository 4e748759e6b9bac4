/*
 * Loads an event's tab menu, stores it through ORMMenu with the current user, and then starts the
 * TabService request by queuing whatever that service returns. The two getCachedRequest overloads
 * decide whether to fetch at all. They fetch when no menu is stored or the stored menu is "", or
 * when ORMCache says the "C_MENU" table is due for refresh. In the refresh case they write the
 * refresh timestamp at once; otherwise they return null. getRequest builds the actual request and
 * times the round trip through howLong.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

/**
 * VolleyService that gets the Menu of the Tabs,
 * and inserts it on the Cache Database
 */
public class MenuService extends BaseService{

    /**
     * The menu URL comes from the event's config. Without a config this returns null even when no
     * menu is stored yet.
     */
    public static CustomStringRequestContext getCachedRequest(final Context context,
                                                        final VolleyResponseListener listener, String mEvent_id) {
        EventConfig eventConfig  = ORMConfig.getInstance(context).getConfigFromEvent(mEvent_id);
        // The null check comes before equals(""), so a missing menu never triggers a
        // NullPointerException.
        if (eventConfig != null && (ORMMenu.getInstance(context).getMenu(mEvent_id) == null || ORMMenu.getInstance(context).getMenu(mEvent_id).equals(""))) {
            return getRequest(context, listener, eventConfig.getMenuurl(), mEvent_id);
        } else if (eventConfig != null && ORMCache.getInstance(context).doRefreshTable("C_MENU", mEvent_id)) {
            CustomStringRequestContext request = getRequest(context, listener, eventConfig.getMenuurl(), mEvent_id);
            // The timestamp is written when the request is built, not when it succeeds, so a
            // failed fetch still delays the next refresh. The first-load branch above writes no
            // timestamp.
            ORMCache.getInstance(context).inserTimestampActual("C_MENU", mEvent_id);
            return request;
        }
        return null;
    }

    /**
     * Applies the same fetch decision as the overload above, but the caller supplies the URL, so
     * no event config is needed.
     */
    public static CustomStringRequestContext getCachedRequest(final Context context, final VolleyResponseListener listener, String url, String mEvent_id) {
        if (ORMMenu.getInstance(context).getMenu(mEvent_id)== null||ORMMenu.getInstance(context).getMenu(mEvent_id).equals("")) {
            return getRequest(context, listener, url, mEvent_id);
        } else if (ORMCache.getInstance(context).doRefreshTable("C_MENU", mEvent_id)) {
            CustomStringRequestContext request = getRequest(context, listener, url, mEvent_id);
            ORMCache.getInstance(context).inserTimestampActual("C_MENU", mEvent_id);
            return request;
        }
        return null;
    }

    public static CustomStringRequestContext getRequest(final Context context,
                                                        final VolleyResponseListener responseListener,
                                                        final String url, final String mEvent_id ) {
        // This is the start time in milliseconds; howLong later receives it together with the
        // finish time.
        final long lastTime = (new Date()).getTime();
        // The event id and the text returned by Utils.getLanguage form the address. For event "e1"
        // it begins ".../apps/2/menu/e1?" and the language text follows.
        String urlString = String.format("https://api.example/api/v1//apps/2/menu/%s?" + Utils.getLanguage(context), mEvent_id);
        // The url argument goes to the constructor, but the getUrl override below returns
        // urlString. Volley reads the address to send through getUrl.
        CustomStringRequestContext request = new CustomStringRequestContext(context, 0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<Menu>() {}.getType();
                    Menu menu = gson.fromJson(response.toString(), type);
                    User user = ORMUser.getInstance(context).getUser();
                    // The menu is stored with the user read when the response arrives, not when
                    // the request was built.
                    ORMMenu.getInstance(context).insertMenu(menu, mEvent_id, user);
                    // Tab loading is chained onto the menu response. It is queued only when
                    // TabService returns a request, and it is added to the queue before this
                    // listener is notified.
                    CustomStringRequestContext request = TabService.getCachedRequest(context, responseListener, mEvent_id);
                    if(request != null){
                        VolleyConnector.getInstance(context).getRequestQueue().add(request);
                    }
                    // The elapsed time is the response time minus lastTime, reported with code 12
                    // and the listener's class.
                    MenuService.howLong(getClass(), 12, lastTime, (new Date()).getTime());
                    if(responseListener!=null) {
                        responseListener.onResponse(menu, 9);
                    }
                } catch(Exception e) {
                    // Parse or insert failures are printed and reported to the listener
                    // through onError.
                    e.printStackTrace();
                    if(responseListener!=null){
                        responseListener.onError(e.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(responseListener!=null){
                    responseListener.onError(error.toString());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built with a null user, so the menu request carries none of the
                // stored user's details from this call.
                return Utils.getHeaders(null, context);
            }
            @Override
            public String getUrl() {
                return urlString;
            }
        };

        return request;
    }
}
