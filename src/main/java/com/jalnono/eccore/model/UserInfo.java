package com.jalnono.eccore.model;

/**
 * Reply of the user web services: the user, plus the session token at the top level after
 * login.
 */
public class UserInfo {

    User user;
    String user_token;

    public User getUser() {
        return user;
    }

    public String getUser_token() {
        return user_token;
    }
}
