package com.jalnono.eccore.model;

/**
 * The app access token returned by /oauth2/get_token/. ORMToken keeps it in the preferences.
 */
public class Token {

    String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
