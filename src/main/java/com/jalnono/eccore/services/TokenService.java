/*
 * Builds a POST request that gets an OAuth2 token with the client_credentials grant. When Volley
 * asks for the body, getParams draws a fresh random string from randomAut, saves it in Preferences
 * under "aut" and sends its SHA-256 hex digest as the signature, together with the client id and
 * secret. The parsed Token is saved through ORMToken and passed to the listener with code 17.
 */
package com.jalnono.eccore.services;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMToken;
import com.jalnono.eccore.interfaces.VolleyResponseListener;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.utilities.Preferences;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class TokenService {
	
	public static StringRequest getPostRequest( final Context mContext, final VolleyResponseListener responseListener) {
		
		new DatabaseHandler(mContext);
		new DatabaseHandler(mContext);
		// method 1 = POST
		StringRequest request = new StringRequest(1, "https://api.sample-host.example/api/v1/oauth2/get_token/", new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Gson gson = new Gson();
							Token obj = gson.fromJson(String.valueOf(response), Token.class);
							
							ORMToken.getInstance(mContext).insertToken(obj);
							responseListener.onResponse(obj, 17);
						} catch (Exception e) {
							System.out.println(e.toString());
							responseListener.onError(e.toString());
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(responseListener!=null)
							responseListener.onError(error.toString());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The form-urlencoded content type matches the body Volley encodes from the map
				// returned by getParams.
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				try {
					
					String aut = "" ;
					// Each call to getParams makes a new random value, so the value stored under
					// "aut" belongs to the most recently built body.
					String result = randomAut();
					aut = result;
					MessageDigest md;
					md = MessageDigest.getInstance("SHA-256");
					md.update(aut.getBytes());
					byte[] digest = md.digest();
					String hexString = Utils.bytesToHexString(digest);
					
					Preferences.put("aut", result,mContext);
					params.put("grant_type", "client_credentials");
					// The client id and secret are produced at request time by Utils.dc from the
					// constant arguments shown.
					params.put("client_id", Utils.dc("Gaxa1s0wJZSLTyNFyjGBiA=="));
					params.put("client_secret", Utils.dc("NdUqBmnt3YmeoyH9lkHlwT=="));
					params.put("signature", hexString);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		return request;
	}

	// cadena aleatoria que cumple [A-Za-z0-9_.~]{43,128}
	private static String randomAut() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_.~";
		SecureRandom random = new SecureRandom();
		// nextInt(86) yields 0 to 85, so the length runs from 43 to 128 inclusive; for example, a
		// draw of 0 gives 43 characters.
		int length = 43 + random.nextInt(128 - 43 + 1);
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is picked uniformly from the 65 symbols in chars: 26 upper-case
			// letters, 26 lower-case letters, 10 digits and the three characters _ . ~.
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}


}
