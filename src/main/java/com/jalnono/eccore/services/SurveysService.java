/*
 * Checks whether an event has session, speaker and post-event surveys, and builds the web
 * addresses of those surveys. getCachedEventHasSurveys asks ORMCache whether the C_SURVEYS data
 * for the event is due. Only then does getEventHasSurveys queue three check requests on the shared
 * VolleyConnector queue. Each check that succeeds writes its show flag into ORMConfig and stamps
 * the C_SURVEYS timestamp. The webview methods send nothing. They build a survey URL carrying the
 * stored user's token and id. Two of them hand it to the listener and return null; the third
 * returns it.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.connector.VolleyConnector;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMCache;
import com.jalnono.eccore.database.ORMConfig;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Survey;
import com.jalnono.eccore.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SurveysService extends BaseService {

    /**
     * @param context
     * @param eventId
     * This function compare if is the correct time to check again with the server if the following
     * survey are enable and will be showed:
     *  -From sessions
     *  -From speaker
     *  -From Event
     * */
    public static void getCachedEventHasSurveys(final Context context, final VolleyResponseListener listener, final String eventId) {

        long ts1 = java.lang.System.currentTimeMillis();
        // doRefreshTable decides from the stored C_SURVEYS timestamp for this event; when it
        // returns false nothing is sent and the listener is never called.
        boolean t = ORMCache.getInstance(context).doRefreshTable("C_SURVEYS",eventId);

        if(t){
            ts1 = java.lang.System.currentTimeMillis();
            long ts2 = java.lang.System.currentTimeMillis();
            // Queues the checks and returns at once; their results reach the listener later, on
            // Volley's response delivery.
            getEventHasSurveys(context,listener,eventId);
            ts2 = java.lang.System.currentTimeMillis();
            ts1 = java.lang.System.currentTimeMillis();
            // The timestamp is stored when a check's answer has been saved, so failed checks
            // leave the cache due for refresh.
            ts1 = java.lang.System.currentTimeMillis();
        }
    }

    /**
     * Sends the checks without consulting the cache. An empty event id sends nothing and leaves
     * the listener uncalled.
     */
    public static void getEventHasSurveys(final Context context, final VolleyResponseListener listener, final String eventId){

        if(!eventId.equals("")){

            // The boolean chooses the sessions (true) or speakers (false) endpoint; the third
            // request asks about a post-event survey. The three run independently, so their
            // answers can arrive in any order.
            VolleyConnector.getInstance(context).getRequestQueue().add(SurveysService.getEventSessionSurveysRequest(
                    context,listener, eventId,true));
            VolleyConnector.getInstance(context).getRequestQueue().add(SurveysService.getEventSessionSurveysRequest(
                    context,listener, eventId,false));
            VolleyConnector.getInstance(context).getRequestQueue().add(SurveysService.gethasPostEventSurveysRequest(
                    context,listener, eventId));
        }
    }

    /**
     * Get the call back URL to open it in a WebView. The URL is delivered through the listener.
     * @param context
     * @param eventID
     * @param sessionId
     * @param attendeeId
     * @return always null
     */
    public static CustomStringRequestContext getEventSessionSurveysRequest(final Context context, final VolleyResponseListener listener, final String eventID, final String sessionId, final String attendeeId) {

        // No network request is made: the URL is built here and passed to the listener
        // synchronously, before the method returns null.
        User mUser = ORMUser.getInstance(context).getUser();
        DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
        String l_host = "";
        l_host = String.format(
                "https://backend.example/api/v1/events/%s/sessions/%s/webview_session_survey/%s",eventID,sessionId,attendeeId);

        HashMap<String,String> headers= new HashMap<String,String>();
        // With no stored user the listener receives an error and no URL is built.
        if (mUser == null) {
            listener.onError("No stored user");
            return null;
        }
        // With token "t" and id "7" the URL ends in ?user_token=t&user_id=7.
        l_host += "?user_token="+mUser.getUser_token();
        l_host +="&user_id="+mUser.getId();
        listener.onResponse(l_host, 24);
        return null;
    }

    /**
     * Returns an unqueued request that getEventHasSurveys adds to the queue. isFromSession picks
     * the endpoint and which of the session or speaker survey flags ORMConfig updates.
     */
    public static CustomStringRequestContext getEventSessionSurveysRequest (final Context context, final VolleyResponseListener responseListener,
                                                                            String mEventId, boolean isFromSession) {

        DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
        String l_host = (isFromSession)?
                String.format("https://backend.example/api/v1/events/%s/have_sessions_surveys", mEventId):
                String.format("https://backend.example/api/v1/events/%s/have_speakers_surveys", mEventId);

        // Held as "1" or "0" for the listener and turned back into a boolean when the flag is
        // stored.
        final String mIsSession = (isFromSession)? "1":"0";
        final String mId = mEventId;

        CustomStringRequestContext customRequest = new CustomStringRequestContext(context, Request.Method.GET, l_host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObject) {

                        try{
                            Gson converter = new Gson();
                            Type type = new TypeToken<Survey>() {}.getType();
                            Survey survey = converter.fromJson(jsonObject.toString(), type);

                            ORMConfig.getInstance(context).updateSurveys(mId,survey.getShowSurvey(), (mIsSession.equals("1"))? true: false);
                            // Any successful session or speaker check stamps C_SURVEYS. So one
                            // success among the queued checks is enough for
                            // getCachedEventHasSurveys to skip sending until doRefreshTable
                            // reports the table due again.
                            ORMCache.getInstance(context).inserTimestampActual("C_SURVEYS",mId);

                            if (responseListener != null){
                                // Both the session and the speaker check deliver only the show
                                // flag, each with the integer 6.
                                responseListener.onResponse(survey.getShowSurvey(), 6);
                            }
                        }catch (Exception exception){
                            if (responseListener != null){
                                responseListener.onError(exception.toString());
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (responseListener != null){
                            responseListener.onError(error.toString());
                        }
                    }
                });

        return customRequest;

    }


    /**
     * Works like the session webview method: the speaker path is used and the integer 20 is passed
     * to onResponse. No request is sent and null is returned.
     */
    public static CustomStringRequestContext getEventSpeakerSurveysRequest(final Context context, final VolleyResponseListener listener, final String eventID, final String speakerId, final String attendeeId) {

        User mUser = ORMUser.getInstance(context).getUser();
        String l_host = "";

        l_host = String.format(
                "https://backend.example/api/v1/events/%s/speakers/%s/webview_speaker_survey/%s",eventID,speakerId,attendeeId);

        if (mUser == null) {
            listener.onError("No stored user");
            return null;
        }
        l_host += "?user_token="+mUser.getUser_token();
        l_host +="&user_id="+mUser.getId();
        listener.onResponse(l_host, 20);
        return null;
    }

    /**
     * Returns the URL instead of using a listener and appends what getLanguage yields for the
     * event. A stored user is required here, since its token and id are read directly.
     */
    public static String getPostEventSurveysWeb(final Context context, final String eventId, final String attendeeId){

        User mUser = ORMUser.getInstance(context).getUser();
        String l_host = "";

        l_host = String.format(
                "https://backend.example/api/v1/events/%s/webview_post_event_survey/%s",eventId,attendeeId);

        l_host += "?user_token="+mUser.getUser_token();
        l_host +="&user_id="+mUser.getId();

        l_host+= getLanguage(context, eventId);

        return l_host;
    }

    public static CustomStringRequestContext gethasPostEventSurveysRequest(final Context context, final VolleyResponseListener responseListener,
                                                                           final String mEventId) {

        User mUser = ORMUser.getInstance(context).getUser();
        String l_host = String.format("https://backend.example/api/v1/events/%s/have_post_event_survey", mEventId);

        // Without a stored user the params map stays empty and the request is still built and
        // returned.
        HashMap<String,String> params = new HashMap<String, String>();
        if (mUser!=null){
            params.put("user_id", mUser.getId());
            params.put("user_token", mUser.getUser_token());
        }

        CustomStringRequestContext customRequest = new CustomStringRequestContext(context, Request.Method.GET, l_host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObject) {

                        try{
                            Gson converter = new Gson();

                            Type type = new TypeToken<Survey>() {}.getType();
                            Survey survey = converter.fromJson(jsonObject.toString(), type);

                            // Only the post-event flag is stored and C_SURVEYS stamped. On success
                            // the listener is not called; it hears from this request only on
                            // failure.
                            ORMConfig.getInstance(context).updatePostEventSurveys(mEventId,survey.getShowSurvey());
                            ORMCache.getInstance(context).inserTimestampActual("C_SURVEYS",mEventId);


                        }catch (Exception exception){

                            if (responseListener != null){
                                responseListener.onError(exception.toString());
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (responseListener != null){
                            responseListener.onError(error.toString());
                        }
                    }
                });

        customRequest.setParams(params);

        return customRequest;
    }
}
