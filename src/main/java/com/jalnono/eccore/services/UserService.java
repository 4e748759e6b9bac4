/*
 * Builds Volley requests for the user account: fetching the stored user's profile, fetching the
 * attendee's registration questionnaire for an event, updating the profile by PUT, and logging in
 * by POST. Each success handler parses the reply with Gson, writes it through ORMUser or
 * ORMRegistration, and then calls the listener with a numeric code (38, 23 or 18); failures reach
 * onError as text. The first three methods read the logged-in user from local storage and return
 * null instead of a request when that user or the attendee record is missing. Login is what stores
 * that user.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnono.eccore.R;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseService;
import com.jalnono.eccore.connector.CustomJsonRequestContext;
import com.jalnono.eccore.connector.CustomStringRequestContext;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMRegistration;
import com.jalnono.eccore.database.ORMUser;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Registration;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserService extends BaseService {

	public static CustomJsonRequestContext getUserInfoRequest(final Context mContext, final VolleyResponseListener responseListener) {
		final DatabaseHandler databaseHandler = new DatabaseHandler(mContext);
		String userId = "";
		CustomJsonRequestContext requestContext = null;
		HashMap<String, String> lparam = new HashMap<String, String>();
		final User user = databaseHandler.getUser();
		// The stored user needs both an id and a token; otherwise the listener gets "USER ERROR"
		// and null is returned, so callers must check before queuing.
		if (user != null && user.getId() != null && user.getUser_token() != null) {
			userId = user.getId();
			lparam.put("user_id", user.getId());
		} else {
			responseListener.onError("USER ERROR");
			return null;
		}
		
		String URL_API = "https://api.sample-host.example/api/v1/users/" + userId;
		// method 0 = GET
		requestContext = new CustomJsonRequestContext(mContext, 0, URL_API, null, responseListener, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				
				try {
					Gson gson = new Gson();
					// The reply is a UserInfo wrapper; only its nested user is written through
					// updateUser and passed on with code 38.
					UserInfo obj = gson.fromJson(String.valueOf(response), UserInfo.class);
					DatabaseHandler dh = new DatabaseHandler(mContext);
					ORMUser.getInstance(mContext).updateUser(obj.getUser());
					responseListener.onResponse(obj.getUser(), 38);
				} catch (Exception e) {
					System.out.println(e.toString());
					responseListener.onError(e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				responseListener.onError(error.toString());
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				// Headers are built by Utils.getHeaders from the user object read when this
				// request was created.
				return Utils.getHeaders(user, mContext);
			}
		};
		requestContext.setParams(lparam);
		requestContext.setPriority(Request.Priority.HIGH);
		return requestContext;
	}
	
	public static CustomStringRequestContext getMyRegistrationRequest(final Context mContext, final VolleyResponseListener responseListener, final String eventID, boolean alltabs) {
		final DatabaseHandler databaseHandler = new DatabaseHandler(mContext);
		String userId = ORMUser.getInstance(mContext).getUserId(mContext);
		final User user = ORMUser.getInstance(mContext).getUser();
		HashMap<String, String> lparam = new HashMap<String, String>();
		lparam.put("user_id", userId);
		
		// An empty id means no user is stored; the method then returns null without calling the
		// listener.
		if (userId.equals("")) {
			return null;
		}
		
		final String myAttendeeId = ORMAttendee.getInstance(mContext).getAttendeeId(userId, eventID);
		// The attendee record links this user to the event, and its id forms part of the URL; when
		// it is absent, null is returned without calling the listener.
		if (myAttendeeId == null || myAttendeeId.equals("")) {
			return null;
		}
		
		String URL_API = String.format("https://api.sample-host.example/api/v1/events/%s/attendees/%s/private_registration_questionarie", eventID, myAttendeeId);
		
		// alltabs switches from the private to the public questionnaire endpoint for the same
		// attendee.
		if (alltabs) {
			URL_API = String.format("https://api.sample-host.example/api/v1/events/%s/attendees/%s/public_registration_questionarie", eventID, myAttendeeId);
		}
		
		// method 0 = GET
		CustomStringRequestContext requestContext = new CustomStringRequestContext(mContext, 0, URL_API, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Any body containing the text status is treated as an error reply. Otherwise the
				// body is parsed as a JSON array of Registration, stored against the attendee id,
				// and passed on with code 23.
				if (!response.contains("status")) {
					Gson gson = new Gson();
					Type type = new com.google.gson.reflect.TypeToken<List<Registration>>() {
					}.getType();
					ArrayList<Registration> obj = gson.fromJson(response.toString(), type);
					DatabaseHandler dh = new DatabaseHandler(mContext);
					ORMRegistration.getInstance(mContext).insertRegistrationList(obj, myAttendeeId);
					responseListener.onResponse(obj, 23);
				} else {
					responseListener.onError(mContext.getString(R.string.error_on_login));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				responseListener.onError(error.toString());
			}
			
		}) {
			@Override
			public Map<String, String> getHeaders() {
				return Utils.getHeaders(user, mContext);
			}
		};
		requestContext.setParams(lparam);
		return requestContext;
	}
	
	public static CustomJsonRequestContext getPutUpdateUserRequest(Context mContext, final VolleyResponseListener responseListener, String first_name, String last_name, String company, String role, String phone, String site_url, String longBio, String facebookUrl, String twitterUser, String linkedinUrl, String googlePlusUrl, String headline, Double latitude, Double longitude, String userId, String attendeeId) {
		final DatabaseHandler databaseHandler = new DatabaseHandler(mContext);
		
		CustomJsonRequestContext requestContext = null;
		final Context context = mContext;
		
		JSONObject jsonBody = new JSONObject();
		try {
			// Each profile argument is sent under the server's snake_case key; headline goes out
			// as motto, and googlePlusUrl goes out as googleplus_url.
			jsonBody.put("first_name", first_name);
			jsonBody.put("last_name", last_name);
			jsonBody.put("long_bio", longBio);
			jsonBody.put("company", company);
			jsonBody.put("facebook_url", facebookUrl);
			jsonBody.put("googleplus_url", googlePlusUrl);
			// JSONObject.put with a null value removes the key, so any null argument, such as a
			// missing latitude or longitude, is left out of the body.
			jsonBody.put("latitude", latitude);
			jsonBody.put("longitude", longitude);
			jsonBody.put("linkedin_url", linkedinUrl);
			jsonBody.put("motto", headline);
			jsonBody.put("phone", phone);
			jsonBody.put("site_url", site_url);
			jsonBody.put("user_id", userId);
			jsonBody.put("twitter_user", twitterUser);
			jsonBody.put("role", role);
			jsonBody.put("attendee_id", attendeeId);
		} catch (Exception e) {
			responseListener.onError("params error");
		}
		String userId1 = "";
		HashMap<String, String> lparam = new HashMap<String, String>();
		final User user = databaseHandler.getUser();
		// The URL is built from the stored user's id, not from the userId argument, which only
		// travels inside the JSON body.
		if (user != null && user.getId() != null && user.getUser_token() != null) {
			userId1 = user.getId();
			lparam.put("user_id", user.getId());
		} else {
			responseListener.onError("USER ERROR");
			return null;
		}
		String url = "https://api.sample-host.example/api/v1/users/" + userId1 + "/update_profile";
		// method 2 = PUT
		requestContext = new CustomJsonRequestContext(mContext, 2, url, jsonBody, responseListener, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				
				try {
					Gson gson = new Gson();
					UserInfo obj = gson.fromJson(String.valueOf(response), UserInfo.class);
					DatabaseHandler dh = new DatabaseHandler(context);
					ORMUser.getInstance(context).updateUser(obj.getUser());
					// The updated profile comes back as a UserInfo; its user replaces the stored
					// one and is reported with code 18, the same code login uses.
					responseListener.onResponse(obj.getUser(), 18);
				} catch (Exception e) {
					System.out.println(e.toString());
					responseListener.onError(e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				responseListener.onError(error.toString());
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				return Utils.getHeaders(user, context);
			}
		};
		requestContext.setParams(lparam);
		requestContext.setPriority(Request.Priority.HIGH);
		return requestContext;
		
	}
	
	/**
	 * Login needs no stored user; the user name, password and app_id are sent as form parameters
	 * from getParams.
	 */
	public static CustomStringRequestContext getRequest( final Context mContext, final VolleyResponseListener responseListener,  final String user, final String pass, final String eventId, final String app_id) {
		
		// method 1 = POST
		CustomStringRequestContext requestContext = new CustomStringRequestContext(mContext, 1, "https://api.sample-host.example/api/v1/users/login", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A reply without the text status counts as success. The token arrives beside the
				// user in UserInfo, so it is copied onto the User before insertUser saves it for
				// eventId. The other methods later depend on that stored token.
				if (!response.contains("status")) {
					try {
						Gson gson = new Gson();
						UserInfo obj = gson.fromJson(String.valueOf(response), UserInfo.class);
						DatabaseHandler dh = new DatabaseHandler(mContext);
						obj.getUser().setUser_token(obj.getUser_token());
						ORMUser.getInstance(mContext).insertUser(obj.getUser(), eventId);
						responseListener.onResponse(obj.getUser(), 18);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						responseListener.onError(e.toString());
						return;
					}
				} else {
					responseListener.onError(mContext.getString(R.string.error_on_login));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				responseListener.onError(error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user", user);
				params.put("password", pass);
				params.put("app_id", app_id);
				return params;
			}
		};
		
		return requestContext;
	}

}
