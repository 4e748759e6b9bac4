package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMShare;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Share;
import com.jalnono.eccore.model.shareUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Service class for get and manage the shares request.
 */
public class ShareService {

    /**
     * Create the request to get the share URL of an attendee from the server.
     * The received URL is saved in the local database.
     *
     * @param context
     * @param responseListener Implements the response and error methods.
     * @param eventId is the identifier of the event
     * @param mAttendeeId is the identifier of the attendee
     * @return the object request created. If you use {@code VolleyConnector} to add a new request is not necessary return the object.
     */
    public static CustomStringRequestContext getShareAttendeeRequest(final Context context, final VolleyResponseListener responseListener,final String eventId,final String mAttendeeId) {

        DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
        // The ids are inserted verbatim with no URL encoding. For example, event "7" and attendee
        // "42" give .../events/7/attendees/42/share_url.
        String l_host = String.format("https://backend.example/api/v1/events/%s/attendees/%s/share_url",
                eventId, mAttendeeId);

        // There is no getHeaders override in this class, unlike the sessions and sponsors
        // requests.
        CustomStringRequestContext customRequest = new CustomStringRequestContext(context, Request.Method.GET, l_host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObject) {

                        try{
                            Gson converter = new Gson();
                            Type type = new TypeToken<shareUrl>() {}.getType();
                            // For a body of "null", Gson returns null. The getUrl call below then
                            // throws and the catch reports it through onError.
                            shareUrl share = converter.fromJson(jsonObject.toString(), type);

                            //save URL in db..
                            Share mShare= new Share("attendee_" + mAttendeeId, share.getUrl(),
                                    mAttendeeId, "attendee");
                            // The share is keyed by prefix plus id, for example "attendee_42" with
                            // type "attendee". It is stored before the listener receives the URL.
                            ORMShare.getInstance(context).updateShare(mShare);
                            // responseListener is called without a null check throughout this
                            // class. A null listener makes both this call and the onError in the
                            // catch throw, so callers must pass one.
                            responseListener.onResponse(share.getUrl(), 14);


                        }catch (Exception exception){
                            // This also receives exceptions thrown by the listener's own
                            // onResponse, after the URL has already been stored.
                            responseListener.onError(exception.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        responseListener.onError(error.toString());
                    }
                });

        return customRequest;
    }

    /**
     * Create the request to get the share URL of a session from the server.
     * The received URL is saved in the local database.
     *
     * @param context
     * @param responseListener Implements the response and error methods.
     * @param eventId is the identifier of the event
     * @param mSessionId is the identifier of the session
     * @return the object request created. If you use {@code VolleyConnector} to add a new request is not necessary return the object.
     */
    public static CustomStringRequestContext getShareSessionRequest(final Context context, final VolleyResponseListener responseListener,final String eventId,final String mSessionId) {

        DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
        String l_host = String.format("https://backend.example/api/v1/events/%s/sessions/%s/share_url",
                eventId, mSessionId);

        CustomStringRequestContext customRequest = new CustomStringRequestContext(context, Request.Method.GET, l_host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObject) {
                        try{
                            Gson converter = new Gson();
                            Type type = new TypeToken<shareUrl>() {}.getType();
                            shareUrl share = converter.fromJson(jsonObject.toString(), type);

                            Share mShare= new Share("session_" + mSessionId, share.getUrl(),
                                    mSessionId, "session");
                            ORMShare.getInstance(context).updateShare(mShare);

                            // All four share requests report with code 14 and pass only the URL
                            // string, so the listener gets no indication of which kind of share it
                            // was.
                            responseListener.onResponse(share.getUrl(), 14);

                        }catch (Exception exception){
                            responseListener.onError(exception.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        responseListener.onError(error.toString());
                    }
                });

        return customRequest;
    }

    /**
     * Create the request to get the share URL of a speaker from the server.
     * The received URL is saved in the local database.
     *
     * @param context
     * @param responseListener Implements the response and error methods.
     * @param eventId is the identifier of the event
     * @param mSpeakerId is the identifier of the speaker
     * @return the object request created. If you use {@code VolleyConnector} to add a new request is not necessary return the object.
     */
    public static CustomStringRequestContext getShareSpeakerRequest(final Context context, final VolleyResponseListener responseListener,final String eventId,final String mSpeakerId) {

        // The ids go into the path as given. For example, event "7" and speaker "5" give
        // .../events/7/speakers/5/share_url.
        String l_host = String.format("https://backend.example/api/v1/events/%s/speakers/%s/share_url",
                eventId,mSpeakerId);

        CustomStringRequestContext customRequest = new CustomStringRequestContext(context, Request.Method.GET, l_host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObject) {
                        try{
                            Gson converter = new Gson();
                            Type type = new TypeToken<shareUrl>() {}.getType();
                            shareUrl share = converter.fromJson(jsonObject.toString(), type);

                            Share mShare= new Share("speaker_" + mSpeakerId, share.getUrl(),
                                    mSpeakerId, "speaker");
                            // The share is stored under the key "speaker_" plus id, for example
                            // "speaker_5", with type "speaker", before the listener is called.
                            ORMShare.getInstance(context).updateShare(mShare);

                            responseListener.onResponse(share.getUrl(), 14);

                        }catch (Exception exception){
                            responseListener.onError(exception.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        responseListener.onError(error.toString());
                    }
                });

        return customRequest;
    }

    /**
     * Create the request to get the share URL of a sponsor from the server.
     * The received URL is saved in the local database.
     *
     * @param context
     * @param responseListener Implements the response and error methods.
     * @param eventId is the identifier of the event
     * @param mSponsorId is the identifier of the sponsor
     * @return the object request created. If you use {@code VolleyConnector} to add a new request is not necessary return the object.
     */
    public static CustomStringRequestContext getShareSponsorRequest(final Context context, final VolleyResponseListener responseListener,final String eventId,final String mSponsorId) {

        DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
        // The ids go into the path as given. For example, event "7" and sponsor "3" give
        // .../events/7/sponsors/3/share_url.
        String l_host = String.format("https://backend.example/api/v1/events/%s/sponsors/%s/share_url",
                eventId, mSponsorId);

        CustomStringRequestContext customRequest = new CustomStringRequestContext(context, Request.Method.GET, l_host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObject) {
                        try{
                            Gson converter = new Gson();
                            Type type = new TypeToken<shareUrl>() {}.getType();
                            shareUrl share = converter.fromJson(jsonObject.toString(), type);

                            Share mShare= new Share("sponsor_" + mSponsorId, share.getUrl(),
                                    mSponsorId, "sponsor");
                            // The share is stored under the key "sponsor_" plus id, for example
                            // "sponsor_3", with type "sponsor", before the listener is called.
                            ORMShare.getInstance(context).updateShare(mShare);

                            responseListener.onResponse(share.getUrl(), 14);

                        }catch (Exception exception){
                            responseListener.onError(exception.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        responseListener.onError(error.toString());
                    }
                });

        return customRequest;
    }

}
